/*
 * Covers the logins that go through another app or service instead of the phone form: one-key
 * login, QQ, the tap login and WeChat, plus which buttons the configuration shows. Most tests tick
 * the agreement and tap a login icon. They then use assertChannelLogin to check that the game got
 * a uid and that the first saved account's passport starts with the type's prefix. The QQ failure
 * test and the WeChat test play the service's side by hand. The first calls the listener QQLogin
 * keeps in a static field. The second sends an auth response intent the way WeChat would.
 */
package com.belrevex.access.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrevex.access.account.qq.QQLogin;
import com.belrevex.access.account.qq.QQLoginInterface;
import com.belrevex.access.account.ui.HLAccountActivity;
import com.belrevex.access.account.wxapi.WXEntryActivity;
import com.belrevex.access.channel.share.wx.WXShareUtilsTest;
import com.belrevex.access.open.fastaccess.channel.result.LoginResult;
import com.dalverix.platform.library.AccessFetchMgr;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One-key (Shanyan), QQ, TapTap and WeChat login from the login screens.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherLoginsTest extends AccountGame {

    /** The login screen with the agreement ticked. */
    private HLAccountActivity loginScreen(String agreement) {
        // The agreement checkbox id differs between the one-key screen and the main screen, so the
        // caller names it.
        HLAccountActivity screen = openLogin();
        ((CheckBox) screen.findViewById(id(agreement))).setChecked(true);
        return screen;
    }

    private static void tapIcon(Activity screen, String button) {
        // Each login button is a compound view; the tap goes to its inner image view.
        tap(screen.findViewById(id(button)).findViewById(id("hl_view_imgbtn_iv")));
    }

    /** The game is signed in with an account of the core's channel login for that type. */
    private void assertChannelLogin(String type) {
        assertTrue(((LoginResult) awaitGame("onLoginSuccess")).getUid() > 0);
        // The first AuthVector entry is taken as the account just used; its passport must start
        // with the type and an underscore, such as qq_.
        assertTrue(AccessFetchMgr.fetchInstance().AuthVector().get(0).getPassport().startsWith(type + "_"));
    }

    @Test
    public void oneKeyScreenShowsTheMaskedNumberAndLogsInWithOneTap() throws Exception {
        // startGame's config edit puts a shanYanAppId under server; with it set, the screen that
        // opens carries the one-key views.
        startGame(config -> config.getJSONObject("server").put("shanYanAppId", "sy1203"));
        HLAccountActivity screen = loginScreen("hl_account_default_checkbox");
        String number = ((TextView) screen.findViewById(id("hl_account_default_phonenum"))).getText().toString();
        // The shown number must be 13, a digit, four asterisks and four digits, for example
        // 138****0000.
        assertTrue(number, number.matches("13\\d\\*{4}\\d{4}"));
        tap(screen.findViewById(id("hl_account_default_btn_login")));
        assertTrue(((LoginResult) awaitGame("onLoginSuccess")).getUid() > 0);
    }

    @Test
    public void qqButtonLogsInThroughQQ() throws Exception {
        startGame(false);
        tapIcon(loginScreen("hl_account_main_checkbox"), "hl_account_main_qq");
        assertChannelLogin("qq");
    }

    @Test
    public void qqCancelOrErrorFailsTheLogin() throws Exception {
        startGame(false);
        List<String> failures = new ArrayList<>();
        // Calls QQLogin.login directly, with a listener that records each failure text in order.
        QQLogin.login(gameActivity, "1101203000", new QQLoginInterface() {
            @Override public void onLoginSuccess(Map<String, Object> openIdToken) { }
            @Override public void onLoginFailed(String error) { failures.add(error); }
        });
        // What QQ answers when the player backs out of its screen, or it fails.
        Field answer = QQLogin.class.getDeclaredField("loginListener");
        // The private static loginListener is read by reflection, then given onCancel and onError
        // as QQ would call them. Cancel gives its fixed text. The error joins code, message and
        // detail as shown, with the null detail printed as null.
        answer.setAccessible(true);
        ((IUiListener) answer.get(null)).onCancel();
        ((IUiListener) answer.get(null)).onError(new UiError(-6, "denied", null));
        assertEquals(List.of("QQ取消登录", "errorCode: -6, errorMsg: denied, errorDetail: null"), failures);
    }

    @Test
    public void tapTapButtonLogsInThroughTapTap() throws Exception {
        startGame(false);
        tapIcon(loginScreen("hl_account_main_checkbox"), "hl_account_main_tap");
        assertChannelLogin("tap");
    }

    @Test
    public void buttonsShowOnlyForTheConfiguredLogins() throws Exception {
        // authType lists the logins to show; tap isn't listed, so its button is gone.
        startGame(config -> config.put("authType", List.of("belrevexUname", "qq", "weChat")));
        HLAccountActivity screen = openLogin();
        assertEquals(View.VISIBLE, screen.findViewById(id("hl_account_main_qq")).getVisibility());
        // WeChat is listed but not installed.
        assertEquals(View.GONE, screen.findViewById(id("hl_account_main_wx")).getVisibility());
        assertEquals(View.GONE, screen.findViewById(id("hl_account_main_tap")).getVisibility());
    }

    /**
     * Installs a WeChat package signed with the certificate from WXShareUtilsTest, so this test,
     * unlike the one above, sees the WeChat button.
     */
    @Test
    public void weChatAuthCodeLogsIn() throws Exception {
        startGame(false);
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(WXShareUtilsTest.weChatCertificate())};
        shadowOf(app.getPackageManager()).installPackage(weChat);

        tapIcon(loginScreen("hl_account_main_checkbox"), "hl_account_main_wx");
        // The intent started by the button targets WeChat's package, and its extras parse back
        // into a SendAuth.Req with the snsapi_userinfo scope.
        Intent toWeChat = nextStarted();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendAuth.Req req = new SendAuth.Req();
        req.fromBundle(toWeChat.getExtras());
        assertEquals("snsapi_userinfo", req.scope);

        // WeChat, with the user's consent, sends the code back to <app>.wxapi.WXEntryActivity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "0a1b2c3d4e5f";
        // The response's state is copied from the request it answers.
        resp.state = req.state;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "sendresp";
        args.bundle = answer;
        // MMessageActV2.send addresses the response to this app's package. The intent it starts
        // names an alias whose resolved targetActivity is WXEntryActivity.
        assertTrue(MMessageActV2.send(app, args));
        Intent entry = nextStarted();
        assertEquals("com.belrevex.fbxzq.wxapi.WXEntryActivity", entry.getComponent().getClassName());
        assertEquals(WXEntryActivity.class.getName(),
                app.getPackageManager().resolveActivity(entry, 0).activityInfo.targetActivity);
        // Built from that intent, WXEntryActivity finishes during setup, and the login completes
        // with a wechat_ passport.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, entry).setup().get().isFinishing());
        assertChannelLogin("wechat");
    }
}
