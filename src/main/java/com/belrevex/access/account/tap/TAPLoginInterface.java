package com.belrevex.access.account.tap;

import java.util.Map;

/**
 * Receives TAPLogin.login's outcome: a token and openId map, or a message.
 */
public interface TAPLoginInterface {
    void onLoginSuccess(Map<String, Object> data);

    public void onLoginFailed(String message);
}
