// Stand-in for the native core (the .so behind com.dalverix.platform.library, which is not
// available), written for this project: sign-in (verify code, password, one-key, QQ/WeChat/TapTap,
// token), real name, sub-accounts and logout; the sign-in server behind it is AccessCore's plain
// one.
package com.dalverix.platform.library.service;

public final class AuthorizationNative {
    private AuthorizationNative() {
    }

    public static void phoneAuth(String phone, String code) {
        AccessCore.get().phoneAuth(phone, code);
    }

    public static void usernamePwdAuth(String uname, String pwd) {
        AccessCore.get().usernamePwdAuth(uname, pwd);
    }

    public static void quickPhone(String token) {
        AccessCore.get().quickPhone(token);
    }

    public static void channelAuth(int accountType, String uid, String token) {
        AccessCore.get().channelAuth(accountType, uid, token);
    }

    /** 0 opens the login screen (account list when there is a history); a uid signs that account in. */
    public static void tokenAuth(long uid) {
        AccessCore.get().tokenAuth(uid);
    }

    public static void verified(String name, String idCard) {
        AccessCore.get().verified(name, idCard);
    }

    /** The sign-in server issues a code: logged and shown with PopAloneToast (there is no SMS here). */
    public static void sendVerifyCode(String phone, int codeType) {
        AccessCore.get().sendVerifyCode(phone, codeType);
    }

    public static void logout() {
        AccessCore.get().logout();
    }

    public static void switchAccount(long uid) {
        AccessCore.get().switchAccount(uid);
    }

    public static void mainAccount() {
        AccessCore.get().mainAccount();
    }

    public static void updatePassport(String passport) {
        AccessCore.get().updatePassport(passport);
    }

    public static void RefreshAccount(long uid) {
        AccessCore.get().refreshAccount(uid);
    }
}
