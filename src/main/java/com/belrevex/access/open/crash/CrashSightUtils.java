/*
 * Wraps CrashSight crash reporting: init configures the server URL and app id, and setUserId and
 * report act only after a successful init, tracked by a static flag.
 */
package com.belrevex.access.open.crash;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.uqm.crashsight.crashreport.CrashReport;

/*
 *Crash 上报数据
 */
public class CrashSightUtils {
    private static final String TAG = "fast_crash";
    /**
     * Set only when init received a non-null context and a non-empty URL and app id; otherwise it
     * stays false.
     */
    private static boolean hasCrashSight  = false;

    public static void init(Context context, String url, String appId,boolean isDebug) {
        if(context != null && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(appId)) {
            CrashReport.setServerUrl(url.trim());
            CrashReport.initCrashReport(context, appId, isDebug);
            hasCrashSight = true;
        }else {
            Log.i(TAG, "crash sight param is null");
        }
    }

    public static void setUserId(String userId) {
        if(hasCrashSight) {
            Log.i(TAG, "crashsight userId = " + userId);
            CrashReport.setUserId(userId);
        } 
    }
    
    public static void report(Context context, Exception e){
        if(context != null && hasCrashSight) {
            Log.i(TAG, "crashsight report exception");
            String className = context.toString();
            // The site name runs from the last dot up to the '@', e.g. "com.app.MainActivity@1a2b"
            // gives ".MainActivity", leading dot included.
            String siteName = className.substring(className.lastIndexOf("."), className.indexOf("@"));
            CrashReport.postException(4, e.getClass().getName(), e.getMessage(),
                    siteName, null);
        }
    }
}
