/*
 * Reports activation, registration, payment and role events to the TurboAgent SDK once it is
 * initialized. init needs the ksSdkId and ksAppName config values, then asks PermissionUtil for
 * READ_PHONE_STATE. If that returns true, the SDK starts at once; otherwise a system request is
 * pending, and the host must forward onRequestPermissionsResult, which starts the SDK whether the
 * user grants or refuses. initKuaishou builds the config, sets isInit and reports app activation.
 * Each reporting method does nothing until isInit is set, and LocalRegister maps AccessDataMgr
 * events onto these methods.
 */
package com.belrevex.access.channel.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dalverix.platform.library.AccessDataMgr;
import com.dalverix.platform.library.AccessFetchMgr;
import com.dalverix.platform.library.model.AdType;
import com.dalverix.platform.library.model.DataType;
import com.alibaba.fastjson.JSON;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.SPUtils;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

/**
 * 快手sdk激活/支付/注册
 */
public class KuaishouUtil {

    private static final String TAG = "KuaiShou---";
    /**
     * Set only after TurboAgent.init returns. Every reporter checks it, so events sent while the
     * permission answer is pending are dropped.
     */
    private static boolean isInit = false;

    /**
     * Tags this permission request, so that onRequestPermissionsResult can tell its answer apart
     * from others forwarded to it.
     */
    private static final int mRequestCode = 10001;
    private static String mPermission;

    public static void init(Context context) {
        String sdkAppId = AccessFetchMgr.fetchInstance().LocalConfigVal("ksSdkId");
        String appName = AccessFetchMgr.fetchInstance().LocalConfigVal("ksAppName");

        if (TextUtils.isEmpty(sdkAppId) || TextUtils.isEmpty(appName)) {
            return;
        }

        mPermission = Manifest.permission.READ_PHONE_STATE;
        // True means the permission is already granted or was refused earlier, so no dialog
        // appears and the SDK starts now. False means a dialog is showing, and initialization
        // waits for the callback.
        boolean checkResult = PermissionUtil.getInstance().checkPermission(context, mPermission, mRequestCode);
        if (checkResult)
            initKuaishou(context);
    }

    public static void initKuaishou(Context context) {
        String sdkAppId = AccessFetchMgr.fetchInstance().LocalConfigVal("ksSdkId");
        String appName = AccessFetchMgr.fetchInstance().LocalConfigVal("ksAppName");

        // The permission callback reaches this method without going through init's checks, so an
        // empty app name falls back to "TEST" here.
        if (TextUtils.isEmpty(appName)) {
            appName = "TEST";
        }

        String channel = AccessFetchMgr.fetchInstance().LocalConfigVal("ksDataChannel");
        String isTest = AccessFetchMgr.fetchInstance().LocalConfigVal("ksDebug");

        try {
            // Debug is on only for a non-empty value other than "0": "1" turns it on, while "0" or
            // an unset key leaves it off.
            TurboConfig turboConfig = TurboConfig.TurboConfigBuilder
                    .create(context)
                    .setAppId(sdkAppId)
                    .setAppName(appName)
                    .setAppChannel(channel)
                    .setEnableDebug(!TextUtils.isEmpty(isTest) && !isTest.equals("0"))
                    .build();
            TurboAgent.init(turboConfig);
            isInit = true;
            Logger.data(TAG, "kuaishou init end--------");
        } catch (Exception e) {
            Logger.data(TAG, "Kuaishou---------------Exception:" + e.getMessage());
        }

        // Runs after isInit is set, so activation gets reported. If the SDK init threw, isInit is
        // still false and this call returns without reporting.
        onAppActive();
    }


    public static void onAppActive() {
        if (!isInit) {
            Logger.data(TAG, "kuaishou not init or not open");
            return;
        }

        try {
            TurboAgent.onAppActive();
        } catch (Exception e) {
            Logger.data(TAG, "Kuaishou---------------Exception:" + e.getMessage());
        }
    }


    public static void onRegister() {
        if (!isInit) {
            Logger.data(TAG, "kuaishou not init or not open");
            return;
        }

        try {
            TurboAgent.onRegister();
        } catch (Exception e) {
            Logger.data(TAG, "Kuaishou---------------Exception:" + e.getMessage());
        }
    }


