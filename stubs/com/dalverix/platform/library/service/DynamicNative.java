// Stand-in for the native core (the .so behind com.dalverix.platform.library, which is not
// available), written for this project: dialog answers and account removal go to AccessCore's
// flows; device and app info, views, app status, proxy settings and the output level are recorded
// and logged.
package com.dalverix.platform.library.service;

public final class DynamicNative {
    private DynamicNative() {
    }

    public static void SetDeviceInfo(int dynamicType, String value) {
        AccessCore.get().record("SetDeviceInfo." + dynamicType, value);
    }

    public static void finishDialog() {
        AccessCore.get().finishDialog();
    }

    public static void cancelDialog() {
        AccessCore.get().cancelDialog();
    }

    public static void removeAccount(long uid) {
        AccessCore.get().removeAccount(uid);
    }

    public static void openView(int sdkViewFlag) {
        AccessCore.get().record("openView", sdkViewFlag);
    }

    public static void closeView(int sdkViewFlag) {
        AccessCore.get().record("closeView", sdkViewFlag);
    }

    public static void appStatus(int appStatus) {
        AccessCore.get().record("appStatus", appStatus);
    }

    public static void gameInvoke(int methodInvoke) {
        AccessCore.get().record("gameInvoke", methodInvoke);
    }

    public static void configProxy(String pwd, String host, String port) {
        AccessCore.get().record("configProxy", host + ":" + port);
    }

    public static void cancelProxy() {
        AccessCore.get().record("configProxy", "");
    }

    public static void setOutputLevel(int level) {
        AccessCore.get().record("setOutputLevel", level);
    }

    public static void proxyRequest(String pwd, String host) {
        AccessCore.get().record("proxyRequest", host);
    }

    public static void ignoreProxyRequest(String pwd, String host) {
        AccessCore.get().record("ignoreProxyRequest", host);
    }

    public static void SetAdDeviceInfo(int reportAdType, String info) {
        AccessCore.get().record("SetAdDeviceInfo." + reportAdType, info);
    }

    public static void SetAppInfo(int appInfoType, String info) {
        AccessCore.get().record("SetAppInfo." + appInfoType, info);
    }
}
