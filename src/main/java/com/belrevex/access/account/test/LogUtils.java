/*
 * Writes info-level log lines under the fixed tag hl_demo.
 */
package com.belrevex.access.account.test;

import android.util.Log;

public class LogUtils {

    public static void i(String s) {
        Log.i("hl_demo", s);
    }
}
