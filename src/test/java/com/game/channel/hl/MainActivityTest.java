/*
 * Drives MainActivity through AppRunner the way the launcher and the Unity side do: taps on views
 * by resource name, typed text, the back key, and "call" strings that name a MainActivity method
 * followed by its argument. Each test then checks what UnityPlayer recorded as sent to Unity,
 * reduced by unity() to "code:msg" strings, or inspects Robolectric shadows and the intents
 * AppRunner collects in app.external. setUp clears Host state and Unity's messages before each
 * start, so a test sees only its own messages. Several tests confirm the agreement dialog first,
 * and the tests that need a user go through agreeAndLogin.
 */
package com.game.channel.hl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalverix.platform.library.AccessDataMgr;
import com.dalverix.platform.library.model.AdType;
import com.dalverix.platform.library.model.DataType;
import com.dalverix.platform.library.model.notify.jni.NotifyData;
import com.belrevex.access.channel.share.wx.WXShareUtilsTest;
import com.belrevex.access.open.fastaccess.Host;
import com.org.openudid.OpenUdidManager;
import com.org.openudid.OpenUdid_service;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The game's jobs through MainActivity as the launcher starts it, on the path with no channel:
 * each Unity call and what Unity is told back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh runner and no runner
     * state carries over.
     */
    private final AppRunner app = new AppRunner();
    /**
     * Cast because the tests call MainActivity methods and read its state directly.
     */
    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        // noChannel is chosen after reset, on cleared state, and before start() so that startup
        // already takes that path.
        Host.noChannel();
        // The recorded messages are read statically, so without this a previous test's messages
        // would show up in unity() and last().
        UnityPlayer.clearSentMessages();
        game = (MainActivity) app.start();
    }

    /** What Unity was told, as "code:msg", in order. */
    private static List<String> unity() {
        List<String> told = new ArrayList<>();
        for (String[] message : UnityPlayer.sentMessages()) {
            // Each recorded message is an array whose third element is the JSON payload, and only
            // its code and msg are kept.
            JSONObject json = JSON.parseObject(message[2]);
            // A payload {"code":7,"msg":"Logout"} becomes "7:Logout". An empty msg gives "9:", and
            // a missing msg prints as "null" through string concatenation.
            told.add(json.getIntValue("code") + ":" + json.getString("msg"));
        }
        return told;
    }

    private static String last() {
        List<String> told = unity();
        // Throws IndexOutOfBoundsException when Unity has been told nothing yet, because size() -
        // 1 is then -1.
        return told.get(told.size() - 1);
    }

    /**
     * Confirms the agreement, opens the test login screen, enters a phone number, asks for a code,
     * types "{code}" as it stands and submits.
     */
    private void agreeAndLogin() throws Exception {
        app.tap("hl_agreement_dialog_confirm");
        app.call("LoginSdk");
        app.type("hl_test_login_phone", "13800138000");
        app.tap("hl_test_login_get_code");
        app.type("hl_test_login_code", "{code}");
        app.tap("hl_test_login_btn");
        // last() is passed as the assertion message, so a failure shows what Unity got instead of
        // a code 5 reply.
        assertTrue(last(), last().startsWith("5:"));
    }

    @Test
    public void initAnswersUnityWithTheChannelAndPermissions() throws Exception {
        app.tap("hl_agreement_dialog_confirm");
        // The first message is the init answer, and substring(2) strips a one-digit code and its
        // colon, so "3:{...}" leaves the JSON "{...}".
        JSONObject init = JSON.parseObject(unity().get(0).substring(2));
        assertEquals("belrevex", init.getString("channel"));
        assertEquals("1203", init.getString("gameId"));
        assertEquals("1", init.getString("channelId"));

        // The expected replies are an init failure plus the same 13:2 and 11:2 that the two
        // permission requests give in permissionsAnswerUnity.
        app.call("InitAnd Main OnJavaCB");
        // subList(1, 4) skips the init answer at index 0 and needs at least three more messages.
        // Anything after those three does not affect the check.
        assertEquals(List.of("3:SDKonInitFailWin", "13:2", "11:2"), unity().subList(1, 4));
    }

    @Test
    public void loginThenLogout() throws Exception {
        agreeAndLogin();
        JSONObject login = JSON.parseObject(last().substring(2));
        // parseLong throws on a non-numeric uid, which also fails the test.
        assertTrue(Long.parseLong(login.getString("uid")) > 0);
        assertFalse(login.getString("accessToken").isEmpty());
        app.call("LogoutSdk");
        assertEquals("7:Logout", last());
    }

    @Test
    public void shoppingEndsUnpaidAndBadJsonThrows() throws Exception {
        agreeAndLogin();
        app.call("ShopingSdk {\"id\":\"goods_60\",\"itemName\":\"60通宝\",\"amount\":\"600\",\"num\":\"1\",\"cbInfo\":\"cb\"}");
        // The purchase ends through a view with the agreement-confirm id, and Unity then gets code
        // 9 with an empty msg.
        app.tap("hl_agreement_dialog_confirm");
        assertEquals("9:", last());
        try {
            // Called on the activity directly rather than through app.call, so the checked
            // JSONException itself reaches the catch below.
            game.ShopingSdk("{bad");
            // Reached only if ShopingSdk returned normally. An AssertionError is not a
            // JSONException, so the catch does not swallow it.
            throw new AssertionError("no JSONException");
        } catch (JSONException expected) {
            // as its signature says
        }
    }

    @Test
    public void userDataReportsEachEventType() throws Exception {
        app.tap("hl_agreement_dialog_confirm");
        List<NotifyData> reports = new ArrayList<>();
        // Every NotifyData that AccessDataMgr sends to TouTiao listeners ends up in reports.
        AccessDataMgr.dataInstance().Register(AdType.TouTiao, reports::add);
        for (int type = 1; type <= 4; type++) {
            // Types 1 to 4 each carry their own roleId, r1 to r4, and extendAction, custom_1 to
            // custom_4, so each report can be matched back to its type.
            app.call("SetUserExtData {\"eventTypeSdk\":\"" + type + "\",\"roleId\":\"r" + type
                    + "\",\"phylum\":\"p\",\"extendAction\":\"custom_" + type + "\"}");
        }
        // Reports arrive later, so this waits for four with an "r" roleId. The prefix filter
        // ignores any other reports the listener receives.
        Host.waitFor("four reports", () -> reports.stream().filter(r -> r.getRoleId().startsWith("r")).count() == 4);
        // Types 1, 2 and 3 must map to CreateRole, EnterServer and LevelUp. Type 4 is checked only
        // by its extendAction, not by a DataType.
        assertTrue(reports.stream().anyMatch(r -> r.getAction() == DataType.CreateRole && r.getRoleId().equals("r1")));
        assertTrue(reports.stream().anyMatch(r -> r.getAction() == DataType.EnterServer && r.getRoleId().equals("r2")));
        assertTrue(reports.stream().anyMatch(r -> r.getAction() == DataType.LevelUp && r.getRoleId().equals("r3")));
        assertTrue(reports.stream().anyMatch(r -> "custom_4".equals(r.getExtendAction())));
    }

    @Test
    public void backKeyAsksBeforeExiting() throws Exception {
        app.back();
        // android:id/button2 is the AlertDialog's negative button, so the prompt closes and the
        // activity keeps running.
        app.tap("android:button2");
        assertFalse(game.isFinishing());
        app.call("ExitSdk");
        // button1 is the positive button, and pressing it on the prompt opened by ExitSdk finishes
        // the activity.
        app.tap("android:button1");
        assertTrue(game.isFinishing());
    }

    @Test
    public void webViewsShowTheirUrlAndCloseTogether() throws Exception {
        app.tap("hl_agreement_dialog_confirm");
        app.call("WV_LoadURL_Center https://example.com/center");
        app.call("WV_LoadURL_Lottery https://example.com/lottery");
        List<WebView> shown = new ArrayList<>();
        // Collects every WebView under the decor view, at any depth.
        collectWebViews(game.getWindow().getDecorView(), shown);
        // isShown needs the view and all its ancestors to be visible. getLastLoadedUrl is the
        // Robolectric shadow's record of loadUrl.
        assertTrue(shown.stream().anyMatch(w -> w.isShown() && "https://example.com/center".equals(shadowOf(w).getLastLoadedUrl())));
        assertTrue(shown.stream().anyMatch(w -> w.isShown() && "https://example.com/lottery".equals(shadowOf(w).getLastLoadedUrl())));
        app.call("WV_Close");
        // The list was taken before WV_Close, and a view that was detached also reports isShown
        // false, so both hiding and removal pass.
        assertTrue(shown.stream().noneMatch(View::isShown));
    }

    /**
     * Depth-first: a WebView is added without looking at its children, any other ViewGroup is
     * searched child by child, and plain views are skipped.
     */
    private static void collectWebViews(View view, List<WebView> into) {
        if (view instanceof WebView) {
            into.add((WebView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectWebViews(((android.view.ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void permissionsAnswerUnity() throws Exception {
        app.call("StartRequestPermission");
        app.call("StartRequestPermissionCalendar");
        // With nothing granted, the first call answers with code 13 and the calendar call with
        // code 11, both with msg 2, and nothing else is sent.
        assertEquals(List.of("13:2", "11:2"), unity());
        Application application = RuntimeEnvironment.getApplication();
        // With both storage permissions granted, StartGetPermission must add 13:1 and then 17:1 as
        // the third and fourth messages.
        shadowOf(application).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.call("StartGetPermission");
        assertEquals(List.of("13:1", "17:1"), unity().subList(2, 4));
    }

    @Test
    public void firstAskShowsThePromptAndOnlyARefusalForGoodGoesToTheSettings() throws Exception {
        app.call("StartGetPermission");
        // StartGetPermission asks with request code 321 and the calendar variant with 100.
        assertEquals(321, shadowOf(game).getLastRequestedPermission().requestCode);
        app.call("StartGetPermissionCalendar");
        assertEquals(100, shadowOf(game).getLastRequestedPermission().requestCode);
        // latestDialog may be null here, and instanceof on null is false, so this also passes when
        // no dialog exists at all.
        assertFalse(Host.latestDialog() instanceof AlertDialog);

        // Refused, and the player asked not to be asked again.
        app.call("StartGetPermission");
        // The && runs left to right, so isShowing is called only once the dialog is known to be an
        // AlertDialog.
        assertTrue(Host.latestDialog() instanceof AlertDialog && Host.latestDialog().isShowing());
    }

    @Test
    public void otherAppsAndInstaller() throws Exception {
        app.call("IsAppInstalled com.example.other");
        // Before the package exists, the check answers 12:NO.
        assertEquals("12:NO", last());
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(game.getPackageManager()).installPackage(other);
        ComponentName launcher = new ComponentName("com.example.other", "com.example.other.Main");
        // Installing the package alone gives no launch target. Adding the activity and a
        // MAIN/LAUNCHER filter lets a launch-intent lookup for the package resolve to this
        // component.
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(launcher, main);
        app.call("IsAppInstalled com.example.other");
        assertEquals("12:YES", last());
        app.call("StartAnotherApp com.example.other");
        // app.external holds the intents the app sent outside itself, newest last.
        assertEquals(launcher, app.external.get(app.external.size() - 1).getComponent());

        File apk = new File(game.getCacheDir(), "update.apk");
        // Any bytes will do, because the test only checks that slm_release.apk appears in the
        // files dir.
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        app.call("InstallApk " + apk.getPath());
        // The answer comes later, so this polls until Unity's last message is 14:end.
        Host.waitFor("install end", () -> last().equals("14:end"));
        assertTrue(new File(game.getFilesDir(), "slm_release.apk").isFile());
        Intent installer = app.external.get(app.external.size() - 1);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer gets a content URI whose authority is the package name plus
        // ".fileprovider", with the APK MIME type.
        assertEquals(game.getPackageName() + ".fileprovider", installer.getData().getAuthority());
    }

    @Test
    public void notificationsAndClipboard() throws Exception {
        app.call("GetIsNotifyEnabled");
        // Notifications start enabled under Robolectric. Turning them off on the
        // NotificationManager shadow flips the answer to 15:NO.
        assertEquals("15:YES", last());
        shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        app.call("GetIsNotifyEnabled");
        assertEquals("15:NO", last());
        app.call("OpenToNotificationSetting");
        Intent settings = app.external.get(app.external.size() - 1);
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        // The settings intent names this app under Settings.EXTRA_APP_PACKAGE.
        assertEquals(game.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        app.call("GetTTChannel");
        // GetTTChannel also answers with code 15, here with NO, the same text as the previous
        // reply, so last() alone cannot tell them apart.
        assertEquals("15:NO", last());
        app.call("CopyTextToClipboard 邀请码 ABC");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text after the method name arrives whole, spaces included.
        assertEquals("邀请码 ABC", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void udidReachesAppsBindingTheService() throws Exception {
        app.call("GetUdid");
        String id = OpenUdidManager.getOpenUDID();
        // GetUdid must leave an id in OpenUdidManager, and the service must later return that same
        // id.
        assertNotNull(id);
        // What an OpenUDID client does: bind, send a random int, read the echo and the id.
        IBinder binder = Robolectric.buildService(OpenUdid_service.class).create().get()
                .onBind(new Intent("org.OpenUDID.GETUDID"));
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInt(4711);
        // Writing leaves the parcel position at the end, so each parcel is rewound to 0 before it
        // is read.
        data.setDataPosition(0);
        binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
        reply.setDataPosition(0);
        // The reply must echo the int that was sent first, then carry the id string.
        assertEquals(4711, reply.readInt());
        assertEquals(id, reply.readString());
    }

    @Test
    public void weChatRequestsAreBuiltAndSent() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(WXShareUtilsTest.weChatCertificate())};
        // The WeChat SDK checks the installed WeChat's signature before it sends, so the package
        // gets a signature made from WXShareUtilsTest's certificate.
        shadowOf(game.getPackageManager()).installPackage(wechat);
        // Runs before any send.
        app.call("WXInit wx00000000000a1203");
        // The trailing number picks the scene: 0 gives WXSceneSession, 1 gives Timeline and 2
        // gives Favorite, as the three sends below check.
        app.call("WXSendText 一起来玩 0");
        SendMessageToWX.Req text = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, text.scene);
        assertEquals("一起来玩", ((WXTextObject) text.message.mediaObject).text);

        app.call("WXSendUrl https://example.com/page 标题 内容 1");
        SendMessageToWX.Req page = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, page.scene);
        assertEquals("https://example.com/page", ((WXWebpageObject) page.message.mediaObject).webpageUrl);

        File picture = new File(game.getCacheDir(), "poster.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A real 300x300 PNG is written to the cache dir and passed by its path.
        app.call("WXSendImg " + picture.getPath() + " 2");
        SendMessageToWX.Req image = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneFavorite, image.scene);
        assertTrue(image.message.mediaObject instanceof WXImageObject);
    }

    /** The request the WeChat SDK handed to WeChat's entry activity. */
    private SendMessageToWX.Req sentToWeChat() {
        Intent intent = app.external.get(app.external.size() - 1);
        // The newest external intent must target the WeChat package, and its extras hold the
        // request, which fromBundle reads back.
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(intent.getExtras());
        // Clearing app.external means the next call sees only the intent produced by its own send.
        app.external.clear();
        return req;
    }
}
