/*
 * FastSdk calls each of these methods on its cached channel object, so every lifecycle call and
 * game request passes through this contract. Only share has a default body, so it is the one
 * method an implementation may leave out.
 */
package com.belrevex.access.open.fastaccess.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belrevex.access.open.fastaccess.channel.request.EventType;
import com.belrevex.access.open.fastaccess.channel.request.PayParams;
import com.belrevex.access.open.fastaccess.channel.request.PlayerInfo;
import com.belrevex.access.open.fastaccess.channel.request.ShareParams;
import com.belrevex.access.open.fastaccess.channel.request.ShareType;
import com.belrevex.access.open.fastaccess.interf.HLShareListener;
import com.belrevex.access.open.fastaccess.utils.Logger;

/**
 * What FastSdk forwards to a channel: the game activity's lifecycle and the game's calls.
 */
public interface ChannelInterface {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle bundle);

    void onBackPressed();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * The boolean result lets the channel report whether it consumed the event.
     */
    boolean dispatchKeyEvent(KeyEvent event);

    boolean dispatchTouchEvent(MotionEvent event);

    /**
     * Unlike the other lifecycle calls, this one also passes the activity's Resources along with
     * the new configuration.
     */
    void onConfigurationChanged(Activity activity, Configuration newConfig, Resources resources);

    /**
     * Takes the activity's Resources and returns the ones the activity should use;
     * FastSdk.getResources passes its result straight back.
     */
    Resources getResources(Resources resources);

    void login();

    void logout();

    void exit();

    void pay(PayParams payParams);

    void report(EventType eventType, PlayerInfo playerInfo);

    boolean checkPermission(Activity activity, String permission);

    void getChannelInterface();

    void queryGoodsInfo();

    void setProxy(String host, String port, String type);

    void setRpc(String rpcKey, String rpcValue);

    void setOutputLevel();

    /**
     * 分享: a channel without share support only logs the call.
     */
    default void share(Activity activity, ShareType type, ShareParams shareParams, HLShareListener listener) {
        // The listener is never called here, so a game waiting on it gets no result from a channel
        // that keeps this default.
        Logger.i("ChannelInterface.share: not supported by this channel, " + type);
    }
}
