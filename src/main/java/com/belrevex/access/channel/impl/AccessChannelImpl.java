/*
 * Adapts the generic channel interface to the account, payment, share and ad-tracking helpers. The
 * QQ and WX share helpers are set up in applicationInit, and the account SDK is initialised there
 * on a pooled thread; its callbacks feed the inherited system and account listeners. Payment uses
 * three hooks: pay builds parameters and hands them to HLPayUtils.checkPay, checkOkStartPay starts
 * payment with the offered types, and createOrderIdSuccess launches the WeChat or Alipay flow.
 * Most lifecycle, permission, result and intent hooks call super first and then forward to the
 * share or tracking helpers. The listener given to share is kept so that a later callback intent
 * can report the outcome.
 */
package com.belrevex.access.channel.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dalverix.platform.library.model.OrderInfo;
import com.dalverix.platform.library.model.PayType;
import com.dalverix.platform.library.model.SdkViewFlag;
import com.dalverix.platform.library.model.UserInfo;
import com.belrevex.access.account.common.HLAccountSDK;
import com.belrevex.access.account.interf.HLAccountListener;
import com.belrevex.access.account.interf.HLExitCallback;
import com.belrevex.access.account.model.HLLoginResult;
import com.belrevex.access.channel.share.dqd.DongQiuDiShareUtils;
import com.belrevex.access.channel.share.qq.QQShareCallback;
import com.belrevex.access.channel.share.qq.QQShareUtils;
import com.belrevex.access.channel.share.wx.WXShareUtils;
import com.belrevex.access.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.access.open.fastaccess.channel.FastSdk;
import com.belrevex.access.open.fastaccess.channel.request.PayParams;
import com.belrevex.access.open.fastaccess.channel.request.ShareParams;
import com.belrevex.access.open.fastaccess.channel.request.ShareType;
import com.belrevex.access.open.fastaccess.channel.result.LoginResult;
import com.belrevex.access.open.fastaccess.interf.HLShareListener;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager;
import com.belrevex.access.open.fastaccess.utils.ToastUtils;
import com.belrevex.access.pay.interf.HLPayListener;
import com.belrevex.access.pay.model.HLPayParams;
import com.belrevex.access.pay.utils.HLPayUtils;

import java.util.List;

public class AccessChannelImpl extends AbstractChannelInterfaceImpl {

    /**
     * Rebuilt on every pay call, so it only ever holds the most recent request's parameters.
     */
    private HLPayParams hlPayParams;
    /**
     * Set by share only after its null checks pass, and never cleared here. onNewIntent reads it
     * to report results carried by a share callback intent, so such an intent always reaches the
     * last stored listener.
     */
    private HLShareListener mHLShareListener;


    @Override
    public void applicationInit(Activity activity) {
        // The share helpers are set up synchronously on the calling thread, before the account SDK
        // init is queued.
        QQShareUtils.getInstance().init(activity);
        WXShareUtils.getInstance().init(activity);
        Logger.i("BELREVEXChannelImpl applicationInit");
        // The account init is wrapped in a task and run on the cached executor below. Callbacks
        // that touch listeners post to the UI thread through mActivity where shown.
        Runnable task = () -> HLAccountSDK.getInstance().init(activity, new HLAccountListener() {
            @Override
            public void onInitSuccess() {
                Logger.i("初始化成功");
                // Success hands off to the inherited initFinish. Failure reports an empty reason
                // string to hlSystemListener.
                initFinish();
            }

            @Override
            public void onInitFailed() {
                Logger.i("初始化失败");
                hlSystemListener.onInitFailed("");
            }

            @Override
            public void onLoginSuccess(HLLoginResult loginResult) {
                // Copies exactly four fields into the framework's LoginResult: access token,
                // channel, channel uid and uid. The listener is reached through FastSdk's static
                // field and is called on whatever thread delivers this callback.
                LoginResult loginSuccess = new LoginResult();
                loginSuccess.setAccessToken(loginResult.getAccessToken());
                loginSuccess.setChannel(loginResult.getChannel());
                loginSuccess.setChannelUid(loginResult.getChannelUid());
                loginSuccess.setUid(loginResult.getUid());
                FastSdk.hlAccountListener.onLoginSuccess(loginSuccess);
            }

            @Override
            public void onLoginFailed(String message) {
                // Failure and logout are posted to the UI thread through mActivity. The logout
                // path also checks that hlAccountListener is set before calling it.
                mActivity.runOnUiThread(() -> hlAccountListener.onLoginFailed(message));
            }

            @Override
            public void onLogout(Object... objs) {
                mActivity.runOnUiThread(() -> {
                    if (hlAccountListener != null) {
                        hlAccountListener.onLogout(objs);
                    }
                });

            }
        });
        // Because the init runs asynchronously, applicationInit returns before the account SDK has
        // finished initialising.
        ThreadPoolManager.CACHED_EXECUTOR.execute(task);
    }

