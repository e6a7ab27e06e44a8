// Stand-in for the native core (the .so behind com.dalverix.platform.library, which is not
// available), written for this project. The *Native facades call this class. The core's own work is
// done for real: config and localization (CoreConfig), the policy flag, accounts and session under
// the sandbox path (CoreStore), the init, login and pay flows and the data reports, with every
// callback on one core worker thread. The servers behind it are plain: the sign-in server issues a
// verify code (logged and toasted, there being no SMS) and accepts only that code, keeps password
// hashes and mints tokens; the billing server answers every order as unpaid.
package com.dalverix.platform.library.service;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dalverix.platform.library.SystemConfig;
import com.dalverix.platform.library.model.Account;
import com.dalverix.platform.library.model.AccountType;
import com.dalverix.platform.library.model.AdType;
import com.dalverix.platform.library.model.ChildAccount;
import com.dalverix.platform.library.model.DataFlag;
import com.dalverix.platform.library.model.DataType;
import com.dalverix.platform.library.model.Dialog;
import com.dalverix.platform.library.model.DialogService;
import com.dalverix.platform.library.model.DialogType;
import com.dalverix.platform.library.model.InitInfo;
import com.dalverix.platform.library.model.OrderInfo;
import com.dalverix.platform.library.model.PayInfo;
import com.dalverix.platform.library.model.PayType;
import com.dalverix.platform.library.model.SdkViewFlag;
import com.dalverix.platform.library.model.UserInfo;
import com.dalverix.platform.library.model.notify.CorePayNotify;
import com.dalverix.platform.library.model.notify.CoreSystemNotify;
import com.dalverix.platform.library.model.notify.CoreUINotify;
import com.dalverix.platform.library.model.notify.CoreUserNotify;
import com.dalverix.platform.library.model.notify.jni.CppDataNotify;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * A single shared instance serves all callers. Each entry method logs its call, then queues the
 * work through post onto one daemon thread named "AccessCore", which catches and logs runtime
 * failures; AppRunner's settle counts the app as busy while that thread is not WAITING. Results go
 * back through the five volatile listener fields via fire, which logs and drops a callback when
 * its listener is null. The flow state (current wait, pending account, verify codes, role, order)
 * is touched only on that thread. initCore must come first: it loads the config and opens the
 * store, and opening a store at a new sandbox path queues a reset of that state. Every login path
 * leads through signedIn, then an optional real-name dialog, then an optional child-account
 * dialog, to completeLogin; finishDialog and cancelDialog move on or abort whichever wait is open.
 * Payment needs checkPay before startPayChannel, and event and sendData both end in report.
 */
final class AccessCore {
    static final String TAG = "AccessCore";
    private static final AccessCore CORE = new AccessCore();
    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    /** The role fields an order carries, as reported with sendData. */
    private static final DataFlag[] ROLE_FLAGS = {DataFlag.ROLE_ID, DataFlag.ROLE_NAME, DataFlag.ROLE_LEVEL,
            DataFlag.ZONE_ID, DataFlag.SERVER_ID};
    private static final String[] ROLE_KEYS = {"roleId", "roleName", "roleLevel", "zoneId", "serverId"};

    private enum Wait { NONE, POLICY, REAL_NAME, CHILD }

