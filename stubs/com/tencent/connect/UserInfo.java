// Stand-in for the Tencent QQ open SDK, written for this project: getUserInfo answers on the main
// thread with a JSONObject whose nickname is derived from the session's openid, or with
// onError when there is no session.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private static final String TAG = "UserInfo";
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final String openId = token == null ? null : token.getOpenId();
        Log.i(TAG, "getUserInfo openid=" + openId);
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (openId == null || openId.isEmpty() || token.getAccessToken() == null) {
                    listener.onError(new UiError(-1, "not signed in", "no openid or access token"));
                    return;
                }
                JSONObject info = new JSONObject();
                try {
                    info.put("ret", 0);
                    info.put("msg", "");
                    info.put("nickname", "QQ用户" + openId.substring(0, Math.min(6, openId.length())));
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                    return;
                }
                listener.onComplete(info);
            }
        });
    }
}
