package com.belrevex.access.account.utils;

import com.dalverix.platform.library.AccessUserMgr;
import com.dalverix.platform.library.model.AccountType;
import com.belrevex.access.account.common.HLAccountSDK;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Handler of the proxy given to QQLogin as its QQLoginInterface: a QQ login goes on as the core's
 * channel login with openId and token.
 */
public class QQLoginHandler implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        return dispatch(proxy, method, args, AccountType.QQ, "openId", "token");
    }

    /**
     * Shared by the QQ, WeChat and TapTap handlers. onLoginSuccess gets a map (uid and token under
     * the given keys) or, for WeChat, the auth code as token; onLoginFailed goes to the account
     * listener.
     */
    static Object dispatch(Object proxy, Method method, Object[] args, AccountType type, String uidKey, String tokenKey) {
        switch (method.getName()) {
            case "onLoginSuccess":
                String uid = "";
                String token;
                if (args[0] instanceof Map) {
                    Map<?, ?> map = (Map<?, ?>) args[0];
                    uid = String.valueOf(map.get(uidKey));
                    token = String.valueOf(map.get(tokenKey));
                } else {
                    token = String.valueOf(args[0]);
                }
                Logger.i(type + " 登录成功, 开始渠道登录");
                final String channelUid = uid;
                final String channelToken = token;
                ThreadPoolManager.CACHED_EXECUTOR.execute(() ->
                        AccessUserMgr.userInstance().ChannelLogin(type, channelUid, channelToken));
                return null;
            case "onLoginFailed":
                Logger.i(type + " 登录失败:" + args[0]);
                HLAccountSDK.getInstance().mHLAccountListener.onLoginFailed((String) args[0]);
                return null;
            case "toString":
                return type + "LoginHandler";
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                return proxy == args[0];
            default:
                return null;
        }
    }
}
