// Stand-in for the MSA device-identifier SDK (OAID) library loader, written for this project:
// accepts and logs.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {

    private static final String TAG = "JLibrary";

    public static void InitEntry(Context context) {
        Log.i(TAG, "InitEntry " + (context == null ? null : context.getPackageName()));
    }
}
