// Stand-in for the ByteDance (Toutiao/Ocean Engine) game event helper, written for this project:
// accepts and logs each game event with its values.
package com.bytedance.applog;

import android.util.Log;

/**
 * Only logs each call, whereas the ByteDance helper sends these as game events through AppLog.
 */
public class GameReportHelper {

    private static final String TAG = "GameReportHelper";

    public static void onEventLogin(String method, boolean isSuccess) {
        Log.i(TAG, "onEventLogin method=" + method + " success=" + isSuccess);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i(TAG, "onEventRegister method=" + method + " success=" + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        Log.i(TAG, "onEventPurchase type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " success=" + isSuccess
                + " amount=" + amount);
    }

    public static void onEventUpdateLevel(int level) {
        Log.i(TAG, "onEventUpdateLevel level=" + level);
    }

    public static void onEventCreateGameRole(String roleId) {
        Log.i(TAG, "onEventCreateGameRole roleId=" + roleId);
    }
}