    @Override
    protected void login(SdkViewFlag flag) {
        HLAccountSDK.getInstance().login(mActivity, flag);
    }

    @Override
    protected LoginResult loginSuccess(UserInfo userInfo) {
        Logger.i("开始显示悬浮窗!");
        // The SDK notification is posted to the UI thread and the base result is returned at once.
        // The caller can therefore receive the LoginResult before loginResultInfoSuccess runs.
        mActivity.runOnUiThread(() -> HLAccountSDK.getInstance().loginResultInfoSuccess(userInfo));
        return super.loginSuccess(userInfo);
    }

    @Override
    public void onRealName(Activity activity) {
        Logger.i("AccessChannelImpl调用实名界面");
        HLAccountSDK.getInstance().realName(activity);
    }

    @Override
    protected void logout() {
        HLAccountSDK.getInstance().logout();
    }

    @Override
    public void sdkLogoutSuccess() {
        // Reports logout with an empty string on the calling thread, unlike the SDK callback path,
        // which posts to the UI thread. Nothing happens if no account listener is set.
        if (hlAccountListener != null) {
            hlAccountListener.onLogout("");
        }

    }

    @Override
    protected void pay(PayParams payParams) {
        // A fresh HLPayParams replaces the previous one on each call. The framework's opt value is
        // carried as the SDK's extend field.
        hlPayParams = new HLPayParams();
        hlPayParams.setItemId(payParams.getItemId());
        hlPayParams.setAmount(payParams.getAmount());
        hlPayParams.setExtend(payParams.getOpt());
        hlPayParams.setItemName(payParams.getItemName());
        hlPayParams.setCallbackInfo(payParams.getCallbackInfo());
        hlPayParams.setCurrency(payParams.getCurrency());
        hlPayParams.setNotifyUrl(payParams.getNotifyUrl());
        // No payment is started here; startPay is issued only in checkOkStartPay.
        HLPayUtils.getInstance().checkPay(hlPayParams);
    }

    @Override
    public void checkOkStartPay(List<PayType> orderType) {
        // Each call registers a new HLPayListener. It forwards success, dropping the message, and
        // failure, with the message, to hlPaymentListener.
        HLPayUtils.getInstance().startPay(mActivity, orderType, new HLPayListener() {

            @Override
            public void onPaySuccess(String msg) {
                hlPaymentListener.onPaySuccess();
            }

            @Override
            public void onPayFailed(String msg) {
                hlPaymentListener.onPayFailed(msg);
            }
        });
    }

    @Override
    public void createOrderIdSuccess(PayType type, OrderInfo orderInfo) {
        Logger.i("开始拉起支付");
        // Only WxPay and AliPay launch a payment. Any other type, including null, only logs.
        if (type == PayType.WxPay) {
            HLPayUtils.getInstance().payWX();
        } else if (type == PayType.AliPay) {
            HLPayUtils.getInstance().payALi();
        }
    }

    @Override
    public void startSubAccount(Activity activity) {
        HLAccountSDK.getInstance().startSubAccount(activity);
    }

    @Override
    protected void exit() {
        // With no system listener, the SDK exit is not requested at all.
        if (hlSystemListener == null) return;
        HLAccountSDK.getInstance().exit("", new HLExitCallback() {
            @Override
            public void onExitSuccess(String msg) {
                hlSystemListener.onExitSuccess(msg);
            }

            @Override
            public void onCustomExit(String msg) {
                // The custom-exit message is dropped because onCustomExit takes no argument.
                hlSystemListener.onCustomExit();
            }
        });
    }

    @Override
    protected void onResume() {
        // super runs first, then the tracking helpers get the resume signal. onPause mirrors this
        // and passes false to TouTiaoUtil.isResume.
        super.onResume();
        GDTUtil.launchApp();
        KuaishouUtil.onResume(mActivity);
        TouTiaoUtil.isResume(mActivity, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KuaishouUtil.onPause(mActivity);
        TouTiaoUtil.isResume(mActivity, false);
    }

    @Override
    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        KuaishouUtil.onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
    }

