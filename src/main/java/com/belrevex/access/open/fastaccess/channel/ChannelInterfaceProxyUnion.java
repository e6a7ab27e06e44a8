/*
 * Bridges a native access core and a channel SDK implementation (`mImpl`) to the game's listeners
 * held in `FastSdk`. `register` installs callbacks on the core for data reports, UI requests,
 * system events, user events and payment events. Most callbacks forward to `mImpl` or hop to the
 * UI thread before calling a `FastSdk` listener. The `systemListener`, `accountListener` and
 * `paymentListener` fields go the other way: they are handed to `mImpl` in `onCreate`, so results
 * from the channel SDK flow back into the core or out to the game. Shared state is the init info,
 * the last top activity and the last dialog message.
 */
package com.belrevex.access.open.fastaccess.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dalverix.platform.library.AccessChannelMgr;
import com.dalverix.platform.library.AccessConfigMgr;
import com.dalverix.platform.library.AccessDataMgr;
import com.dalverix.platform.library.AccessDynamicMgr;
import com.dalverix.platform.library.AccessFetchMgr;
import com.dalverix.platform.library.AccessPayMgr;
import com.dalverix.platform.library.AccessUserMgr;
import com.dalverix.platform.library.model.AdType;
import com.dalverix.platform.library.model.AppInfoType;
import com.dalverix.platform.library.model.Dialog;
import com.dalverix.platform.library.model.DialogService;
import com.dalverix.platform.library.model.DialogType;
import com.dalverix.platform.library.model.GoodsItem;
import com.dalverix.platform.library.model.GoodsType;
import com.dalverix.platform.library.model.InitInfo;
import com.dalverix.platform.library.model.MethodInvoke;
import com.dalverix.platform.library.model.OrderInfo;
import com.dalverix.platform.library.model.PayType;
import com.dalverix.platform.library.model.SdkViewFlag;
import com.dalverix.platform.library.model.UserInfo;
import com.dalverix.platform.library.model.notify.CoreDataNotify;
import com.dalverix.platform.library.model.notify.CorePayNotify;
import com.dalverix.platform.library.model.notify.CoreSystemNotify;
import com.dalverix.platform.library.model.notify.CoreUINotify;
import com.dalverix.platform.library.model.notify.CoreUserNotify;
import com.dalverix.platform.library.model.notify.jni.NotifyData;
import com.alibaba.fastjson.JSON;
import com.belrevex.access.open.crash.CrashSightUtils;
import com.belrevex.access.open.fastaccess.channel.interf.ChannelAccountListener;
import com.belrevex.access.open.fastaccess.channel.interf.ChannelPaymentListener;
import com.belrevex.access.open.fastaccess.channel.interf.ChannelSystemListener;
import com.belrevex.access.open.fastaccess.channel.request.GoodsInfo;
import com.belrevex.access.open.fastaccess.channel.request.ShareParams;
import com.belrevex.access.open.fastaccess.channel.request.ShareType;
import com.belrevex.access.open.fastaccess.channel.result.InitResult;
import com.belrevex.access.open.fastaccess.channel.result.LoginResult;
import com.belrevex.access.open.fastaccess.interf.HLShareListener;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.PermissonUtils;
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager;
import com.belrevex.access.open.fastaccess.utils.ToastUtils;
import com.belrevex.access.open.fastaccess.view.CommonDialog;
import com.belrevex.access.open.fastaccess.view.LoadingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tip:
 * 用于接入各个渠道sdk时,各个渠道sdk原生接口回调接收
 */
public class ChannelInterfaceProxyUnion extends ChannelInterfaceProxy {

    /**
     * Stays null until the core's InitSuccess callback assigns it on the UI thread;
     * `systemListener.onInitSuccess` dereferences it to build the InitResult.
     */
    public InitInfo mInitInfo;
    /**
     * Refreshed from AbsActivityManager by the COMMON_TIP, REAL_AUTH_NAME and ShowLoading paths.
     * HideLoading and the policy-dialog error path reuse whatever value was stored last.
     */
    private Activity mTopActivity;
    /**
     * Written from core callback threads and read back in the same callback, hence volatile.
     */
    private volatile String message = "";

