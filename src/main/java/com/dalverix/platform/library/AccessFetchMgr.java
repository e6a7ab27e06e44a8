/*
 * Reads account, payment, configuration and localization values from ProviderNative through one
 * lazily created shared instance.
 */
package com.dalverix.platform.library;

import com.dalverix.platform.library.model.Account;
import com.dalverix.platform.library.model.AccountType;
import com.dalverix.platform.library.model.ChildAccount;
import com.dalverix.platform.library.model.PayType;
import com.dalverix.platform.library.service.ProviderNative;

import java.util.List;

public class AccessFetchMgr extends BaseManager {
    private static AccessFetchMgr instance;

    private AccessFetchMgr() {
    }

    public static AccessFetchMgr fetchInstance() {
        if (instance == null) {
            instance = new AccessFetchMgr();
        }
        return instance;
    }

    /**
     * Returns the list from ProviderNative as it is, with no copy made here.
     */
    public List<Account> AuthVector() {
        return ProviderNative.authVector();
    }

    public List<String> AuthType() {
        return ProviderNative.authType();
    }

    /**
     * Converts the native account type code with AccountType.accountTypeByType, so what an unknown
     * code maps to depends on that method.
     */
    public AccountType CurrentAccountType() {
        return AccountType.accountTypeByType(ProviderNative.currentAccountType());
    }

    public List<PayType> PayType() {
        return ProviderNative.payType();
    }

    /**
     * This and the other String-key lookups pass the key straight through and return the native
     * string unchanged.
     */
    public String PayExtendInfo(String key){
        return ProviderNative.payExtendInfo(key);
    }

    public String LocalConfigVal(String key){
        return ProviderNative.localConfigVal(key);
    }

    public String ServerDynamicVal(String key){
        return ProviderNative.serverDynamicVal(key);
    }

    public List<ChildAccount> AccountChildren(){
        return ProviderNative.accountChildren();
    }

    public String LocalizationDes(String key){
        return ProviderNative.requestLocalizationDes(key);
    }
}
