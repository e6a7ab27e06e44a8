// Stand-in for the TapTap login SDK, written for this project: the error handed to
// onLoginError.
package com.taptap.sdk;

public class AccountGlobalError {
    private final String message;

    public AccountGlobalError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AccountGlobalError: " + message;
    }
}
