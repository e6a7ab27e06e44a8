package com.belrevex.access.account.common;

/**
 * Shared switches and values of the account screens.
 */
public class Config {
    /**
     * 手机登录页是否显示返回按钮 (从其他登录页进入时为 true)
     */
    public static boolean showBackBtn = false;

    /**
     * 闪验预取号成功后为 true, shanYanPhoneNum 为掩码后的手机号
     */
    public static boolean hasShanYanLogin = false;
    public static String shanYanPhoneNum;

    /**
     * 协议链接, HLAccountSDK.init 从服务端配置读入
     */
    public static String privacyAgreementUrl;
    public static String userAgreementUrl;
}
