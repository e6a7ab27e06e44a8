package com.belrevex.access.account.utils;

import com.dalverix.platform.library.model.AccountType;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Handler of the proxy given to WXLogin: the auth code from WXEntryActivity goes to the core's
 * channel login as the token, with no uid.
 */
public class WXLoginHandler implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        return QQLoginHandler.dispatch(proxy, method, args, AccountType.WECHAT, null, null);
    }
}
