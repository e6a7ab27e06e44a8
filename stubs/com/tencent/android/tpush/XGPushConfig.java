// Stand-in for Tencent push (TPNS) configuration, written for this project: accepts and logs.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushConfig {

    private static final String TAG = "XGPushConfig";

    public static void enableDebug(Context context, boolean debug) {
        Log.i(TAG, "enableDebug " + debug);
    }
}
