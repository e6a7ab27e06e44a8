// Stand-in for the Tencent QQ open SDK client, written for this project. The user always
// approves: login answers onComplete on the main thread with access_token, expires_in and openid
// derived from the app id and the device (ANDROID_ID); the session counts as valid once
// setAccessToken and setOpenId stored it; shareToQQ answers onComplete with a JSONObject.
package com.tencent.tauth;

import standin.DeviceIds;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {

    private static final String TAG = "Tencent";
    /** Token lifetime in seconds reported by login (90 days). */
    private static final long EXPIRES_IN_SECONDS = 90L * 24 * 60 * 60;
    private static final Map<String, Tencent> INSTANCES = new HashMap<>();

    private final String appId;
    private final Context context;
    private String accessToken;
    private String openId;
    private long expiresAtMillis;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static void setIsPermissionGranted(boolean granted) {
        Log.i(TAG, "setIsPermissionGranted " + granted);
    }

    /**
     * One client per app id, as the session belongs to the app.
     */
    public static synchronized Tencent createInstance(String appId, Context context, String authority) {
        Log.i(TAG, "createInstance appId=" + appId + " authority=" + authority);
        if (appId == null || context == null) {
            return null;
        }
        Tencent instance = INSTANCES.get(appId);
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new Tencent(appId, app == null ? context : app);
            INSTANCES.put(appId, instance);
        }
        return instance;
    }

    /**
     * The stand-in answers login and share at the call itself, so nothing is pending here. Returns
     * true for the QQ request codes (the result belongs to this SDK), false for anything else.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // Only matches the request code and never calls the listener, unlike the QQ SDK, which
        // reads the returned Intent and hands the login or share result to the listener here.
        boolean ours = requestCode == Constants.REQUEST_LOGIN || requestCode == Constants.REQUEST_APPBAR
                || requestCode == Constants.REQUEST_QQ_SHARE;
        Log.i(TAG, "onActivityResultData requestCode=" + requestCode + " resultCode=" + resultCode + " handled=" + ours);
        return ours;
    }

    public synchronized boolean isSessionValid() {
        return accessToken != null && !accessToken.isEmpty() && openId != null && !openId.isEmpty()
                && System.currentTimeMillis() < expiresAtMillis;
    }

    /**
     * Shows no authorization screen and ignores params; the listener is answered directly from a
     * hash of the app id and device, whereas the QQ SDK starts QQ or a web page and the result
     * arrives through onActivityResultData.
     */
    public int login(Activity activity, final IUiListener listener, Map<String, Object> params) {
        String device = DeviceIds.androidId(activity == null ? context : activity);
        final String openid = DeviceIds.sha256("qq-openid|" + appId + "|" + device).substring(0, 32).toUpperCase();
        final String token = DeviceIds.sha256("qq-token|" + appId + "|" + device).substring(0, 32).toUpperCase();
        Log.i(TAG, "login appId=" + appId + " params=" + params + " openid=" + openid);
        if (listener == null) {
            return -1;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = new JSONObject();
                try {
                    result.put("ret", 0);
                    result.put(Constants.PARAM_OPEN_ID, openid);
                    result.put(Constants.PARAM_ACCESS_TOKEN, token);
                    result.put(Constants.PARAM_EXPIRES_IN, String.valueOf(EXPIRES_IN_SECONDS));
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                    return;
                }
                listener.onComplete(result);
            }
        });
        return 0;
    }

    public synchronized void logout(Context context) {
        Log.i(TAG, "logout openid=" + openId);
        accessToken = null;
        openId = null;
        expiresAtMillis = 0;
    }

    public synchronized void setAccessToken(String token, String expiresIn) {
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            Log.w(TAG, "setAccessToken: bad expires_in " + expiresIn);
        }
        accessToken = token;
        expiresAtMillis = System.currentTimeMillis() + seconds * 1000L;
        Log.i(TAG, "setAccessToken expiresIn=" + expiresIn);
    }

    public synchronized void setOpenId(String openId) {
        this.openId = openId;
        Log.i(TAG, "setOpenId " + openId);
    }

    public synchronized String getOpenId() {
        return openId;
    }

    public synchronized String getAccessToken() {
        return accessToken;
    }

    public synchronized QQToken getQQToken() {
        return new QQToken(appId, openId, accessToken);
    }

    @SuppressWarnings("deprecation")
    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        Log.i(TAG, "shareToQQ appId=" + appId + " params=" + params);
        if (listener == null) {
            return;
        }
        final JSONObject result = new JSONObject();
        try {
            result.put("ret", 0);
            if (params != null) {
                for (String key : params.keySet()) {
                    result.put(key, String.valueOf(params.get(key)));
                }
            }
        } catch (JSONException e) {
            Log.w(TAG, "shareToQQ: " + e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(result);
            }
        });
    }
}
