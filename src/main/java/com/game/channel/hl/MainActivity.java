/*
 * Connects a Unity game to the FastSdk channel SDK and to several Android services, and reports
 * every outcome back to the game as a small JSON message. onCreate installs system, account and
 * payment listeners on FastSdk's static fields and then starts the SDK. Each listener result is
 * wrapped by AndSentToUnity into {"code","msg"} and sent to one fixed game object and method. The
 * public methods cover login, payment, event reports, permission checks, calendar events, web
 * views, APK install, sharing and gallery saves, and most SDK calls are posted to the UI thread.
 * The init result and the three web views exist only after onInitSuccess has run. Each lifecycle
 * override calls the superclass first and then forwards to the matching FastSdk method.
 */
package com.game.channel.hl;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belrevex.access.open.fastaccess.channel.FastSdk;
import com.belrevex.access.open.fastaccess.channel.request.EventType;
import com.belrevex.access.open.fastaccess.channel.request.PayParams;
import com.belrevex.access.open.fastaccess.channel.request.PlayerInfo;
import com.belrevex.access.open.fastaccess.channel.result.InitResult;
import com.belrevex.access.open.fastaccess.channel.result.LoginResult;
import com.belrevex.access.open.fastaccess.interf.HLAccountListener;
import com.belrevex.access.open.fastaccess.interf.HLPaymentListener;
import com.belrevex.access.open.fastaccess.interf.HLSystemListener;
import com.belrevex.access.open.fastaccess.utils.SPUtils;
import com.org.openudid.OpenUdidManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Target object and method for every UnitySendMessage call; they are static because
     * AndSentToUnity is static and is also called from worker threads.
     */
    private static String AndGBName = "Main";
    private static String AndMethodName = "OnJavaCB";
    /**
     * Set to this in onCreate and null before that; payment, calendar, install, clipboard and
     * gallery calls all pass it as their context.
     */
    private Activity cutActivity = null;
    /**
     * Written only by the two init callbacks (true on success, false on failure) and read by
     * InitAnd to pick code 3 or 4.
     */
    private boolean IsInitSdk = false;    //是否初始化成功

    /**
     * Matched in onRequestPermissionsResult to route storage results to code 13; it must stay
     * distinct from the calendar code 100.
     */
    private final int RequestCode = 321;  //请求码  权限
    //请求的权限
    private final String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Routes calendar results to code 11 in onRequestPermissionsResult.
     */
    private final int RequestCode_calendar = 100;  //请求码  日历权限
    //请求的日历权限
    private final String[] permissions_calendar = {
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALENDAR};

    /**
     * The three web views are created only in onInitSuccess, so the WV_ methods log an error and
     * load nothing while these are still null.
     */
    private CWebViewPlugin cWP_Lottery;
    private CWebViewPlugin cWP_Center;
    private CWebViewPlugin cWP_HomePage;
    /**
     * Kept so that onLoginSuccess can add productId and channelId; if login completes before init,
     * those two keys are simply left out.
     */
    private InitResult cutInitResult;  //初始化成功返回的相关参数
    /**
     * Created lazily by WXInit; every WXSend method does nothing while it is still null.
     */
    private WXEntry wxEntry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listeners below are assigned before FastSdk.onCreate runs at the end, so any
        // callback fired during SDK startup already finds them in place.
        super.onCreate(savedInstanceState);
        cutActivity = this;


        //callback
        FastSdk.hlSystemListener = new HLSystemListener() {
            @Override
            public void onInitSuccess(InitResult result) {
                // Stored first, because the login callback reads it later.
                cutInitResult = result;
                Log.i("fastaccess_Unity3d_HL_SDK", "sdk初始化成功 onInitSuccess.initResult: " + result.toString());
                // Numbers are turned into strings with + "", so a gameId of 12 becomes "12". The
                // map becomes a JSON string that is then sent as the msg text, so the game
                // receives nested JSON:
                // {"code":3,"msg":"{\"channel\":...,\"gameId\":\"12\",...}"}.
                Map<String, String> yz = new HashMap<String, String>();

                    yz.put("channel", result.getChannel());
                    yz.put("gameId", result.getGameId() + "");
                    yz.put("channelId", result.getChannelId() + "");

                    JSONObject jsonObject = new JSONObject(yz);
                    AndSentToUnity(3, jsonObject.toString());


                // Set only after the code 3 message has been sent, so a game that calls InitAnd in
                // reaction to that message may still see the flag as false.
                IsInitSdk = true;

                // The web views are built here rather than in onCreate, so they exist only once
                // the SDK has initialised successfully.
                cWP_Center = new CWebViewPlugin();
                cWP_Center.SetActivity(MainActivity.this);
                cWP_Center.InitWebView();

                cWP_Lottery = new CWebViewPlugin();
                cWP_Lottery.SetActivity(MainActivity.this);
                cWP_Lottery.InitWebView();

                // Looks up the platform's status bar height. getResources() here goes through the
                // overridden method below. If the identifier is not found it returns 0, and
                // getDimensionPixelSize then throws Resources.NotFoundException.
                int res_Id = getResources().getIdentifier("status_bar_height", "dimen", "android");
                int num = getResources().getDimensionPixelSize(res_Id);
                Log.i("fastaccess_Unity3d_HL_SDK", " getDimensionPixelSize.num: " + num);
                cWP_HomePage = new CWebViewPlugin();
                cWP_HomePage.SetActivity(MainActivity.this);
                cWP_HomePage.InitWebView();
                // The home page is pushed down by twice the status bar height, while its top
                // layout is offset by one height; for example, num 72 gives a 144 px top margin
                // and a layout offset of 72 px.
                cWP_HomePage.SetMargins(0, num * 2, 0, 0);
                cWP_HomePage.CreatTopLayout(0, num, 0, 0);


                // Push registration starts only after a successful init and runs with debug
                // logging on; the token and any error are only logged, and nothing is sent to the
                // game.
                XGPushConfig.enableDebug(MainActivity.this, true);
                XGPushManager.registerPush(MainActivity.this, new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        Log.d("TPush", "注册成功，设备token为：" + data);

                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
                    }
                });

            }



            @Override
            public void onInitFailed(String message) {
                // The failure reason is only logged; the game receives the fixed text
                // "SDKonInitFail" under code 4.
                Log.i("fastaccess_Unity3d_HL_SDK", "sdk初始化失败reason:" + message);
                AndSentToUnity(4, "SDKonInitFail");
                IsInitSdk = false;
            }

            @Override
            public void onCustomExit() {
                // Non-cancelable confirmation dialog, so it closes only through a button. Cancel
                // has a null listener and only dismisses the dialog, while confirm goes to
                // onExitSuccess, which ends the process.
                new AlertDialog.Builder(MainActivity.this).setTitle("游戏退出")
                        .setMessage("是否确定要退出游戏")
                        .setNegativeButton("取消",null)
                        .setPositiveButton("确定", (dialog, which) -> onExitSuccess("是否确定要退出游戏"))
                        .setCancelable(false)
                        .show();
            }

            @Override
            public void onExitSuccess(String value) {
                //结束游戏
                MainActivity.this.moveTaskToBack(true);
                MainActivity.this.finish();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MainActivity.this.startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onUpdate(String value) {

            }

        };

        Log.i("fastaccess_Unity3d_HL_SDK", "sdk 开始初始化");


        FastSdk.hlAccountListener = new HLAccountListener() {
            @Override
            public void onLoginSuccess(LoginResult result) {
                // Any exception while building the message, for example a null uid reaching
                // uid.toString(), is caught below and only logged, so the game gets no code 5
                // message.
                Log.i("fastaccess_Unity3d_HL_SDK", "登陆成功");
                try {

                    String accessToken = result.getAccessToken();
                    Long uid = result.getUid();
                    String channel = result.getChannel();
                    String channelUid = result.getChannelUid();//渠道用户的唯一标识
                    String serverArea = result.getServerArea();//渠道用户的区服信息
                    String nickName = result.getNickName();//渠道用户昵称

                    Map<String, String> yz = new HashMap<String, String>();
                    // Guards against a login that arrives before onInitSuccess.
                    if (null != cutInitResult)
                    {
                        yz.put("productId", cutInitResult.getGameId() + "");
                        yz.put("channelId", cutInitResult.getChannelId() + "");
                    }
                    yz.put("accessToken", accessToken);
                    yz.put("uid", uid.toString());
                    yz.put("channel", channel);
                    yz.put("channelUid", channelUid);
                    yz.put("nickName", nickName);
                    yz.put("serverArea", serverArea);

                    Log.i("fastaccess_Unity3d_HL_SDK", "belrevex_uid：" + uid + "\n名称：" + nickName + "\nchannelUid：" + channelUid + "\nchannel：" + channel + "\nserverArea："
                            + serverArea);

                    // Sent as a JSON string inside msg under code 5; the accessToken is passed
                    // through to the game as it is.
                    JSONObject jsonObject = new JSONObject(yz);
                    AndSentToUnity(5, jsonObject.toString());

                } catch (Exception e) {
                    Log.e("fastaccess_Unity3d_HL_SDK", "验证access出现异常", e);
                }
            }

            @Override
            public void onLoginFailed(String reason) {
                // The reason text is only logged; the game always receives the fixed string under
                // code 6.
                Log.i("fastaccess_Unity3d_HL_SDK", "登陆失败:" + reason);


                JSONObject json_ret = new JSONObject();
                try {
                    json_ret.put("code", 6);
                    json_ret.put("msg", "failed");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                AndSentToUnity(6, "SDKonLoginFailed");

            }

            @Override
            public void onLogout(Object... obj) {
                // Sends code 7 whatever arguments the SDK passes.
                AndSentToUnity(7, "Logout");
            }

            @Override
            public void onRefreshUser(LoginResult result) {
            }
        };

        FastSdk.hlPaymentListener = new HLPaymentListener() {
            @Override
            public void onPaySuccess(String orderInfo) {
                // The order info string is forwarded unchanged as msg under code 8; failures
                // forward the SDK message under code 9.
                Log.d("fastaccess_Unity3d_HL_SDK","win  支付成功后 : " + orderInfo);
                AndSentToUnity(8, orderInfo);
            }

            @Override
            public void onPayFailed(String message) {
                Log.i("fastaccess_Unity3d_HL_SDK", "error 支付失败 : " + message);
                AndSentToUnity(9, message);
            }
        };
        // 在UI线程调用
        runOnUiThread(() -> {
            // onCreate already runs on the UI thread, so runOnUiThread executes this at once
            // rather than queueing it.
            FastSdk.onCreate(MainActivity.this);
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        runOnUiThread(() -> {
            // As in onCreate, the call runs immediately because lifecycle methods are already on
            // the UI thread.
            FastSdk.onStart(MainActivity.this);
        });
    }
    @Override
    protected void onStop() {
        super.onStop();
        runOnUiThread(() -> {
            FastSdk.onStop(MainActivity.this);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unlike onStart and onStop, the remaining lifecycle forwards call FastSdk directly on the
        // current thread.
        FastSdk.onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FastSdk.onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FastSdk.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FastSdk.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FastSdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // getResources() here is the overridden version, so the SDK receives its own wrapped
        // resources.
        FastSdk.onConfigurationChanged(this, newConfig, getResources());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FastSdk.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FastSdk.onSaveInstanceState(outState);
    }

    public void onBackPressed() {
        // This method has no @Override annotation, but it still overrides Activity.onBackPressed.
        super.onBackPressed();
        FastSdk.onBackPressed();
    }

    @Override
    public Resources getResources() {
        // Every resource lookup made through this activity goes through FastSdk.getResources,
        // including the status bar lookup in onInitSuccess.
        return FastSdk.getResources(super.getResources());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The SDK sees every permission result first, including the two request codes handled
        // below.
        FastSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A storage result needs at least two entries; an empty or one-element array, for example
        // from a cancelled request, returns without sending anything.
        if (requestCode == RequestCode)  //请求码 是否一致
        {
            if (grantResults == null) //授权结果 为空退出
                return;
            if (grantResults.length <= 1) //授权结果 至少要2个
                return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Reports "1" only when both read and write were granted; any denial gives "2".
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    AndSentToUnity(13, "1");  //已授权
                } else {
                    AndSentToUnity(13, "2");  //未授权
                }
            }
        }

        if (requestCode == RequestCode_calendar) {
            // Calendar results follow the same rule as storage (API 23 or higher, at least two
            // entries, both granted), but report under code 11.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (grantResults != null) && (grantResults.length > 1)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    AndSentToUnity(11, "1");  //已读取日历 可以写入
                } else {
                    AndSentToUnity(11, "2");  //未读取日历 未授权 不能写入
                }
            }
        }

    }

    //初始化
    public void InitAnd(String gbName, String methodName) {
        // Answers at once from the current flag and then reports the stored permission state
        // through GetPermission, so the caller receives code 3 or 4 first, followed by codes 13
        // and 11.
        if (IsInitSdk) {
            AndSentToUnity(3, "SDKonInitFailWin");
        } else {
            AndSentToUnity(4, "SDKonInitFail");
        }

        GetPermission();
    }

    //登陆
    public void LoginSdk() {
        Log.i("fastaccess_Unity3d_HL_SDK", "调用SDK登录功能555！！！");

        runOnUiThread(() -> {
            // The login result arrives asynchronously through onLoginSuccess (code 5) or
            // onLoginFailed (code 6).
            FastSdk.login();
        });
    }

    //登出
    public void LogoutSdk() {
        Log.i("fastaccess_Unity3d_HL_SDK", "调用SDK登出功能！！！");

        runOnUiThread(() -> {
            // Posted to the UI thread like the other SDK calls.
            FastSdk.logout();
        });
    }

    //购买
    public void ShopingSdk(String str) throws JSONException {
        Log.d("fastaccess_Unity3d_HL_SDK", "购买！！！str: " + str);
        // Requires the keys id, itemName, amount, num and cbInfo. A missing key makes get throw a
        // JSONException, which propagates to the caller. amount and num go through parseInt, so
        // "6.0" throws a NumberFormatException. For example,
        // {"id":"g1","itemName":"Gems","amount":"600","num":1,"cbInfo":"x"} gives an amount of 600
        // and a count of 1.
        JSONObject jsonObject = new JSONObject(str);

        final PayParams payParams = new PayParams();
        payParams.setItemId(jsonObject.get("id").toString()); //道具id
        payParams.setItemName(jsonObject.get("itemName").toString()); //道具名称
        payParams.setAmount(Integer.parseInt(jsonObject.get("amount").toString()));  // 充值金额
        payParams.setCount(Integer.parseInt(jsonObject.get("num").toString()));  //购买数量
        payParams.setCallbackInfo(jsonObject.get("cbInfo").toString());  //透传参数
        // The currency is fixed; the caller cannot choose it.
        payParams.setCurrency("CNY");


        runOnUiThread(() -> {
            // payParams is final so that the lambda can capture it; the result comes back through
            // the payment listener.
            FastSdk.pay(cutActivity, payParams);
        });

    }

    //调用SDK通用上报接口
    public void SetUserExtData(String str) {
        try {
            Log.d("fastaccess_Unity3d_HL_SDK", "SetUserExtData  data:" + str);
            // All values arrive as strings. A missing eventTypeSdk key makes parseInt(null) throw,
            // and an unparsable string gives a null map whose lookup throws; both are caught at
            // the end, so nothing is reported.
            Map<String, String> jsonObject = GetMapForJson(str);
            int nType = Integer.parseInt(jsonObject.get("eventTypeSdk"));
            // Defaults to CustomerAction, so any type number other than 1 to 3 (for example 7) is
            // reported as a custom event.
            EventType eventType = EventType.CustomerAction;

            if (nType == 1) {
                eventType = EventType.CreateRole;
            } else if (nType == 2) {
                eventType = EventType.EnterServer;
            } else if (nType == 3) {
                eventType = EventType.LevelUp;
            } else if (nType == 4) {
                eventType = EventType.CustomerAction;
            }
            Log.d("fastaccess_Unity3d_HL_SDK", "SetUserExtData  type: " + nType + ", data:" + str);
            if (null != jsonObject) {
                final PlayerInfo playerInfo = new PlayerInfo();
                // Missing keys come back from the map as null and are passed to the setters as
                // null.
                playerInfo.setRoleId(jsonObject.get("roleId"));//游戏角色Id
                playerInfo.setRoleName(jsonObject.get("roleName"));//游戏角色名称
                playerInfo.setRoleLevel(jsonObject.get("roleLevel"));//游戏角色等级
                playerInfo.setZoneId(jsonObject.get("zoneId"));//角色所在游戏区域Id
                playerInfo.setZoneName(jsonObject.get("zoneName"));//角色所在游戏区域名称
                playerInfo.setServerId(jsonObject.get("serverId"));//角色所在游戏区服Id
                playerInfo.setServerName(jsonObject.get("serverName"));//角色所在游戏区服名称
                playerInfo.setBalance(jsonObject.get("balance"));//游戏币余额
                playerInfo.setVip(jsonObject.get("vip"));//VIP等级
                playerInfo.setPartyName(jsonObject.get("partyName"));//角色所在公会（帮派）名称
                playerInfo.setExtra(jsonObject.get("extra"));//游戏扩展数据

                playerInfo.setClassField("");//cp自定义标记
                // phylum and extendAction are read only for custom events, which includes any
                // unrecognised type number.
                if (eventType == EventType.CustomerAction) {//自定义的扩展事件，传入 phylum：大类；extendAction：事件名称
                    playerInfo.setPhylum(jsonObject.get("phylum"));
                    playerInfo.setExtendAction(jsonObject.get("extendAction"));
                }

                // Copied into a final local so that the anonymous Runnable can capture it.
                final EventType eventType1 = eventType;
                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                Log.d("fastaccess_Unity3d_HL_SDK", "报点名称：" + eventType1.name());
                                Log.d("fastaccess_Unity3d_HL_SDK", "报点内容：" + playerInfo.toString());
                                FastSdk.report(eventType1, playerInfo);
                            }
                        }
                );
            } else {
                Log.d("fastaccess_Unity3d_HL_SDK", "SetUserExtData  获取map 异常 ");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("fastaccess_Unity3d_HL_SDK", e.toString());
        }
    }

    private void setLoginCallback() {
    }

    //接收返回键  退出SDk 调用退出界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back (repeat count 0) is consumed and turned into the SDK exit
        // flow; auto-repeats from a held key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ExitSdk();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    //退出界面
    public void ExitSdk() {
        Log.i("fastaccess_Unity3d_HL_SDK", "调用SDK退出功能！！！");

        // Posted to the UI thread like the other SDK calls.
        runOnUiThread(() -> {
            FastSdk.exit();
        });
    }

    //请求 权限 日历
    public void StartRequestPermissionCalendar() {
        Log.i("fastaccess_Unity3d_HL_SDK", "StartRequestPermissionCalendar 请求授权");
        // Below API 23 the permissions count as granted and no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteCalendarPermission = ContextCompat.checkSelfPermission(
                    getApplicationContext(), permissions_calendar[0]);
            int hasReadCalendarPermission = ContextCompat.checkSelfPermission(
                    getApplicationContext(), permissions_calendar[1]);
            // The system prompt is requested only when at least one of the two permissions is
            // missing.
            if (hasWriteCalendarPermission != PackageManager.PERMISSION_GRANTED
                    || hasReadCalendarPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat
                        .requestPermissions(this, permissions_calendar,
                                RequestCode_calendar);
            }


            // This runs right away using the state from before the prompt, so a fresh request
            // first sends "2", and onRequestPermissionsResult later sends a second code 11 with
            // the user's answer.
            if (hasWriteCalendarPermission == PackageManager.PERMISSION_GRANTED
                    && hasReadCalendarPermission == PackageManager.PERMISSION_GRANTED) {
                AndSentToUnity(11, "1");
            } else {
                AndSentToUnity(11, "2");
            }

        } else    //Android系统6.0开始之前时，默认直接通过
        {
            AndSentToUnity(11, "1");
        }
    }

    //请求 权限
    public void StartRequestPermission() {
        Log.i("fastaccess_Unity3d_HL_SDK", "startRequestPermission 请求授权");
        // Mirrors the calendar flow for storage: it requests if either permission is missing,
        // sends code 13 from the state before the prompt, and sends a second code 13 when the
        // answer arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadStoragePermission = ContextCompat.checkSelfPermission(
                    getApplicationContext(), permissions[0]);
            int hasWriteStoragePermission = ContextCompat.checkSelfPermission(
                    getApplicationContext(), permissions[1]);
            if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED
                    || hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat
                        .requestPermissions(this, permissions,
                                RequestCode);
            }


            if (hasReadStoragePermission == PackageManager.PERMISSION_GRANTED
                    && hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
                AndSentToUnity(13, "1");
            } else {
                AndSentToUnity(13, "2");
            }
        } else    //Android系统6.0开始之前时，默认直接通过
        {
            AndSentToUnity(13, "1");
        }
    }

    /////删除日历写入事件
    public void DeleteCalendarEvent(String Ids) {
        Log.i("fastaccess_Unity3d_HL_SDK", "DeleteCalendarEvent 删除日历写入事件！！！");

        // Ids is a comma-separated list of event ids, for example "12,15" deletes 12 and then 15.
        // parseLong does not trim, so "12, 15" deletes 12 and then throws on " 15", and events
        // before the bad entry stay deleted.
        String[] str = Ids.split(",");
        for (int a = 0; a < str.length; a++) {
            CalendarReminderUtils.DeleteCalendarEventById(cutActivity, Long.parseLong(str[a]));
        }
    }

    /////删除日历写入事件  根据 TitleStr
    public void DeleteCalendarEventByTitle(String TitleStr) {
        Log.i("fastaccess_Unity3d_HL_SDK", "DeleteCalendarEventByTitle 删除日历写入事件！！！");

        // Deletes by the given title through CalendarReminderUtils; nothing is reported to the
        // game.
        CalendarReminderUtils.deleteCalendarEvent(cutActivity, TitleStr);
    }

    /////添加日历写入事件
    public void AddCalendarEvent(String TitleStr, String ContentStr, long TimeLong, int AfterDay) {
        // Because the delete by title runs first, repeated calls with the same title are meant to
        // leave a single event; TimeLong and AfterDay are passed on unchanged.
        Log.i("fastaccess_Unity3d_HL_SDK", "添加日历写入事件！！！");

        //事件已存在 先删除
        CalendarReminderUtils.deleteCalendarEvent(cutActivity, TitleStr);
        CalendarReminderUtils.addCalendarEvent(cutActivity, TitleStr, ContentStr, TimeLong, AfterDay);
    }

    //获取 Udid，结果未使用
    public void GetUdid() {
        // Tries the OpenUDID value first, then ANDROID_ID, and reads the telephony device id only
        // when both of those are null.
        OpenUdidManager.sync(this);
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String openUdid = OpenUdidManager.isInitialized() ? OpenUdidManager.getOpenUDID() : null;
        if (openUdid == null
                && Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            tm.getDeviceId();
        }
    }

    public void WV_LoadURL_Lottery(String url) {
        Log.i("fastaccess_Unity3d_HL_SDK", "WV_LoadURL_Lottery.url:" + url);
        // Makes the view visible before loading, so it appears even while the page is still
        // loading.
        if (cWP_Lottery != null) {
            cWP_Lottery.SetVisibility(true);
            cWP_Lottery.LoadURL(url);
        } else
            Log.e("fastaccess_Unity3d_HL_SDK", "WV_LoadURL_Lottery error");
    }

    public void WV_LoadURL_Center(String url) {
        Log.i("fastaccess_Unity3d_HL_SDK", "WV_LoadURL_Center.url:" + url);
        // Same pattern for the center view: it is null until init succeeds.
        if (cWP_Center != null) {
            cWP_Center.SetVisibility(true);
            cWP_Center.LoadURL(url);
        } else
            Log.e("fastaccess_Unity3d_HL_SDK", "WV_LoadURL_Center error");
    }

    public void WV_LoadURL_HomePage(String url) {
        Log.i("fastaccess_Unity3d_HL_SDK", "WV_LoadURL_HomePage.url:" + url);
        // The home page view carries the status-bar offsets set in onInitSuccess.
        if (cWP_HomePage != null) {
            cWP_HomePage.SetVisibility(true);
            cWP_HomePage.LoadURL(url);
        } else
            Log.e("fastaccess_Unity3d_HL_SDK", "WV_LoadURL_HomePage error");
    }

    public void WV_Close() {
        Log.i("fastaccess_Unity3d_HL_SDK", "WV_Close---------");
        // Each view is checked on its own, so a missing one only logs and does not stop the others
        // from being hidden.
        if (cWP_Lottery != null) {
            cWP_Lottery.SetVisibility(false);
        } else
            Log.e("fastaccess_Unity3d_HL_SDK", "cWP_Lottery error");
        if (cWP_Center != null) {
            cWP_Center.SetVisibility(false);
        } else
            Log.e("fastaccess_Unity3d_HL_SDK", "cWP_Center error");
        if (cWP_HomePage != null) {
            cWP_HomePage.SetVisibility(false);
        } else
            Log.e("fastaccess_Unity3d_HL_SDK", "cWP_HomePage error");

    }

    //安装apk  apkurl apk 文件路径
    public void InstallApk(final String apkurl) {
        Log.i("fastaccess_Unity3d_HL_SDK", "InstallApk--------- str: " + apkurl);

        // Runs on a new thread, so the file copy does not block the caller; AndSentToUnity is then
        // called from that thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    // A fixed file name inside the app's private files directory, so each install
                    // overwrites the previous copy.
                    String destFilePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/slm_release.apk";
                    Log.i("fastaccess_Unity3d_HL_SDK", " --------- destFilePath: " + destFilePath);

                    // From API 24 the APK is copied into private storage before installing; older
                    // versions install straight from the given path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        File destFile = new File(destFilePath);
                        // A stale copy is deleted first; a failed delete is only logged, and the
                        // copy is still attempted.
                        if (destFile.exists()) {
                            //文件存在 删除文件
                            if (destFile.delete())
                                Log.i("fastaccess_Unity3d_HL_SDK", " --------- destFile.delete: ok");
                            else
                                Log.i("fastaccess_Unity3d_HL_SDK", " --------- destFile.delete: error");
                        }

                        boolean copyResult = FileUtils.copyFile(apkurl, destFilePath);
                        Log.i("fastaccess_Unity3d_HL_SDK", " --------- copyResult: " + copyResult);
                        // The install starts only if the copy succeeded; a failed copy ends
                        // quietly apart from the log.
                        if (copyResult) {
                            ControlApk.InstallApk(cutActivity, destFilePath);
                        }
                    } else {
                        ControlApk.InstallApk(cutActivity, apkurl);
                    }

                } catch (Exception e) {
                    Log.i("fastaccess_Unity3d_HL_SDK", e.toString());
                    Log.i("fastaccess_Unity3d_HL_SDK", "Error InstallApk  Thread.run");
                }

                Log.i("fastaccess_Unity3d_HL_SDK", "101010101010101010101010101010101010101010");
                // Sits after the try/catch, so code 14 "end" is sent whether the install started,
                // the copy failed or an exception was thrown.
                AndSentToUnity(14, "end");
            }
        }).start();


    }

    //启动其它应用  str 应用包名
    public void StartAnotherApp(String str) {
        Log.i("fastaccess_Unity3d_HL_SDK", "StartAnotherApp  str：" + str);
        // str is a package name, passed unchanged to ControlApk.
        ControlApk.StartAnotherApp(cutActivity, str);
    }

    //检测应用是否安装  str 应用包名
    public void IsAppInstalled(String str) {
        Log.i("fastaccess_Unity3d_HL_SDK", "IsAppInstalled  str：" + str);
        String ret = "";
        // Answers under code 12 with "YES" or "NO".
        if (ControlApk.IsAppInstalled(cutActivity, str))
            ret = "YES";
        else
            ret = "NO";

        AndSentToUnity(12, ret);
    }

    ////////////获取日历权限
    public void StartGetPermissionCalendar() {

        // != PERMISSION_DENIED amounts to granted here, so this branch runs only when both are
        // held and ends in a code 11 "1". In the else condition, && binds tighter than ||, so it
        // reads: never asked, or a rationale for both permissions.
        if (ContextCompat.checkSelfPermission(this, permissions_calendar[0]) != PackageManager.PERMISSION_DENIED
                && ContextCompat.checkSelfPermission(this, permissions_calendar[1]) != PackageManager.PERMISSION_DENIED
                ) {
            StartRequestPermissionCalendar();
            Log.i("fastaccess_Unity3d_HL_SDK", "日历权限已被授予！！");
        } else {
            // Asked for the first time, or refused once: the system prompt is shown. Only a refusal
            // the player asked not to be asked again about goes to the settings.
            if (!SPUtils.getInstance().getStatus(permissions_calendar[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions_calendar[0])
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions_calendar[1])) {
                // Marks the write permission as asked, so that a later denial without a rationale
                // opens the settings dialog instead of the prompt.
                SPUtils.getInstance().setStatus(permissions_calendar[0], true);
                StartRequestPermissionCalendar();
            } else {
                Log.i("fastaccess_Unity3d_HL_SDK", "日历权限已被用户选择了不再询问！");
                new AlertDialog.Builder(this).setTitle("权限设置")
                        .setMessage("应用日历权限，请前往应用程序设置->权限->日历，手动授予该权限")
                        .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The package URI opens this app's own details page in system
                                // settings.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                MainActivity.this.startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
            }

        }
    }

    ///////////获取一般权限
    public void StartGetPermission() {
        // Same flow as the calendar version but for storage. When both are held the game gets code
        // 13 "1" from StartRequestPermission and then code 17 "1".
        if (ContextCompat.checkSelfPermission(cutActivity, permissions[0]) != PackageManager.PERMISSION_DENIED
                && ContextCompat.checkSelfPermission(cutActivity, permissions[1]) != PackageManager.PERMISSION_DENIED
                ) {
            StartRequestPermission();
            Log.i("fastaccess_Unity3d_HL_SDK", "权限已被授予！！");
            AndSentToUnity(17, "1");
        } else {
            if (!SPUtils.getInstance().getStatus(permissions[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(cutActivity, permissions[0])
                    && ActivityCompat.shouldShowRequestPermissionRationale(cutActivity, permissions[1])) {
                // The asked-before mark is keyed by the read permission name only.
                SPUtils.getInstance().setStatus(permissions[0], true);
                StartRequestPermission();
            } else {
                Log.i("fastaccess_Unity3d_HL_SDK", "该权限已被用户选择了不再询问！");
                new AlertDialog.Builder(cutActivity).setTitle("权限设置")
                        .setMessage("应用缺少必须的存储权限，请前往应用程序设置->权限->存储，手动授予该权限")
                        .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's details page, where storage can be granted by
                                // hand.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                MainActivity.this.startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
            }

        }
    }

    ///获取消息通知功能是否打开
    public void GetIsNotifyEnabled() {

        String ret = "";
        // Answers under code 15 with "YES" or "NO".
        if (NotificationAccess.GetIsNotifyEnabled(this))
            ret = "YES";
        else
            ret = "NO";

        AndSentToUnity(15, ret);
    }

    //跳转到通知设置界面
    public void OpenToNotificationSetting() {
        // Nothing is sent back; the caller can query again with GetIsNotifyEnabled.
        NotificationAccess.OpenToNotificationSetting(this);
    }

    //获取权限状态  存储、日历权限 统一在这里进行处理
    private void GetPermission() {
        // Only reads the current state and never prompts, sending code 13 for storage and then
        // code 11 for calendar.
        Log.i("fastaccess_Unity3d_HL_SDK", "GetPermission 授权状态");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int nGetResult_1 = ContextCompat.checkSelfPermission(
                    getApplicationContext(), permissions[0]);
            int nGetResult_2 = ContextCompat.checkSelfPermission(
                    getApplicationContext(), permissions[1]);
            if (nGetResult_1 == PackageManager.PERMISSION_GRANTED && nGetResult_2 == PackageManager.PERMISSION_GRANTED) {
                AndSentToUnity(13, "1");
            } else {
                AndSentToUnity(13, "2");
            }

            int nGetResult_3 = ContextCompat.checkSelfPermission(
                    getApplicationContext(), permissions_calendar[0]);
            int nGetResult_4 = ContextCompat.checkSelfPermission(
                    getApplicationContext(), permissions_calendar[1]);
            if (nGetResult_3 == PackageManager.PERMISSION_GRANTED && nGetResult_4 == PackageManager.PERMISSION_GRANTED) {
                AndSentToUnity(11, "1");
            } else {
                AndSentToUnity(11, "2");
            }

        } else    //Android系统6.0开始之前时，默认直接通过
        {
            // Below API 23 both permission states are reported as granted.
            AndSentToUnity(13, "1");
            AndSentToUnity(11, "1");
        }
    }

    ////获取头条渠道
    public void GetTTChannel() {
        Log.i("fastaccess_Unity3d_HL_SDK", "调用 GetTTChannel ");

        // The class is looked up by name via reflection and its static getChannel(Context) is
        // invoked. If the class or method is absent, the exception is caught and only logged, and
        // the game receives nothing.
        try {
            Class humeSdk = Class.forName("com.bytedance.hume.readapk.HumeSDK");
            Method getChannel = humeSdk.getMethod("getChannel", new Class[]{Context.class});
            Object channel = getChannel.invoke(null, new Object[]{getApplicationContext()});
            // A null channel also sends nothing, so the game gets code 18 only when a value
            // exists.
            if (channel != null) {
                Log.i("fastaccess_Unity3d_HL_SDK", "ttChannel: " + channel.toString());
                AndSentToUnity(18, channel.toString());
            }
        } catch (Exception e) {
            Log.i("Constants.TAG", "errorInfo:" + e.getMessage());
        }
    }

    //复制文字到剪贴板
    public void CopyTextToClipboard(String str) {
        Log.i("fastaccess_Unity3d_HL_SDK", "调用 CopyTextToClipboard str：" + str);

        // cutActivity must already be set, which onCreate does.
        ClipboardManager clipboardManager = (ClipboardManager)
                cutActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is only descriptive; str is the text actually placed on the clipboard.
        ClipData clipData = ClipData.newPlainText("分享", str);
        clipboardManager.setPrimaryClip(clipData);
    }

    ///图片更新到相册
    public void RefreshImageToGallery(final String filePath) {
        Log.i("fastaccess_Unity3d_HL_SDK", "调用 RefreshImageToGallery filePath：" + filePath);
        // Reads and decodes the file on a worker thread; try-with-resources closes the stream even
        // when decoding or saving throws.
        new Thread(new Runnable() {
            public void run() {
                Bitmap bitmap = null;
                try (FileInputStream in = new FileInputStream(filePath)) {
                    // decodeStream returns null for data it cannot decode, and that null is still
                    // passed on to saveImageToGallery.
                    bitmap = BitmapFactory.decodeStream(in);
                    ImgUtils.saveImageToGallery(cutActivity, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    ///保存图片到相册
    public void SaveImageToGallery(final String str) {
        Log.i("fastaccess_Unity3d_HL_SDK", "调用 SaveImageToGallery str：" + str);
        // str is handed to ImgUtils.GetImageInputStream, which returns the Bitmap to save; any
        // failure is only printed, and no message goes to the game.
        new Thread(new Runnable() {
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = ImgUtils.GetImageInputStream(str);
                    ImgUtils.saveImageToGallery(cutActivity, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    ///通过AppId初始化微信SDK  WXEntry
    public void WXInit(String appId) {
        Log.i("fastaccess_Unity3d_HL_SDK", "调用 WXInit appId：" + appId);
        // Initialises only once; later calls, even with a different appId, are ignored.
        if (wxEntry == null) {
            wxEntry = new WXEntry();
            wxEntry.initWX(cutActivity, appId);
        }
    }

    /**
     * 微信分享文字
     *
     * @param str   分享的文字内容
     * @param scene 分享场景
     */
    public void WXSendText(String str, int scene) {
        Log.i("fastaccess_Unity3d_HL_SDK", "调用 WXSendText text：" + str + ",scene：" + scene);
        // Does nothing until WXInit has been called.
        if (wxEntry != null) {
            wxEntry.sendToWXByText(str, scene);
        }
    }

    /**
     * 微信分享网址
     *
     * @param sharePageUrl 分享的网页地址
     * @param title        分享的文字标题
     * @param description  分享的文字描述
     * @param scene        分享场景
     */
    public void WXSendUrl(String sharePageUrl, String title, String description, int scene) {
        Log.i("fastaccess_Unity3d_HL_SDK", "调用 WXSendUrl url：" + sharePageUrl + ",title：" + title + ",description:" + description + ",scene：" + scene);
        // Does nothing until WXInit has been called.
        if (wxEntry != null) {
            wxEntry.sendToWXByUrl(sharePageUrl, title, description, scene);
        }
    }

    /**
     * 微信分享图片
     *
     * @param filePath 分享的图片文件路径
     * @param scene    分享场景
     */
    public void WXSendImg(String filePath, int scene) {
        Log.i("fastaccess_Unity3d_HL_SDK", "调用 WXSendImg ,filePath:" + filePath + ",scene：" + scene);
        // Unlike the gallery methods, this decodes on the caller's thread. A missing file raises
        // an IOException, which is printed, and nothing is shared.
        if (wxEntry != null) {
            Bitmap bitmap = null;
            try (FileInputStream in = new FileInputStream(filePath)) {
                bitmap = BitmapFactory.decodeStream(in);
                wxEntry.sendToWXByImg(bitmap, scene);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


    //发送给U3D
    public static void AndSentToUnity(int nCode, String str) {
        // Each message has the same envelope; for example, code 12 with "YES" becomes
        // {"code":12,"msg":"YES"}. Callers that send structured data put JSON text into msg.
        JSONObject json_ret = new JSONObject();

        try {
            json_ret.put("code", nCode);
            json_ret.put("msg", str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("fastaccess_Unity3d_HL_SDK", "AndSentToUnity:  " + AndGBName + " : " + AndMethodName + "  :  " + nCode);
        try {
            // Exceptions from the send are caught and only logged, so callers on any thread never
            // see them.
            UnityPlayer.UnitySendMessage(AndGBName, AndMethodName, json_ret.toString());
        } catch (Exception e) {
            Log.i("fastaccess_Unity3d_HL_SDK", e.getMessage());
        }
    }


    //json 字符串转为 Map，解析失败返回 null
    private Map<String, String> GetMapForJson(String str) {
        // Flattens only the top-level keys. Each value goes through toString, so a number 5
        // becomes "5", a nested object becomes its JSON text and JSON null becomes "null". Any
        // parse failure returns null instead of throwing.
        Log.d("fastaccess_Unity3d_HL_SDK", "GetMapForJson  jsonStr:" + str);
        try {
            JSONObject j = new JSONObject(str);
            Iterator<String> it = j.keys();
            Map<String, String> map = new HashMap<String, String>();
            while (it.hasNext()) {
                String key = it.next();
                String value = j.get(key).toString();
                map.put(key, value);
            }

            return map;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("fastaccess_Unity3d_HL_SDK", e.toString());
            return null;
        }

    }
}
