// Stand-in for the Shanyan (Chuanglan) one-key login SDK, written for this project. The user
// always approves: init answers 1022, getPhoneInfo answers 1022 with a masked number derived from
// the device (ANDROID_ID), loginAuth answers 1000 with a token derived from the app id and the
// device. Answers arrive on the main thread; before init the other calls answer 1023.
package com.chuanglan.shanyan_sdk;

import standin.DeviceIds;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;

import org.json.JSONException;
import org.json.JSONObject;


public class OneKeyLoginManager {

    private static final String TAG = "OneKeyLoginManager";
    private static final int CODE_INIT_OK = 1022;
    private static final int CODE_PHONE_OK = 1022;
    private static final int CODE_NOT_INITIALISED = 1023;
    private static final int CODE_LOGIN_OK = 1000;

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private String appId;
    private String deviceId;
    private boolean debug;
    private int preLoginTimeoutSeconds;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
        Log.i(TAG, "setDebug " + debug);
    }

    /**
     * Only stored and logged. The Shanyan SDK uses this as the pre-login time limit, but here
     * answers are simply posted to the main thread.
     */
    public void setTimeOutForPreLogin(int seconds) {
        this.preLoginTimeoutSeconds = seconds;
        Log.i(TAG, "setTimeOutForPreLogin " + seconds);
    }

    public void init(Context context, String appId, final InitListener listener) {
        synchronized (this) {
            this.appId = appId;
            this.deviceId = DeviceIds.androidId(context);
        }
        Log.i(TAG, "init appId=" + appId + " debug=" + debug);
        final String result = json("message", "init ok", "appId", appId);
        answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getInitStatus(CODE_INIT_OK, result);
                }
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        final String device;
        synchronized (this) {
            device = appId == null ? null : deviceId;
        }
        final int code;
        final String result;
        if (device == null) {
            code = CODE_NOT_INITIALISED;
            result = json("message", "call init first");
        } else {
            // A masked mainland mobile number, 13d****dddd, its digits taken from a hash of the
            // device.
            String h = DeviceIds.sha256("shanyan-number|" + device);
            StringBuilder number = new StringBuilder("13");
            for (int i = 0; i < 5; i++) {
                number.append(Character.digit(h.charAt(i), 16) % 10);
                if (i == 0) {
                    number.append("****");
                }
            }
            code = CODE_PHONE_OK;
            // The number and the CMCC carrier come from a device hash, whereas the Shanyan SDK
            // gets the masked number and the carrier from the network.
            result = json("number", number.toString(), "telecom", "CMCC");
        }
        Log.i(TAG, "getPhoneInfo timeout=" + preLoginTimeoutSeconds + "s -> " + code + " " + result);
        answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getPhoneInfoStatus(code, result);
                }
            }
        });
    }

    public void loginAuth(final LoginAuthListener listener) {
        final String id;
        final String device;
        synchronized (this) {
            id = appId;
            device = deviceId;
        }
        final int code;
        final String result;
        if (id == null) {
            code = CODE_NOT_INITIALISED;
            result = json("message", "call init first");
        } else {
            code = CODE_LOGIN_OK;
            // The token is a hash of the app id and the device, whereas the Shanyan SDK obtains a
            // token from the carrier.
            result = json("token", DeviceIds.sha256("shanyan-token|" + id + "|" + device).substring(0, 48));
        }
        Log.i(TAG, "loginAuth -> " + code + " " + result);
        answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getLoginTokenStatus(code, result);
                }
            }
        });
    }

    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String json(String... keyValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                object.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            Log.w(TAG, "json: " + e);
        }
        return object.toString();
    }
}
