/*
 * A lazily created singleton that gives app code one entry point for account actions such as
 * login, logout, real-name checks, verification codes and account switching. Each method passes
 * its arguments straight to a static AuthorizationNative call and returns nothing. Any enum
 * argument is first turned into its int code.
 */
package com.dalverix.platform.library;

import com.dalverix.platform.library.model.AccountType;
import com.dalverix.platform.library.model.VerifyCodeType;

/**
 * @brief AccessUserMgr
 */
public class AccessUserMgr extends BaseManager {
    /**
     * The one shared instance, left null until the first userInstance call creates it.
     */
    static private AccessUserMgr instance;

    private AccessUserMgr() {
    }

    public static AccessUserMgr userInstance() {
        // Builds the instance on the first call only; later calls return the same object.
        if (instance == null) {
            instance = new AccessUserMgr();
        }
        return instance;
    }

    public void PhoneLogin(final String phone, final String code){
        com.dalverix.platform.library.service.AuthorizationNative.phoneAuth(phone, code);
    }

    @Deprecated
    public void UsernamePwdAuth(final String uname, final String pwd){com.dalverix.platform.library.service.AuthorizationNative.usernamePwdAuth(uname, pwd);}

    public void QuickPhone(final String token){
        com.dalverix.platform.library.service.AuthorizationNative.quickPhone(token);
    }

    public void ChannelLogin(AccountType type, final String uid, final String channel_token){
        // getType sends the enum's explicit number, not its ordinal, so WECHAT goes out as 3. A
        // null type throws NullPointerException before the native call.
        com.dalverix.platform.library.service.AuthorizationNative.channelAuth(type.getType(), uid, channel_token);
    }

    public void TokenAuth(final long uid){
        com.dalverix.platform.library.service.AuthorizationNative.tokenAuth(uid);
    }

    //实名认证
    public void RealName(final String real_name, final String id_card){
        com.dalverix.platform.library.service.AuthorizationNative.verified(real_name, id_card);
    }

    public void SendVerifyCode(String phone, VerifyCodeType codeType){
        // The code type is sent as the int from getType rather than as the enum.
        com.dalverix.platform.library.service.AuthorizationNative.sendVerifyCode(phone, codeType.getType());
    }

    public void Logout(){
        com.dalverix.platform.library.service.AuthorizationNative.logout();
    }

    public void SwitchAccount(final long uid){
        com.dalverix.platform.library.service.AuthorizationNative.switchAccount(uid);
    }

    public void MainAccount(){
        com.dalverix.platform.library.service.AuthorizationNative.mainAccount();
    }

    public void UpdateShowPassport(final String passport){
        com.dalverix.platform.library.service.AuthorizationNative.updatePassport(passport);
    }

    public void RefreshAccount(final long uid){
        com.dalverix.platform.library.service.AuthorizationNative.RefreshAccount(uid);
    }
} //AccessUserMgr
