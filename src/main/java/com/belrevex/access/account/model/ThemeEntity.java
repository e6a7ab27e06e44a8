/*
 * Holds theme style settings as private fields: int values named as resource ids and colors,
 * button text, two agreement URL strings, a company name, and an int array for the float window.
 */
package com.belrevex.access.account.model;

/**
 *
 * Description: 主题样式信息类
 */

public class ThemeEntity {
    private int defaultIconResId;
    private int titleLogoResId;
    private String headBtnText;
    private int headBtnColor;
    private int tailBtnColor;
    private int bottomBgColor;
    private int showTv;
    private int logoutBtnColor;
    private String privacyAgreementUrl;
    private String userAgreementUrl;
    private String companyName;
    private int floatWindowDefaultResId;
    private int[] floatWindowResIds;
}
