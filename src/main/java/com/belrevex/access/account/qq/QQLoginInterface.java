/*
 * Delivers the QQ login outcome: a map with nickname, extendInfo, openId and token, or an error
 * string.
 */
package com.belrevex.access.account.qq;

import java.util.Map;

/**
 * QQ登录回调接口.
 */
public interface QQLoginInterface {
    void onLoginSuccess(Map<String, Object> openIdToken);
    void onLoginFailed(String error);
}