    /**
     * The channel implementation is passed to the superclass, which exposes it as `mImpl` to every
     * method here.
     */
    public ChannelInterfaceProxyUnion(AbstractChannelInterfaceImpl channelInterfaceImpl) {
        super(channelInterfaceImpl);
    }

    @Override
    public void onCreate(Activity activity) {
        // The superclass setup runs first; then the three proxy listeners are installed on the
        // implementation, so channel results are routed back through this class.
        super.onCreate(activity);
        mImpl.hlSystemListener = systemListener;
        mImpl.hlAccountListener = accountListener;
        mImpl.hlPaymentListener = paymentListener;
    }

    @Override
    protected void register(final Activity activity) {
        try {
            // Reports the app's display label to the core. If the package lookup fails, only the
            // stack trace is printed and the remaining callbacks are still registered.
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 0);
            String appName = (String) activity.getPackageManager().getApplicationLabel(applicationInfo);
            AccessDynamicMgr.dynamicInstance().UpdateAppInfo(AppInfoType.AppName, appName);
            Logger.i("上传应用名称");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //配置报送回调的实现
        AccessDataMgr.dataInstance().Register(AdType.Access, new CoreDataNotify() {
            @Override
            public void ReportData(NotifyData data) {
                Logger.i("收到报送回调: " + data.getExtendAction());
                // Only the "open_app" action is handled. `String.valueOf` turns a missing udid
                // into the text "null", so that case is checked alongside empty before the udid
                // becomes the crash-report user id.
                if ("open_app".equals(data.getExtendAction())) {
                    String udid = String.valueOf(data.getGameData().get("udid"));
                    if (TextUtils.isEmpty(udid) || "null".equalsIgnoreCase(udid)) {
                        Logger.i("注意：udid是null或'null'");
                    } else {
                        Logger.i("udid：" + udid);
                        CrashSightUtils.setUserId(udid);
                    }
                }
            }
        });

        //配置UI展示的回调实现
        AccessConfigMgr.cfgInstance().Register(new CoreUINotify() {
            @Override
            public void ShowSDKView(SdkViewFlag sdkViewFlag) {
                // A core request to show an SDK view is turned into a channel login that carries
                // the requested view flag.
                mImpl.login(sdkViewFlag);
            }

            @Override
            public void PopAloneToast(String text) {
                Logger.i("register callback CoreUINotify PopAloneToast:" + text);
                // Empty texts are dropped. The toast is posted to the UI thread because the
                // callback may arrive on another thread.
                if (!TextUtils.isEmpty(text)) {
                    activity.runOnUiThread(() -> ToastUtils.toast(text));
                }
            }

            @Override
            public void PopViewToast(String text) {
                Logger.i("register callback CoreUINotify PopViewToast:" + text);
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                Logger.i("popViewToast:" + text);
                activity.runOnUiThread(() -> ToastUtils.toast(text));

                // Only this exact text also reports a login failure to the game's account
                // listener, passing the same text as the error.
                if (text.equals("授权信息不正确")){
                    FastSdk.hlAccountListener.onLoginFailed(text);
                }
            }

            @Override
            public void PopDialog(Dialog dialog) {
                // Dispatches on the dialog's service: policy agreement, common tip, real-name,
                // child account, or a generic fallback alert for any other service.
                DialogType dialogType = dialog.getType();
                // The field keeps only the latest dialog's text; the COMMON_TIP runnable below
                // shows its own dialog's text.
                message = dialog.getMap().get("message");
                DialogService dialogService = dialog.getService();
                Logger.i("register callback dialog:" + message + ",type:" + dialogType + ",service:" + dialogService);
                if (dialogService == DialogService.POLICY_AUTH) {
                    activity.runOnUiThread(() -> {
                        try {
                            showAgreementDialog(activity, dialog.getMap());
                        } catch (Exception e) {
                            // Crash reports use the application context of the last recorded top
                            // activity, or of the registering activity if none has been recorded
                            // yet.
                            CrashSightUtils.report((mTopActivity != null ? mTopActivity : activity).getApplicationContext(), e);
                            Logger.i("关闭隐私弹框时异常：" + e.getMessage());
                        }
                    });

                } else if (dialogService == DialogService.COMMON_TIP) {
                    // Tip dialogs are shown on whatever activity is currently on top, not on the
                    // activity passed to `register`.
                    mTopActivity = AbsActivityManager.getInstance().getCurrentActivity();
                    //普通的两个回调的dialog
                    mTopActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The title comes from the core's localization for the key "tip", with
                            // a fixed default when that lookup is empty.
                            String localizedTip = AccessFetchMgr.fetchInstance().LocalizationDes("tip");
                            if (TextUtils.isEmpty(localizedTip)) {
                                localizedTip = "提示";
                            }

                            CommonDialog hlDialog = new CommonDialog(mTopActivity);
                            hlDialog.setTitle(localizedTip)
                                    .setContent(dialog.getMap().get("message"))
                                    .setConfirmClickListener(() -> {
                                        //case:当点击按钮，无需触发其他逻辑
                                        AccessDynamicMgr.dynamicInstance().FinishDialog();
                                    });
                            // Only NON_MODAL dialogs get a cancel action, which calls
                            // CancelDialog. Every other type offers only the confirm action, which
                            // calls FinishDialog.
                            if (dialogType == DialogType.NON_MODAL) {
                                hlDialog.setCancelClickListener(new CommonDialog.OnCancelClickListener() {
                                    @Override
                                    public void cancel() {
                                        //case:当点击按钮，无需触发其他逻辑
                                        AccessDynamicMgr.dynamicInstance().CancelDialog();
                                    }
                                });
                            }
                            hlDialog.show();
                        }
                    });
                } else if (dialogService == DialogService.REAL_AUTH_NAME) {
                    //实名制逻辑
                    mTopActivity = AbsActivityManager.getInstance().getCurrentActivity();
                    // The real-name flow starts from the registering activity, although
                    // `mTopActivity` was refreshed just before.
                    mImpl.onRealName(activity);
                } else if (dialogService == DialogService.CHILD_ACCOUNT) {
                    Logger.i("JNI通知开启小号HLSubAccountActivity界面");
                    // The sub-account screen opens only when the core reports at least one child
                    // account. An empty list just logs a count of 0.
                    List children = AccessFetchMgr.fetchInstance().AccountChildren();
                    Logger.i("获取小号列表，数量：" + children.size());
                    if (children.size() > 0) {
                        activity.runOnUiThread(() -> mImpl.startSubAccount(activity));
                    }
                } else {
                    // Unknown services still show an alert; a missing message is replaced by a
                    // fixed placeholder text.
                    if (TextUtils.isEmpty(message)) {
                        message = "这里展示了一个message回调为空的dialog通知";
                    }
                    //这里注意message需要用final来调用
                    final String dialogShowMessage = message;
                    //未定义的dialogService,可由cp定制化弹框展示.
                    activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setMessage(dialogShowMessage)
                            .setPositiveButton("OK", (dialogInterface, i) -> {
                                ToastUtils.toast("ok");
                                //case:当点击按钮，无需触发其他逻辑
                                AccessDynamicMgr.dynamicInstance().FinishDialog();
                            })
                            .show());
                }
            }

            @Override
            public void ShowLoading(String text) {
                Logger.i("show loading：" + text);
                // The activity is recorded here so that HideLoading later hides the overlay
                // through the same activity.
                mTopActivity = AbsActivityManager.getInstance().getCurrentActivity();
                Logger.i("当前栈顶Activity:" + mTopActivity.getClass());
                //展示过度页
                mTopActivity.runOnUiThread(()-> LoadingManager.show(mTopActivity, text));
            }

            @Override
            public void HideLoading() {
                Logger.i("hide loading...");
                mTopActivity.runOnUiThread(() -> LoadingManager.hide());
            }

            @Override
            public void CloseCurrentView() {

            }
        });

        //配置系统操作的实现
        AccessConfigMgr.cfgInstance().Register(new CoreSystemNotify() {
            //SDK加载成功
            @Override
            public void LoadSystemSuccess() {
                // After the core finishes loading, device info and OAID are pushed first, and only
                // then is the channel told that loading succeeded.
                updateDeviceInfo(activity);
                setOaid(activity);
                setOaid(0);
                mImpl.loadSystemSuccess(activity);
            }

            @Override
            public void DoLoadingUI() {

            }

            @Override
            public void InitSuccess(InitInfo initInfo) {
                Logger.i("JNI初始化成功，初始化结果：" + initInfo.toString());

                // The UI type is stored globally on the callback thread, before the init info is
                // handed over on the UI thread.
                GlobalConfig.uiType = initInfo.getUiType();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Assigned before `applicationInit`, so that when the channel later
                        // reports success through `systemListener.onInitSuccess`, the channel id,
                        // game id and channel name can be read from it.
                        mInitInfo = initInfo;
                        // 通知渠道应用初始化
                        mImpl.applicationInit(activity);
                    }
                });
            }

            @Override
            public void InitFailed() {
                Logger.i("JNI初始化失败");
                // Core init failure goes straight to the game listener with a fixed message and
                // does not involve the channel implementation.
                activity.runOnUiThread(() -> FastSdk.hlSystemListener.onInitFailed("初始化失败!"));
            }
        });

        AccessConfigMgr.cfgInstance().Register(new CoreUserNotify() {
            @Override
            public void LoginSuccess(UserInfo userInfo) {
                Logger.i("register 登录成功:" + userInfo.toString());
                //关闭SDK的登录界面和小号界面
                closeLoginView();
                // The channel implementation converts UserInfo into the game-facing LoginResult.
                // Its uid, appended to an empty string, becomes the crash-report user id before
                // the game listener is called on the UI thread.
                LoginResult loginResult = mImpl.loginSuccess(userInfo);
                CrashSightUtils.setUserId(loginResult.getUid() + "");
                activity.runOnUiThread(() -> FastSdk.hlAccountListener.onLoginSuccess(loginResult));
            }

            @Override
            public void RefreshUser(UserInfo userInfo) {
                Logger.i("RefreshUser:" + userInfo.toString());
                activity.runOnUiThread(() -> {
                    // A refresh reuses the same UserInfo-to-LoginResult conversion but leaves the
                    // login screens open and the crash user id unchanged, and it reports through
                    // `onRefreshUser`.
                    LoginResult loginResult = mImpl.loginSuccess(userInfo);
                    FastSdk.hlAccountListener.onRefreshUser(loginResult);
                });
            }

            @Override
            public void LoginFailed() {
                Logger.i("登录失败");
                activity.runOnUiThread(() -> FastSdk.hlAccountListener.onLoginFailed("登录失败"));
            }

            @Override
            public void Logout() {
                Logger.i("登出logout");
                // A core logout is handled by the channel implementation on the UI thread rather
                // than forwarded to the game listener directly.
                activity.runOnUiThread(() -> mImpl.sdkLogoutSuccess());
            }
        });

        AccessConfigMgr.cfgInstance().Register(new CorePayNotify() {
            @Override
            public void CheckOk(List<PayType> list) {
                Logger.i("checkOk:" + JSON.toJSONString(list));
                // The pay types the core accepted are handed to the channel implementation, which
                // starts the payment with them.
                mImpl.checkOkStartPay(list);
            }

            @Override
            public void AttachmentSuccess(PayType payType, OrderInfo orderInfo) {
                Logger.i("预订单成功回调:" + orderInfo.toString());
                // The pre-created order and its pay type go to the channel so it can run its own
                // payment for that order.
                mImpl.createOrderIdSuccess(payType, orderInfo);
            }

            @Override
            public void PaySuccess() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The core's payment success carries no text, so an empty string is passed
                        // to the game listener.
                        FastSdk.hlPaymentListener.onPaySuccess("");
                    }
                });
            }

            @Override
            public void PayFailed() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FastSdk.hlPaymentListener.onPayFailed("");
                    }
                });
            }

            @Override
            public void GoodsList(List<GoodsItem> list) {
                // Copies each GoodsItem field by field into a GoodsInfo, keeping the order; an
                // empty list yields an empty result. Unlike the other payment callbacks, the
                // listener is called on the callback's thread.
                List<GoodsInfo> goodsInfoList = new ArrayList<>();
                for (GoodsItem goodsItem : list) {
                    GoodsInfo goodsInfo = new GoodsInfo();
                    goodsInfo.setItemPrice(goodsItem.getItemPrice());
                    goodsInfo.setItemId(goodsItem.getItemId());
                    goodsInfo.setItemName(goodsItem.getItemName());
                    goodsInfo.setShowTag(goodsItem.getShowTag());
                    goodsInfo.setItemCount(goodsItem.getItemCount());
                    goodsInfoList.add(goodsInfo);
                }
                FastSdk.hlPaymentListener.onQuerySuccess(goodsInfoList);
            }
        });
    }

    /**
     * Finishes the sub-account screen and then the main account screen, looking up both by class
     * name. If the first class is missing, the exception skips the second call as well.
     */
    private void closeLoginView() {
        try {
            Logger.i("关闭登录和小号界面!");
            AbsActivityManager.getInstance().finishActivity(Class.forName("com.belrevex.access.account.ui.HLSubAccountActivity"));
            AbsActivityManager.getInstance().finishActivity(Class.forName("com.belrevex.access.account.ui.HLAccountActivity"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A static flag shared across instances; it is consumed and cleared by the next onResume.
     */
    public static boolean isRefresh = false;

    @Override
    public void onResume(Activity mActivity) {
        // When the flag is set, the channel order is finished on a cached background executor and
        // the flag is cleared, so this runs once per set. `mImpl.onResume` runs on every resume.
        if (isRefresh) {
            ThreadPoolManager.CACHED_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    AccessPayMgr.payInstance().FinishChannelOrder();
                }
            });
            isRefresh = false;
        }
        mImpl.onResume();
    }

    /**
     * 登陆
     * 官方包走token认证, 渠道包走渠道登录
     * 账号回调接口没有实例化时拦截并提示
     */
    @Override
    public void login() {
        Logger.i("login");
        // The whole login flow runs on the UI thread of the channel implementation's activity.
        mImpl.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /**
                 * 增加判断：在实例划回调接口前调用登录接口时，进行拦截和日志打印，警示开发者进行检查
                 */
                if (FastSdk.hlAccountListener == null) {
                    // Without a game account listener, the later login callbacks would have no
                    // receiver, so the call stops here with only a toast.
                    ToastUtils.toast("请检查代码, 是否实例化账号回调接口!");
                    return;
                }
                //上报游戏操作
                AccessDynamicMgr.dynamicInstance().GameInvoke(MethodInvoke.M_LOGIN);

                // Official builds authenticate by token through the core. Channel builds open a
                // channel-auth record first and then run the channel SDK login with no SDK view.
                if (mImpl.isOfficial()) {
                    AccessUserMgr.userInstance().TokenAuth(0);
                } else {
                    AccessChannelMgr.channelInstance().StartChannelAuth();

                    //登录
                    mImpl.login(SdkViewFlag.NO_VIEW);
                }
            }
        });
    }

    @Override
    public boolean checkPermission(Activity activity, String permission) {
        // A null activity returns false instead of reaching the permission utility.
        if (activity == null) {
            Logger.i("checkPermission: Activity can not be null!");
            return false;
        }
        return PermissonUtils.checkPermisson(activity, permission);
    }

    private void update(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void getChannelInterface() {
    }

    @Override
    public void queryGoodsInfo() {
        // Only asks the core for wallet goods; the result arrives asynchronously through the
        // GoodsList callback registered in `register`.
        AccessPayMgr.payInstance().FetchGoods(GoodsType.Wallet);
    }

    @Override
    public void setRpc(String enable, String rate) {
        // Passes both strings through to the core's proxy request unchanged.
        AccessDynamicMgr.dynamicInstance().ProxyRequest(enable, rate);
    }

    @Override
    public void setProxy(String enable, String rate, String normal) {
        // Passes all three strings through to the core's proxy configuration unchanged.
        AccessDynamicMgr.dynamicInstance().ConfigProxy(enable, rate, normal);
    }

    @Override
    public void setOutputLevel() {
        // Always passes the fixed level 3 to the core.
        AccessDynamicMgr.dynamicInstance().SetOutputLevel(3);
    }

    //分享
    @Override
    public void share(Activity activity, ShareType shareType, ShareParams shareParams, HLShareListener shareListener) {
        // Sharing is handled entirely by the channel implementation, including the callbacks to
        // the share listener.
        mImpl.share(activity, shareType, shareParams, shareListener);
    }

    /**
     * Receives system results from the channel implementation. For init success it informs the
     * channel first and then the game. The other events are passed straight to the game's system
     * listener.
     */
    protected ChannelSystemListener systemListener = new ChannelSystemListener() {

        @Override
        public void onInitSuccess() {
            // Depends on `mInitInfo` having been set by the core's InitSuccess callback before the
            // channel reports success.
            InitResult result = new InitResult();
            result.setChannelId(mInitInfo.getChannelId());
            result.setGameId(mInitInfo.getGameId());
            result.setChannel(mInitInfo.getChannel());
            //通知渠道初始化成功
            mImpl.initSuccess(result);
            //分发cp方系统回调
            FastSdk.hlSystemListener.onInitSuccess(result);
        }

        @Override
        public void onInitFailed(String error) {
            FastSdk.hlSystemListener.onInitFailed(error);
        }

        @Override
        public void onCustomExit() {
            FastSdk.hlSystemListener.onCustomExit();
        }

        @Override
        public void onExitSuccess(String result) {
            FastSdk.hlSystemListener.onExitSuccess(result);
        }

        @Override
        public void onUpdate(String url) {
            FastSdk.hlSystemListener.onUpdate(url);
        }
    };

    /**
     * Receives account results from the channel SDK and turns them into core calls or
     * game-listener calls.
     */
    protected ChannelAccountListener accountListener = new ChannelAccountListener() {

        @Override
        public void onLoginSuccess(String token, String openId, Map<String, String> ext) {
            //结束渠道登录记录
            AccessChannelMgr.channelInstance().EndChannelAuth(true, "");
            //有可能需要回调data
            if (ext == null) {
                // A null `ext` selects the two-argument ChannelLogin; any map, even an empty one,
                // uses the overload that forwards it.
                AccessChannelMgr.channelInstance().ChannelLogin(token, openId);
            } else {
                AccessChannelMgr.channelInstance().ChannelLogin(token, openId, ext);
            }
        }

        // Closes the channel-auth record as failed with the same error, then tells the game.
        // Unlike a success, nothing is sent to the core's login.
        @Override
        public void onLoginFailed(String error) {
            //结束渠道登录记录
            AccessChannelMgr.channelInstance().EndChannelAuth(false, error);
            //分发登录失败回调
            FastSdk.hlAccountListener.onLoginFailed(error);
        }

        @Override
        public void onLogout(Object... args) {
            Logger.i("ChannelInterfaceProxyUnion登出");
            // The logout is reported to the core before the game listener receives the channel's
            // arguments unchanged.
            AccessDynamicMgr.dynamicInstance().GameInvoke(MethodInvoke.M_LOGOUT);//上报游戏方法接口
            FastSdk.hlAccountListener.onLogout(args);
        }
    };

    /**
     * Channel payment results go straight to the game's payment listener on the caller's thread.
     * Success is reported with a fixed message, while the core's PaySuccess path sends an empty
     * one.
     */
    protected ChannelPaymentListener paymentListener = new ChannelPaymentListener() {

        @Override
        public void onPaySuccess() {
            FastSdk.hlPaymentListener.onPaySuccess("支付成功");
        }

        @Override
        public void onPayFailed(String error) {
            FastSdk.hlPaymentListener.onPayFailed(error);
        }

    };
}
