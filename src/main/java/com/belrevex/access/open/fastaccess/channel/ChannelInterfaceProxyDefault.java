/*
 * Acts as the default ChannelInterface: it forwards Activity lifecycle, login, pay and report
 * calls to the native access managers, and turns their callbacks into dialogs, toasts and FastSdk
 * listener calls. On the first onCreate it launches a splash screen, and native setup starts only
 * when that screen returns with request code 1001; later onCreate calls start setup directly.
 * initJNI copies two asset config files to external storage, then register installs the data, UI,
 * system, user and pay callbacks before SetCfg starts the native configuration. The mTopActivity
 * field is shared state: onCreate and several callbacks overwrite it, while login, report and
 * HideLoading read it.
 */
package com.belrevex.access.open.fastaccess.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dalverix.platform.library.AccessConfigMgr;
import com.dalverix.platform.library.AccessDataMgr;
import com.dalverix.platform.library.AccessDynamicMgr;
import com.dalverix.platform.library.AccessFetchMgr;
import com.dalverix.platform.library.AccessPayMgr;
import com.dalverix.platform.library.AccessUserMgr;
import com.dalverix.platform.library.model.AdType;
import com.dalverix.platform.library.model.AppInfoType;
import com.dalverix.platform.library.model.DataFlag;
import com.dalverix.platform.library.model.DataType;
import com.dalverix.platform.library.model.Dialog;
import com.dalverix.platform.library.model.DialogService;
import com.dalverix.platform.library.model.DialogType;
import com.dalverix.platform.library.model.DynamicType;
import com.dalverix.platform.library.model.GoodsItem;
import com.dalverix.platform.library.model.InitInfo;
import com.dalverix.platform.library.model.OrderInfo;
import com.dalverix.platform.library.model.PayInfo;
import com.dalverix.platform.library.model.PayType;
import com.dalverix.platform.library.model.SdkViewFlag;
import com.dalverix.platform.library.model.UserInfo;
import com.dalverix.platform.library.model.notify.CoreDataNotify;
import com.dalverix.platform.library.model.notify.CorePayNotify;
import com.dalverix.platform.library.model.notify.CoreSystemNotify;
import com.dalverix.platform.library.model.notify.CoreUINotify;
import com.dalverix.platform.library.model.notify.CoreUserNotify;
import com.dalverix.platform.library.model.notify.jni.NotifyData;
import com.alibaba.fastjson.JSON;
import com.belrevex.access.open.crash.CrashSightUtils;
import com.belrevex.access.open.fastaccess.channel.request.EventType;
import com.belrevex.access.open.fastaccess.channel.request.GoodsInfo;
import com.belrevex.access.open.fastaccess.channel.request.PayParams;
import com.belrevex.access.open.fastaccess.channel.request.PlayerInfo;
import com.belrevex.access.open.fastaccess.channel.request.ShareParams;
import com.belrevex.access.open.fastaccess.channel.request.ShareType;
import com.belrevex.access.open.fastaccess.channel.result.InitResult;
import com.belrevex.access.open.fastaccess.channel.result.LoginResult;
import com.belrevex.access.open.fastaccess.channel.test.TestLoginActivity;
import com.belrevex.access.open.fastaccess.interf.HLShareListener;
import com.belrevex.access.open.fastaccess.interf.OaidHandler;
import com.belrevex.access.open.fastaccess.splash.HLSplashActivity;
import com.belrevex.access.open.fastaccess.utils.AppUtils;
import com.belrevex.access.open.fastaccess.utils.FileUtils;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.NetUtils;
import com.belrevex.access.open.fastaccess.utils.PermissonUtils;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.open.fastaccess.utils.SysUtil;
import com.belrevex.access.open.fastaccess.utils.ToastUtils;
import com.belrevex.access.open.fastaccess.utils.VersionUtils;
import com.belrevex.access.open.fastaccess.view.CommonDialog;
import com.belrevex.access.open.fastaccess.view.HLAgreementDialog;
import com.belrevex.access.open.fastaccess.view.LoadingManager;
import com.belrevex.access.open.fastaccess.view.WebViewDialog;
import com.belrevex.access.open.fastaccess.webview.HLBrowserActivity;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChannelInterfaceProxyDefault implements ChannelInterface {

    /**
     * Activity used by login, report and HideLoading. onCreate sets it, and PopDialog (COMMON_TIP,
     * REAL_AUTH_NAME) and ShowLoading replace it with the activity on top of the stack, so it can
     * differ from the activity passed to the lifecycle methods.
     */
    Activity mTopActivity;
    /**
     * Text of the latest dialog callback; volatile so that a write made in PopDialog is visible to
     * other threads.
     */
    volatile String message = "";
    /**
     * Display amount from the latest pay call, read later by AttachmentSuccess; a second pay
     * before that callback replaces it.
     */
    private float amount;
    /**
     * Set once the splash has been started, so only the first onCreate on this instance shows it.
     */
    private boolean isShowedSplash;
    /**
     * Becomes true when the oaid callback fires and is never cleared, so the 2-second check in
     * setOaid(Activity) logs a miss only if no callback has come yet.
     */
    private boolean isOaidCallback;
    private HomeKeyReceiver mHomeKeyReceiver;

    /**
     * Callback with one agree method; nothing in this class implements or calls it.
     */
    public interface OnAgreementListener {
        void agree();
    }

    /**
     * The client argument is neither stored nor used.
     */
    public ChannelInterfaceProxyDefault(AbstractChannelInterfaceImpl client) {
    }

    @Override
    public void onCreate(Activity activity) {
        //注册HomeKey的广播接收者，实时监听Home按键的状态；onDestroy注销
        mHomeKeyReceiver = new HomeKeyReceiver();
        Context context = activity.getApplicationContext();
        // onDestroy unregisters the receiver held in this field, through the same application
        // context.
        context.registerReceiver(mHomeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // Both utility classes are initialized before the splash or initJNI runs.
        AppUtils.init(context);
        ResUtils.init(context);

        mTopActivity = activity;
        //初始化jni代码，首次先展示闪屏页

        if (isShowedSplash) {
            // Later onCreate calls on this instance skip the splash and set up native code at
            // once.
            initJNI(activity);
        } else {
            // Set before the splash starts, so a repeated onCreate on this instance cannot launch
            // it a second time.
            isShowedSplash = true;
            Intent intent = new Intent(activity, HLSplashActivity.class);
            intent.putExtra(HLSplashActivity.IS_LANDSCAPE, true);
            intent.putExtra(HLSplashActivity.IS_GAME_APK, true);
            intent.putExtra(HLSplashActivity.BACKGROUND_COLOR, android.R.color.white);
            // onActivityResult matches request code 1001 to start initJNI once the splash closes.
            activity.startActivityForResult(intent, 1001);
        }

    }

    @Override
    public void onStart(Activity activity) {
        Logger.i("default.onStart");
        //回到游戏进入前台，重置停止开关
        HomeKeyReceiver.stop = false;
    }

    @Override
    public void onResume(Activity activity) {
        Logger.i("default.onResume");


    }

    @Override
    public void onRestart(Activity activity) {
        Logger.i("default.onRestart");
    }

    @Override
    public void onPause(Activity activity) {
        Logger.i("default.onPause");
    }

    @Override
    public void onStop(Activity activity) {
        Logger.i("default.onStop");
        //宿主即将不可见，设置停止开关
        HomeKeyReceiver.stop = true;
    }

    @Override
    public void onDestroy(Activity activity) {
        Logger.i("default.onDestroy");
        // This must pair with the registration in onCreate; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        activity.getApplicationContext().unregisterReceiver(mHomeKeyReceiver);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.i("default.onActivityResult");
        // Only the splash's result (request 1001) starts initJNI, whatever its resultCode.
        if (requestCode == 1001) {
            initJNI(activity);
        }
    }

    /**
     * Sets up the native layer in this order: context, native log level 3, config files,
     * callbacks, then config. Both assets must copy, and && stops at the first failure, so the
     * second copy is not attempted and neither register nor SetCfg runs. register runs before
     * SetCfg, so the callbacks exist before configuration starts.
     */
    private void initJNI(Activity activity) {

        //给AccessConfigMgr 对象传Context
        AccessConfigMgr.cfgInstance().SetContext(activity.getApplicationContext());

        //设置jni层的日志打印
        AccessDynamicMgr.dynamicInstance().SetOutputLevel(3);


        // Both directories are passed to SetCfg; the assets are copied only into the external one.
        String internalStoragePath = activity.getApplicationContext().getFilesDir().getAbsolutePath();
        String externalStoragePath = activity.getApplicationContext().getExternalFilesDir("").getAbsolutePath();
        //拷贝配置文件到外部存储
        if (FileUtils.copyAssetAndWrite(activity.getApplicationContext(), "access.config", externalStoragePath)
                && FileUtils.copyAssetAndWrite(activity.getApplicationContext(), "access_localization.ini", externalStoragePath)) {

            //注册回调函数
            register(activity);

            //配置初始化
            AccessConfigMgr.cfgInstance().SetCfg(internalStoragePath, externalStoragePath, true);
        } else {
            Logger.e("配置文件不存在!");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.i("default.onNewIntent");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.i("default.onSaveInstanceState");
    }

    @Override
    public void onBackPressed() {
        Logger.i("default.onBackPressed");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.i("default.onRequestPermissionsResult");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.i("default.dispatchKeyEvent");
        // Returns false so the event is not consumed here.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Logger.i("default.dispatchTouchEvent");
        return false;
    }

    @Override
    public void login() {
        Logger.i("default.login");
        // Uses whatever activity mTopActivity holds now, which a later callback may have replaced.
        TestLoginActivity.start(mTopActivity);
    }

    @Override
    public void logout() {
        Logger.i("default.logout");
        AccessUserMgr.userInstance().Logout();
    }

    @Override
    public void exit() {
        Logger.i("default.exit");
        // Exit is left to the game through the system listener.
        FastSdk.hlSystemListener.onCustomExit();
    }

    @Override
    public void pay(PayParams payParams) {
        Logger.i("default.pay:" + payParams.toString());
        // amount is kept only for the AttachmentSuccess dialog. It is the price divided by 100, so
        // 600 shows as 6.0. The price itself goes to PayInfo unchanged.
        amount = payParams.getAmount() / 100.0F;
        PayInfo payInfo = new PayInfo();
        payInfo.setGoodsName(payParams.getItemName());
        payInfo.setGoodsId(payParams.getItemId());
        payInfo.setPrice(payParams.getAmount());

        String currency = payParams.getCurrency();
        // An empty or null currency falls back to CNY, so "" becomes "CNY" while "USD" stays as
        // given.
        payInfo.setCurrency(TextUtils.isEmpty(currency) ? "CNY" : currency);
        payInfo.setGameInfo(payParams.getCallbackInfo());
        payInfo.setNotifyUrl(payParams.getNotifyUrl());

        // CheckPay starts the flow; the available pay types come back in CheckOk, which picks the
        // first one.
        AccessPayMgr.payInstance().CheckPay(payInfo);
    }

    @Override
    public void report(final EventType eventType, final PlayerInfo playerInfo) {
        Logger.i("default.report.PlayerInfo:" + playerInfo.toString());
        // Player fields become a DataFlag map and the event type selects the DataType; the data is
        // sent before any dialog is shown.
        final Map<DataFlag, String> sendMap = AbstractChannelInterfaceImpl.playerData(playerInfo);
        DataType dataType = DataType.dataFlag(eventType.getType());
        Logger.i("开始报送：类型：" + eventType.getType() + "， 内容：" + sendMap);
        AccessDataMgr.dataInstance().SendData(dataType, sendMap);

        // Every event except CustomerAction gets a dialog that echoes it. The else branch shows
        // the null-activity toast both when mTopActivity is null and when the event is
        // CustomerAction.
        if (eventType != EventType.CustomerAction && mTopActivity != null) {
            mTopActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog uses whichever activity is on top at run time; mTopActivity only
                    // supplies the UI thread.
                    Activity currentActivity = AbsActivityManager.getInstance().getCurrentActivity();

                    new CommonDialog(currentActivity)
                            .setTitle(eventType.getDesc())
                            .setContent(playerInfo.toString())
                            .setConfirmClickListener(new CommonDialog.OnConfirmClickListener() {
                                @Override
                                public void confirm() {

                                }
                            }).show();
                }
            });
        } else {
            ToastUtils.toast("mTopActivity是空的");
        }

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig, Resources resources) {
        Logger.i("default.onConfigurationChanged");
        // A fontScale other than 1 (e.g. 1.15) resets the passed Resources through getResources.
        // Its return value is not needed, because the object is updated in place.
        if (newConfig.fontScale != 1) {//非默认值
            getResources(resources);
        }
    }

    @Override
    public boolean checkPermission(Activity activity, String key) {
        // A null activity returns false instead of reaching the permission check.
        if (activity == null) {
            Logger.i("default.checkPermission: Activity can not be null!");
            return false;
        }
        return PermissonUtils.checkPermisson(activity, key);
    }

    @Override
    public void getChannelInterface() {

    }

    /**
     * 字体缩放非默认值时恢复默认配置
     */
    @Override
    public Resources getResources(Resources resources) {
        //非默认值
        if (resources.getConfiguration().fontScale != 1.0f) {
            // A fresh Configuration after setToDefaults has fontScale 1.0 and is applied with the
            // current display metrics, so 1.3 becomes 1.0. At 1.0 the resources are returned
            // untouched.
            Configuration configuration = new Configuration();
            configuration.setToDefaults();//设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void queryGoodsInfo() {
        List<GoodsInfo> goodsItems = new ArrayList<>();
        // Builds six fixed test goods with no native call: ids item_0 to item_5, and prices built
        // from i + "00", so "000", "100" up to "500".
        for (int i = 0; i < 6; i++) {
            GoodsInfo goodsItem = new GoodsInfo();
            goodsItem.setItemName("商品" + i);
            goodsItem.setItemId("item_" + i);
            goodsItem.setItemPrice(i + "00");
            goodsItems.add(goodsItem);
        }
        // The listener is called on the caller's thread.
        FastSdk.hlPaymentListener.onQuerySuccess(goodsItems);
    }

    @Override
    public void setProxy(String host, String port, String type) {
    }

    @Override
    public void setRpc(String rpcKey, String rpcValue) {
    }

    @Override
    public void setOutputLevel() {
        Logger.i("default.设置jni日志级别");
        // This is the same level 3 that initJNI sets.
        AccessDynamicMgr.dynamicInstance().SetOutputLevel(3);
    }

    /**
     * Builds the privacy dialog text. The map holds the text under "message", and link URLs under
     * "0", "1" and so on, in the order the 《…》 titles appear after the first full-width comma. A
     * null message throws at substring, and the POLICY_AUTH caller catches and reports that.
     */
    protected static void showAgreementDialog(final Context context, Map<String, String> map) {
        String message = map.get("message");
        Logger.i("default.message:" + message);
        // Cuts off everything up to and including the first "，". Without one, indexOf gives -1,
        // the cut is empty and temp equals message. E.g. "请阅读，《A》和《B》" leaves "《A》和《B》" for
        // matching.
        String substring = message.substring(0, message.indexOf("，") + 1);
        String temp = message.replace(substring, "");
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Spans are set on the full message; temp is used only to find the titles.
        ssb.append(message);

        // The reluctant group matches each bracketed title on its own; a greedy match would take
        // "《A》和《B》" as one title.
        Pattern p = Pattern.compile("《(.*?)》");
        Matcher m = p.matcher(temp);
        int i = 0;
        try {
            while (m.find()) {
                // The i-th title takes the URL stored under key i; a missing key gives a null url,
                // which is passed on to HLBrowserActivity.start on tap.
                String url = map.get(String.valueOf(i));
                String title = m.group();
                // Span bounds come from the title's first occurrence in the whole message. In
                // "请阅读，《A》和《B》", 《A》 starts at 4 and ends at 4 + 3 = 7.
                int start = message.indexOf(title);
                int end = message.indexOf(title) + title.length();
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        HLBrowserActivity.start(context, url);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Link color with no underline marks the title as tappable, and
                        // clearShadowLayer removes any text shadow.
                        ds.setColor(Color.parseColor("#1992CF"));
                        ds.setUnderlineText(false);
                        //清除阴影
                        ds.clearShadowLayer();
                    }

                }, start, end, 0);

                i = i + 1;
            }
        } catch (Exception e) {
            // Any exception stops adding links, but the dialog is still shown with the spans set
            // so far.
            e.printStackTrace();
        }

        HLAgreementDialog dialog = new HLAgreementDialog(context);
        // The title comes from the native localization entry "tip". Confirm reports FinishDialog
        // and cancel reports CancelDialog back to the native dialog flow.
        dialog.setTitle(AccessFetchMgr.fetchInstance().LocalizationDes("tip"))
                .setContent(ssb)
                .setConfirmClickListener(new HLAgreementDialog.OnConfirmClickListener() {
                    @Override
                    public void confirm() {
                        AccessDynamicMgr.dynamicInstance().FinishDialog();
                    }
                })
                .setCancelClickListener(new HLAgreementDialog.OnCancelClickListener() {
                    @Override
                    public void cancel() {
                        AccessDynamicMgr.dynamicInstance().CancelDialog();
                    }
                })
                .show();

    }

    @Override
    public void share(Activity activity, ShareType type, ShareParams shareParams, HLShareListener listener) {

        // Only checks that activity, type, params and share URL are present, then toasts the
        // result; nothing is shared and the listener is not called.
        if (activity != null
                && type != null
                && shareParams != null
                && shareParams.getShareUrl() != null) {
            ToastUtils.toast("分享功能已正确接入，接入渠道包方可测试完整功能");
        } else {
            ToastUtils.toast("请检查参数是否为空");
        }
    }

    private static void showWebViewDialog(Context context, String title, String message) {
        WebViewDialog.Builder mDialogBuilder = new WebViewDialog.Builder(context);
        mDialogBuilder.setMessage(message);
        mDialogBuilder.setTitle(title);
        mDialogBuilder.create();

    }

    /**
     * Sends the app label to native code, then registers the data, UI, system, user and pay
     * callbacks. Every callback captures the activity passed here, and UI work inside them is
     * posted with runOnUiThread.
     */
    protected void register(final Activity activity) {

        try {
            ApplicationInfo applicationInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), 0);
            // A missing package skips only the AppName upload; registration still continues.
            String applicationName = (String) activity.getPackageManager().getApplicationLabel(applicationInfo);

            AccessDynamicMgr.dynamicInstance().UpdateAppInfo(AppInfoType.AppName, applicationName);
            Logger.i("上传应用名称");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        AccessDataMgr.dataInstance().Register(AdType.Access, new CoreDataNotify() {

            @Override
            public void ReportData(final NotifyData data) {
                Logger.i("收到报送回调: " + data.getExtendAction());
                //打开应用时同步udid到crashsight
                if ("open_app".equals(data.getExtendAction())) {
                    // String.valueOf turns a missing udid into the text "null", which is why the
                    // check below also rejects that string.
                    String udid = String.valueOf(data.getGameData().get("udid"));
                    if (!TextUtils.isEmpty(udid) && !"null".equalsIgnoreCase(udid)) {
                        Logger.i("udid：" + udid);
                        CrashSightUtils.setUserId(udid);
                    } else {
                        Logger.i("注意：udid是null或'null'");
                    }
                }
            }
        });

        AccessConfigMgr.cfgInstance().Register(new CoreUINotify() {

            @Override
            public void ShowSDKView(final SdkViewFlag viewFlag) {
                // Any view flag opens the test login screen on the activity given to register.
                TestLoginActivity.start(activity);
            }

            @Override
            public void PopAloneToast(String toastInfo) {

                Logger.i("register callback CoreUINotify PopAloneToast:" + toastInfo);
                // Empty or null toast text is ignored.
                if (TextUtils.isEmpty(toastInfo)) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    ToastUtils.toast(toastInfo);
                });
            }

            @Override
            public void PopViewToast(final String toastInfo) {

                Logger.i("register callback CoreUINotify PopViewToast:" + toastInfo);
                if (TextUtils.isEmpty(toastInfo)) {
                    return;
                }
                Logger.i("popViewToast:" + toastInfo);
                activity.runOnUiThread(() -> {
                    ToastUtils.toast(toastInfo);
                });
                // This needs an exact match. onLoginFailed is called on this callback's thread,
                // not posted to the UI thread as it is in LoginFailed.
                if (toastInfo.equals("授权信息不正确")) {
                    FastSdk.hlAccountListener.onLoginFailed(toastInfo);
                }
            }

            @Override
            public void PopDialog(final Dialog data) {

                // Branches by service: POLICY_AUTH and COMMON_TIP show their own dialogs,
                // REAL_AUTH_NAME only refreshes mTopActivity, CHILD_ACCOUNT only logs the child
                // count, and any other service shows a plain AlertDialog with one OK button.
                DialogType type = data.getType();
                DialogService service = data.getService();

                // Stored in the shared volatile field. A later PopDialog can overwrite it, so a
                // posted Runnable reads its own dialog's text.
                message = data.getMap().get("message");

                Logger.i("register callback dialog:" + message + ",type:" + type + ",service:" + service);

                //隐私协议弹框
                if (service == DialogService.POLICY_AUTH) {
                    activity.runOnUiThread(() -> {
                        try {
                            showAgreementDialog(activity, data.getMap());
                        } catch (Exception e) {
                            // Errors from building the agreement dialog are reported to CrashSight
                            // and logged, so the posted runnable does not throw.
                            CrashSightUtils.report(mTopActivity.getApplicationContext(), e);
                            Logger.i("关闭隐私弹框时异常：" + e.getMessage());
                        }
                    });
                    return;
                }
                //通用提示弹框
                if (service == DialogService.COMMON_TIP) {

                    // Refreshes mTopActivity so the tip appears over the activity now on top; the
                    // posted runnable reads the field again when it runs.
                    mTopActivity = AbsActivityManager.getInstance().getCurrentActivity();

                    mTopActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            String tip = AccessFetchMgr.fetchInstance().LocalizationDes("tip");
                            String title = TextUtils.isEmpty(tip) ? "提示" : tip;
                            CommonDialog dialog = new CommonDialog(mTopActivity);
                            dialog.setTitle(title).setContent(data.getMap().get("message"))
                                    .setConfirmClickListener(() -> AccessDynamicMgr.dynamicInstance().FinishDialog());
                            // Only NON_MODAL dialogs get a cancel action; the others can only be
                            // confirmed, which calls FinishDialog.
                            if (type == DialogType.NON_MODAL) {
                                dialog.setCancelClickListener(new CommonDialog.OnCancelClickListener() {
                                    @Override
                                    public void cancel() {
                                        AccessDynamicMgr.dynamicInstance().CancelDialog();
                                    }
                                });
                            }
                            dialog.show();
                        }
                    });
                } else if (service == DialogService.REAL_AUTH_NAME) {

                    // Only mTopActivity is replaced; no view is opened.
                    mTopActivity = AbsActivityManager.getInstance().getCurrentActivity();

                } else if (service == DialogService.CHILD_ACCOUNT) {
                    Logger.i("JNI通知开启小号HLSubAccountActivity界面");

                    // Returns before any view is shown; the list is fetched only to log its size.
                    List<?> subs = AccessFetchMgr.fetchInstance().AccountChildren();
                    Logger.i("获取小号列表，数量："+subs.size());
                    return;
                } else {

                    // Fallback text keeps the AlertDialog from showing blank; it also overwrites
                    // the shared message field.
                    if (TextUtils.isEmpty(message)) {
                        message = "这里展示了一个message回调为空的dialog通知";
                    }

                    // The lambda needs an effectively final local to capture.
                    String finalMessage = message;
                    activity.runOnUiThread(() -> {
                        new AlertDialog.Builder(activity)
                                .setMessage(finalMessage)
                                .setPositiveButton("OK", (dialog, which) -> {
                                    ToastUtils.toast("ok");
                                    AccessDynamicMgr.dynamicInstance().FinishDialog();
                                }).show();
                    });
                }
            }

            @Override
            public void ShowLoading(String msg) {
                //开启loading界面
                Logger.i("show loading：" + msg);

                // The loading view attaches to the activity on top now, and that activity is kept
                // in mTopActivity for HideLoading.
                mTopActivity = AbsActivityManager.getInstance().getCurrentActivity();
                Logger.i("当前栈顶Activity:" + mTopActivity.getClass());

                mTopActivity.runOnUiThread(() -> LoadingManager.show(mTopActivity, msg));
            }

            @Override
            public void HideLoading() {
                //关闭loading窗口
                Logger.i("hide loading...");
                // Uses whatever mTopActivity holds at this point, normally the activity
                // ShowLoading stored.
                mTopActivity.runOnUiThread(() -> LoadingManager.hide());
            }

            @Override
            public void CloseCurrentView() {
            }
        });

        AccessConfigMgr.cfgInstance().Register(new CoreSystemNotify() {

            @Override
            public void LoadSystemSuccess() {
                //上报设备信息
                updateDeviceInfo(activity);
                //oaid
                setOaid(activity);
                // Runs after the device info upload and the async oaid lookup. setOaid(0) sleeps
                // at 0, 500, 1000, 1500 and 2000, about 2500 ms on this thread, so the 2000 ms
                // oaid window has closed before LoadSystemSuccess returns.
                setOaid(0);
            }

            @Override
            public void InitSuccess(final InitInfo newInfo) {

                Logger.i("JNI初始化成功，初始化结果：" + newInfo.toString());

                // Stored globally before the game is told, so the value is already set when
                // onInitSuccess runs.
                GlobalConfig.uiType = newInfo.getUiType();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only channel id, game id and channel are passed on to the game.
                        InitResult initResult = new InitResult();
                        initResult.setChannelId(newInfo.getChannelId());
                        initResult.setGameId(newInfo.getGameId());
                        initResult.setChannel(newInfo.getChannel());

                        FastSdk.hlSystemListener.onInitSuccess(initResult);
                    }
                });
            }

            @Override
            public void InitFailed() {
                Logger.i("JNI初始化失败");
                // Failure reaches the game on the UI thread with a fixed message.
                activity.runOnUiThread(() -> FastSdk.hlSystemListener.onInitFailed("初始化失败!"));

            }

            @Override
            public void DoLoadingUI() {
            }
        });

        AccessConfigMgr.cfgInstance().Register(new CoreUserNotify() {

            @Override
            public void LoginSuccess(final UserInfo userInfo) {

                Logger.i("register 登录成功:" + userInfo.toString());

                try {
                    Logger.i("关闭登录和小号界面!");
                    // The login screen is closed by class name, and a missing class is only
                    // logged.
                    AbsActivityManager.getInstance().finishActivity(Class.forName("com.belrevex.access.open.fastaccess.channel.test.TestLoginActivity"));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }


                // Maps the native UserInfo to the game's LoginResult; the uid is turned into text
                // by concatenation for CrashSight.
                LoginResult loginResult = AbstractChannelInterfaceImpl.loginResult(userInfo);

                //同步uid到crashsight
                CrashSightUtils.setUserId(loginResult.getUid() + "");

                //回调登录成功给游戏
                activity.runOnUiThread(() -> FastSdk.hlAccountListener.onLoginSuccess(loginResult));
            }

            @Override
            public void RefreshUser(UserInfo result) {
                Logger.i("RefreshUser:" + result.toString());
            }

            @Override
            public void LoginFailed() {
                Logger.i("登录失败");
                activity.runOnUiThread(() -> FastSdk.hlAccountListener.onLoginFailed("登录失败"));
            }

            @Override
            public void Logout() {
                Logger.i("登出logout");
                activity.runOnUiThread(() -> FastSdk.hlAccountListener.onLogout(""));
            }
        });

        AccessConfigMgr.cfgInstance().Register(new CorePayNotify() {

            // The list must hold at least one pay type; an empty list throws
            // IndexOutOfBoundsException at get(0).
            @Override
            public void CheckOk(List<PayType> list) {
                //可用的支付渠道类型

                Logger.i("checkOk:" + JSON.toJSONString(list));
                // 默认渠道没有支付界面, 直接用第一个支付方式下沙箱订单
                AccessPayMgr.payInstance().StartPayChannel(list.get(0));
            }

            @Override
            public void AttachmentSuccess(PayType type, OrderInfo orderInfo) {
                Logger.i("沙箱支付下单回调:" + orderInfo.toString());

                // The title reads sandbox only when "sandbox" is exactly "true". Missing keys
                // print as "null" in the text below, through string concatenation.
                Map<String, String> optInfo = orderInfo.getOptInfo();
                String sandboxInfo = TextUtils.equals("true", optInfo.get("sandbox"))
                        ? "沙箱环境" : "正式环境";

                StringBuffer buffer = new StringBuffer();
                // The amount is the value pay() stored, not a field of orderInfo.
                buffer.append("\n").append("角色ID：" + optInfo.get("roleId") + ", " +
                        "角色名称：" + optInfo.get("roleName"))
                        .append("\n").append("角色等级：" + optInfo.get("roleLevel") + ", " +
                                "区服ID：" + optInfo.get("zoneId"))
                        .append("\n").append("大区ID：" + optInfo.get("serverId") + ", " +
                                "充值金额：" + amount);


                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Confirm completes the order with FinishOrder; cancel reports a payment
                        // failure with the text "login cancel".
                        new CommonDialog(activity)
                                .setTitle(sandboxInfo)
                                .setContent(buffer.toString())
                                .setConfirmClickListener(() -> AccessPayMgr.payInstance().FinishOrder(orderInfo.getOrderId()))
                                .setCancelClickListener(() -> FastSdk.hlPaymentListener.onPayFailed("login cancel"))
                                .show();
                    }
                });

            }

            @Override
            public void PaySuccess() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success and failure both carry an empty message to the game.
                        FastSdk.hlPaymentListener.onPaySuccess("");
                    }
                });
            }

            @Override
            public void PayFailed() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FastSdk.hlPaymentListener.onPayFailed("");
                    }
                });
            }

            @Override
            public void GoodsList(List<GoodsItem> list) {
                // Copies each native goods item field by field. The listener runs on this
                // callback's thread, while the pay result callbacks post to the UI thread.
                List<GoodsInfo> goodsInfos = new ArrayList<>();
                for (GoodsItem goodsItem : list) {
                    GoodsInfo info = new GoodsInfo();
                    info.setItemPrice(goodsItem.getItemPrice());
                    info.setItemId(goodsItem.getItemId());
                    info.setItemName(goodsItem.getItemName());
                    info.setShowTag(goodsItem.getShowTag());
                    info.setItemCount(goodsItem.getItemCount());
                    goodsInfos.add(info);
                }
                FastSdk.hlPaymentListener.onQuerySuccess(goodsInfos);
            }
        });

    }

    /**
     * 异步获取oaid
     */

    public synchronized void setOaid(Activity activity) {
        // The OAID module is loaded by reflection, so if it is absent the ClassNotFoundException
        // is only logged. A dynamic proxy implements its callback interface and forwards the value
        // to the OaidHandler lambda. An oaid arriving within 2000 ms of start is sent to native
        // code if non-empty; a later one only sets isOaidCallback.
        Logger.i("default.开始获取oaid");
        long start = System.currentTimeMillis();
        try {
            //反射调用oaid模块，未接入时抛出异常
            Class<?> clazz = Class.forName("com.belrevex.access.oaid.OaidUtils");
            Class<?> interfaceClass = Class.forName("com.belrevex.access.oaid.OaidInterface");

            //动态代理
            OaidHandler oaidHandler = new OaidHandler(oaid -> {
                isOaidCallback = true;
                long end = System.currentTimeMillis();
                //超时则不通知SDK
                if (end - start <= 2000) {
                    Logger.i("default.上传oaid:" + oaid);
                    if (!TextUtils.isEmpty(oaid)) {
                        AccessDynamicMgr.dynamicInstance().UpdateDeviceInfo(DynamicType.Oaid, oaid);
                    }
                }
            });
            //创建一个动态代理对象
            Object newProxyInstance = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{interfaceClass}, oaidHandler);

            Method methodObject = clazz.getDeclaredMethod("getOaid", Activity.class, interfaceClass);
            // getOaid is called on a fresh instance made with the no-arg constructor.
            Object instance = clazz.newInstance();
            methodObject.invoke(instance, activity, newProxyInstance);

            //Handler方式超时处理
            Handler handler = new Handler();
            // The Handler above binds to the calling thread's Looper; without a Looper its
            // constructor throws, and the catch below logs it as a missing module. After 2000 ms
            // this only logs, and only if no callback came; it uploads nothing.
            handler.postDelayed(() -> {
                if (!isOaidCallback) {
                    Logger.i("default.未获取到oaid, 初始化assets配置");
                }
            }, 2000);

        } catch (Exception e) {
            Logger.i("default.未接入oaid, 初始化assets配置");
        }
    }

    /**
     * 等待oaid获取，每次休眠500毫秒，直到超过2000毫秒
     */
    public void setOaid(int millis) {
        // Steps of 500 ms, 0→500→…→2000→2500 stop, give five sleeps. An interrupt ends the wait
        // early with a stack trace.
        if (millis <= 2000) {
            Logger.i("default.检测oaid获取：" + millis);
            try {
                Thread.sleep(500);
                setOaid(millis + 500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends hardware, memory, carrier, IMEI, version and network details to the native layer, one
     * UpdateDeviceInfo call each; numeric values are turned into text with String.valueOf.
     */
    protected void updateDeviceInfo(Activity activity) {
        AccessDynamicMgr.dynamicInstance().UpdateDeviceInfo(DynamicType.Mac, SysUtil.getMacFromHardware());

        AccessDynamicMgr.dynamicInstance().UpdateDeviceInfo(DynamicType.Disk, SysUtil.getSDCardMemory(activity, 0));
        AccessDynamicMgr.dynamicInstance().UpdateDeviceInfo(DynamicType.Ratio, SysUtil.getRatio(activity));
        AccessDynamicMgr.dynamicInstance().UpdateDeviceInfo(DynamicType.AvailableMemory, SysUtil.getAvailMemory(activity));
        AccessDynamicMgr.dynamicInstance().UpdateDeviceInfo(DynamicType.Memory, String.valueOf(SysUtil.getTotalMemory()));
        AccessDynamicMgr.dynamicInstance().UpdateDeviceInfo(DynamicType.Cpu, String.valueOf(SysUtil.getCpuInfo()));
        AccessDynamicMgr.dynamicInstance().UpdateDeviceInfo(DynamicType.Carrier, SysUtil.getCarrier(activity));
        AccessDynamicMgr.dynamicInstance().UpdateDeviceInfo(DynamicType.Imei, String.valueOf(SysUtil.getImei(activity)));

        AccessDynamicMgr.dynamicInstance().UpdateDeviceInfo(DynamicType.AppVersion, SysUtil.getAppVersionName(activity.getApplicationContext()));
        AccessDynamicMgr.dynamicInstance().UpdateDeviceInfo(DynamicType.SdkVersion, VersionUtils.getSdkVersion(activity));

        // The network is reported only as "wifi" or "flow".
        AccessDynamicMgr.dynamicInstance().UpdateDeviceInfo(DynamicType.Network, NetUtils.isWifi(activity) ? "wifi" : "flow");

        String language = null;
        // Locale lists exist from API 24; below that, language stays null and falls back.
        // toLanguageTags joins all locales with commas, e.g. "en-US,fr-FR".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = activity.getResources().getConfiguration().getLocales().toLanguageTags();
        }
        // An empty result also falls back to zh-Hans-CN.
        if (TextUtils.isEmpty(language)) {
            language = "zh-Hans-CN";
        }
        AccessDynamicMgr.dynamicInstance().UpdateDeviceInfo(DynamicType.Language, language);
    }
}
