/*
 * Robolectric tests drive the pay flow from the game's side, from checkPay through the pay sheet
 * and the WeChat or Alipay route to the result the game hears. signIn loads a config through
 * TestCore, registers a CorePayNotify whose callbacks forward to HLPayUtils, and authenticates a
 * player, so it must run before any pay call. Each result that reaches the game is recorded as a
 * string in a shared list. A test waits until that list is non-empty and compares it. Activities
 * are read back from the game activity's shadow in the order they were started.
 */
package com.belrevex.access.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.access.TestCore;
import com.belrevex.access.open.fastaccess.channel.AbsActivityManager;
import com.belrevex.access.open.fastaccess.channel.ChannelInterfaceProxyUnion;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.pay.interf.HLPayListener;
import com.belrevex.access.pay.model.HLPayParams;
import com.belrevex.access.pay.ui.HLPayActivity;
import com.belrevex.access.pay.ui.PayWebViewActivity;
import com.belrevex.access.pay.utils.HLPayUtils;
import com.dalverix.platform.library.AccessConfigMgr;
import com.dalverix.platform.library.AccessPayMgr;
import com.dalverix.platform.library.AccessUserMgr;
import com.dalverix.platform.library.model.GoodsItem;
import com.dalverix.platform.library.model.OrderInfo;
import com.dalverix.platform.library.model.PayInfo;
import com.dalverix.platform.library.model.PayType;
import com.dalverix.platform.library.model.notify.CorePayNotify;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.UnaryOperator;

/**
 * The pay jobs, with HLPayUtils called as AccessChannelImpl calls it and the core's pay callbacks
 * handled as ChannelInterfaceProxyUnion and AccessChannelImpl handle them.
 */
@RunWith(RobolectricTestRunner.class)
public class HLPayJobsTest {
    /**
     * A fresh folder per test, passed to TestCore.load together with the config edit each test
     * chooses.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** What the game's pay listener is told. */
    private final List<String> game = new CopyOnWriteArrayList<>();
    private Activity gameActivity;

    @Before
    public void setUp() {
        // The activity manager is a singleton, so activities tracked by an earlier test are
        // finished before the new game activity is created.
        AbsActivityManager.getInstance().finishAllActivity();
        gameActivity = Robolectric.setupActivity(Activity.class);
        // FastSdk.onCreate tracks the game activity; payWX and payALi run on the current one.
        AbsActivityManager.getInstance().popActivity(gameActivity);
        // Registers a package under WeChat's package name with the shadow package manager before
        // any pay call is made.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(gameActivity.getPackageManager()).installPackage(wechat);
    }

    /**
     * The operator edits the config text before it is loaded, for example to blank the pay URL;
     * passing c -> c keeps the shipped config unchanged.
     */
    private void signIn(UnaryOperator<String> config) throws Exception {
        TestCore.load(tmp, config);
        HLPayListener toGame = new HLPayListener() {
            @Override
            public void onPayFailed(String msg) {
                game.add("failed:" + msg);
            }

            @Override
            public void onPaySuccess(String msg) {
                game.add("success");
            }
        };
        // The notify stands in for the channel layer: the core's pay callbacks are turned into
        // HLPayUtils calls and game-list entries.
        AccessConfigMgr.cfgInstance().Register(new CorePayNotify() {
            @Override
            public void CheckOk(List<PayType> list) {
                // The sheet is started from gameActivity, which is where paySheet looks for the
                // next started activity.
                HLPayUtils.getInstance().startPay(gameActivity, list, toGame);
            }

            @Override
            public void AttachmentSuccess(PayType type, OrderInfo info) {
                // Only WxPay and AliPay start a payment; an attachment for any other type is
                // ignored.
                if (type == PayType.WxPay) {
                    HLPayUtils.getInstance().payWX();
                } else if (type == PayType.AliPay) {
                    HLPayUtils.getInstance().payALi();
                }
            }

            @Override
            public void PayFailed() {
                // The core's failure carries no text, so the game sees "failed:" with an empty
                // message.
                gameActivity.runOnUiThread(() -> game.add("failed:"));
            }

            @Override
            public void PaySuccess() {
                gameActivity.runOnUiThread(() -> game.add("success"));
            }

            // Goods lists are not used by these tests.
            @Override
            public void GoodsList(List<GoodsItem> list) {
            }
        });
        // Every test that pays calls signIn first, so this login comes before checkPay.
        AccessUserMgr.userInstance().UsernamePwdAuth("player1", "secret1");
    }

