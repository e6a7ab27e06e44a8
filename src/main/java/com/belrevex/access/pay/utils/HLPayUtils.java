/*
 * Keeps one recharge flow's state in a process-wide singleton and sends each payment to a channel.
 * checkPay builds a PayInfo from the caller's parameters and hands it to AccessPayMgr. startPay
 * stores the listener and pay-type list, then opens HLPayActivity. payWX and payALi both read the
 * "webUrl" extended pay info from AccessFetchMgr: payWX opens it in PayWebViewActivity after a
 * package check, and payALi passes it to the Alipay SDK's PayTask on a worker thread. Their
 * failure paths call the listener that startPay stores, so startPay must run before either pay
 * method.
 */
package com.belrevex.access.pay.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalverix.platform.library.AccessFetchMgr;
import com.dalverix.platform.library.AccessPayMgr;
import com.dalverix.platform.library.model.PayInfo;
import com.dalverix.platform.library.model.PayType;
import com.alipay.sdk.app.PayTask;
import com.belrevex.access.open.fastaccess.channel.AbsActivityManager;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager;
import com.belrevex.access.open.fastaccess.utils.ToastUtils;
import com.belrevex.access.pay.interf.HLPayListener;
import com.belrevex.access.pay.model.HLPayParams;
import com.belrevex.access.pay.ui.HLPayActivity;
import com.belrevex.access.pay.ui.PayWebViewActivity;

import java.util.List;
import java.util.Map;

/**
 * @Package com.belrevex.access.pay.utils
 * @FileName HLPayUtils
 * @Description 充值模块工具类
 */
public class HLPayUtils {

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile HLPayUtils mInstance;
    /**
     * Each call to checkPay replaces this, so only one pending order is tracked at a time.
     */
    public PayInfo mPayInfo;
    public List<PayType> mPayTypeList;
    /**
     * Set only by startPay and read by payWX and payALi to report failures.
     */
    public HLPayListener mHlPayListener;

    private HLPayUtils() {
    }

    public static HLPayUtils getInstance() {
        if (mInstance == null) {
            synchronized (HLPayUtils.class) {
                // Checked again under the lock because two threads can both pass the first check
                // before either creates the instance.
                if (mInstance == null) {
                    mInstance = new HLPayUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 校验支付参数
     *
     * @param hlPayParams
     */
    public void checkPay(HLPayParams hlPayParams) {
        mPayInfo = new PayInfo();
        mPayInfo.setGoodsName(hlPayParams.getItemName());
        mPayInfo.setGoodsId(hlPayParams.getItemId());
        mPayInfo.setPrice(hlPayParams.getAmount());
        String currency = hlPayParams.getCurrency();
        // A null or empty currency becomes "CNY", so "" becomes "CNY" while "USD" is kept as
        // given.
        mPayInfo.setCurrency(TextUtils.isEmpty(currency) ? "CNY" : currency);
        mPayInfo.setGameInfo(hlPayParams.getCallbackInfo());
        mPayInfo.setNotifyUrl(hlPayParams.getNotifyUrl());
        AccessPayMgr.payInstance().CheckPay(mPayInfo);
    }

    /**
     * 打开支付选择页面
     *
     * @param activity
     * @param payTypes
     * @param hlPayListener
     */
    public void startPay(final Activity activity, final List<PayType> payTypes, HLPayListener hlPayListener) {
        mHlPayListener = hlPayListener;
        mPayTypeList = payTypes;
        // The page is opened through the activity's runOnUiThread, so the activity start itself
        // happens on the UI thread.
        ThreadPoolManager.CACHED_EXECUTOR.execute(() -> {
            activity.runOnUiThread(() -> HLPayActivity.start(activity, new Bundle()));
        });
    }

    /**
     * 微信支付
     */
    public void payWX() {
        // Uses whichever activity AbsActivityManager currently reports as the host for the web
        // page and the toast.
        final Activity activity = AbsActivityManager.getInstance().getCurrentActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.i("调用了微信支付");
                if (isInstalledWX(activity)) {
                    String params = AccessFetchMgr.fetchInstance().PayExtendInfo("webUrl");
                    Logger.i("wx params：" + params);
                    // Only values beginning with "http" are opened in the web page, and any other
                    // value, such as an empty string, is reported as "pay failed".
                    if (params.startsWith("http")) {
                        //内置网页
                        PayWebViewActivity.start(activity, params);
                    } else {
                        activity.runOnUiThread(() -> HLPayUtils.getInstance().mHlPayListener.onPayFailed("pay failed"));
                    }
                } else {
                    // The user sees this toast and the listener receives the same message.
                    ToastUtils.toast("请先安装微信客户端~");
                    HLPayUtils.getInstance().mHlPayListener.onPayFailed("请先安装微信客户端~");
                }
            }
        });
    }

    /**
     * 支付宝支付
     */
    public void payALi() {
        final Activity mActivity = AbsActivityManager.getInstance().getCurrentActivity();
        Logger.i("调用了支付宝支付");
        // payV2 waits for the SDK to return a result, so this work runs on the cached executor
        // instead of the UI thread.
        ThreadPoolManager.CACHED_EXECUTOR.execute(() -> {
            String params = AccessFetchMgr.fetchInstance().PayExtendInfo("webUrl");
            Logger.i("zfb params:" + params);
            PayTask payTask = new PayTask(mActivity);
            Map<String, String> result = payTask.payV2(params, true);
            // The outcome is read from the SDK's result map under the keys "resultStatus" and
            // "memo".
            String resultStatus = result.get("resultStatus");
            String resultMsg = result.get("memo");
            Logger.i("支付结果状态：" + resultStatus);
            Logger.i("支付结果描述：" + resultMsg);
            mActivity.runOnUiThread(() -> {
                // Only the status "9000" finishes the channel order; every other status passes the
                // memo to the listener, and the listener is not called on success.
                if (TextUtils.equals(resultStatus, "9000")) {
                    AccessPayMgr.payInstance().FinishChannelOrder();
                } else {
                    HLPayUtils.getInstance().mHlPayListener.onPayFailed(resultMsg);
                }
            });
        });
    }

    /**
     * 判断用户是否安装微信客户端
     *
     * @param context
     * @return
     */
    public boolean isInstalledWX(Activity context) {
        PackageManager pManager = context.getPackageManager();
        // Flags of 0 request basic package info, and the loop stops at the first exact
        // package-name match; a null list gives false.
        List<PackageInfo> pInfo = pManager.getInstalledPackages(0);
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                String pn = pInfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
}