    /**
     * Initialises all four tracking helpers before initData registers their handlers, and makes no
     * super call. AppsflyerUtil receives the inherited mOaid and stays inactive if its config keys
     * are missing.
     */
    @Override
    protected void loadSystemSuccess(Activity activity) {
        AppsflyerUtil.init(activity, mOaid);
        TouTiaoUtil.init(activity);
        GDTUtil.init(activity);
        KuaishouUtil.init(activity);
        initData(activity);
    }


    private void initData(Activity activity) {
        // AppsflyerUtil.LocalRegister also logs an initiated-checkout event immediately. That
        // event is skipped if its init did not complete.
        AppsflyerUtil.LocalRegister(activity);
        TouTiaoUtil.LocalRegister();
        KuaishouUtil.LocalRegister();
        GDTUtil.LocalRegister();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to QQShareUtils after super, whatever its request code.
        QQShareUtils.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean isOfficial() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents whose data has host share and path /callback are treated as share results.
        // For example, query result=failed&reason=denied leads to onShareFailed("denied").
        if (intent == null || intent.getData() == null) {
            return;
        }
        Uri uri = intent.getData();
        if (!"share".equals(uri.getHost()) || !"/callback".equals(uri.getPath())) {
            return;
        }
        String resultStr = uri.getQueryParameter("result");
        String reason = uri.getQueryParameter("reason");
        // A null listener means no share call has passed its checks yet, so the result is dropped.
        if (mHLShareListener == null) {
            return;
        }
        // Any result value other than failed or success, including a missing one, is ignored.
        if (TextUtils.equals("failed", resultStr)) {
            mHLShareListener.onShareFailed(reason);
        } else if (TextUtils.equals("success", resultStr)) {
            mHLShareListener.onShareSuccess();
        }
    }

    @Override
    protected void share(Activity activity, ShareType type, ShareParams params, HLShareListener shareListener) {
        // A null type, params or listener shows a toast and returns before the listener is stored,
        // so any previous listener stays in place.
        if (type == null || params == null || shareListener == null) {
            ToastUtils.toast("参数为空，请检查分享参数");
            return;
        }
        this.mHLShareListener = shareListener;
        // An image counts as present if the picture path is non-empty or a bitmap is set. Text
        // needs non-empty content; a title alone does not count.
        boolean isImageExist = !TextUtils.isEmpty(params.getPicPath()) || params.getBmp() != null;
        boolean isTextExist = !TextUtils.isEmpty(params.getContent());
        switch (type) {
            case QQ:
                // QQ outcomes come through this callback, which reports a cancel as a failure
                // carrying "share cancel". This branch does not consult the image or text flags.
                QQShareUtils.getInstance().shareImageText(activity, params.getTitle(), params.getContent(), params.getPicPath(), params.getShareUrl(), params.getQqType(), params.isShowQQZone(), new QQShareCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        shareListener.onShareSuccess();
                    }

                    @Override
                    public void onFail(String msg) {
                        shareListener.onShareFailed(msg);
                    }

                    @Override
                    public void onCancel() {
                        shareListener.onShareFailed("share cancel");
                    }
                });
                break;
            case WX:
                int wxType = params.getWxType();
                // The WX call is chosen from the two flags. With both, image-and-text gets title,
                // content, url and bitmap. With text only, content is passed; with an image only,
                // both path and bitmap are passed. With neither, it only logs and the listener is
                // never called.
                if (isImageExist && isTextExist) {
                    WXShareUtils.getInstance().shareImageAndText(activity, params.getTitle(), params.getContent(), params.getShareUrl(), params.getBmp(), wxType);
                } else if (isTextExist && !isImageExist) {
                    WXShareUtils.getInstance().shareText(activity, params.getContent(), wxType);
                } else if (!isTextExist && isImageExist) {
                    WXShareUtils.getInstance().shareImage(activity, params.getPicPath(), params.getBmp(), wxType);
                } else {
                    Logger.i("注意：分享的内容和图片不可同时为空");
                }
                break;
            case DQD:
                // The share url and id are joined with no separator, so url "a/b?id=" and id 42
                // give "a/b?id=42".
                DongQiuDiShareUtils.share(activity, params.getTitle(), params.getContent(), params.getPicPath(), params.getShareUrl() + params.getId(), params.getCallbackUrl());
                break;
            // Any other share type does nothing and never calls the listener.
            default:
                break;
        }

    }
}
