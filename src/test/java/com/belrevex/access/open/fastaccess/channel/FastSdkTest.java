/*
 * Runs FastSdk end to end under Robolectric on the path with no channel. Each test resets process
 * state through Host, installs the default channel, and records the SDK's system, account and
 * payment listener calls in the events list and a few result fields. GameActivity forwards
 * onCreate and onActivityResult to FastSdk, as a game would. Starting it launches the splash
 * screen for a result; that result leads to the policy dialog, and agreeing there triggers init.
 * The helpers build on each other in the order startToPolicy, startAndAgree, login, so each step
 * needs the ones before it.
 */
package com.belrevex.access.open.fastaccess.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.dalverix.platform.library.AccessDataMgr;
import com.dalverix.platform.library.model.AdType;
import com.dalverix.platform.library.model.DataType;
import com.dalverix.platform.library.model.notify.jni.NotifyData;
import com.belrevex.access.open.fastaccess.Host;
import com.belrevex.access.open.fastaccess.channel.request.EventType;
import com.belrevex.access.open.fastaccess.channel.request.GoodsInfo;
import com.belrevex.access.open.fastaccess.channel.request.PayParams;
import com.belrevex.access.open.fastaccess.channel.request.PlayerInfo;
import com.belrevex.access.open.fastaccess.channel.request.ShareParams;
import com.belrevex.access.open.fastaccess.channel.result.InitResult;
import com.belrevex.access.open.fastaccess.channel.result.LoginResult;
import com.belrevex.access.open.fastaccess.channel.test.TestLoginActivity;
import com.belrevex.access.open.fastaccess.interf.HLAccountListener;
import com.belrevex.access.open.fastaccess.interf.HLPaymentListener;
import com.belrevex.access.open.fastaccess.interf.HLSystemListener;
import com.belrevex.access.open.fastaccess.splash.HLSplashActivity;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.open.fastaccess.view.CommonDialog;
import com.belrevex.access.open.fastaccess.view.HLAgreementDialog;
import com.belrevex.access.open.fastaccess.view.HLLoadingView;
import com.belrevex.access.open.fastaccess.view.LoadingManager;
import com.belrevex.access.open.fastaccess.webview.HLBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * FastSdk on the path with no channel (ChannelInterfaceProxyDefault), driven by an activity that
 * calls it as a game does.
 */
@RunWith(RobolectricTestRunner.class)
public class FastSdkTest {

    /**
     * FastSdk.onCreate runs after super.onCreate; it is what asks for the splash screen that
     * startToPolicy reads.
     */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FastSdk.onCreate(this);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Forwarded after super, so the SDK sees every result, including the splash result fed
            // back through receiveResult.
            FastSdk.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /** An activity with the request-code check of the support and androidx compat activities. */
    public static class CompatActivity extends Activity implements ActivityCompat.RequestPermissionsRequestCodeValidator {
        @Override
        public void validateRequestPermissionsRequestCode(int requestCode) {
            // Any bit in the upper 16 is rejected: 0x10000 throws while 0xffff passes, so the
            // permission test passes only if FastSdk's request code fits in 16 bits.
            if ((requestCode & 0xffff0000) != 0) {
                throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
            }
        }
    }

