/*
 * Wraps the AppLog SDK and its GameReportHelper to report login, registration, purchase, level and
 * custom events. init(Activity) reads ttAid and ttAppName from config. Only when both are set does
 * it call init(Context, aid, channel), passing the app name as the channel; that call sets isInit.
 * Each reporter returns early until isInit is set; loginOut and isResume rely on the check inside
 * onEventV3. LocalRegister maps AccessDataMgr events onto these methods.
 */
package com.belrevex.access.channel.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dalverix.platform.library.AccessDataMgr;
import com.dalverix.platform.library.AccessFetchMgr;
import com.dalverix.platform.library.model.AdType;
import com.dalverix.platform.library.model.DataType;
import com.alibaba.fastjson.JSON;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.belrevex.access.open.fastaccess.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头条sdk激活/支付/注册
 */
public class TouTiaoUtil {

    private static final String TAG = "TouTiao---";
    /**
     * Set right after AppLog.init returns and never cleared.
     */
    private static boolean isInit = false;


    public static void init(Context context, String aid, String channel) {

        InitConfig config = new InitConfig(aid, channel);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        config.setAutoStart(true);

        AppLog.init(context, config);
        isInit = true;
        Logger.data(TAG, "头条报送初始化,end---------");
    }


    public static void login(String type, boolean isSuccess) {
        if (!isInit) {
            return;
        }
        Logger.data(TAG, "头条报送,login -----------" + type + isSuccess);
        GameReportHelper.onEventLogin(type, isSuccess);
    }


    public static void loginOut() {

        try {
            JSONObject param = new JSONObject();
            param.put("action", "loginOut");
            TouTiaoUtil.onEventV3("loginOut", param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public static void register(String type, boolean isSuccess) {
        if (!isInit) {
            return;
        }
        GameReportHelper.onEventRegister(type, isSuccess);
    }


    public static void pay(String itemId, String orderId, int money, boolean isSuccess) {

        if (!isInit) {
            return;
        }

        // orderId fills the first two arguments, the count is fixed at 1, and the next two strings
        // are "unknow".
        GameReportHelper.onEventPurchase(orderId, orderId, itemId, 1, "unknow", "unknow", isSuccess, money);
    }


    public static void levelUpate(String level) {
        if (!isInit) {
            return;
        }
        int levelValue = 0;
        if (!TextUtils.isEmpty(level)) {
            // A non-numeric level throws NumberFormatException, which nothing in this class
            // catches.
            levelValue = Integer.valueOf(level);
        }
        GameReportHelper.onEventUpdateLevel(levelValue);
    }


    public static void createGameRole(String roleId) {
        if (!isInit) {
            return;
        }
        GameReportHelper.onEventCreateGameRole(roleId);
    }

    /**
     * 报送 onResume / onPause 事件
     */
    public static void isResume(Context context, boolean isResume) {
        // context is not used. The event name is onResume or onPause, and the payload repeats it
        // under "action".
        try {
            JSONObject param = new JSONObject();
            param.put("action", isResume ? "onResume" : "onPause");
            TouTiaoUtil.onEventV3(isResume ? "onResume" : "onPause", param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送 V3 Event 日志
     */
    public static void onEventV3(String eventName, String params) {
        if (!isInit) {
            return;
        }
        Logger.data(TAG, "头条报送,点位:" + eventName + ", 报送内容:" + params);

        try {
            // params arrives as a JSON string and is parsed again here, so a malformed string is
            // caught below and only logged.
            AppLog.onEventV3(eventName, new JSONObject(params));
        } catch (Throwable e) {
            Logger.data(TAG, "头条报送,onEventV3," + eventName + "出错---------" + e.getMessage());
        }
    }


    public static void LocalRegister() {

        AccessDataMgr.dataInstance().Register(AdType.TouTiao, data -> {

            Logger.data(TAG, "game send toutiao data:" + JSON.toJSONString(data));
            // Unlike the other callbacks, this lambda has no try block, so a null extended action
            // or a non-numeric price or level propagates to AccessDataMgr.
            if (data.isBaseEvent()) {
                if (data.getAction() == DataType.CreateRole) {
                    TouTiaoUtil.createGameRole(data.getRoleId());
                    // Creating a role also sends a successful registration, with the ad channel as
                    // the type.
                    TouTiaoUtil.register(data.getAdChannel(), true);
                } else if (data.getAction() == DataType.LevelUp) {
                    TouTiaoUtil.levelUpate(data.getRoleLevel());
                }
            } else {
                boolean isSuccess = data.isResult();
                String action = data.getExtendAction();
                if (action.equals("login")) {
                    TouTiaoUtil.login(data.getAdChannel(), isSuccess);
                } else if (action.equals("payment")) {

                    // The price is in cents and integer division drops the remainder, so "199"
                    // reports 1 and "99" reports 0.
                    int money = !TextUtils.isEmpty(data.getPrice()) ? Integer.parseInt(data.getPrice()) / 100 : 0;
                    // The item name is passed as the orderId argument.
                    TouTiaoUtil.pay(data.getItemId(), data.getItemName(), money, isSuccess);
                } else if (action.equals("logout")) {
                    TouTiaoUtil.loginOut();
                }
            }
        });
    }

    public static void init(Activity activity) {
        String aid = AccessFetchMgr.fetchInstance().LocalConfigVal("ttAid");
        String appName = AccessFetchMgr.fetchInstance().LocalConfigVal("ttAppName");
        if (!TextUtils.isEmpty(aid) && !TextUtils.isEmpty(appName)) {
            Logger.data(TAG, "头条aid/appName:" + aid + ", " + appName);
            TouTiaoUtil.init(activity, aid, appName);
        } else {
            Logger.data(TAG, "头条参数为空");
        }
    }
}
