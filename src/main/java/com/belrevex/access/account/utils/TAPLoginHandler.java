package com.belrevex.access.account.utils;

import com.dalverix.platform.library.model.AccountType;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Handler of the proxy given to TAPLogin: the TapTap unionid and access token (JSON) go to the
 * core's channel login.
 */
public class TAPLoginHandler implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        return QQLoginHandler.dispatch(proxy, method, args, AccountType.TAP, "openId", "accessToken");
    }
}
