/*
 * Hands listener objects, core paths and a context object to ConfigNative through one lazily
 * created shared instance. The notify type picks the Register overload at compile time, and each
 * overload calls its own ConfigNative register method.
 */
package com.dalverix.platform.library;

import com.dalverix.platform.library.model.notify.CorePayNotify;
import com.dalverix.platform.library.model.notify.CoreSystemNotify;
import com.dalverix.platform.library.model.notify.CoreUINotify;
import com.dalverix.platform.library.model.notify.CoreUserNotify;
import com.dalverix.platform.library.service.ConfigNative;

public class AccessConfigMgr extends BaseManager {
    private static AccessConfigMgr instance;

    private AccessConfigMgr() {
    }

    /**
     * Built on the first call and reused afterwards.
     */
    public static AccessConfigMgr cfgInstance() {
        if (instance == null) {
            instance = new AccessConfigMgr();
        }
        return instance;
    }

    public void Register(CoreUINotify coreUINotify) {
        ConfigNative.registerUI(coreUINotify);
    }

    public void Register(CoreSystemNotify coreSystemNotify) {
        ConfigNative.registerSystem(coreSystemNotify);
    }

    public void Register(CoreUserNotify coreUserNotify) {
        ConfigNative.registerUser(coreUserNotify);
    }

    public void Register(CorePayNotify corePayNotify) {
        ConfigNative.registerPay(corePayNotify);
    }

    /**
     * Calls initCore without the initServer flag, while the three-argument overload passes that
     * flag explicitly.
     */
    public void SetCfg(String sandboxPath, String resourcePath) {
        ConfigNative.initCore(sandboxPath, resourcePath);
    }

    public void SetCfg(String sandboxPath, String resourcePath, boolean initServer) {
        ConfigNative.initCore(sandboxPath, resourcePath, initServer);
    }

    /**
     * The context is passed as a plain Object, so nothing here checks its type.
     */
    public void SetContext(Object context) {
        ConfigNative.configContext(context);
    }
}