    /**
     * The amount is in cents: 600 is shown as ¥6.0 and reaches the core as 600. The currency may
     * be null.
     */
    private void checkPay(int amount, String currency) {
        HLPayParams params = new HLPayParams();
        params.setItemId("goods_60");
        params.setItemName("60通宝");
        params.setAmount(amount);
        params.setCurrency(currency);
        HLPayUtils.getInstance().checkPay(params);
    }

    /** Pays as AccessChannelImpl.pay does; returns the pay sheet that the core's CheckOk opens. */
    private HLPayActivity paySheet(int amount, String currency) throws Exception {
        checkPay(amount, currency);
        // CheckOk arrives asynchronously, so the test polls until the sheet's intent has been
        // started.
        TestCore.await("pay sheet", () -> shadowOf(gameActivity).peekNextStartedActivity() != null);
        // Unlike peek, getNextStartedActivity consumes the intent, so a later wait in the same
        // test sees only activities started after this one.
        Intent intent = shadowOf(gameActivity).getNextStartedActivity();
        assertEquals(HLPayActivity.class.getName(), intent.getComponent().getClassName());
        // The sheet is built from the same intent, so it receives exactly what startPay put in it.
        return Robolectric.buildActivity(HLPayActivity.class, intent).setup().get();
    }

    /**
     * The container that holds one row and one divider for each offered pay type.
     */
    private static LinearLayout rows(HLPayActivity sheet) {
        return sheet.findViewById(ResUtils.getViewId("hl_pay_layout"));
    }

    private static String text(Activity activity, String id) {
        return ((TextView) activity.findViewById(ResUtils.getViewId(id))).getText().toString();
    }

    /**
     * Matching the whole log line checks the arguments the core received as well as the call
     * itself.
     */
    private static boolean coreLogged(String line) {
        return ShadowLog.getLogsForTag("AccessCore").stream().anyMatch(log -> log.msg.equals(line));
    }

    @Test
    public void checkPayReachesTheCoreAndItsCheckOkOpensTheSheet() throws Exception {
        signIn(c -> c);
        HLPayActivity sheet = paySheet(600, "USD");
        // The core receives the amount in cents and the currency exactly as they were passed.
        assertTrue(coreLogged("checkPay goods_60 600 USD"));
        assertEquals("60通宝", text(sheet, "hl_pay_tv_desc"));
        assertEquals("¥6.0", text(sheet, "hl_pay_tv_price"));
        LinearLayout rows = rows(sheet);
        assertEquals(4, rows.getChildCount()); // a row and a divider per pay type
        assertEquals("微信支付", ((TextView) rows.findViewWithTag("hl_pay_btn_1")).getText().toString());
        assertEquals("支付宝", ((TextView) rows.findViewWithTag("hl_pay_btn_2")).getText().toString());

        // Without a currency the core is asked in CNY.
        paySheet(1200, null);
        assertTrue(coreLogged("checkPay goods_60 1200 CNY"));
    }

    @Test
    public void priceIsShownInYuanWithOneRowPerConfiguredPayType() throws Exception {
        // Only the config is loaded, with no sign-in, and it is edited to offer pay type 2 alone.
        TestCore.load(tmp, c -> c.replace("\"payType\": [1, 2]", "\"payType\": [2]"));
        // Cents are divided by 100 and shown with at least one decimal: 1 becomes ¥0.01, 12345
        // becomes ¥123.45, and 648800 becomes ¥6488.0.
        int[] cents = {1, 10, 600, 12345, 648800};
        String[] shown = {"¥0.01", "¥0.1", "¥6.0", "¥123.45", "¥6488.0"};
        for (int i = 0; i < cents.length; i++) {
            // A new PayInfo on each pass keeps the previous price from carrying over into the next
            // sheet.
            HLPayUtils.getInstance().mPayInfo = new PayInfo();
            HLPayUtils.getInstance().mPayInfo.setPrice(cents[i]);
            // The sheet is built without an intent, so it reads its price from
            // HLPayUtils.mPayInfo.
            HLPayActivity sheet = Robolectric.buildActivity(HLPayActivity.class).setup().get();
            assertEquals(shown[i], text(sheet, "hl_pay_tv_price"));
            // One row plus its divider; the row comes first and is tagged with pay type 2.
            assertEquals(2, rows(sheet).getChildCount());
            assertEquals("hl_pay_btn_2", rows(sheet).getChildAt(0).getTag());
        }
    }

