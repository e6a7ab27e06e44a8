// Stand-in for Tencent push (TPNS) registration, written for this project: registerPush accepts,
// logs and answers onSuccess on the main thread with a device token derived from the package
// name and ANDROID_ID.
package com.tencent.android.tpush;

import standin.DeviceIds;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;


public class XGPushManager {

    private static final String TAG = "XGPushManager";

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        String packageName = context.getPackageName();
        final String token = DeviceIds.sha256("tpns|" + packageName + "|" + DeviceIds.androidId(context)).substring(0, 40);
        Log.i(TAG, "registerPush package=" + packageName + " token=" + token);
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token, 0);
            }
        });
    }
}
