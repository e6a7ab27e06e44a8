/*
 * Ad reporting kinds, known only by constant name and ordinal; no numeric lookup is defined here.
 */
package com.dalverix.platform.library.model;

public enum ReportAdType {

    NO_DATA, // 没有数据上报

    TT_CHANNEL,

    APPSFLYER_ID;
} //ReportAdType