    private record Code(String value, long expires) {
    }

    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "AccessCore");
        thread.setDaemon(true);
        return thread;
    });
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> records = new ConcurrentHashMap<>();

    volatile CoreUINotify ui;
    volatile CoreSystemNotify system;
    volatile CoreUserNotify user;
    volatile CorePayNotify pay;
    volatile CppDataNotify data;

    private volatile CoreConfig config = CoreConfig.EMPTY;
    private volatile CoreStore store;
    private volatile long mainUid;
    private volatile String webUrl = "";
    private String sandbox;

    // Flow state: touched on the worker only.
    private Wait wait = Wait.NONE;
    private boolean initDone;
    private boolean loginViewOpen;
    private int realNameAcks;
    private CoreStore.Acct pending;
    private long chosenChild;
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> role = new HashMap<>();
    private final Map<String, String> orderOpt = new HashMap<>();
    private PayInfo payInfo;
    private OrderInfo order;

    static AccessCore get() {
        return CORE;
    }

    static void log(String call, Object... args) {
        StringBuilder line = new StringBuilder(call);
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        Log.i(TAG, line.toString());
    }

    /** Calls that the core only records (device and app info, views, proxy, output level...). */
    void record(String key, Object value) {
        log(key, value);
        records.put(key, String.valueOf(value));
    }

    String test() {
        log("test");
        return config.loaded() ? "OK" : "NOT_START_SYSTEM";
    }

    void deviceInfo() {
        log("deviceInfo", new HashMap<>(records));
    }

    // ---- init ----

    void initCore(String sandboxPath, String res, boolean initServer) {
        log("initCore", sandboxPath, res, initServer);
        load(sandboxPath == null || sandboxPath.isEmpty() ? SystemConfig.INSTANCE.getDataDir() : sandboxPath, res);
        if (initServer) {
            post(this::runInit);
        }
    }

    private synchronized void load(String sandboxPath, String res) {
        config = CoreConfig.read(res);
        if (store == null || !Objects.equals(sandbox, sandboxPath)) {
            sandbox = sandboxPath;
            store = CoreStore.open(sandboxPath);
            mainUid = 0;
            webUrl = "";
            post(this::resetFlow);
        }
    }

    private void resetFlow() {
        wait = Wait.NONE;
        initDone = false;
        loginViewOpen = false;
        realNameAcks = 0;
        pending = null;
        codes.clear();
        role.clear();
        orderOpt.clear();
        payInfo = null;
        order = null;
    }

    private void runInit() {
        if (!config.loaded()) {
            log("init", "access.config missing");
            fire(system, CoreSystemNotify::InitFailed);
        } else if (initDone || wait == Wait.POLICY) {
            log("init", initDone ? "already done" : "waiting for the policy");
        } else if (!store.policyAccepted()) {
            wait = Wait.POLICY;
            Map<String, String> map = new HashMap<>();
            map.put("message", config.localized("policyMessage",
                    "欢迎来到游戏，请您仔细阅读并同意《用户协议》和《隐私政策》。"));
            map.put("0", config.server("userAgreementUrl"));
            map.put("1", config.server("privacyAgreementUrl"));
            fire(ui, u -> u.PopDialog(new Dialog(DialogType.MODAL, DialogService.POLICY_AUTH, map)));
        } else {
            finishInit();
        }
    }

    private void finishInit() {
        initDone = true;
        fire(system, CoreSystemNotify::LoadSystemSuccess);
        String uiType = config.local("uiType");
        InitInfo info = new InitInfo(config.number("gameId"), config.number("channelId"), config.local("channel"),
                uiType.isEmpty() ? "belrevex" : uiType);
        fire(system, s -> s.InitSuccess(info));
        event("open_app", true, "udid", store.udid(hex(16)));
    }

    void finishDialog() {
        log("finishDialog");
        post(() -> {
            if (realNameAcks > 0) {
                realNameAcks--; // a real-name commit; its screen stays open and verified() carries the answer
            } else if (wait == Wait.POLICY) {
                store.acceptPolicy();
                wait = Wait.NONE;
                finishInit();
            } else if (wait == Wait.CHILD) {
                completeLogin(chosenChild != 0 ? store.get(chosenChild) : pending);
            } else {
                log("finishDialog", "no dialog open");
            }
        });
    }

    void cancelDialog() {
        log("cancelDialog");
        post(() -> {
            Wait was = wait;
            wait = Wait.NONE;
            realNameAcks = 0;
            if (was == Wait.POLICY) {
                fire(system, CoreSystemNotify::InitFailed);
            } else if (was != Wait.NONE || loginViewOpen) {
                pending = null;
                loginViewOpen = false;
                CoreStore.Acct a = store.sessionAccount();
                mainUid = a == null ? 0 : a.parent != 0 ? a.parent : a.uid;
                fire(user, CoreUserNotify::LoginFailed);
            }
        });
    }

    // ---- login ----

    void tokenAuth(long uid) {
        log("tokenAuth", uid);
        post(() -> {
            if (!started()) {
                return;
            }
            List<CoreStore.Acct> history = store.history();
            if (uid == 0) {
                loginViewOpen = true;
                // Without saved accounts: one-key login when Shanyan is configured, else phone login.
                SdkViewFlag flag = !history.isEmpty() ? SdkViewFlag.ACCOUNT_LIST_LOGIN
                        : config.server("shanYanAppId").isEmpty() ? SdkViewFlag.PHONE_CODE_LOGIN
                        : SdkViewFlag.QUICK_PHONE_LOGIN;
                fire(ui, u -> u.ShowSDKView(flag));
                return;
            }
            CoreStore.Acct a = store.get(uid);
            if (a == null || !history.contains(a)) {
                viewToast("授权信息不正确");
                return;
            }
            signedIn(a);
        });
    }

    void sendVerifyCode(String phone, int type) {
        log("sendVerifyCode", phone, type);
        post(() -> {
            if (!started()) {
                return;
            }
            if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
                viewToast("手机号码格式不正确");
                return;
            }
            String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
            codes.put(phone, new Code(code, System.currentTimeMillis() + CODE_LIFETIME_MS));
            log("sign-in server:", "verify code", code, "for", phone);
            fire(ui, u -> u.PopAloneToast("验证码已发送：" + code));
        });
    }

    void phoneAuth(String phone, String code) {
        log("phoneAuth", phone);
        post(() -> {
            if (!started()) {
                return;
            }
            Code issued = codes.get(phone);
            if (issued == null || issued.expires() < System.currentTimeMillis() || !issued.value().equals(code)) {
                viewToast("验证码不正确");
                return;
            }
            codes.remove(phone);
            signedIn(account("phone:" + phone, phone, AccountType.BELREVEX.getType()));
        });
    }

    void usernamePwdAuth(String uname, String pwd) {
        log("usernamePwdAuth", uname);
        post(() -> {
            if (!started()) {
                return;
            }
            if (isEmpty(uname) || isEmpty(pwd)) {
                viewToast("账号或密码错误");
                return;
            }
            CoreStore.Acct a = store.byKey("uname:" + uname);
            if (a == null) {
                a = account("uname:" + uname, uname, AccountType.BELREVEX.getType());
                a.salt = hex(16);
                a.hash = hash(pwd, a.salt);
                store.update();
            } else if (!MessageDigest.isEqual(hash(pwd, a.salt).getBytes(StandardCharsets.UTF_8),
                    a.hash.getBytes(StandardCharsets.UTF_8))) {
                viewToast("账号或密码错误");
                return;
            }
            signedIn(a);
        });
    }

    void quickPhone(String token) {
        log("quickPhone", isEmpty(token) ? "(empty)" : "***");
        post(() -> {
            if (!started()) {
                return;
            }
            if (isEmpty(token)) {
                viewToast("一键登录失败，请使用其他方式登录");
                return;
            }
            // The one-key login server tells the number behind the token.
            String phone = "13" + String.format(Locale.ROOT, "%09d",
                    Long.parseLong(sha256(token).substring(0, 12), 16) % 1_000_000_000L);
            signedIn(account("phone:" + phone, phone, AccountType.BELREVEX.getType()));
        });
    }

    void channelAuth(int type, String channelUid, String token) {
        log("channelAuth", type, channelUid);
        post(() -> {
            if (!started()) {
                return;
            }
            String uid = channelUid;
            if (type == AccountType.WECHAT.getType() && isEmpty(uid) && !isEmpty(token)) {
                // WeChat sends only an auth code: the sign-in server trades it for the player's
                // openid, here one per app id and device.
                uid = "wx" + sha256("wx-openid|" + config.server("wxAppId") + "|" + store.udid(hex(16))).substring(0, 26);
            }
            if (isEmpty(uid) || isEmpty(token)) {
                viewToast("授权信息不正确");
                return;
            }
            String name = AccountType.accountTypeByType(type).name().toLowerCase(Locale.ROOT);
            String passport = name + "_" + uid.substring(Math.max(0, uid.length() - 6));
            signedIn(account("channel" + type + ":" + uid, passport, type));
        });
    }

    /** Channel builds: the channel SDK signed the player in; the core only records the account. */
    void channelValidate(String token, String openId, Map<String, String> ext) {
        log("ChannelValidate", openId, ext);
        post(() -> {
            if (!started()) {
                return;
            }
            if (isEmpty(token) || isEmpty(openId)) {
                viewToast("授权信息不正确");
                return;
            }
            completeLogin(account("cp:" + openId, openId, AccountType.BELREVEX.getType()));
        });
    }

    private void signedIn(CoreStore.Acct a) {
        pending = a;
        chosenChild = 0;
        realNameAcks = 0;
        for (int n = store.children(a.uid).size(); n < config.number("childAccounts"); n++) {
            CoreStore.Acct child = newAcct("child:" + a.uid + ":" + (n + 1), a.passport + "-" + (n + 1), a.type);
            child.parent = a.uid;
            store.add(child);
        }
        if (config.flag("realName") && !a.verified) {
            askRealName();
        } else {
            afterRealName();
        }
    }

    private void askRealName() {
        wait = Wait.REAL_NAME;
        realNameAcks++;
        Map<String, String> map = new HashMap<>();
        map.put("message", config.localized("realNameRules", "根据国家相关规定，游戏用户需要进行实名认证。"));
        fire(ui, u -> u.PopDialog(new Dialog(DialogType.MODAL, DialogService.REAL_AUTH_NAME, map)));
    }

    private void afterRealName() {
        if (store.children(pending.uid).isEmpty()) {
            completeLogin(pending);
            return;
        }
        wait = Wait.CHILD;
        mainUid = pending.uid;
        fire(ui, u -> u.PopDialog(new Dialog(DialogType.MODAL, DialogService.CHILD_ACCOUNT, new HashMap<>())));
    }

    private void completeLogin(CoreStore.Acct a) {
        wait = Wait.NONE;
        pending = null;
        loginViewOpen = false;
        String token = hex(16);
        store.startSession(a, token);
        mainUid = a.parent != 0 ? a.parent : a.uid;
        UserInfo info = userInfo(a, token);
        fire(user, u -> u.LoginSuccess(info));
        event("login", true, "userId", String.valueOf(a.uid), "adChannel", config.local("channel"));
    }

    void verified(String name, String idCard) {
        log("verified", name, isEmpty(idCard) ? "(empty)" : "***");
        post(() -> {
            boolean valid = !isEmpty(name) && idCard != null && idCard.matches("\\d{17}[\\dXx]");
            CoreStore.Acct a = wait == Wait.REAL_NAME ? pending : store == null ? null : store.sessionAccount();
            if (!valid) {
                viewToast("身份信息不正确");
                if (wait == Wait.REAL_NAME) {
                    realNameAcks++; // the same screen stays for a corrected commit, which finishes once more
                }
            } else if (a != null) {
                a.verified = true;
                store.update();
                if (wait == Wait.REAL_NAME) {
                    wait = Wait.NONE;
                    afterRealName();
                }
            }
        });
    }

    void switchAccount(long uid) {
        log("switchAccount", uid);
        post(() -> {
            CoreStore.Acct a = store == null ? null : store.get(uid);
            boolean ours = a != null && (a.uid == mainUid || a.parent == mainUid);
            if (wait == Wait.CHILD) {
                chosenChild = ours ? uid : 0;
            } else if (ours && store.sessionAccount() != null) {
                completeLogin(a);
            }
        });
    }

    void mainAccount() {
        log("mainAccount");
        post(() -> {
            if (wait == Wait.CHILD) {
                chosenChild = 0;
            } else if (store != null && store.sessionAccount() != null) {
                completeLogin(store.get(mainUid));
            }
        });
    }

    void logout() {
        log("logout");
        post(() -> {
            CoreStore.Acct a = store == null ? null : store.sessionAccount();
            if (store != null) {
                store.endSession();
            }
            mainUid = 0;
            fire(user, CoreUserNotify::Logout);
            event("logout", true, "userId", a == null ? "" : String.valueOf(a.uid));
        });
    }

    void updatePassport(String passport) {
        log("updatePassport", passport);
        post(() -> {
            CoreStore.Acct a = store == null ? null : store.sessionAccount();
            if (a != null && !isEmpty(passport)) {
                a.passport = passport;
                store.update();
            }
        });
    }

    void refreshAccount(long uid) {
        log("RefreshAccount", uid);
        post(() -> {
            CoreStore.Acct a = store == null ? null : store.sessionAccount();
            if (a != null && a.uid == uid) {
                UserInfo info = userInfo(a, store.sessionToken());
                fire(user, u -> u.RefreshUser(info));
            }
        });
    }

    void removeAccount(long uid) {
        log("removeAccount", uid);
        post(() -> {
            if (store != null) {
                store.removeFromHistory(uid);
            }
        });
    }

    // ---- pay ----

    void checkPay(PayInfo info) {
        log("checkPay", info.getGoodsId(), info.getPrice(), info.getCurrency());
        post(() -> {
            CoreStore.Acct a = store == null ? null : store.sessionAccount();
            if (a == null || info.getPrice() <= 0) {
                viewToast(a == null ? "请先登录" : "金额不能为0");
                fire(pay, CorePayNotify::PayFailed);
                return;
            }
            payInfo = info;
            order = null;
            List<PayType> types = config.payTypes();
            fire(pay, p -> p.CheckOk(types));
        });
    }

    void startPayChannel(int type) {
        log("startPayChannel", type);
        post(() -> {
            PayType payType = PayType.payTypeBy(type);
            if (payInfo == null || payType == null || !config.payTypes().contains(payType)) {
                viewToast("支付方式不可用");
                fire(pay, CorePayNotify::PayFailed);
                return;
            }
            String orderId = config.number("gameId") + String.format(Locale.ROOT, "%tY%<tm%<td%<tH%<tM%<tS%06d",
                    System.currentTimeMillis(), random.nextInt(1_000_000));
            Map<String, String> opt = new HashMap<>(orderOpt);
            orderOpt.clear();
            opt.put("sandbox", String.valueOf(config.flag("sandbox")));
            for (String key : ROLE_KEYS) {
                opt.put(key, role.getOrDefault(key, ""));
            }
            order = new OrderInfo(orderId, opt);
            String base = config.server("payWebUrl");
            String yuan = String.format(Locale.ROOT, "%.2f", payInfo.getPrice() / 100.0);
            webUrl = payType == PayType.AliPay ? "out_trade_no=" + orderId + "&total_amount=" + yuan
                    + "&subject=" + payInfo.getGoodsName()
                    : base.isEmpty() ? "" : base + "?orderId=" + orderId + "&amount=" + payInfo.getPrice();
            OrderInfo created = order;
            payEvent("startpay", true);
            fire(pay, p -> p.AttachmentSuccess(payType, created));
        });
    }

    String payExtendInfo(String key) {
        log("payExtendInfo", key);
        return "webUrl".equals(key) ? webUrl : "";
    }

    /** Asks the billing server about the pending order; an unknown id is ignored. */
    void finishOrder(String call, String orderId) {
        log(call, orderId);
        post(() -> {
            String id = orderId != null ? orderId : order == null ? null : order.getOrderId();
            if (order == null || !order.getOrderId().equals(id)) {
                log(call, "no pending order", id);
                return;
            }
            log("billing server:", "order", id, "unpaid");
            payEvent("payment", false);
            order = null;
            payInfo = null;
            webUrl = "";
            fire(pay, CorePayNotify::PayFailed);
        });
    }

    void optionalOrderInfo(String key, String value) {
        log("optionalOrderInfo", key, value);
        post(() -> {
            if (!isEmpty(key) && value != null) {
                orderOpt.put(key, value);
            }
        });
    }

    void fetchGoods(int goodsType) {
        log("fetchGoods", goodsType);
        post(() -> fire(pay, p -> p.GoodsList(config.goods())));
    }

    private void payEvent(String action, boolean result) {
        CoreStore.Acct a = store.sessionAccount();
        event(action, result, "goodsId", payInfo.getGoodsId(), "goodsName", payInfo.getGoodsName(),
                "orderId", order.getOrderId(), "currency", payInfo.getCurrency(),
                "price", String.valueOf(payInfo.getPrice()), "userId", a == null ? "" : String.valueOf(a.uid));
    }

    // ---- data reports ----

    void sendData(int type, Map<DataFlag, String> flags) {
        log("sendData", type, flags);
        Map<DataFlag, String> copy = new EnumMap<>(DataFlag.class);
        if (flags != null) {
            copy.putAll(flags);
        }
        post(() -> {
            for (int i = 0; i < ROLE_FLAGS.length; i++) {
                if (!isEmpty(copy.get(ROLE_FLAGS[i]))) {
                    role.put(ROLE_KEYS[i], copy.get(ROLE_FLAGS[i]));
                }
            }
            report(type, copy);
        });
    }

    /** A core event: a custom action named in EXTEND_ACTION, its result and its data as JSON. */
    private void event(String action, boolean result, String... pairs) {
        JSONObject extra = new JSONObject(true);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            extra.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        Map<DataFlag, String> flags = new EnumMap<>(DataFlag.class);
        flags.put(DataFlag.EXTEND_ACTION, action);
        flags.put(DataFlag.CLASSFIELD, String.valueOf(result));
        flags.put(DataFlag.EXTRA, extra.toJSONString());
        report(DataType.CUSTOMER_ACTION.getType(), flags);
    }

    /** Hands one report to the data listener once per ad type, keyed by "ACTION" and flag ordinals. */
    private void report(int type, Map<DataFlag, String> flags) {
        Map<String, String> map = new HashMap<>();
        map.put("ACTION", String.valueOf(type));
        for (Map.Entry<DataFlag, String> entry : flags.entrySet()) {
            if (entry.getValue() != null) {
                map.put(String.valueOf(entry.getKey().ordinal()), entry.getValue());
            }
        }
        Map<String, String> report = Collections.unmodifiableMap(map);
        log("report", report);
        for (AdType adType : AdType.values()) {
            if (adType != AdType.NO_USE) {
                fire(data, d -> d.ReportData(adType, report));
            }
        }
    }

    // ---- what the app reads ----

    List<Account> authVector() {
        log("authVector");
        List<Account> list = new ArrayList<>();
        for (CoreStore.Acct a : store == null ? Collections.<CoreStore.Acct>emptyList() : store.history()) {
            list.add(new Account(a.uid, a.passport));
        }
        return list;
    }

    List<ChildAccount> accountChildren() {
        log("accountChildren");
        List<ChildAccount> list = new ArrayList<>();
        for (CoreStore.Acct a : store == null ? Collections.<CoreStore.Acct>emptyList() : store.children(mainUid)) {
            list.add(new ChildAccount(a.uid, a.passport));
        }
        return list;
    }

    int currentAccountType() {
        CoreStore.Acct a = store == null ? null : store.sessionAccount();
        log("currentAccountType", a == null ? 0 : a.type);
        return a == null ? 0 : a.type;
    }

    CoreConfig config() {
        return config;
    }

    // ---- helpers ----

    private boolean started() {
        if (store != null && config.loaded()) {
            return true;
        }
        viewToast("系统未初始化");
        return false;
    }

    private CoreStore.Acct account(String key, String passport, int type) {
        CoreStore.Acct a = store.byKey(key);
        return a != null ? a : store.add(newAcct(key, passport, type));
    }

    private CoreStore.Acct newAcct(String key, String passport, int type) {
        CoreStore.Acct a = new CoreStore.Acct();
        do {
            a.uid = 100_000_000L + random.nextInt(900_000_000);
        } while (store.get(a.uid) != null);
        a.key = key;
        a.passport = passport;
        a.type = type;
        return a;
    }

    private UserInfo userInfo(CoreStore.Acct a, String token) {
        String channelUid = a.key.startsWith("cp:") ? a.key.substring(3) : String.valueOf(a.uid);
        return new UserInfo(a.uid, channelUid, token, config.local("channel"), config.local("serverArea"));
    }

    private void viewToast(String message) {
        fire(ui, u -> u.PopViewToast(message));
    }

    private void post(Runnable task) {
        worker.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                Log.e(TAG, "core task failed", e);
            }
        });
    }

    private static <T> void fire(T listener, Consumer<T> callback) {
        if (listener == null) {
            log("callback dropped: no listener registered");
        } else {
            callback.accept(listener);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format(Locale.ROOT, "%02x", b));
        }
        return s.toString();
    }

    private static String sha256(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hash(String password, String salt) {
        try {
            byte[] saltBytes = salt.getBytes(StandardCharsets.UTF_8);
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), saltBytes, 10_000, 256);
            return hex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
