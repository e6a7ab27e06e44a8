/*
 * Wraps a channel-specific implementation (mImpl), forwarding each Activity lifecycle event and
 * game SDK call to it, adding logging and reports to the AccessDynamicMgr singleton. onCreate
 * drives setup in a fixed order: it reports init, forwards to the impl, registers a
 * close-system-dialogs receiver on the application context, initialises the utility classes, and
 * then runs setConfig. setConfig copies the config assets, applies optional proxy settings, and
 * calls the subclass's register hook before handing paths to AccessConfigMgr. The OAID is fetched
 * by reflection from an optional module, and results are accepted only within a 2-second window.
 * The agreement dialog turns each 《…》 title into a clickable link.
 */
package com.belrevex.access.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.dalverix.platform.library.AccessDynamicMgr;
import com.dalverix.platform.library.AccessFetchMgr;
import com.dalverix.platform.library.model.AppStatus;
import com.dalverix.platform.library.model.DynamicType;
import com.dalverix.platform.library.model.MethodInvoke;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.access.open.fastaccess.channel.request.EventType;
import com.belrevex.access.open.fastaccess.channel.request.PayParams;
import com.belrevex.access.open.fastaccess.channel.request.PlayerInfo;
import com.belrevex.access.open.fastaccess.channel.request.ShareParams;
import com.belrevex.access.open.fastaccess.channel.request.ShareType;
import com.belrevex.access.open.fastaccess.interf.HLShareListener;
import com.belrevex.access.open.fastaccess.interf.OaidHandler;
import com.belrevex.access.open.fastaccess.utils.AppUtils;
import com.belrevex.access.open.fastaccess.utils.FileUtils;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.NetUtils;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.open.fastaccess.utils.SysUtil;
import com.belrevex.access.open.fastaccess.utils.VersionUtils;
import com.belrevex.access.open.fastaccess.view.HLAgreementDialog;
import com.belrevex.access.open.fastaccess.view.LoadingManager;
import com.belrevex.access.open.fastaccess.view.WebViewDialog;
import com.belrevex.access.open.fastaccess.webview.HLBrowserActivity;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses supply register(); setConfig calls it only after both config assets have been copied,
 * and before AccessConfigMgr gets its paths.
 */
public abstract class ChannelInterfaceProxy implements ChannelInterface {

    /**
     * Set by the OAID callback whenever it fires, even when the result arrives too late or is
     * empty. The delayed check in setOaid(Activity) reads it only to log a miss.
     */
    private boolean isOaidCallback ;


    /**
     * Package-private target of every forwarded call; its mOaid and mActivity fields are also read
     * here.
     */
    AbstractChannelInterfaceImpl mImpl;
    /**
     * Created in onCreate and unregistered in onDestroy, both through the application context.
     */
    private HomeKeyReceiver homeKeyReceiver;

    public ChannelInterfaceProxy(AbstractChannelInterfaceImpl impl) {
        this.mImpl = impl;
    }


    public interface OnAgreementListener{
        void agree();
    }



    @Override
    public void onCreate(Activity activity) {
        Logger.i("ChannelInterfaceProxy.onCreate");

        // Init is reported before the impl's onCreate runs.
        AccessDynamicMgr.dynamicInstance().GameInvoke(MethodInvoke.M_INIT);

        mImpl.onCreate(activity);

        // 注册广播接收器
        homeKeyReceiver = new HomeKeyReceiver();
        // Registered on the application context, and unregistered in onDestroy.
        activity.getApplicationContext().registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        //初始化工具类
        AppUtils.init(activity.getApplicationContext());
        // These utilities are initialised only after mImpl.onCreate returns, so the impl's
        // onCreate runs before they are ready.
        ResUtils.init(activity.getApplicationContext());

        //设置配置文件路径
        setConfig(activity);
    }

