/*
 * Core jobs run through the managers using the shipped access.config and localisation file, copied
 * from the app's assets into a per-test res folder, with a separate sandbox folder. setUp resets
 * AccessDataMgr, so registrations from earlier tests do not carry over, and then registers a
 * CoreEvents recorder. Each test starts a job, waits for the named event with events.await, which
 * returns that event's payload, and checks the recorded order with events.seen(). Expected values
 * are read from the same copied config, so the assertions follow whatever the shipped file
 * contains.
 */
package com.dalverix.platform.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalverix.platform.library.model.AdType;
import com.dalverix.platform.library.model.Dialog;
import com.dalverix.platform.library.model.DialogService;
import com.dalverix.platform.library.model.InitInfo;
import com.dalverix.platform.library.model.OrderInfo;
import com.dalverix.platform.library.model.PayInfo;
import com.dalverix.platform.library.model.PayType;
import com.dalverix.platform.library.model.UserInfo;
import com.dalverix.platform.library.model.VerifyCodeType;
import com.dalverix.platform.library.model.notify.jni.NotifyData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The jobs that run through the managers on the core stand-in, with the shipped config, each in its
 * own sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessCoreJobsTest {
    /**
     * A phone number used for both sending the code and logging in.
     */
    private static final String PHONE = "13800138000";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Records each core callback by name with its payload, in the order they arrive.
     */
    private final CoreEvents events = new CoreEvents();
    private String sandbox;
    private String res;
    private JSONObject config;

    @Before
    public void setUp() throws Exception {
        CoreEvents.resetDataMgr();
        sandbox = tmp.newFolder("sandbox").getPath();
        res = tmp.newFolder("res").getPath();
        // Both files are copied out of the assets, because SetCfg is given folder paths rather
        // than assets.
        for (String name : new String[]{"access.config", "access_localization.ini"}) {
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
                Files.copy(in, new File(res, name).toPath());
            }
        }
        // The parsed config supplies the expected game id, channel, agreement URLs, pay types and
        // sandbox flag.
        config = JSON.parseObject(new String(Files.readAllBytes(new File(res, "access.config").toPath()),
                StandardCharsets.UTF_8));
        events.register();
    }

    @Test
    public void initAsksForThePolicyThenReportsTheConfiguredGame() throws Exception {
        // Registering for the Access ad type lets the open_app report reach the recorder as
        // ReportData.
        AccessDataMgr.dataInstance().Register(AdType.Access, events);
        // With true passed as the last argument, init first asks for the policy and then waits for
        // an answer.
        AccessConfigMgr.cfgInstance().SetCfg(sandbox, res, true);

        Dialog dialog = (Dialog) events.await("PopDialog");
        assertEquals(DialogService.POLICY_AUTH, dialog.getService());
        String message = dialog.getMap().get("message");
        // Only the text after the first full-width comma is checked for the two agreement titles.
        // The map keys "0" and "1" hold their URLs in that order.
        String links = message.substring(message.indexOf("，") + 1);
        assertTrue(message, links.contains("《用户协议》") && links.contains("《隐私政策》"));
        JSONObject server = config.getJSONObject("server");
        assertEquals(server.getString("userAgreementUrl"), dialog.getMap().get("0"));
        assertEquals(server.getString("privacyAgreementUrl"), dialog.getMap().get("1"));

        // Finishing the dialog accepts the policy, after which the system load and init complete.
        AccessDynamicMgr.dynamicInstance().FinishDialog();
        InitInfo info = (InitInfo) events.await("InitSuccess");
        assertEquals(Arrays.asList("PopDialog", "LoadSystemSuccess", "InitSuccess"), events.seen());
        assertEquals(config.getIntValue("gameId"), info.getGameId());
        assertEquals(config.getIntValue("channelId"), info.getChannelId());
        assertEquals(config.getString("channel"), info.getChannel());
        NotifyData openApp = (NotifyData) events.await("ReportData");
        assertEquals("open_app", openApp.getExtendAction());
        // The open_app report carries a non-empty udid in its game data.
        assertFalse(String.valueOf(openApp.getGameData().get("udid")).isEmpty());

        // A repeated SetCfg(…, true) changes nothing.
        AccessConfigMgr.cfgInstance().SetCfg(sandbox, res, true);
        AccessUserMgr.userInstance().Logout();
        events.await("Logout");
        // The repeated SetCfg added no events: the list goes straight from ReportData to Logout.
        assertEquals(Arrays.asList("PopDialog", "LoadSystemSuccess", "InitSuccess", "ReportData", "Logout"), events.seen());
        // No callback arrived on the main thread.
        assertFalse(events.onMainThread);
    }

    @Test
    public void phoneLoginAcceptsOnlyTheIssuedCode() throws Exception {
        // With false, init runs without the policy dialog, so the code toast is the first event.
        AccessConfigMgr.cfgInstance().SetCfg(sandbox, res, false);
        AccessUserMgr.userInstance().SendVerifyCode(PHONE, VerifyCodeType.LOGIN);
        // The issued code is read out of the toast text.
        String code = codeIn((String) events.await("PopAloneToast"));

        // Adding one modulo a million and padding to six digits always gives a different code:
        // 123456 becomes 123457, and 999999 becomes 000000.
        AccessUserMgr.userInstance().PhoneLogin(PHONE, String.format("%06d", (Integer.parseInt(code) + 1) % 1_000_000));
        // The wrong code is answered with a view toast, not a login.
        events.await("PopViewToast");
        AccessUserMgr.userInstance().PhoneLogin(PHONE, code);
        UserInfo user = (UserInfo) events.await("LoginSuccess");

        assertEquals(Arrays.asList("PopAloneToast", "PopViewToast", "LoginSuccess"), events.seen());
        assertTrue(user.getUid() > 0);
        assertFalse(user.getAccessToken().isEmpty());
        assertEquals(config.getString("channel"), user.getChannel());
        // The new login is stored first in AuthVector, under the phone number as its passport.
        assertEquals(user.getUid(), AccessFetchMgr.fetchInstance().AuthVector().get(0).getUid());
        assertEquals(PHONE, AccessFetchMgr.fetchInstance().AuthVector().get(0).getPassport());
    }

    @Test
    public void payIsCheckedAndAttachedAndTheUnpaidOrderFails() throws Exception {
        AccessConfigMgr.cfgInstance().SetCfg(sandbox, res, false);
        AccessUserMgr.userInstance().SendVerifyCode(PHONE, VerifyCodeType.LOGIN);
        AccessUserMgr.userInstance().PhoneLogin(PHONE, codeIn((String) events.await("PopAloneToast")));
        events.await("LoginSuccess");

        PayInfo info = new PayInfo();
        info.setGoodsId("goods_60");
        info.setGoodsName("60通宝");
        info.setPrice(600);
        info.setCurrency("CNY");
        AccessPayMgr.payInstance().CheckPay(info);
        List<PayType> configured = new ArrayList<>();
        // The configured pay-type numbers are mapped through PayType.payTypeBy, and CheckOk must
        // list the same types in the same order.
        for (Object type : config.getJSONArray("payType")) {
            configured.add(PayType.payTypeBy((Integer) type));
        }
        assertEquals(configured, events.await("CheckOk"));

        AccessPayMgr.payInstance().StartPayChannel(PayType.WxPay);
        // The AttachmentSuccess payload is an array holding the pay type, then the order.
        Object[] attached = (Object[]) events.await("AttachmentSuccess");
        OrderInfo order = (OrderInfo) attached[1];
        assertEquals(PayType.WxPay, attached[0]);
        assertFalse(order.getOrderId().isEmpty());
        // The order's option info carries the config's sandbox flag as a string, "true" or
        // "false".
        assertEquals(String.valueOf(config.getBooleanValue("sandbox")), order.getOptInfo().get("sandbox"));
        assertTrue(AccessFetchMgr.fetchInstance().PayExtendInfo("webUrl").startsWith("http"));

        // Finishing an order that was never paid gives PayFailed and no PaySuccess.
        AccessPayMgr.payInstance().FinishChannelOrder();
        events.await("PayFailed");
        assertFalse(events.seen().contains("PaySuccess"));
    }

    /**
     * Takes the first run of six digits in the toast; if there is none, the test fails and shows
     * the toast text.
     */
    private static String codeIn(String toast) {
        Matcher m = Pattern.compile("\\d{6}").matcher(toast);
        assertTrue(toast, m.find());
        return m.group();
    }
}
