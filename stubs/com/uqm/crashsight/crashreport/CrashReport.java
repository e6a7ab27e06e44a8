// Stand-in for the CrashSight crash reporter, written for this project: accepts and logs every
// call and keeps the user ids it was given, so a test can check which ids reached it.
package com.uqm.crashsight.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CrashReport {

    private static final String TAG = "CrashReport";
    private static final List<String> USER_IDS = new ArrayList<>();
    private static String userId;

    public static void setServerUrl(String url) {
        Log.i(TAG, "setServerUrl " + url);
    }

    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i(TAG, "initCrashReport appId=" + appId + " debug=" + debug);
    }

    public static synchronized void setUserId(String id) {
        userId = id;
        USER_IDS.add(id);
        Log.i(TAG, "setUserId " + id);
    }

    public static void postException(int category, String type, String msg, String stack,
                                     Map<String, String> extra) {
        Log.i(TAG, "postException category=" + category + " type=" + type + " msg=" + msg
                + " stack=" + stack + " extra=" + extra);
    }

    /**
     * The user id last set, or null.
     */
    public static synchronized String getUserId() {
        return userId;
    }

    /**
     * Every user id set so far, oldest first. A copy.
     */
    public static synchronized List<String> userIds() {
        return new ArrayList<>(USER_IDS);
    }
}
