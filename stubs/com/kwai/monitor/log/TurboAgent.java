// Stand-in for the Kuaishou ad-monitor SDK reporter, written for this project: accepts and logs
// init and each event with its values.
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

/**
 * Each method here only writes a log line, while the Kuaishou monitor SDK reports these events to
 * its ad platform.
 */
public class TurboAgent {

    private static final String TAG = "TurboAgent";

    public static void init(TurboConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void onAppActive() {
        Log.i(TAG, "onAppActive");
    }

    public static void onRegister() {
        Log.i(TAG, "onRegister");
    }

    public static void onPay(double amount) {
        Log.i(TAG, "onPay amount=" + amount);
    }

    public static void onGameCreateRole(String roleId) {
        Log.i(TAG, "onGameCreateRole roleId=" + roleId);
    }

    public static void onGameUpgradeRole(int level) {
        Log.i(TAG, "onGameUpgradeRole level=" + level);
    }

    public static void onPageResume(Activity activity) {
        Log.i(TAG, "onPageResume " + (activity == null ? null : activity.getClass().getName()));
    }

    public static void onPagePause(Activity activity) {
        Log.i(TAG, "onPagePause " + (activity == null ? null : activity.getClass().getName()));
    }
}
