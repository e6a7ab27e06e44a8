// Stand-in for the native core (the .so behind com.dalverix.platform.library, which is not
// available), written for this project: listener registration and init; the work is done in
// AccessCore.
package com.dalverix.platform.library.service;

import com.dalverix.platform.library.model.notify.CorePayNotify;
import com.dalverix.platform.library.model.notify.CoreSystemNotify;
import com.dalverix.platform.library.model.notify.CoreUINotify;
import com.dalverix.platform.library.model.notify.CoreUserNotify;
import com.dalverix.platform.library.model.notify.jni.CppDataNotify;

/**
 * One listener per kind: a new registration replaces the previous one.
 */
public final class ConfigNative {
    private ConfigNative() {
    }

    public static void registerUI(CoreUINotify notify) {
        AccessCore.log("registerUI", notify);
        AccessCore.get().ui = notify;
    }

    public static void registerSystem(CoreSystemNotify notify) {
        AccessCore.log("registerSystem", notify);
        AccessCore.get().system = notify;
    }

    public static void registerUser(CoreUserNotify notify) {
        AccessCore.log("registerUser", notify);
        AccessCore.get().user = notify;
    }

    public static void registerPay(CorePayNotify notify) {
        AccessCore.log("registerPay", notify);
        AccessCore.get().pay = notify;
    }

    public static void registerData(CppDataNotify notify) {
        AccessCore.log("registerData", notify);
        AccessCore.get().data = notify;
    }

    public static void initCore(String sandbox, String res) {
        initCore(sandbox, res, true);
    }

    /**
     * Reads the config and the sandbox at once. With initServer the init flow (policy dialog,
     * LoadSystemSuccess, InitSuccess) follows on the core thread; a repeat after success does nothing.
     */
    public static void initCore(String sandbox, String res, boolean initServer) {
        AccessCore.get().initCore(sandbox, res, initServer);
    }

    public static void configContext(Object context) {
        AccessCore.get().record("configContext", context);
    }
}
