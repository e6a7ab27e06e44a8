// Stand-in for the native core (the .so behind com.dalverix.platform.library, which is not
// available), written for this project: what the app reads from the core: config values
// (access.config), texts (access_localization.ini), accounts, pay types and the current order's pay
// payload.
package com.dalverix.platform.library.service;

import com.dalverix.platform.library.model.Account;
import com.dalverix.platform.library.model.ChildAccount;
import com.dalverix.platform.library.model.PayType;

import java.util.List;

public final class ProviderNative {
    private ProviderNative() {
    }

    /** The login history, newest first; a fresh list the caller may change. */
    public static List<Account> authVector() {
        return AccessCore.get().authVector();
    }

    public static List<String> authType() {
        AccessCore.log("authType");
        return AccessCore.get().config().authType();
    }

    public static int currentAccountType() {
        return AccessCore.get().currentAccountType();
    }

    public static List<PayType> payType() {
        AccessCore.log("payType");
        return AccessCore.get().config().payTypes();
    }

    /** "webUrl": the pending order's pay payload; "" when there is none. */
    public static String payExtendInfo(String key) {
        return AccessCore.get().payExtendInfo(key);
    }

    /** A top-level value of access.config; "" when missing. */
    public static String localConfigVal(String key) {
        AccessCore.log("localConfigVal", key);
        return AccessCore.get().config().local(key);
    }

    /** A value of access.config's "server" section; "" when missing. */
    public static String serverDynamicVal(String key) {
        AccessCore.log("serverDynamicVal", key);
        return AccessCore.get().config().server(key);
    }

    public static List<ChildAccount> accountChildren() {
        return AccessCore.get().accountChildren();
    }

    /** A text of access_localization.ini; null when missing. */
    public static String requestLocalizationDes(String key) {
        AccessCore.log("requestLocalizationDes", key);
        return AccessCore.get().config().localized(key);
    }
}
