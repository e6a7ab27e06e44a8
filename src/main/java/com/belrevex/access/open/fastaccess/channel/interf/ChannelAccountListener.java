/*
 * Login and logout callbacks from a channel; AbstractChannelInterfaceImpl.sdkLogoutSuccess calls
 * onLogout with one empty string.
 */
package com.belrevex.access.open.fastaccess.channel.interf;

import java.util.Map;

/**
 * 渠道账号回调
 */
public interface ChannelAccountListener {
    void onLoginSuccess(String token, String openId, Map<String, String> ext);

    void onLoginFailed(String error);

    void onLogout(Object... args);
}
