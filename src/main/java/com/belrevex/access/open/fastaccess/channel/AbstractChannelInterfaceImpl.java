/*
 * Base class that a channel implementation extends; FastSdk loads the channel class by name and
 * wraps an instance in ChannelInterfaceProxyUnion. onCreate stores the activity that initFinish
 * later posts to, so onCreate must run before initFinish. The three listener fields are not
 * assigned in this class, yet sdkLogoutSuccess and initFinish call them directly, so they must be
 * set before those run. Login data flows out through loginSuccess, which builds the game's
 * LoginResult from the core's UserInfo. Role data flows out through report, which turns a
 * PlayerInfo into a DataFlag map and hands it to AccessDataMgr.
 */
package com.belrevex.access.open.fastaccess.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dalverix.platform.library.AccessDataMgr;
import com.dalverix.platform.library.model.DataFlag;
import com.dalverix.platform.library.model.DataType;
import com.dalverix.platform.library.model.OrderInfo;
import com.dalverix.platform.library.model.PayType;
import com.dalverix.platform.library.model.SdkViewFlag;
import com.dalverix.platform.library.model.UserInfo;
import com.belrevex.access.open.fastaccess.channel.interf.ChannelAccountListener;
import com.belrevex.access.open.fastaccess.channel.interf.ChannelPaymentListener;
import com.belrevex.access.open.fastaccess.channel.interf.ChannelSystemListener;
import com.belrevex.access.open.fastaccess.channel.request.EventType;
import com.belrevex.access.open.fastaccess.channel.request.PayParams;
import com.belrevex.access.open.fastaccess.channel.request.PlayerInfo;
import com.belrevex.access.open.fastaccess.channel.request.ShareParams;
import com.belrevex.access.open.fastaccess.channel.request.ShareType;
import com.belrevex.access.open.fastaccess.channel.result.InitResult;
import com.belrevex.access.open.fastaccess.channel.result.LoginResult;
import com.belrevex.access.open.fastaccess.interf.HLShareListener;
import com.belrevex.access.open.fastaccess.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of a channel implementation, driven by ChannelInterfaceProxy/ChannelInterfaceProxyUnion.
 * Lifecycle hooks do nothing unless the channel overrides them.
 */
public abstract class AbstractChannelInterfaceImpl {
    /**
     * Set only by onCreate, so it stays null until the first onCreate.
     */
    protected Activity mActivity;
    protected String mOaid;
    /**
     * Callbacks toward the game. This class reads them but never assigns them, so a call that uses
     * one before it is set throws a NullPointerException.
     */
    protected ChannelSystemListener hlSystemListener;
    protected ChannelAccountListener hlAccountListener;
    protected ChannelPaymentListener hlPaymentListener;

    /**
     * An override that does not call super leaves mActivity null, so initFinish would then throw.
     */
    protected void onCreate(Activity activity) {
        mActivity = activity;
    }

    protected void onStart() {
    }

    protected void onRestart() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onNewIntent(Intent intent) {
    }

    protected void onSaveInstanceState(Bundle bundle) {
    }

    protected void onBackPressed() {
    }

    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Returning false reports the event as not consumed by the channel; a channel overrides this
     * to claim an event.
     */
    protected boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    protected boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    protected void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    /**
     * 官方包走token认证, 渠道包走渠道登录
     */
    protected boolean isOfficial() {
        // Defaults to false, so a channel counts as a channel package unless it overrides this.
        return false;
    }

    /**
     * Each abstract method below is a call the channel must serve itself; this base class gives
     * them no default body.
     */
    protected abstract void login(SdkViewFlag flag);

    protected abstract void logout();

    protected abstract void exit();

    protected abstract void pay(PayParams payParams);

    protected abstract void loadSystemSuccess(Activity activity);

    protected abstract void share(Activity activity, ShareType type, ShareParams params, HLShareListener listener);

    public abstract void applicationInit(Activity activity);

    public abstract void onRealName(Activity activity);

