/*
 * Wraps OneKeyLoginManager for one-tap phone login in two stages. init sets the pre-login timeout,
 * initializes the SDK and, only when that returns 1022, pre-fetches the phone number. It stores
 * the availability flag and the number in Config and reports 0 or -1 to the caller's
 * CommonCallback. quickLogin then requests an auth token and hands it to AccessUserMgr on a pooled
 * thread, and its failures go to the listener held by HLAccountSDK. Each failed init or pre-fetch
 * step also sends a CustomerAction event through FastSdk.
 */
package com.belrevex.access.account.shanyan;

import android.content.Context;

import com.dalverix.platform.library.AccessUserMgr;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;
import com.belrevex.access.account.common.Config;
import com.belrevex.access.account.common.HLAccountSDK;
import com.belrevex.access.account.interf.CommonCallback;
import com.belrevex.access.open.fastaccess.channel.FastSdk;
import com.belrevex.access.open.fastaccess.channel.request.EventType;
import com.belrevex.access.open.fastaccess.channel.request.PlayerInfo;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 职责:
 * 1、快速登录
 */
public class PhoneQuickLogin {
    public static PhoneQuickLogin phoneQuickLogin;
    /**
     * Returns the shared instance, creating it on the first call; the context argument is not
     * used.
     */
    public static PhoneQuickLogin getInstance(Context context) {
        if (phoneQuickLogin == null) {
            phoneQuickLogin = new PhoneQuickLogin();
        }
        return phoneQuickLogin;
    }

    public void setDebug(boolean debug) {
        OneKeyLoginManager.getInstance().setDebug(debug);
    }

    public void init(Context context, String appID, CommonCallback callback) {
        // Set before init is called, so it is in place for the pre-fetch started from the init
        // callback.
        OneKeyLoginManager.getInstance().setTimeOutForPreLogin(8);
        OneKeyLoginManager.getInstance().init(context.getApplicationContext(), appID, new InitListener() {

            @Override
            public void getInitStatus(int code, String result) {
                Logger.i("初始化： code==" + code + "   result==" + result);
                // Only code 1022 counts as a successful init; any other code is reported and ends
                // the flow with -1, without pre-fetching.
                if (1022 == code) {
                    //预登录
                    OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                        @Override
                        public void getPhoneInfoStatus(int code, String result) {
                            Logger.i("预取号： code==" + code + "   result==" + result);
                            if (1022 == code) {
                                // The flag is set before parsing, so a result without a readable
                                // number still marks one-tap login as available and still calls
                                // back with 0, leaving shanYanPhoneNum unchanged.
                                Config.hasShanYanLogin = true;
                                try {
                                    JSONObject object = new JSONObject(result);
                                    String phone = object.getString("number");
                                    Config.shanYanPhoneNum = phone;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                callback.onResult(0, "");
                            } else {
                                // Phylum 199 marks a failed pre-fetch and 198 a failed init; the
                                // class field carries the raw SDK code and result.
                                PlayerInfo playerInfo = new PlayerInfo();
                                playerInfo.setExtendAction("get_phonequick_failed");
                                playerInfo.setPhylum("199");
                                playerInfo.setClassField("code:" + code + ", result:" + result);
                                FastSdk.report(EventType.CustomerAction, playerInfo);
                                callback.onResult(-1, "一键登录预取号失败");
                            }
                        }
                    });
                } else {
                    PlayerInfo playerInfo = new PlayerInfo();
                    playerInfo.setExtendAction("init_phonequick_failed");
                    playerInfo.setPhylum("198");
                    playerInfo.setClassField("code:" + code + ", result:" + result);
                    FastSdk.report(EventType.CustomerAction, playerInfo);
                    callback.onResult(-1, "一键登录初始化失败");
                }
            }
        });
    }


    public void quickLogin(Context context, QuickLoginListener listener) {
        // Code 1000 yields a token, 1011 is reported as a cancel and any other code as a failure,
        // all through HLAccountSDK's listener.
        OneKeyLoginManager.getInstance().loginAuth( new LoginAuthListener() {
            @Override
            public void getLoginTokenStatus(int code, String result) {
                try {
                    if (1000 == code) {
                        JSONObject object = new JSONObject(result);
                        final String token = object.optString("token");
                        Logger.i("code:" + code);
                        // The account request runs on the cached thread pool, off the SDK
                        // callback.
                        ThreadPoolManager.CACHED_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                AccessUserMgr.userInstance().QuickPhone(token);
                            }
                        });
                    } else if (1011 == code){
                        HLAccountSDK.getInstance().mHLAccountListener.onLoginFailed("login cancel");
                    }else {
                        HLAccountSDK.getInstance().mHLAccountListener.onLoginFailed("login failed");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    HLAccountSDK.getInstance().mHLAccountListener.onLoginFailed(e.getMessage());
                }
            }
        });
    }

    /**
     * 一键登录回调
     */
    public interface QuickLoginListener {
        /**
         * 登录成功回调
         */
        public void onLoginSucc();
    }
}