    /**
     * Names of listener calls in arrival order; payment failures append their message after
     * payFailed:, so an empty message leaves just payFailed:.
     */
    private final List<String> events = new ArrayList<>();
    private InitResult initResult;
    private LoginResult loginResult;
    private List<GoodsInfo> goods;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.noChannel();
        // The static listener fields are replaced before each test, so the callbacks write into
        // this test instance's fields.
        FastSdk.hlSystemListener = new HLSystemListener() {
            @Override public void onInitSuccess(InitResult result) { initResult = result; events.add("init"); }
            @Override public void onInitFailed(String msg) { events.add("initFailed"); }
            @Override public void onCustomExit() { events.add("customExit"); }
            @Override public void onExitSuccess(String result) { events.add("exit"); }
            @Override public void onUpdate(String url) { events.add("update"); }
        };
        FastSdk.hlAccountListener = new HLAccountListener() {
            @Override public void onLoginSuccess(LoginResult result) { loginResult = result; events.add("login"); }
            @Override public void onLoginFailed(String msg) { events.add("loginFailed"); }
            @Override public void onLogout(Object... args) { events.add("logout"); }
            @Override public void onRefreshUser(LoginResult result) { events.add("refresh"); }
        };
        FastSdk.hlPaymentListener = new HLPaymentListener() {
            @Override public void onQuerySuccess(List<GoodsInfo> products) { goods = products; }
            @Override public void onPaySuccess(String orderID) { events.add("paid"); }
            @Override public void onPayFailed(String msg) { events.add("payFailed:" + msg); }
        };
    }

    /** Starts the game: splash, then the policy dialog. */
    private HLAgreementDialog startToPolicy() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The SDK asks for the splash with a result; Robolectric does not start it, so the test
        // builds it from that intent.
        ShadowActivity.IntentForResult splash = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(HLSplashActivity.class.getName(), splash.intent.getComponent().getClassName());
        HLSplashActivity splashActivity = Robolectric.buildActivity(HLSplashActivity.class, splash.intent).setup().get();
        // One second of main-looper time lets the splash screen finish after its own delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splashActivity.isFinishing());
        // Feeding the splash's result code back to the game is what moves the SDK on to the policy
        // dialog.
        shadowOf(game).receiveResult(splash.intent, shadowOf(splashActivity).getResultCode(), null);
        // The dialog appears only after work off the main thread, so the looper is run until it
        // shows.
        Host.waitFor("policy dialog", () -> Host.latestDialog() instanceof HLAgreementDialog && Host.latestDialog().isShowing());
        return (HLAgreementDialog) Host.latestDialog();
    }

    private void startAndAgree() {
        click(startToPolicy(), "hl_agreement_dialog_confirm");
        Host.waitFor("init", () -> events.contains("init"));
    }

    private static void click(Dialog dialog, String idName) {
        dialog.findViewById(ResUtils.getViewId(idName)).performClick();
    }

    private void login() {
        startAndAgree();
        FastSdk.login();
        // peek does not take the intent, which startNext then takes.
        Host.waitFor("test login screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        TestLoginActivity screen = Host.startNext(game, TestLoginActivity.class);
        this.<TextView>view(screen, "hl_test_login_phone").setText("13800138000");
        view(screen, "hl_test_login_get_code").performClick();
        // The verification code exists only in the toast text; the first run of six digits in it
        // is typed back into the code field.
        Host.waitFor("verify code", () -> String.valueOf(Host.latestToast()).startsWith("验证码已发送"));
        Matcher code = Pattern.compile("\\d{6}").matcher(Host.latestToast());
        assertTrue(code.find());
        this.<TextView>view(screen, "hl_test_login_code").setText(code.group());
        view(screen, "hl_test_login_btn").performClick();
        Host.waitFor("login", () -> events.contains("login"));
        // A successful login also closes the test login screen.
        assertTrue(screen.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V view(Activity activity, String idName) {
        return (V) activity.findViewById(ResUtils.getViewId(idName));
    }

    @Test
    public void policyLinksOpenTheBrowserAndAgreeingInitialises() {
        HLAgreementDialog policy = startToPolicy();
        TextView content = policy.findViewById(ResUtils.getViewId("hl_agreement_dialog_content"));
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first of the two links spans exactly the bracketed agreement title.
        assertEquals(2, links.length);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Clicking the second link opens HLBrowserActivity with the privacy URL in the webUrl
        // extra.
        links[1].onClick(content);
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(HLBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://example.com/agreement/privacy", browser.getStringExtra("webUrl"));

        click(policy, "hl_agreement_dialog_confirm");
        Host.waitFor("init", () -> events.contains("init"));
        assertEquals("belrevex", initResult.getChannel());
        assertEquals(1203, initResult.getGameId());
        assertEquals(1, initResult.getChannelId());
    }

    @Test
    public void refusingThePolicyFailsInit() {
        click(startToPolicy(), "hl_agreement_dialog_cancel");
        Host.waitFor("init failed", () -> events.contains("initFailed"));
    }

    @Test
    public void testLoginLogsInAndLogoutLogsOut() {
        login();
        // A positive uid and a non-empty token are all the test asks of the sandbox login.
        assertTrue(loginResult.getUid() > 0);
        assertFalse(loginResult.getAccessToken().isEmpty());

        FastSdk.logout();
        Host.waitFor("logout", () -> events.contains("logout"));
    }

    private CommonDialog payAndOpenOrder() {
        login();
        PayParams params = new PayParams();
        params.setItemId("goods_60");
        params.setItemName("60通宝");
        params.setAmount(600);
        FastSdk.pay(game, params);
        // In this environment pay shows a confirmation dialog instead of charging; both the
        // confirm and cancel buttons must be visible for the two tests below.
        Host.waitFor("sandbox order", () -> Host.latestDialog() instanceof CommonDialog && Host.latestDialog().isShowing());
        CommonDialog order = (CommonDialog) Host.latestDialog();
        TextView title = order.findViewById(ResUtils.getViewId("hl_agreement_dialog_title"));
        assertEquals("沙箱环境", title.getText().toString());
        assertEquals(View.VISIBLE, order.findViewById(ResUtils.getViewId("hl_agreement_dialog_cancel")).getVisibility());
        return order;
    }

    @Test
    public void confirmedSandboxOrderIsUnpaid() {
        click(payAndOpenOrder(), "hl_agreement_dialog_confirm");
        // Even confirming fails the payment, with an empty message, so the exact event is
        // payFailed: and paid never appears.
        Host.waitFor("pay failed", () -> events.contains("payFailed:"));
        assertFalse(events.contains("paid"));
    }

    @Test
    public void cancelledSandboxOrderFails() {
        click(payAndOpenOrder(), "hl_agreement_dialog_cancel");
        // Cancelling fails the payment with the message login cancel.
        Host.waitFor("pay cancelled", () -> events.contains("payFailed:login cancel"));
    }

    @Test
    public void reportSendsThePlayerToTheCoreAndShowsIt() {
        startAndAgree();
        List<NotifyData> reports = new ArrayList<>();
        // Registering for AF reports lets the test see what the core receives.
        AccessDataMgr.dataInstance().Register(AdType.AF, reports::add);
        PlayerInfo player = new PlayerInfo();
        player.setRoleId("r1");
        player.setRoleLevel("7");
        FastSdk.report(EventType.LevelUp, player);

        // Both conditions must hold together: the core got a LevelUp report for this role and
        // level, and a CommonDialog was shown.
        Host.waitFor("report", () -> Host.latestDialog() instanceof CommonDialog
                && reports.stream().anyMatch(r -> r.getAction() == DataType.LevelUp && "r1".equals(r.getRoleId()) && "7".equals(r.getRoleLevel())));
        Dialog shown = Host.latestDialog();
        assertEquals("升级数据", ((TextView) shown.findViewById(ResUtils.getViewId("hl_agreement_dialog_title"))).getText().toString());
        // This dialog only informs, so its cancel button is gone.
        assertEquals(View.GONE, shown.findViewById(ResUtils.getViewId("hl_agreement_dialog_cancel")).getVisibility());
    }

    /** How often the SDK's own data listener got reports of this action. */
    private static long received(String action) {
        // Counts the fastsdk log lines whose message is the receipt prefix followed by the action.
        return ShadowLog.getLogsForTag("fastsdk").stream().filter(l -> l.msg.equals("收到报送回调: " + action)).count();
    }

    private static void report(String action) {
        PlayerInfo player = new PlayerInfo();
        player.setExtendAction(action);
        FastSdk.report(EventType.CustomerAction, player);
    }

    @Test
    public void anotherActivityResultLeavesTheCoreListenersAsTheyAre() {
        startAndAgree();
        report("custom_before");
        // 42 is a request code unrelated to the SDK; the test checks that such a result leaves the
        // core's listeners unchanged.
        FastSdk.onActivityResult(game, 42, Activity.RESULT_OK, null);
        report("custom_after");
        report("custom_last");
        // Waiting on the last report is taken to mean the earlier two were handled too; equal
        // counts, such as 1 and 1 rather than 1 and 2 or 1 and 0, show that the number of
        // listeners did not change.
        Host.waitFor("reports", () -> received("custom_last") > 0);
        assertEquals(received("custom_before"), received("custom_after"));
    }

    @Test
    public void permissionIsAskedFromACompatActivity() {
        startToPolicy();
        CompatActivity screen = Robolectric.buildActivity(CompatActivity.class).setup().get();
        // The permission is not granted yet, so the check returns false and asks for it; on
        // CompatActivity the request would throw if its code used the upper 16 bits.
        assertFalse(FastSdk.checkPermission(screen, Manifest.permission.CAMERA));
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.CAMERA), List.of(request.requestedPermissions));
    }

    @Test
    public void loadingLeftOnAClosedScreenStopsItsSpinner() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        LoadingManager.show(screen.get(), "加载中");
        shadowOf(Looper.getMainLooper()).idle();
        HLLoadingView loading = LoadingManager.mLoadingView;
        assertTrue(loading.isAttachedToWindow() && loading.isAnimationStart());
        screen.pause().stop().destroy();
        // The system takes away the windows that a closed screen left behind.
        screen.get().getWindowManager().removeViewImmediate(loading);
        // Detaching the view from its window is what stops its animation.
        assertFalse(loading.isAnimationStart());
        // The static view is cleared so later tests do not find this test's view.
        LoadingManager.mLoadingView = null;
    }

    @Test
    public void goodsExitAndShareAnswerWithoutTheCore() {
        // Without the core these answer synchronously: the goods reach the listener at once, six
        // items with the last priced 500.
        FastSdk.queryGoodsInfo();
        assertEquals(6, goods.size());
        assertEquals("500", goods.get(5).getItemPrice());

        FastSdk.exit();
        // With no channel, exit calls onCustomExit, which is the first event because nothing else
        // has run.
        assertEquals("customExit", events.get(0));

        // A share with a null image, empty params and a null callback is refused with a toast
        // asking the caller to check for empty parameters.
        FastSdk.share(Robolectric.buildActivity(Activity.class).get(), null, new ShareParams(), null);
        assertEquals("请检查参数是否为空", Host.latestToast());
    }

    @Test
    public void fontScaleIsResetBeforeOnCreate() {
        Resources resources = Robolectric.buildActivity(Activity.class).get().getResources();
        Configuration large = new Configuration(resources.getConfiguration());
        large.fontScale = 1.5f;
        resources.updateConfiguration(large, resources.getDisplayMetrics());

        // getResources returns resources whose fontScale is 1 even when the given configuration
        // says 1.5, so text sizes ignore the system font setting.
        assertEquals(1f, FastSdk.getResources(resources).getConfiguration().fontScale, 0f);
    }
}
