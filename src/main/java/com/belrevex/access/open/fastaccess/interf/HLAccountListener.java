/*
 * Account event callbacks: success and refresh carry a LoginResult, failure a message, and logout
 * any number of untyped arguments.
 */
package com.belrevex.access.open.fastaccess.interf;

import com.belrevex.access.open.fastaccess.channel.result.LoginResult;

/**
 * 账号回调: 登录, 登出, 刷新用户
 */
public interface HLAccountListener {
    void onLoginSuccess(LoginResult result);

    void onLoginFailed(String msg);

    void onLogout(Object... args);

    void onRefreshUser(LoginResult result);
}
