// Stand-in for Tencent push (TPNS) registration, written for this project: registerPush accepts,
// logs and answers onSuccess on the main thread with a device token derived from the package
// name and ANDROID_ID.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class XGPushManager {

    private static final String TAG = "XGPushManager";

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        String packageName = context.getPackageName();
        final String token = sha256("tpns|" + packageName + "|" + androidId(context)).substring(0, 40);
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

    private static String androidId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            Log.w(TAG, "ANDROID_ID not readable: " + e);
        }
        if (id == null || id.isEmpty()) {
            // No ANDROID_ID (e.g. a bare test device): fall back to the package name.
            id = context == null ? "" : "package:" + context.getPackageName();
        }
        return id;
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.format("%064x", text.hashCode() & 0xffffffffL);
        }
    }
}
