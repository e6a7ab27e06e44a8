/*
 * Static entry point the game calls. Application callbacks go to AbstractApplicationImpl, while
 * activity lifecycle and game requests go to one lazily built ChannelInterface. The first call
 * through getChannel decides the channel for the whole process. It loads AccessChannelImpl by
 * reflection and wraps it in ChannelInterfaceProxyUnion, or falls back to
 * ChannelInterfaceProxyDefault when that fails. Every forwarding method is a plain pass-through,
 * so the behaviour lives in the proxy classes.
 */
package com.belrevex.access.open.fastaccess.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.belrevex.access.open.fastaccess.channel.request.EventType;
import com.belrevex.access.open.fastaccess.channel.request.PayParams;
import com.belrevex.access.open.fastaccess.channel.request.PlayerInfo;
import com.belrevex.access.open.fastaccess.channel.request.ShareParams;
import com.belrevex.access.open.fastaccess.channel.request.ShareType;
import com.belrevex.access.open.fastaccess.interf.HLAccountListener;
import com.belrevex.access.open.fastaccess.interf.HLPaymentListener;
import com.belrevex.access.open.fastaccess.interf.HLShareListener;
import com.belrevex.access.open.fastaccess.interf.HLSystemListener;
import com.belrevex.access.open.fastaccess.utils.AppUtils;
import com.belrevex.access.open.fastaccess.utils.Logger;

/**
 * The SDK's face to the game: the game sets the three listeners, forwards its activity's
 * lifecycle and calls login, pay, report, share and exit here.
 */
public class FastSdk {
    /**
     * Public static slots the game assigns; this class itself never reads them.
     */
    public static HLSystemListener hlSystemListener;
    public static HLAccountListener hlAccountListener;
    public static HLPaymentListener hlPaymentListener;

    /**
     * Cached after the first getChannel call and never reset, so the choice made there holds for
     * the process.
     */
    private static ChannelInterface channel;

    /**
     * The channel implementation is loaded by name, so the SDK builds without it; without it the
     * default (test) channel is used.
     */
    private static synchronized ChannelInterface getChannel() {
        // Being synchronized on the class makes the null check and the assignment atomic, so
        // concurrent first calls build only one channel.
        if (channel == null) {
            try {
                // Reflection keeps a compile-time link out. The class needs a public no-argument
                // constructor and must extend AbstractChannelInterfaceImpl, or the cast fails.
                Class<?> clz = Class.forName("com.belrevex.access.channel.impl.AccessChannelImpl");
                channel = new ChannelInterfaceProxyUnion((AbstractChannelInterfaceImpl) clz.getConstructor().newInstance());
            } catch (Exception e) {
                // Any Exception here (class missing, no such constructor, a failed cast or a
                // throwing constructor) lands on the default channel. Since channel is then set,
                // loading is not tried again.
                Logger.i("FastSdk: 未接入渠道, 使用默认渠道");
                channel = new ChannelInterfaceProxyDefault(null);
            }
        }
        return channel;
    }

    public static void onApplicationCreate(Application application) {
        AppUtils.init(application);
        AbsActivityManager.getInstance().registerActivityListener(application);
        AbstractApplicationImpl.getInstance(application).onApplicationCreate(application);
    }

    public static void onTerminate(Application application) {
        AbstractApplicationImpl.getInstance(application).onApplicationTerminate(application);
    }

    public static void onConfigurationChanged(Application application, Configuration newConfig) {
        AbstractApplicationImpl.getInstance(application).onConfigurationChanged(application, newConfig);
    }

    /**
     * In Android's Application lifecycle attachBaseContext runs before onCreate, so this can be
     * the first call that reaches AbstractApplicationImpl.getInstance.
     */
    public static void attachBaseContext(Application application, Context base) {
        AbstractApplicationImpl.getInstance(application).attachBaseContext(application, base);
    }

    public static void onCreate(Activity activity) {
        // The activity manager is updated before the channel's onCreate, which is also the point
        // where getChannel may first load the channel.
        AbsActivityManager.getInstance().popActivity(activity);
        getChannel().onCreate(activity);
    }

    public static void onStart(Activity activity) {
        getChannel().onStart(activity);
    }

    public static void onRestart(Activity activity) {
        getChannel().onRestart(activity);
    }

    public static void onResume(Activity activity) {
        getChannel().onResume(activity);
    }

    public static void onPause(Activity activity) {
        getChannel().onPause(activity);
    }

    public static void onStop(Activity activity) {
        getChannel().onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        getChannel().onDestroy(activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        getChannel().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig, Resources resources) {
        getChannel().onConfigurationChanged(activity, newConfig, resources);
    }

    public static void onNewIntent(Intent intent) {
        getChannel().onNewIntent(intent);
    }

    public static void onSaveInstanceState(Bundle bundle) {
        getChannel().onSaveInstanceState(bundle);
    }

    public static void onBackPressed() {
        getChannel().onBackPressed();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        getChannel().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 屏蔽字体缩放; safe before onCreate.
     */
    public static Resources getResources(Resources resources) {
        // Because it goes through getChannel, this can be the call that loads the channel, since
        // an activity may ask for Resources before its onCreate.
        return getChannel().getResources(resources);
    }

    public static void login() {
        getChannel().login();
    }

    public static void logout() {
        getChannel().logout();
    }

    public static void exit() {
        getChannel().exit();
    }

    public static void pay(Activity activity, PayParams payParams) {
        getChannel().pay(payParams);
    }

    public static void report(EventType eventType, PlayerInfo playerInfo) {
        getChannel().report(eventType, playerInfo);
    }

    public static void share(Activity activity, ShareType type, ShareParams shareParams, HLShareListener listener) {
        // The call reaches the channel's share method; where that is ChannelInterface's default,
        // the listener gets no result.
        getChannel().share(activity, type, shareParams, listener);
    }

    public static void queryGoodsInfo() {
        getChannel().queryGoodsInfo();
    }

    public static boolean checkPermission(Activity activity, String permission) {
        return getChannel().checkPermission(activity, permission);
    }

    public static void setProxy(String host, String port, String type) {
        getChannel().setProxy(host, port, type);
    }

    public static void setRpc(String rpcKey, String rpcValue) {
        getChannel().setRpc(rpcKey, rpcValue);
    }

    public static void setOutputLevel() {
        getChannel().setOutputLevel();
    }
}
