/*
 * Receives account events: init success or failure, login with an HLLoginResult or an error
 * message, and logout with any arguments.
 */
package com.belrevex.access.account.interf;

import com.belrevex.access.account.model.HLLoginResult;

public interface HLAccountListener {
    void onInitSuccess();

    void onInitFailed();

    void onLoginSuccess(HLLoginResult result);

    void onLoginFailed(String errorMsg);

    void onLogout(Object... objects);
}