    public abstract void startSubAccount(Activity activity);

    public abstract void checkOkStartPay(List<PayType> payTypes);

    public abstract void createOrderIdSuccess(PayType type, OrderInfo orderInfo);

    /**
     * Reports a logout to the game with a single empty-string argument, through the varargs
     * onLogout.
     */
    public void sdkLogoutSuccess() {
        hlAccountListener.onLogout("");
    }

    /**
     * 渠道初始化完成: tells the game on the UI thread.
     */
    protected void initFinish() {
        // runOnUiThread runs the callback at once when already on the UI thread and posts it
        // otherwise, so the game's handler always runs there.
        mActivity.runOnUiThread(() -> hlSystemListener.onInitSuccess());
    }

    /**
     * A no-op hook; a channel may override it to read the game id, channel id and channel name.
     */
    protected void initSuccess(InitResult result) {
    }

    /**
     * Overridable hook that by default returns loginResult unchanged.
     */
    protected LoginResult loginSuccess(UserInfo userInfo) {
        return loginResult(userInfo);
    }

    /** The game's login result for the core's user: the nickname is the uid. */
    static LoginResult loginResult(UserInfo userInfo) {
        LoginResult loginResult = new LoginResult();
        long uid = userInfo.getUid();
        loginResult.setUid(uid);
        loginResult.setChannelUid(userInfo.getChannelUid());
        loginResult.setAccessToken(userInfo.getAccessToken());
        loginResult.setChannel(userInfo.getChannel());
        // Concatenating with an empty string formats the long in decimal, e.g. uid 10086 gives the
        // nickname "10086".
        loginResult.setNickName(uid + "");
        loginResult.setServerArea(userInfo.getServerArea());
        return loginResult;
    }

    /**
     * 报送角色数据给核心, which hands it on to the registered ad trackers.
     */
    protected void report(EventType eventType, PlayerInfo playerInfo) {
        Map<DataFlag, String> sendMap = playerData(playerInfo);
        Logger.i("渠道报送：类型：" + eventType.getType() + "， 内容：" + sendMap);
        // The enum's numeric code picks the core's data type: a LevelUp report sends code 2
        // through DataType.dataFlag.
        AccessDataMgr.dataInstance().SendData(DataType.dataFlag(eventType.getType()), sendMap);
    }

    /**
     * The player's fields keyed for the core. Getters may return null. HashMap accepts null values,
     * so they are passed through as they are.
     */
    static Map<DataFlag, String> playerData(PlayerInfo playerInfo) {
        // Each PlayerInfo getter gets one put, unset fields included, so the core receives each
        // flag with null where the game set nothing.
        Map<DataFlag, String> sendMap = new HashMap<>();
        sendMap.put(DataFlag.ZONE_NAME, playerInfo.getZoneName());
        sendMap.put(DataFlag.ZONE_ID, playerInfo.getZoneId());
        sendMap.put(DataFlag.SERVER_NAME, playerInfo.getServerName());
        sendMap.put(DataFlag.SERVER_ID, playerInfo.getServerId());
        sendMap.put(DataFlag.ROLE_NAME, playerInfo.getRoleName());
        sendMap.put(DataFlag.ROLE_ID, playerInfo.getRoleId());
        sendMap.put(DataFlag.ROLE_LEVEL, playerInfo.getRoleLevel());
        sendMap.put(DataFlag.PARTYNAME, playerInfo.getPartyName());
        sendMap.put(DataFlag.VIP, playerInfo.getVip());
        sendMap.put(DataFlag.BALANCE, playerInfo.getBalance());
        sendMap.put(DataFlag.CLASSFIELD, playerInfo.getClassField());
        sendMap.put(DataFlag.EXTRA, playerInfo.getExtra());
        sendMap.put(DataFlag.PHYLUM, playerInfo.getPhylum());
        sendMap.put(DataFlag.EXTEND_ACTION, playerInfo.getExtendAction());
        return sendMap;
    }
}
