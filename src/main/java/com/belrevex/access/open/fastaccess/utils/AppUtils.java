package com.belrevex.access.open.fastaccess.utils;

import android.content.Context;

/**
 * Holds the application context for the static helpers (ToastUtils, SPUtils, ...).
 */
public class AppUtils {
    private static Context sApp;

    public static void init(Context context) {
        sApp = context.getApplicationContext();
    }

    public static Context getApp() {
        return sApp;
    }
}
