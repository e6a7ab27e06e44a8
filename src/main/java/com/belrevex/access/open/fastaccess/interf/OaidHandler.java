package com.belrevex.access.open.fastaccess.interf;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Stands behind a dynamic proxy of the OAID module's callback interface, so the SDK needs no
 * compile-time reference to that module: its single callback hands the OAID (may be null) on.
 */
public class OaidHandler implements InvocationHandler {

    public interface OaidCallback {
        void onOaid(String oaid);
    }

    private final OaidCallback callback;

    public OaidHandler(OaidCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                return proxy == args[0];
            case "toString":
                return "OaidHandler@" + Integer.toHexString(System.identityHashCode(proxy));
            default:
                callback.onOaid(args == null || args.length == 0 ? null : (String) args[0]);
                return null;
        }
    }
}
