package com.belrevex.access.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.access.account.common.HLAccountSDK;
import com.belrevex.access.account.interf.HLAccountListener;
import com.belrevex.access.account.ui.HLAccountActivity;
import com.belrevex.access.account.view.HLFloatingBar;
import com.belrevex.access.open.fastaccess.Host;
import com.belrevex.access.open.fastaccess.channel.AbsActivityManager;
import com.belrevex.access.open.fastaccess.channel.FastSdk;
import com.belrevex.access.open.fastaccess.channel.result.LoginResult;
import com.belrevex.access.open.fastaccess.interf.HLPaymentListener;
import com.belrevex.access.open.fastaccess.interf.HLSystemListener;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.open.fastaccess.utils.ViewUtils;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The game side of the account tests: starts the SDK as a game does (FastSdk listeners, onCreate,
 * the policy accepted) and records what the game is told; plus helpers to wait, tap and read.
 */
public abstract class AccountGame {
    /** Game callbacks as (method name, first argument), in arrival order. */
    protected final List<Object[]> game = new CopyOnWriteArrayList<>();
    protected Activity gameActivity;

    protected void startGame(boolean realName) throws Exception {
        startGame(config -> config.put("realName", realName));
    }

    /** The same, on the shipped config as edit changes it. */
    protected void startGame(Consumer<JSONObject> edit) throws Exception {
        HLAccountSDK.mUserInfo = null;
        AbsActivityManager.getInstance().finishAllActivity();
        setChannel(null);
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HLSystemListener.class, com.belrevex.access.open.fastaccess.interf.HLAccountListener.class,
                        HLPaymentListener.class},
                (proxy, method, args) -> {
                    game.add(new Object[]{method.getName(), args == null ? null : args[0]});
                    return null;
                });
        FastSdk.hlSystemListener = (HLSystemListener) listener;
        FastSdk.hlAccountListener = (com.belrevex.access.open.fastaccess.interf.HLAccountListener) listener;
        FastSdk.hlPaymentListener = (HLPaymentListener) listener;
        writeConfig(edit);
        gameActivity = Robolectric.buildActivity(Activity.class).setup().get();
        FastSdk.onCreate(gameActivity);
        // 隐私协议弹框: 同意
        await("policy dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(id("hl_agreement_dialog_confirm")) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(id("hl_agreement_dialog_confirm")));
        awaitGame("onInitSuccess");
    }

    @After
    public void stopGame() throws Exception {
        if (gameActivity != null) {
            HLFloatingBar bar = HLFloatingBar.newInstance(gameActivity);
            bar.hide();
            bar.onDestroy();
        }
        setChannel(null);
    }

    /** The game's login: the core answers with ShowSDKView, which opens the account screen. */
    protected HLAccountActivity openLogin() {
        FastSdk.login();
        return accountScreen();
    }

    /** Types a phone, asks for the code, reads it from the core's toast, ticks the agreement. */
    protected void fillPhoneLogin(Activity screen, String phone) {
        ShadowToast.reset();
        type(screen, "hl_account_main_et_phone", phone);
        tap(screen.findViewById(id("hl_account_main_counterdownbtn")));
        String toast = awaitToast("验证码已发送");
        type(screen, "hl_account_main_et_vcode", toast.replaceAll("\\D", ""));
        ((CheckBox) screen.findViewById(id("hl_account_main_checkbox"))).setChecked(true);
    }

    protected LoginResult loginByPhone(Activity screen) {
        fillPhoneLogin(screen, "13800138000");
        tap(screen.findViewById(id("hl_account_main_btn_login")));
        return (LoginResult) awaitGame("onLoginSuccess");
    }

    /** The next account screen started, built and shown. */
    protected HLAccountActivity accountScreen() {
        return started(HLAccountActivity.class);
    }

    /** The next activity started, which must be a type, built and shown. */
    protected static <T extends Activity> T started(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    /** The next activity of this app started (requests to the system, such as permissions, pass by). */
    protected static Intent nextStarted() {
        Intent[] next = new Intent[1];
        await("a started activity",
                () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                        && next[0].getComponent() != null);
        return next[0];
    }

    protected Object awaitGame(String callback) {
        Object[][] found = new Object[1][];
        await(callback, () -> {
            for (Object[] event : game) {
                if (event[0].equals(callback)) {
                    found[0] = event;
                    return true;
                }
            }
            return false;
        });
        return found[0][1];
    }

    protected boolean gameGot(String callback) {
        return game.stream().anyMatch(e -> e[0].equals(callback));
    }

    /** Idles the main looper until the condition holds (core callbacks come from its worker). */
    protected static void await(String what, BooleanSupplier condition) {
        Host.waitFor(what, condition);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast (ToastUtils shows its text in a custom view). */
    protected static String toast() {
        return Host.latestToast();
    }

    protected static String awaitToast(String part) {
        await("toast " + part, () -> toast() != null && toast().contains(part));
        return toast();
    }

    /** A tap: the 1 s double-tap guard is reset first, as if the player had waited. */
    protected static void tap(View view) {
        try {
            Field times = ViewUtils.class.getDeclaredField("clickTimeMap");
            times.setAccessible(true);
            ((Map<?, ?>) times.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        idle();
    }

    protected static void type(Activity screen, String name, String text) {
        ((TextView) screen.findViewById(id(name))).setText(text);
    }

    protected static int id(String name) {
        return ResUtils.getViewId(name);
    }

    private static void setChannel(Object channel) throws ReflectiveOperationException {
        Field field = FastSdk.class.getDeclaredField("channel");
        field.setAccessible(true);
        field.set(null, channel);
    }

    /** The shipped config as edit changes it, where the SDK copies its config to. */
    private static void writeConfig(Consumer<JSONObject> edit) throws Exception {
        File res = RuntimeEnvironment.getApplication().getExternalFilesDir("");
        JSONObject config;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("access.config")) {
            config = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        edit.accept(config);
        res.mkdirs();
        Files.write(new File(res, "access.config").toPath(), config.toJSONString().getBytes(StandardCharsets.UTF_8));
    }
}
