/*
 * Passes runtime updates from the app to DynamicNative through one lazily created shared instance.
 * These cover device, ad and app info, dialog and view events, app status, game method calls,
 * proxy settings and output level.
 */
package com.dalverix.platform.library;

import com.dalverix.platform.library.model.AppInfoType;
import com.dalverix.platform.library.model.AppStatus;
import com.dalverix.platform.library.model.DynamicType;
import com.dalverix.platform.library.model.MethodInvoke;
import com.dalverix.platform.library.model.ReportAdType;
import com.dalverix.platform.library.model.SdkViewFlag;
import com.dalverix.platform.library.service.DynamicNative;

public class AccessDynamicMgr extends BaseManager {
    private static AccessDynamicMgr instance;

    private AccessDynamicMgr() {
    }

    public static AccessDynamicMgr dynamicInstance() {
        if (instance == null) {
            instance = new AccessDynamicMgr();
        }
        return instance;
    }

    /**
     * DynamicType is sent by its getType value, while the other enum-taking methods below send
     * ordinal().
     */
    public void UpdateDeviceInfo(DynamicType dynamicType, String val) {
        DynamicNative.SetDeviceInfo(dynamicType.getType(), val);
    }

    public void FinishDialog(){
        DynamicNative.finishDialog();
    }

    public void CancelDialog(){
        DynamicNative.cancelDialog();
    }

    public void RemoveAccount(long uid){
        DynamicNative.removeAccount(uid);
    }

    /**
     * The native side receives flag.ordinal(), so adding or reordering SdkViewFlag constants
     * changes the integer sent for existing flags. The same holds for AppStatus, MethodInvoke,
     * ReportAdType and AppInfoType.
     */
    public void OpenView(SdkViewFlag flag){
        DynamicNative.openView(flag.ordinal());
    }

    public void CloseView(SdkViewFlag flag){
        DynamicNative.closeView(flag.ordinal());
    }

    public void AppStatus(AppStatus status)
    {
        DynamicNative.appStatus(status.ordinal());
    }

    public void GameInvoke(MethodInvoke method){
        DynamicNative.gameInvoke(method.ordinal());
    }

    /**
     * Host and port are passed as strings together with the password, and nothing here parses or
     * validates them.
     */
    public void ConfigProxy(String pwd, String host, String port){
        DynamicNative.configProxy(pwd, host, port);
    }

    public void CancelProxy(){
        DynamicNative.cancelProxy();
    }

    /**
     * outLevel goes to the native side unchecked, since no range is enforced here.
     */
    public void SetOutputLevel(int outLevel){
        DynamicNative.setOutputLevel(outLevel);
    }

    public void ProxyRequest(String pwd, String host){
        DynamicNative.proxyRequest(pwd, host);
    }

    public void IgnoreProxyRequest(String pwd, String host){
        DynamicNative.ignoreProxyRequest(pwd, host);
    }

    public void UpdateAdData(ReportAdType reportAdType, String info){
        DynamicNative.SetAdDeviceInfo(reportAdType.ordinal(), info);
    }

    public void UpdateAppInfo(AppInfoType appInfoType, String info){
        DynamicNative.SetAppInfo(appInfoType.ordinal(), info);
    }
}
