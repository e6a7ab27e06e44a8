/*
 * Reports game events to an ad-attribution SDK that is reached only through reflection, so the app
 * still runs when those classes are absent. init reads the action set ID, secret key and optional
 * channel ID from local config, loads three SDK classes into static fields and calls the SDK's
 * static init; only a call that completes sets isInit. Each reporting method checks isInit, looks
 * up a static SDK method by name and signature, and invokes it with a null receiver, logging and
 * swallowing any failure. LocalRegister connects these methods to the AccessDataMgr event feed, so
 * init must run before events arrive or they are dropped.
 */
package com.belrevex.access.channel.impl;

import android.content.Context;
import android.text.TextUtils;

import com.dalverix.platform.library.AccessDataMgr;
import com.dalverix.platform.library.AccessFetchMgr;
import com.dalverix.platform.library.model.AdType;
import com.dalverix.platform.library.model.DataType;
import com.alibaba.fastjson.JSON;
import com.belrevex.access.open.fastaccess.utils.Logger;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class GDTUtil {

    private static final String TAG = "GDT---";
    /**
     * These Class handles stay null until Class.forName succeeds in init, which is why every
     * reporter checks isInit before touching them.
     */
    private static Class ActionType;
    private static Class ActionUtils;
    private static Class GDTAction;
    /**
     * Set only after the SDK's init call returns. If class loading worked but the invoke threw,
     * the Class fields are filled but this stays false, and every reporter remains a no-op.
     */
    private static boolean isInit = false;


    public static void init(Context context) {

        String actionSetId = AccessFetchMgr.fetchInstance().LocalConfigVal("gdtUserActionSetID");
        String appSecretKey = AccessFetchMgr.fetchInstance().LocalConfigVal("gdtaApSecretKey");
        String channelId = AccessFetchMgr.fetchInstance().LocalConfigVal("gdtChannelId");
        AccessFetchMgr.fetchInstance().LocalConfigVal("gdtChannel");

        // The action set ID and the secret key are both required; without either one, no SDK class
        // is loaded and isInit stays false.
        if (TextUtils.isEmpty(actionSetId) || TextUtils.isEmpty(appSecretKey)) {
            Logger.i("GDT gdtUserActionSetID:" + actionSetId + " or gdtAppSecretKey:" + (TextUtils.isEmpty(appSecretKey) ? appSecretKey : "***") + ",parameter not configured.");
            return;
        }

        // Catches Throwable rather than Exception, so a missing SDK class or a linkage error is
        // logged instead of crashing start-up.
        try {
            ActionType = Class.forName("com.qq.gdt.action.ActionType");
            ActionUtils = Class.forName("com.qq.gdt.action.ActionUtils");
            GDTAction = Class.forName("com.qq.gdt.action.GDTAction");

            // Picks the init overload by arity: three arguments without a channel ID, four with
            // one. If the SDK lacks that signature, getMethod throws NoSuchMethodException and the
            // SDK is left uninitialized.
            if (TextUtils.isEmpty(channelId)) {
                Method initMethod = GDTAction.getMethod("init", Context.class, String.class, String.class);
                initMethod.invoke(null, context, actionSetId, appSecretKey);
            } else {
                Method initMethod = GDTAction.getMethod("init", Context.class, String.class, String.class, String.class);
                initMethod.invoke(null, context, actionSetId, appSecretKey, channelId);
            }
            isInit = true;
            Logger.data(TAG, "GDT init end-----------------------------");
        } catch (Throwable throwable) {
            Logger.data(TAG, "GDT -----------init----------------" + throwable.getMessage());
        }
    }


    public static void openCashier(String itemId, String itemName, int number, String currency) {
        if (!isInit) {
            Logger.data(TAG, "gdt not init or not open");
            return;
        }

        try {
            // Removes every run of digits from the product name, so "60 Gems" becomes " Gems". A
            // null itemName throws here, and the checkout is only logged.
            String name = itemName.replaceAll("\\d+", "");

            Method method = ActionUtils.getMethod("onCheckout", String.class, String.class, String.class, int.class, boolean.class, String.class, String.class, boolean.class);

            // The cleaned name fills several string slots. An empty itemId falls back to the name,
            // a count of zero or less becomes 1, and an empty currency defaults to CNY.
            method.invoke(null, name, name, TextUtils.isEmpty(itemId) ? name : itemId, number > 0 ? number : 1, true, name, TextUtils.isEmpty(currency) ? "CNY" : currency, true);
        } catch (Exception e) {
            Logger.data(TAG, "GDT -----------openCashier----------------" + e.getMessage());
        }
    }


    /**
     * 充值行为
     */
    public static void pay(int money, String orderId, boolean result) {
        if (!isInit) {
            Logger.data(TAG, "gdt not init or not open");
            return;
        }

        try {
            JSONObject jsonValue = new JSONObject();
            jsonValue.put("success", result);
            jsonValue.put("value", money);
            jsonValue.put("name", orderId);
            jsonValue.put("number", 1);

            Logger.data(TAG, "GDT:" + jsonValue.toString());

            // The action name is the value of the static PURCHASE field on the SDK's ActionType,
            // read by reflection with a null receiver.
            Method method = GDTAction.getMethod("logAction", String.class, JSONObject.class);
            method.invoke(null, ActionType.getField("PURCHASE").get(null), jsonValue);
        } catch (Throwable e) {
            Logger.data(TAG, "GDT ------------pay---------------" + e.getMessage());
        }
    }

    private static void login(String type, boolean isSuccess, String id) {
        if (!isInit) {
            Logger.data(TAG, "gdt not init");
            return;
        }
        try {
            Method method = ActionUtils.getMethod("onLogin", String.class, boolean.class);
            method.invoke(null, type, isSuccess);

            // The login is reported first, and then id is passed to setUserUniqueId. Both calls
            // share one try block, so if onLogin fails the ID is never set.
            method = GDTAction.getMethod("setUserUniqueId", String.class);
            method.invoke(null, id);

        } catch (Exception e) {
            Logger.data(TAG, "GDT -----------login----------------" + e.getMessage());
        }
    }

    public static void register(String type, boolean isSuccess) {
        if (!isInit) {
            Logger.data(TAG, "gdt not init");
            return;
        }
        try {
            type = TextUtils.isEmpty(type) ? "mobile" : type;
            Method method = ActionUtils.getMethod("onRegister", String.class, boolean.class);
            method.invoke(null, type, isSuccess);

        } catch (Exception e) {
            Logger.data(TAG, "GDT  ------------register---------------" + e.getMessage());
        }
    }


    public static void createRole(String roleId) {
        if (!isInit) {
            Logger.data(TAG, "gdt not init");
            return;
        }
        try {
            Method method = ActionUtils.getMethod("onCreateRole", String.class);
            method.invoke(null, roleId);
        } catch (Exception e) {
            Logger.data(TAG, "GDT -----------createRole----------------" + e.getMessage());
        }
    }

    /**
     * 角色升级
     */
    public static void levelUpate(int roleLevel) {
        if (!isInit) {
            Logger.data(TAG, "gdt not init");
            return;
        }
        try {
            Method method = ActionUtils.getMethod("onUpdateLevel", int.class);
            method.invoke(null, roleLevel);
        } catch (Exception e) {
            Logger.data(TAG, "GDT -----------levelUpate----------------" + e.getMessage());
        }
    }

    public static void customEvent(String actionID) {
        if (!isInit) {
            Logger.data(TAG, "gdt not init");
            return;
        }
        try {
            Method method = GDTAction.getMethod("logAction", String.class);
            method.invoke(null, actionID);
        } catch (Exception e) {
            Logger.data(TAG, "GDT -----------customEvent----------------" + e.getMessage());
        }
    }

    public static void launchApp() {
        if (!isInit) {
            Logger.data(TAG, "gdt not init or not open");
            return;
        }

        try {
            Method method = GDTAction.getMethod("logAction", String.class);
            // Sends the SDK's START_APP constant through the one-argument logAction overload,
            // which customEvent also uses with a caller-given name.
            method.invoke(null, ActionType.getField("START_APP").get(null));
        } catch (Exception e) {
            Logger.data(TAG, "GDT -----------launchApp----------exception:" + e.getMessage());
        }
    }


    public static void LocalRegister() {
        // Base events are matched by DataType, and everything else by its extended action string;
        // an action that matches nothing is ignored.
        AccessDataMgr.dataInstance().Register(AdType.GDT, data -> {
            try {
                Logger.data(TAG, "game send gdt data:" + JSON.toJSONString(data));
                if (data.isBaseEvent()) {
                    if (data.getAction() == DataType.CreateRole) {
                        GDTUtil.createRole(data.getRoleId());
                    } else if (data.getAction() == DataType.LevelUp) {
                        // A missing or non-numeric level is reported as 0, so "12" gives 12, while
                        // "Lv12" or an empty string gives 0.
                        int level = 0;
                        try {
                            String levelStr = data.getRoleLevel();
                            if (!TextUtils.isEmpty(levelStr)) {
                                level = Integer.parseInt(levelStr);
                            }
                        } catch (Exception e) {
                        }
                        GDTUtil.levelUpate(level);
                    }
                } else {
                    boolean isSuccess = data.isResult();
                    String action = data.getExtendAction();
                    // A null extended action throws here; the outer catch logs it and the event is
                    // dropped.
                    if (action.equals("login")) {
                        // A login action is reported to this SDK as a registration, always with
                        // the "mobile" type.
                        GDTUtil.register("mobile", isSuccess);

                    } else if (action.equals("payment")) {
                        String price = data.getPrice();
                        // The price is passed on with no unit conversion, so "199" reports 199. A
                        // non-numeric price throws, and the outer catch drops the event. The item
                        // name goes in as the order name.
                        int money = !TextUtils.isEmpty(data.getPrice()) ? Integer.parseInt(price) : 0;
                        GDTUtil.pay(money, data.getItemName(), isSuccess);
                    } else if (action.equals("startpay")) {
                        GDTUtil.openCashier(data.getItemId(), data.getItemName(), 1, data.getCurrency());
                    } else if (action.equals("exit")) {
                        GDTUtil.customEvent("EXIT");
                    }
                }
            } catch (Exception e) {
                Logger.e("GDT send data Exception:" + e.getMessage());
            }
        });
    }

}
