/*
 * Drives TapTap account login through TapLoginHelper and reduces each outcome to a
 * TAPLoginInterface call. init must have run with a non-empty client ID, or login returns without
 * calling back at all. With no cached token, login starts a fresh authorization. With a cached
 * token, it only fetches the profile. Both paths deliver a map holding the token serialized to
 * JSON under accessToken and the profile's union ID under openId.
 */
package com.belrevex.access.account.tap;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;
import com.taptap.sdk.net.Api;

import java.util.HashMap;
import java.util.Map;

public class TAPLogin {
    /**
     * Set only by init with a non-empty client ID, and never cleared, not even by logout.
     */
    private static boolean isInit;

    public static void init(Activity activity, String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            Logger.i("tap clientId 是空的");
            return;
        }
        Logger.i("tap clientId:" + clientId);
        isInit = true;
        TapLoginHelper.init(activity, clientId);
    }

    public static void login(Activity activity, final TAPLoginInterface tapLoginInterface) {
        if (!isInit) {
            return;
        }
        //获取CurrentAccessToken
        AccessToken accessToken = TapLoginHelper.getCurrentAccessToken();
        //如果accessToken == null，说明还没有授权登录
        if (accessToken == null) {
            //注册登录回调
            TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {
                //登录成功的回调
                @Override
                public void onLoginSuccess(AccessToken token) {
                    String tokenJson = JSON.toJSONString(token);
                    Profile currentProfile = TapLoginHelper.getCurrentProfile();
                    Map<String, Object> map = new HashMap<>();
                    map.put("accessToken", tokenJson);
                    map.put("openId", currentProfile.getUnionid());
                    tapLoginInterface.onLoginSuccess(map);
                }

                //登录取消的回调
                @Override
                public void onLoginCancel() {
                    tapLoginInterface.onLoginFailed("login cancel");
                }

                //登录失败的回调
                @Override
                public void onLoginError(AccountGlobalError error) {
                    tapLoginInterface.onLoginFailed(error.getMessage());
                }

            });
            //启动TapTap登录
            TapLoginHelper.startTapLogin(activity, "public_profile");
        } else {
            //有缓存的token直接获取用户信息
            TapLoginHelper.fetchProfileForCurrentAccessToken(new Api.ApiCallback<Profile>() {
                @Override
                public void onSuccess(Profile profile) {
                    Map<String, Object> map = new HashMap<>();
                    // The token is read again from TapLoginHelper, because this callback supplies
                    // only the profile.
                    map.put("accessToken", JSON.toJSONString(TapLoginHelper.getCurrentAccessToken()));
                    map.put("openId", profile.getUnionid());
                    tapLoginInterface.onLoginSuccess(map);
                }

                @Override
                public void onError(Throwable e) {
                    tapLoginInterface.onLoginFailed(e.getMessage());
                }
            });
        }
    }

    public static void logout() {
        TapLoginHelper.logout();
    }
}
