/*
 * Runs QQ sign-in through the Tencent SDK using static state. login stores the callback, the
 * activity and a new Tencent instance, then starts authorization with loginListener. The host
 * activity must pass its onActivityResult calls to QQLogin.onActivityResult, which hands login and
 * appbar results back to the SDK and so to loginListener. On completion the token and openId are
 * stored on the instance. updateInfo then fetches the user profile and reports a map of nickname,
 * extendInfo, openId and token, or an error, to the stored QQLoginInterface. Because all state is
 * static, a second login replaces the callback and activity of the first.
 */
package com.belrevex.access.account.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.belrevex.access.open.fastaccess.utils.Logger;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ登录管理类.
 */
public class QQLogin {

    private static Tencent mTencent;
    private static Activity mActivity;
    static QQLoginInterface mQQLoginInterface;

    /**
     * 调起QQ登录.
     *
     * @param _activity
     * @param qqAppId
     */
    public static void login(Activity _activity, String qqAppId, QQLoginInterface hlInterface) {

        // Marks permission as granted to the SDK before the instance is created.
        Tencent.setIsPermissionGranted(true);
        QQLogin.mQQLoginInterface = hlInterface;
        QQLogin.mActivity = _activity;
        // The authority passed is the app package name plus ".fileprovider", so package a.b gives
        // a.b.fileprovider.
        QQLogin.mTencent = Tencent.createInstance(qqAppId, _activity, _activity.getApplicationContext().getPackageName() + ".fileprovider");
        if (!mTencent.isSessionValid()) {
            HashMap<String, Object> hashMap = new HashMap<>();
            // Only SENSOR_LANDSCAPE asks the SDK to restore landscape, and any other orientation,
            // including fixed landscape, adds no key.
            if (_activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                hashMap.put(Constants.KEY_RESTORE_LANDSCAPE, true);
            }
            // Requests every scope and turns QR code login off.
            hashMap.put(Constants.KEY_SCOPE, "all");
            hashMap.put(Constants.KEY_QRCODE, false);
            Logger.i("QQ发起登录");
            mTencent.login(_activity, loginListener, hashMap);
        } else {
            //退出重新登录
            logout(_activity);
            // The retry relies on logout leaving the session invalid, because while isSessionValid
            // stays true this branch keeps recursing.
            login(_activity, qqAppId, hlInterface);
        }
    }

    /**
     * 授权登录回调接口
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i("QQ登录回调结果：" + requestCode + " resultCode=" + resultCode);
        // Other request codes are ignored, so their results never reach loginListener.
        if (requestCode == Constants.REQUEST_LOGIN || requestCode == Constants.REQUEST_APPBAR) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
    }

    /**
     * QQ注销
     * 退出登录
     *
     * @param context
     */
    public static void logout(Context context) {
        // Skips the call before the first login, when no instance exists yet.
        if (mTencent != null) mTencent.logout(context);
    }

    /**
     * 授权登录回调.
     */
    private static DefaultUiListener loginListener = new DefaultUiListener() {

        @Override
        public void onComplete(Object response) {
            super.onComplete(response);
            Logger.i("登录完成");
            // Stores the token and openId first, because updateInfo returns early unless the
            // session is valid.
            initOpenidAndToken((JSONObject) response);
            updateInfo();
        }

        // Cancel and error end the login as a failure; a warning is only logged.
        @Override
        public void onCancel() {
            super.onCancel();
            Logger.i("QQ登录 onCancel");
            mQQLoginInterface.onLoginFailed("QQ取消登录");
        }

        @Override
        public void onError(UiError uiError) {
            super.onError(uiError);
            Logger.i("QQ登录 uiError");
            mQQLoginInterface.onLoginFailed(uiError.toString());
        }

        @Override
        public void onWarning(int i) {
            super.onWarning(i);
            Logger.i("QQ登录 onWarning");
        }
    };

    /**
     * 获取 accessToken 和 openId
     *
     * @param jsonObject，授权成功 返回的数据结构
     */
    private static void initOpenidAndToken(JSONObject jsonObject) {
        try {
            // getString throws when a key is missing. The catch only prints the trace, and
            // onComplete still goes on to call updateInfo.
            String token = jsonObject.getString(Constants.PARAM_ACCESS_TOKEN);
            String expires = jsonObject.getString(Constants.PARAM_EXPIRES_IN);
            String openId = jsonObject.getString(Constants.PARAM_OPEN_ID);
            // The token and openId are stored only when all three values are non-empty.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户QQ基本信息
     */
    private static void updateInfo() {
        // Without a valid session this returns with no callback, so the QQLoginInterface hears
        // neither success nor failure.
        if (mTencent == null || !mTencent.isSessionValid()) {
            return;
        }
        IUiListener listener = new DefaultUiListener() {
            @Override
            public void onComplete(Object response) {
                super.onComplete(response);
                try {
                    // 获取用户基本信息和 昵称
                    JSONObject userInfoJson = (JSONObject) response;
                    // A null response is logged and the method returns, again without calling the
                    // QQLoginInterface.
                    if (userInfoJson == null) {
                        Logger.i("返回为空登录失败" + response);
                        return;
                    }
                    Logger.i("QQ登录回调:" + userInfoJson.toString());

                    String openId = mTencent.getOpenId();
                    String accessToken = mTencent.getAccessToken();
                    // nickname falls back to an empty string when the profile has no such key.
                    String nickname = "";
                    if (userInfoJson.has("nickname")) {
                        nickname = userInfoJson.getString("nickname");
                    }
                    JSONObject jsonObject = new JSONObject();
                    // putOpt leaves out a null value, so a null openId makes extendInfo just
                    // {"token":"abc"} for a token of abc.
                    jsonObject.putOpt("openId", openId);
                    jsonObject.putOpt("token", accessToken);
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("nickname", nickname);
                    // extendInfo carries openId and token again as one JSON string, alongside the
                    // separate map entries.
                    hashMap.put("extendInfo", jsonObject.toString());
                    hashMap.put("openId", openId);
                    hashMap.put("token", accessToken);
                    mQQLoginInterface.onLoginSuccess(hashMap);
                } catch (JSONException e) {
                    Logger.e("QQ登录异常:" + e.getMessage());
                    mQQLoginInterface.onLoginFailed(e.getMessage());
                }
            }

            @Override
            public void onError(UiError uiError) {
                super.onError(uiError);
                Logger.e("QQ登录错误:" + uiError.toString());
                mQQLoginInterface.onLoginFailed(uiError.toString());
            }

            @Override
            public void onCancel() {
                super.onCancel();
                Logger.e("QQ取消登录");
                mQQLoginInterface.onLoginFailed("QQ取消登录");
            }
        };
        // Uses the activity saved by the most recent login call.
        UserInfo mInfo = new UserInfo(mActivity, mTencent.getQQToken());
        mInfo.getUserInfo(listener);
    }


}