    /**
     * Returns at once if the impl already holds a non-empty OAID. Both classes are loaded by name,
     * so when the OAID module is not on the classpath the lookup throws, the catch logs it, and
     * nothing else happens. Any other reflection failure also lands in that catch.
     */
    protected synchronized void setOaid(Activity activity){
        if(!TextUtils.isEmpty(mImpl.mOaid)){
            return;
        }

        Logger.i("ChannelInterfaceProxy.开始获取oaid");
        final long startTime = System.currentTimeMillis();

        try {
            Class<?> aClass = Class.forName("com.belrevex.access.oaid.OaidUtils");
            Class<?> aCallBackClass = Class.forName("com.belrevex.access.oaid.OaidInterface");

            // The elapsed time decides whether a result is kept. A callback at 1500 ms stores a
            // non-empty OAID in mImpl.mOaid and pushes it as DynamicType.Oaid. A callback at 2500
            // ms is dropped, though isOaidCallback is still set.
            OaidHandler oaidHandler = new OaidHandler(oaid -> {
                isOaidCallback = true;
                final long time = System.currentTimeMillis() - startTime;
                if(time <= 2000) {
                    Logger.i("ChannelInterfaceProxy.上传oaid:" + oaid);
                    if (!TextUtils.isEmpty(oaid)) {
                        mImpl.mOaid = oaid;
                        AccessDynamicMgr.dynamicInstance().UpdateDeviceInfo(DynamicType.Oaid, oaid);
                    }
                }
            });
            // A dynamic proxy implementing the module's callback interface routes its calls
            // through OaidHandler into the lambda above. getOaid is then looked up by its
            // (Activity, callback) signature.
            Object o = Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class[]{aCallBackClass}, oaidHandler);
            Method getOaid = aClass.getDeclaredMethod("getOaid", Activity.class, aCallBackClass);

            // newInstance needs an accessible no-argument constructor on the module class.
            getOaid.invoke(aClass.newInstance(), activity, o);

            // new Handler() binds to the calling thread's Looper, so this method needs a thread
            // that has one. The 2-second check only logs and does not stop a late callback.
            new Handler().postDelayed(()->{
                if(!isOaidCallback){
                    Logger.i("ChannelInterfaceProxy.未获取到oaid, 初始化assets配置");
                }
            }, 2000);
        } catch (Exception e) {
            Logger.i("ChannelInterfaceProxy.未接入oaid, 初始化assets配置");
        }
    }

    /**
     * Polling overload that blocks the calling thread; consume is the time already waited, in
     * milliseconds. Starting from 0, it sleeps at 0, 500, 1000, 1500 and 2000, then stops when
     * 2500 fails the check, for up to 2.5 s in total. It returns as soon as mImpl.mOaid is
     * non-empty. An interrupt ends the polling after printing the stack trace.
     */
    protected void setOaid(final int consume){
        if(TextUtils.isEmpty(mImpl.mOaid) && consume <= 2000) {
            Logger.i("ChannelInterfaceProxy.检测oaid获取：" + consume);
            try {
                Thread.sleep(500);
                setOaid(consume + 500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
        Logger.i("ChannelInterfaceProxy.onStart");
        mImpl.onStart();
        // The static stop flag is cleared here and set again in onStop, so it tracks whether the
        // activity is visible.
        HomeKeyReceiver.stop = false;
    }

    /**
     * Resume is not forwarded to the impl, unlike the other lifecycle events.
     */
    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
        Logger.i("ChannelInterfaceProxy.onRestart");
        mImpl.onRestart();
    }

    @Override
    public void onPause(Activity activity) {
        Logger.i("ChannelInterfaceProxy.onPause");
        mImpl.onPause();
    }

    @Override
    public void onStop(Activity activity) {
        Logger.i("ChannelInterfaceProxy.onStop");
        mImpl.onStop();
        HomeKeyReceiver.stop = true;
    }

    @Override
    public void onDestroy(Activity activity) {
        Logger.i("ChannelInterfaceProxy.onDestroy");
        Logger.i("ChannelInterfaceProxy.程序终止");
        // Termination is reported and the loading view hidden before the receiver is removed and
        // the impl is destroyed.
        AccessDynamicMgr.dynamicInstance().AppStatus(AppStatus.TERMINATE);
        LoadingManager.hide();
        activity.getApplicationContext().unregisterReceiver(homeKeyReceiver);
        mImpl.onDestroy();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.i("ChannelInterfaceProxy.onActivityResult");
        mImpl.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.i("ChannelInterfaceProxy.onNewIntent");
        mImpl.onNewIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        Logger.i("ChannelInterfaceProxy.onSaveInstanceState");
        mImpl.onSaveInstanceState(bundle);
    }

    @Override
    public void onBackPressed() {
        Logger.i("ChannelInterfaceProxy.onBackPressed");
        mImpl.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.i("ChannelInterfaceProxy.onRequestPermissionsResult");
        mImpl.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 渠道分发系统及游戏处理按键事件
     *
     * @param event:按键事件参数
     * @return true: 分发给游戏处理, false:不分发给游戏处理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.i("ChannelInterfaceProxy.dispatchKeyEvent");
        mImpl.dispatchKeyEvent(event);
        // The impl's result is ignored; the proxy always returns false, and dispatchTouchEvent
        // below does the same.
        return false;
    }

    /**
     * 渠道分发系统及游戏处理触摸事件
     *
     * @param event:触摸事件参数
     * @return true: 分发给游戏处理, false:不分发给游戏处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Logger.i("ChannelInterfaceProxy.dispatchTouchEvent");
        mImpl.dispatchTouchEvent(event);
        return false;
    }

    /**
     * 渠道SDK处理配置变化事件
     *
     * @param newConfig:新的配置参数
     */
    @Override
    public void onConfigurationChanged(Activity context, Configuration newConfig, Resources resources) {
        Logger.i("ChannelInterfaceProxy.onConfigurationChanged");
        // 屏蔽游戏的字体缩放设定
        if (newConfig.fontScale != 1) {
            // The return value is ignored; the call is made only for its side effect of resetting
            // the shared Resources configuration.
            getResources(resources);
        }
        mImpl.onConfigurationChanged(context, newConfig);
    }

    @Override
    public Resources getResources(Resources resources) {
        // Any font scale other than 1, for example 1.3, replaces the whole configuration with
        // setToDefaults values, which brings the scale back to 1. The same Resources object is
        // changed in place and returned.
        if (resources.getConfiguration().fontScale != 1) {
            Configuration config = new Configuration();
            config.setToDefaults();
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void logout() {
        Logger.i("ChannelInterfaceProxy.logout");
        // Logout runs on the UI thread of the impl's activity, so mImpl.mActivity must already be
        // set.
        mImpl.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mImpl.logout();
            }
        });
    }

    @Override
    public void exit() {
        Logger.i("ChannelInterfaceProxy.exit");
        mImpl.exit();
    }

    @Override
    public void pay(final PayParams payParams) {
        // The pay report and the impl call both run on the UI thread, with the report first.
        mImpl.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.i("ChannelInterfaceProxy.pay:" + payParams.toString());
                AccessDynamicMgr.dynamicInstance().GameInvoke(MethodInvoke.M_PAY);
                mImpl.pay(payParams);
            }
        });
    }

    @Override
    public void share(Activity activity, ShareType type, ShareParams shareParams, HLShareListener listener) {
        // Sharing uses the interface's default method and never reaches the impl.
        ChannelInterface.super.share(activity, type, shareParams, listener);
    }


    @Override
    public void report(EventType state, PlayerInfo playerInfo) {
        // A null playerInfo throws here, before the impl is called.
        Logger.i("ChannelInterfaceProxy.PlayerInfo:" + playerInfo.toString());
        mImpl.report(state, playerInfo);
    }


    /**
     * Channel-specific registration step, called from setConfig.
     */
    protected abstract void register(Activity context);

    /**
     * Pushes one device or app attribute per call, each converted to a string. The network type is
     * reported as "wifi" when NetUtils.isWifi is true, otherwise as "flow".
     */
    protected void updateDeviceInfo(Activity activity){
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
        AccessDynamicMgr.dynamicInstance().UpdateDeviceInfo(DynamicType.Network, NetUtils.isWifi(activity) ? "wifi" : "flow");

        String language;
        // getLocales exists only from API 24 (N). Older devices, and an empty tag list, fall back
        // to "zh-Hans-CN".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = activity.getResources().getConfiguration().getLocales().toLanguageTags();
        } else {
            language = null;
        }
        if (TextUtils.isEmpty(language)) {
            language = "zh-Hans-CN";
        }
        AccessDynamicMgr.dynamicInstance().UpdateDeviceInfo(DynamicType.Language, language);
    }

    /**
     * The map must contain "message"; links are read from the keys "0", "1" and so on, in the
     * order the titles appear. If the message has no full-width comma, indexOf gives -1, the
     * prefix becomes "", and the whole message is scanned. Example: "Intro，《A》 and 《B》" gives the
     * prefix "Intro，" and the remainder "《A》 and 《B》".
     */
    protected static void showAgreementDialog(Context context, Map<String, String> agreement) {
        String message = agreement.get("message");
        //取公共协议下面的超链接：其实是替换第一个逗号及之前的内容
        String substring = message.substring(0, message.indexOf("，") + 1);
        // replace removes every occurrence of the prefix, not only the first one.
        String publicProtocols = message.replace(substring, "");
        //SpannableStringBuilder 用于显示,将协议箭标颜色换为#1992CF
        SpannableStringBuilder messageBuilder = new SpannableStringBuilder();
        messageBuilder.append(message);
        // Titles are matched in the remainder, but each span's offsets come from the title's first
        // occurrence in the full message.
        Matcher matcher = Pattern.compile("《(.*?)》").matcher(publicProtocols);
        // If span building throws, the stack trace is printed and the dialog still shows with the
        // spans set so far.
        try {
            int index = 0;
            while (matcher.find()) {
                // A missing key gives a null url for that link.
                String url = agreement.get(String.valueOf(index));
                String title = matcher.group();
                messageBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        HLBrowserActivity.start(context, url);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Links are drawn in #1992CF with no underline or shadow.
                        ds.setColor(Color.parseColor("#1992CF"));
                        ds.setUnderlineText(false);
                        ds.clearShadowLayer();
                    }
                }, message.indexOf(title), message.indexOf(title) + title.length(), 0);
                index++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HLAgreementDialog builder = new HLAgreementDialog(context);
        // Confirm reports FinishDialog and cancel reports CancelDialog to the dynamic manager; the
        // dialog itself does no other work.
        builder.setTitle(AccessFetchMgr.fetchInstance().LocalizationDes("tip"))
                .setContent(messageBuilder)
                .setConfirmClickListener(new HLAgreementDialog.OnConfirmClickListener() {
                    @Override
                    public void confirm() {
                        AccessDynamicMgr.dynamicInstance().FinishDialog();//同意回调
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

    /**
     * Builds a web view dialog, using touchUrl as its message, and finishes with create().
     */
    private static void showWebViewDialog(Context context, String title, String touchUrl) {
        final WebViewDialog.Builder builder = new WebViewDialog.Builder(context);
        builder.setMessage(touchUrl);
        builder.setTitle(title);
        builder.create();
    }

    /**
     * Uses internal files as the sandbox path and the app's external files directory as the
     * resource path.
     */
    private void setConfig(Activity activity) {
        String sandBoxPath = activity.getApplicationContext().getFilesDir().getAbsolutePath();
        String resPath = activity.getApplicationContext().getExternalFilesDir("").getAbsolutePath();

        // AccessConfigMgr gets the application context before any other configuration step.
        AccessConfigMgr.cfgInstance().SetContext(activity.getApplicationContext());
        Logger.i("ChannelInterfaceProxy.沙箱路径 ： " + sandBoxPath);
        Logger.i("ChannelInterfaceProxy.资源路径 ： " + resPath);


        // Proxy settings come from the resource path as JSON; the null check covers a parse that
        // yields no object.
        String proxy = AssetCopyUtils.getProxyInfo(resPath);
        JSONObject jsonObject = JSON.parseObject(proxy);
        if(jsonObject != null){
            String host = jsonObject.getString("host");
            String port = jsonObject.getString("port");
            String pwd = jsonObject.getString("pwd");
            // The proxy is configured only when host, port and password are all non-empty. The
            // password is masked in the log.
            if(!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port) && !TextUtils.isEmpty(pwd)){
                AccessDynamicMgr.dynamicInstance().ConfigProxy(pwd, host, port);
                Logger.i("ChannelInterfaceProxy.设置代理:" + host + ",pwd:***" + ",prot:" + port);
            }
        }
        AccessDynamicMgr.dynamicInstance().SetOutputLevel(3);
        // The && short-circuits, so access_localization.ini is not copied if access.config fails.
        // register and SetCfg run only when both copies succeed.
        if(FileUtils.copyAssetAndWrite(activity.getApplicationContext(), "access.config", resPath) &&
                FileUtils.copyAssetAndWrite(activity.getApplicationContext(), "access_localization.ini", resPath)){
            register(activity);
            AccessConfigMgr.cfgInstance().SetCfg(sandBoxPath, resPath, true);
        }else{
            Logger.e("配置文件不存在!");
        }
    }


}