    public static void onPay(double money) {
        if (!isInit) {
            Logger.data(TAG, "kuaishou not init or not open");
            return;
        }
        try {
            TurboAgent.onPay(money);
        } catch (Exception e) {
            Logger.data(TAG, "Kuaishou---------------Exception:" + e.getMessage());
        }
    }


    public static void onGameCreateRole(String roleId) {
        if (!isInit) {
            Logger.data(TAG, "kuaishou not init or not open");
            return;
        }
        try {
            TurboAgent.onGameCreateRole(roleId);
        } catch (Exception e) {
            Logger.data(TAG, "Kuaishou---------------Exception:" + e.getMessage());
        }
    }

    /**
     * 角色升级
     */
    public static void onGameUpgradeRole(int roleLevel) {

        if (!isInit) {
            Logger.data(TAG, "kuaishou not init or not open");
            return;
        }
        try {
            TurboAgent.onGameUpgradeRole(roleLevel);
        } catch (Exception e) {
            Logger.data(TAG, "Kuaishou---------------Exception:" + e.getMessage());
        }
    }

    public static void onResume(Context context) {
        if (!isInit) {
            Logger.data(TAG, "kuaishou not init or not open");
            return;
        }
        try {
            // The context must be an Activity. Any other context fails the cast, and the exception
            // is only logged.
            TurboAgent.onPageResume((Activity) context);
        } catch (Exception e) {
            Logger.data(TAG, "Kuaishou---------------Exception:" + e.getMessage());
        }
    }

    public static void onPause(Context context) {
        if (!isInit) {
            Logger.data(TAG, "kuaishou not init or not open");
            return;
        }
        try {
            TurboAgent.onPagePause((Activity) context);
        } catch (Exception e) {
            Logger.data(TAG, "Kuaishou---------------Exception:" + e.getMessage());
        }
    }

    
    public static void LocalRegister() {
        AccessDataMgr.dataInstance().Register(AdType.KUAISHOU, data -> {
            try {
                Logger.data(TAG, "game send kuaishou data:" + JSON.toJSONString(data));
                // Base events are matched by DataType, and everything else by its extended action
                // string; a null action throws and is caught below.
                if (data.isBaseEvent()) {
                    if (data.getAction() == DataType.CreateRole) {
                        KuaishouUtil.onGameCreateRole(data.getRoleId());

                    } else if (data.getAction() == DataType.LevelUp) {
                        // An empty or non-numeric level is reported as 0, so "7" gives 7 and "abc"
                        // gives 0.
                        int level = 0;
                        try {
                            String levelStr = data.getRoleLevel();
                            if (!TextUtils.isEmpty(levelStr)) {
                                level = Integer.parseInt(levelStr);
                            }
                        } catch (Exception e) {
                        }
                        KuaishouUtil.onGameUpgradeRole(level);
                    }
                } else {
                    boolean isSuccess = data.isResult();
                    String action = data.getExtendAction();
                    if (action.equals("login")) {
                        // A login action is reported as a registration, whatever the value of
                        // isSuccess.
                        KuaishouUtil.onRegister();

                    } else if (action.equals("payment") && isSuccess) {
                        // Only a paid order counts. The price is in cents, so "199" reports 1.99. A
                        // non-numeric price throws, and the event is dropped.
                        double money = !TextUtils.isEmpty(data.getPrice()) ? Integer.parseInt(data.getPrice()) / 100.0 : 0;
                        KuaishouUtil.onPay(money);
                    }
                }
            } catch (Exception e) {
                Logger.e("kauishou send data Exception:" + e.getMessage());
            }
        });
    }


    public static void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        Logger.data("kuaishou---", "权限回调"+requestCode);
        // Answers carrying any other request code are ignored, so the host may forward every
        // permission result here.
        if (requestCode == mRequestCode) {

            // An empty grantResults array, which Android delivers when a request is interrupted,
            // counts as a refusal. A refusal is stored under the permission name, which
            // checkPermission reads before asking, so the user is not asked again. Both branches
            // still initialize the SDK.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户同意授权
                initKuaishou(context);
            } else {
                //用户拒绝授权
                SPUtils.getInstance().setStatus(mPermission, true);
                Logger.data("kuaishou---", "权限回调"+requestCode);
                Logger.data("kuaishou---", "拒绝授权! requestCode:" + mRequestCode + ",permission:" + mPermission);
                initKuaishou(context);
            }
        }
    }
}
