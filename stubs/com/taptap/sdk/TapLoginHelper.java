// Stand-in for the TapTap login SDK, written for this project. The user always approves:
// startTapLogin answers onLoginSuccess on the main thread with a token derived from the client id
// and the device (ANDROID_ID); the current token and a profile whose unionid is derived the same
// way are then returned until logout.
package com.taptap.sdk;

import standin.DeviceIds;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taptap.sdk.net.Api;

import java.util.Arrays;

/**
 * Keeps the client id, callback, token and profile in static fields guarded by the class lock.
 * Unlike the TapTap SDK, no TapTap app or web page opens here, so the user cannot cancel, and
 * onLoginCancel is never called.
 */
public class TapLoginHelper {

    private static final String TAG = "TapLoginHelper";

    private static String clientId;
    private static Context appContext;
    private static TapLoginResultCallback loginCallback;
    private static AccessToken currentToken;
    private static Profile currentProfile;

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken token);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    public static synchronized void init(Activity activity, String id) {
        clientId = id;
        appContext = activity.getApplicationContext();
        Log.i(TAG, "init clientId=" + id);
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentToken;
    }

    public static synchronized Profile getCurrentProfile() {
        return currentProfile;
    }

    public static synchronized void registerLoginCallback(TapLoginResultCallback callback) {
        loginCallback = callback;
        Log.i(TAG, "registerLoginCallback");
    }

    public static void startTapLogin(Activity activity, String... permissions) {
        final TapLoginResultCallback callback;
        final AccessToken token;
        synchronized (TapLoginHelper.class) {
            callback = loginCallback;
            Log.i(TAG, "startTapLogin permissions=" + Arrays.toString(permissions) + " clientId=" + clientId);
            if (clientId == null || clientId.isEmpty()) {
                token = null;
            } else {
                String device = DeviceIds.androidId(activity == null ? appContext : activity);
                String seed = clientId + "|" + device;
                String kid = DeviceIds.sha256("tap-kid|" + seed).substring(0, 32);
                token = new AccessToken(kid, DeviceIds.sha256("tap-token|" + seed).substring(0, 32), "mac",
                        DeviceIds.sha256("tap-mac|" + seed).substring(0, 40), "hmac-sha-1");
                currentToken = token;
                currentProfile = new Profile(DeviceIds.sha256("tap-unionid|" + seed).substring(0, 24));
            }
        }
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    callback.onLoginError(new AccountGlobalError("TapLoginHelper not initialised: no client id"));
                } else {
                    callback.onLoginSuccess(token);
                }
            }
        });
    }

    /**
     * Answers with the profile cached by startTapLogin and makes no network request, whereas the
     * TapTap SDK fetches the profile from its server; before any login, onError gets an
     * IllegalStateException.
     */
    public static void fetchProfileForCurrentAccessToken(final Api.ApiCallback<Profile> callback) {
        final Profile profile = getCurrentProfile();
        Log.i(TAG, "fetchProfileForCurrentAccessToken unionid=" + (profile == null ? null : profile.getUnionid()));
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (profile == null) {
                    callback.onError(new IllegalStateException("no access token, log in first"));
                } else {
                    callback.onSuccess(profile);
                }
            }
        });
    }

    public static synchronized void logout() {
        Log.i(TAG, "logout");
        currentToken = null;
        currentProfile = null;
    }
}
