/*
 * Wraps AppsFlyer tracking in static helpers that stay inert until init succeeds. init reads the
 * dev key and domain from local config, configures the SDK and calls start. start sets the OAID
 * when one is present, starts tracking and reports the AppsFlyer UID to AccessDynamicMgr.
 * LocalRegister logs an opening event and registers a handler for AF game data. That handler maps
 * each notification to an AppsFlyer event name and a value map and sends them through logEvent.
 */
package com.belrevex.access.channel.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dalverix.platform.library.AccessDataMgr;
import com.dalverix.platform.library.AccessDynamicMgr;
import com.dalverix.platform.library.AccessFetchMgr;
import com.dalverix.platform.library.model.AdType;
import com.dalverix.platform.library.model.DataType;
import com.dalverix.platform.library.model.ReportAdType;
import com.dalverix.platform.library.model.notify.jni.NotifyData;
import com.alibaba.fastjson.JSON;
import com.appsflyer.AppsFlyerLib;
import com.belrevex.access.open.fastaccess.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class AppsflyerUtil {
    private static final String TAG = "appsflyer---";
    /**
     * Holds the afDevKey value read by the last init call, even when init then returns early.
     */
    private static String appKey = "";
    /**
     * Set only after the SDK init call returns and never reset. While it is false, start and
     * logEvent only log.
     */
    private static boolean isInit = false;

    public static void init(Context context, String oaid) {
        appKey = AccessFetchMgr.fetchInstance().LocalConfigVal("afDevKey");
        String domain = AccessFetchMgr.fetchInstance().LocalConfigVal("afDomain");
        // Init needs both the key and the domain; if either is empty it is skipped.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(domain)) {
            Logger.data(TAG, "appsflyer or host not configured");
            return;
        }
        AppsFlyerLib.getInstance().setHost("", domain);
        // A null conversion listener is passed, so no conversion-data callbacks are received here.
        AppsFlyerLib.getInstance().init(appKey, null, context);
        isInit = true;
        // start runs straight after init with the same OAID, so every successful init also starts
        // tracking.
        start(context, oaid);
    }

    public static void start(Context context, String oaid) {
        if (!isInit) {
            Logger.data(TAG, "appsflyer not init or not open");
            return;
        }
        // The OAID is handed to AppsFlyer only when it is non-empty; null or empty values are
        // skipped.
        if(!TextUtils.isEmpty(oaid)) {
            Logger.data(TAG, "appsflyer setOaid:" + oaid);
            AppsFlyerLib.getInstance().setOaidData(oaid);
        }
        AppsFlyerLib.getInstance().start(context);
        AppsFlyerLib.getInstance().setDebugLog(true);
        // The UID is read after start and pushed as ad data under APPSFLYER_ID.
        String appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        AccessDynamicMgr.dynamicInstance().UpdateAdData(ReportAdType.APPSFLYER_ID, appsFlyerUID);
        Logger.data(TAG, "appsflyer id = " + appsFlyerUID + ", init end-------");
    }

    public static void logEvent(Context context, String key, Map<String, Object> value) {
        if (!isInit) {
            Logger.data(TAG, "appsflyer not init or not open");
            return;
        }
        Logger.data(TAG, "appsflyer submitted key:" + key);
        AppsFlyerLib.getInstance().logEvent(context, key, value);
    }
    public static void LocalRegister(Activity activity){
        Map<String, Object> events = new HashMap<>();
        // Logged before the handler is registered, so it fires once per LocalRegister call and
        // only if init succeeded.
        events.put("af_success", true);
        logEvent(activity, "af_initiated_checkout", events);
        // The handler captures this activity and uses it for every event it logs later.
        AccessDataMgr.dataInstance().Register(AdType.AF,(NotifyData data) -> {
            try {
                Logger.data(TAG, "game send af data:" + JSON.toJSONString(data));
                // Base events map to fixed names with af_success set to true. A base action other
                // than CreateRole, LevelUp or EnterServer logs nothing.
                if (data.isBaseEvent()) {
                    Map<String, Object> events1 = new HashMap<>();
                    events1.put("af_success", true);
                    if (data.getAction() == DataType.CreateRole) {
                        logEvent(activity, "create_role", events1);
                    } else if (data.getAction() == DataType.LevelUp) {
                        logEvent(activity, "level_up", events1);
                    } else if (data.getAction() == DataType.EnterServer) {
                        logEvent(activity, "enter_server", events1);
                    }
                } else {
                    boolean isSuccess = data.isResult();
                    String action = data.getExtendAction();
                    // A null extend action throws here and is caught below, so that notification
                    // is dropped with a log line.
                    if (action.equals("login")) {
                        Map<String, Object> events1 = new HashMap<>();
                        events1.put("af_success", isSuccess);
                        events1.put("af_customer_user_id", data.getUserId());
                        events1.put("af_channel", data.getAdChannel());
                        logEvent(activity, "af_login", events1);
                    } else if (action.equals("payment")) {
                        Map<String, Object> events1 = new HashMap<>();
                        // af_success takes the notification's result flag. An empty price sends
                        // 0.0 because the conditional is promoted to double. A non-numeric price
                        // makes parseLong throw, so the purchase is not logged.
                        events1.put("af_success", isSuccess);
                        // price arrives in cents, so "199" reports 1.99
                        events1.put("af_revenue", TextUtils.isEmpty(data.getPrice())?0L: Long.parseLong(data.getPrice())/100.0);
                        events1.put("af_order_id", data.getItemId());
                        // A missing or empty currency defaults to CNY.
                        events1.put("af_currency", TextUtils.isEmpty(data.getCurrency()) ? "CNY" : data.getCurrency());
                        logEvent(activity, "af_purchase", events1);
                    } else {
                        Map<String, Object> events1 = new HashMap<>();
                        // Any other extend action is sent under its own name, with every game-data
                        // entry copied as is. A null game-data map throws and is caught below.
                        for (Map.Entry<String, Object> entry : data.getGameData().entrySet()) {
                            events1.put(entry.getKey(), entry.getValue());
                        }
                        logEvent(activity, data.getExtendAction(), events1);
                    }
                }
            }catch (Exception e){
                // Only the exception message is logged, and the event being built is lost.
                Logger.data(TAG, "appsflyer send Data exception:"+e.getMessage());
            }
        });
    }

}
