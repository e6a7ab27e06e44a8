package com.dalverix.platform.library.model;

/**
 * @brief AppInfoType
 */
public enum AppInfoType {
	NO_INFO,
	AppName;
} //AppInfoType
