/*
 * Runs Unity calls like MainActivityTest, but on the shipped path, and each test starts the app
 * itself through start(), so configure can change the config first. Replies are read through
 * last(). Effects in trackers and SDKs are read from Robolectric's ShadowLog by tag, and setUp
 * clears the log together with Unity's messages. Tests that need a user go through login(), or
 * through phoneLogin() when another screen follows the phone login.
 */
package com.game.channel.hl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.belrevex.access.open.fastaccess.Host;
import com.belrevex.access.open.fastaccess.channel.FastSdk;
import com.belrevex.access.open.fastaccess.channel.request.EventType;
import com.belrevex.access.open.fastaccess.channel.request.PlayerInfo;
import com.belrevex.access.open.fastaccess.channel.request.ShareParams;
import com.belrevex.access.open.fastaccess.channel.request.ShareType;
import com.belrevex.access.open.fastaccess.interf.HLShareListener;
import com.unity3d.player.UnityPlayer;
import com.uqm.crashsight.crashreport.CrashReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The game's jobs on the path the app ships: FastSdk runs AccessChannelImpl (the account screens,
 * the pay sheet, the ad trackers), through MainActivity as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShippedPathTest {
    private final AppRunner app = new AppRunner();
    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        // Unlike MainActivityTest, no noChannel() call follows the reset.
        Host.reset();
        UnityPlayer.clearSentMessages();
        ShadowLog.clear();
    }

    private void start() throws Exception {
        game = (MainActivity) app.start();
        app.tap("hl_agreement_dialog_confirm");
        // The init answer's msg must be a JSON object, hence the "3:{" prefix.
        assertTrue(last(), last().startsWith("3:{"));
    }

    /**
     * Decodes like MainActivityTest.unity(), but only the newest message, and throws if nothing
     * has been sent.
     */
    private static String last() {
        List<String[]> sent = UnityPlayer.sentMessages();
        JSONObject json = JSON.parseObject(sent.get(sent.size() - 1)[2]);
        return json.getIntValue("code") + ":" + json.getString("msg");
    }

    /** The core's login view: phone login on the account screen. */
    private void phoneLogin() throws Exception {
        app.call("LoginSdk");
        app.type("hl_account_main_et_phone", "13800138000");
        app.tap("hl_account_main_counterdownbtn");
        app.type("hl_account_main_et_vcode", "{code}");
        // This screen needs the checkbox ticked before the login button, a step the no-channel
        // login in MainActivityTest does not have.
        app.tap("hl_account_main_checkbox");
        app.tap("hl_account_main_btn_login");
    }

    private void login() throws Exception {
        phoneLogin();
        assertTrue(last(), last().startsWith("5:{"));
    }

    private static boolean logged(String tag, String part) {
        // A substring match, so "onPay amount=3" would also match "amount=30".
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(part));
    }

    /** The shipped config with one value changed, where the SDK copies its config to. */
    private static void configure(String key, Object value) throws Exception {
        JSONObject config;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("access.config")) {
            config = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // A key that is absent from the asset is added, and the whole JSON is written under the
        // same file name.
        config.put(key, value);
        File res = RuntimeEnvironment.getApplication().getExternalFilesDir("");
        Files.write(new File(res, "access.config").toPath(), config.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void loginShowsTheBarAndFeedsDeviceAndCrashReporting() throws Exception {
        start();
        login();
        // The float bar's icon must be visible after login.
        assertTrue(app.find("hl_account_floatbar_icon").isShown());
        String uid = JSON.parseObject(last().substring(2)).getString("uid");
        List<String> users = CrashReport.userIds();
        assertEquals(uid, users.get(users.size() - 1));
        // The latest user id is the login uid and the first is different, so at least two ids were
        // reported.
        assertFalse(users.get(0).equals(uid));
        String[] oaid = new String[1];
        // The OAID answer comes later on the main thread. Because the id is a hash of ANDROID_ID,
        // this call yields the same value the core logged.
        MdidSdkHelper.InitSdk(game, true, (supported, supplier) -> oaid[0] = supplier.getOAID());
        Host.waitFor("oaid", () -> oaid[0] != null);
        assertTrue(logged("AccessCore", oaid[0]));

        app.call("LogoutSdk");
        assertEquals("7:Logout", last());
    }

    @Test
    public void paySheetEndsUnpaidOrCancelled() throws Exception {
        start();
        login();
        String item = "{\"id\":\"goods_60\",\"itemName\":\"60通宝\",\"amount\":\"600\",\"num\":\"1\",\"cbInfo\":\"cb\"}";
        app.call("ShopingSdk " + item);
        app.tap("hl_pay_btn_2");
        // hl_pay_btn_2 is the Alipay choice, and its code 9 answer arrives asynchronously.
        Host.waitFor("alipay answer", () -> last().startsWith("9:"));

        app.call("ShopingSdk " + item);
        app.tap("hl_pay_btn_close");
        // Closing the sheet answers right away with code 9 and the cancel message.
        assertEquals("9:支付已取消", last());
    }

    @Test
    public void userDataReachesTheAdTrackers() throws Exception {
        // The player allowed the phone state, which Kuaishou asks for before it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        start();
        app.call("SetUserExtData {\"eventTypeSdk\":\"1\",\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"1\"}");
        app.call("SetUserExtData {\"eventTypeSdk\":\"2\",\"roleId\":\"r1\",\"roleLevel\":\"1\"}");
        app.call("SetUserExtData {\"eventTypeSdk\":\"3\",\"roleId\":\"r1\",\"roleLevel\":\"2\"}");
        // The game's payment reports, in cents: a paid one and a failed one.
        FastSdk.report(EventType.CustomerAction, payment("200", "true"));
        // 300 cents with classField "false" is the failed payment. Only the paid 200 cents must
        // reach TurboAgent, as 2.0.
        FastSdk.report(EventType.CustomerAction, payment("300", "false"));
        app.call("SetUserExtData {\"eventTypeSdk\":\"4\",\"phylum\":\"shop\",\"extendAction\":\"open_shop\"}");
        // open_shop is sent last, so once AppsFlyer has logged it the earlier events are checked.
        Host.waitFor("tracker events", () -> logged("appsflyer---", "submitted key:open_shop"));
        assertTrue(logged("TurboAgent", "onPay amount=2.0"));
        // Matches any amount starting with 3, so the failed payment must produce no onPay at all.
        assertFalse(logged("TurboAgent", "onPay amount=3"));
        assertTrue(logged("appsflyer---", "submitted key:create_role"));
        assertTrue(logged("appsflyer---", "submitted key:enter_server"));
        assertTrue(logged("appsflyer---", "submitted key:level_up"));
        assertTrue(logged("GameReportHelper", "onEventCreateGameRole roleId=r1"));
        assertTrue(logged("GameReportHelper", "onEventUpdateLevel level=2"));
        assertTrue(logged("TurboAgent", "onGameCreateRole"));
        assertTrue(logged("TurboAgent", "onGameUpgradeRole"));
    }

    private static PlayerInfo payment(String cents, String paid) {
        PlayerInfo payment = new PlayerInfo();
        payment.setPhylum("pay");
        payment.setExtendAction("payment");
        // classField carries the paid flag as "true" or "false", and the price in cents goes into
        // the extra JSON.
        payment.setClassField(paid);
        payment.setExtra("{\"price\":\"" + cents + "\"}");
        return payment;
    }

    @Test
    public void savedAccountLogsInFromTheQuickLoginScreen() throws Exception {
        start();
        login();
        String uid = JSON.parseObject(last().substring(2)).getString("uid");
        app.call("LogoutSdk");
        app.call("LoginSdk");
        // After logout, LoginSdk opens the quick-login screen for the saved account, and logging
        // in from it must give the same uid.
        app.tap("hl_account_quicklogin_login");
        assertEquals(uid, JSON.parseObject(last().substring(2)).getString("uid"));
    }

    @Test
    public void coreOpensTheSubAccountScreen() throws Exception {
        configure("childAccounts", 2);
        start();
        phoneLogin();
        // With childAccounts set to 2, the code 5 reply is checked only after an account is
        // entered on the sub-account screen.
        app.tap("hl_sdk_sub_main_account_enter");
        assertTrue(last(), last().startsWith("5:{"));
    }

    @Test
    public void coreAsksForTheRealNameAfterLogin() throws Exception {
        configure("realName", true);
        start();
        phoneLogin();
        app.type("hl_account_realname_et_name", "张三");
        app.type("hl_account_realname_et_idcard", "11010519491231002X");
        // With realName on, the real-name form is filled and sent after phoneLogin, before the
        // login reply is checked.
        app.tap("hl_account_realname_commit");
        assertTrue(last(), last().startsWith("5:{"));
    }

    @Test
    public void exitDialogEndsTheGame() throws Exception {
        start();
        app.call("ExitSdk");
        app.tap("hl_exit_btn");
        assertTrue(game.isFinishing());
    }

    @Test
    public void sharesAndTheirDeepLinkReachTheListener() throws Exception {
        start();
        List<String> results = new ArrayList<>();
        HLShareListener listener = new HLShareListener() {
            @Override public void onShareSuccess() { results.add("ok"); }
            @Override public void onShareFailed(String msg) { results.add("failed:" + msg); }
        };
        ShareParams params = new ShareParams();
        params.setTitle("邀请");
        params.setContent("一起来玩");
        params.setShareUrl("https://example.com/invite");
        params.setQqType(1);
        params.setPicPath("https://example.com/invite.png");
        FastSdk.share(game, ShareType.QQ, params, listener);
        // The QQ share reports success through the listener later.
        Host.waitFor("qq share", () -> results.contains("ok"));

        params.setCallbackUrl("belrevex://share/callback");
        FastSdk.share(game, ShareType.DQD, params, listener);
        // settle runs pending work so the DQD share is under way before the deep link arrives.
        app.settle();
        // The callback URL comes back with result=failed and reason=denied, which must reach
        // onShareFailed as "denied".
        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("belrevex://share/callback?result=failed&reason=denied")));
        assertEquals("failed:denied", results.get(results.size() - 1));
    }
}