    @Test
    public void weChatTapOpensThePayPageOnTheOrderUrlAndTheUnpaidOrderFails() throws Exception {
        signIn(c -> c);
        HLPayActivity sheet = paySheet(600, "CNY");
        rows(sheet).findViewWithTag("hl_pay_btn_1").performClick();
        // Tapping a pay row closes the sheet before the order is placed.
        assertTrue(sheet.isFinishing());
        TestCore.await("pay page", () -> shadowOf(gameActivity).peekNextStartedActivity() != null);
        assertTrue(coreLogged("startPayChannel 1"));
        Intent intent = shadowOf(gameActivity).getNextStartedActivity();
        String url = intent.getStringExtra("url");
        // The page URL is the configured H5 address, with the order id and the amount in cents
        // appended.
        assertTrue(url, url.startsWith("https://example.com/pay/h5?orderId=") && url.endsWith("&amount=600"));

        PayWebViewActivity page = Robolectric.buildActivity(PayWebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(ResUtils.getViewId("hl_pay_webview"));
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals(url, shadowWeb.getLastLoadedUrl());
        // Ordinary https navigations return false and stay inside the WebView.
        assertFalse(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, url + "&step=2"));
        // The H5 page hands over to WeChat; back in the game, ChannelInterfaceProxyUnion.onResume
        // finishes the channel order, which the billing stand-in finds unpaid.
        assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(page.isFinishing() && ChannelInterfaceProxyUnion.isRefresh);
        // isRefresh is static, so it is cleared here to keep it from leaking into later tests.
        ChannelInterfaceProxyUnion.isRefresh = false;
        // Calling FinishChannelOrder directly does the work that onResume would do on returning to
        // the game.
        AccessPayMgr.payInstance().FinishChannelOrder();
        TestCore.await("pay result", () -> !game.isEmpty());
        assertEquals(Arrays.asList("failed:"), game);
    }

    @Test
    public void weChatWithoutAPayUrlTellsTheGameItFailed() throws Exception {
        // Blanks the configured H5 pay URL, leaving WeChat with no page to open.
        signIn(c -> c.replace("\"https://example.com/pay/h5\"", "\"\""));
        paySheet(600, "CNY");
        // What the sheet's WeChat row does (a second tap within a second would be ignored).
        AccessPayMgr.payInstance().StartPayChannel(PayType.WxPay);
        TestCore.await("pay result", () -> !game.isEmpty());
        // This failure carries the text "pay failed", unlike the core's own PayFailed, which
        // carries none.
        assertEquals(Arrays.asList("failed:pay failed"), game);
        // No pay page is started when there is no URL.
        assertNull(shadowOf(gameActivity).getNextStartedActivity());
    }

    @Test
    public void alipayTapRunsPayTaskWhoseAnswerDecidesTheResult() throws Exception {
        signIn(c -> c);
        HLPayActivity sheet = paySheet(600, "CNY");
        // PayTask answers "5000 重复请求" within 3 s of its last call by elapsedRealtime, which
        // starts near 0 under Robolectric; a device has been up longer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // This tap is made after the clock has moved forward, so PayTask does not treat it as a
        // repeat.
        rows(sheet).findViewWithTag("hl_pay_btn_2").performClick();
        TestCore.await("pay result", () -> !game.isEmpty());
        // The Alipay row starts channel 2 in the core before PayTask runs.
        assertTrue(coreLogged("startPayChannel 2"));
        // Offline the real SDK answers resultStatus 4000, not 9000, so its memo goes to the game.
        assertEquals(Arrays.asList("failed:系统繁忙，请稍后再试"), game);
    }

    @Test
    public void closingTheSheetTellsTheGameThePaymentWasCancelled() throws Exception {
        signIn(c -> c);
        HLPayActivity sheet = paySheet(600, "CNY");
        // There is no wait here: the close button reports the cancellation synchronously, before
        // the assertions run.
        sheet.findViewById(ResUtils.getViewId("hl_pay_btn_close")).performClick();
        assertEquals(Arrays.asList("failed:支付已取消"), game);
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void aPriceOfZeroIsRefused() throws Exception {
        signIn(c -> c);
        // A zero amount is refused, and the game hears "failed:" with an empty message while no
        // sheet is started.
        checkPay(0, "CNY");
        TestCore.await("pay result", () -> !game.isEmpty());
        assertEquals(Arrays.asList("failed:"), game);
        assertNull(shadowOf(gameActivity).getNextStartedActivity());
        // The sheet refuses it as well: a toast and no pay type to choose.
        HLPayActivity sheet = Robolectric.buildActivity(HLPayActivity.class).setup().get();
        assertEquals("金额不能为0!", TestCore.toast());
        assertEquals("", text(sheet, "hl_pay_tv_price"));
        assertEquals(0, rows(sheet).getChildCount());
    }
}
