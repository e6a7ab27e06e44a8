/*
 * Shares a link card or a single image to QQ through the Tencent SDK, using one lazily created
 * instance. init builds the Tencent client from an app id fetched via AccessFetchMgr.
 * shareImageText calls init when no client exists, fills a Bundle and starts the share. The host
 * Activity must pass its onActivityResult calls to onActivityResult, so that the SDK can report
 * the outcome to qqShareListener, which forwards it to the callback stored by the latest share
 * call.
 */
package com.belrevex.access.channel.share.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalverix.platform.library.AccessFetchMgr;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ToastUtils;
import com.tencent.connect.common.Constants;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ分享工具类
 */
public class QQShareUtils {

    private static QQShareUtils qqShareUtils;
    private Tencent mTencent;
    private QQShareCallback mShareCallback;
    /**
     * Extra-flag bits sent as SHARE_TO_QQ_EXT_INT. They are kept between calls, and shareImageText
     * only sets or clears the QZone-hide bit.
     */
    private int mExtarFlag = 0;
    private int shareType;

    /**
     * 单例实例化
     *
     * @return
     */
    public static QQShareUtils getInstance() {
        if (qqShareUtils == null) {
            qqShareUtils = new QQShareUtils();
        }
        return qqShareUtils;
    }

    //初始化信息
    public void init(Context context) {
        Tencent.setIsPermissionGranted(true);
        String qqAppId = AccessFetchMgr.fetchInstance().ServerDynamicVal("qqAppId");

        if (TextUtils.isEmpty(qqAppId)) {
            return;
        }
        // The authority is the package name plus ".fileprovider", e.g.
        // com.example.app.fileprovider, and the SDK receives it along with the app id.
        String authority = context.getApplicationContext().getPackageName() + ".fileprovider";
        Logger.e("QQ AppId:" + qqAppId);
        mTencent = Tencent.createInstance(qqAppId, context, authority);
    }

    /**
     * @param context
     * @param targetUrl    分享跳转的链接
     * @param summary      分享详情，
     * @param title        分享标题
     * @param imagesUrl    缩略图url (网络链接/本地图片url)
     * @param type         1 图文分享 2 纯图片分享
     * @param allowShareZn 是否允许分享到QQ空间
     * @param callback     分享回调
     */
    public void shareImageText(Context context, String title, String summary, String imagesUrl, String targetUrl,
                               int type, boolean allowShareZn,
                               QQShareCallback callback) {
        // The callback is stored before any check, so even a share that returns early replaces the
        // callback used by qqShareListener.
        mShareCallback = callback;
        if (null == mTencent) {
            init(context);
        }

        if (TextUtils.isEmpty(imagesUrl)) {
            ToastUtils.toast("分享图片不可为空");
            return;
        }
        // Type 1 selects the link share and 2 the image-only share; any other value keeps
        // shareType from the previous call, or 0 before the first one.
        if (type == 1) {
            shareType = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;
        } else if (type == 2) {
            shareType = QQShare.SHARE_TO_QQ_TYPE_IMAGE;
        }

        // Only the QZone-hide bit changes: e.g. flags of 0 with allowShareZn false become exactly
        // that bit, and a later call with true clears it again.
        if (allowShareZn) {
            mExtarFlag &= ~QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE;
        } else {
            mExtarFlag |= QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE;
        }

        Bundle bundle = new Bundle();
        // Link shares need targetUrl and send the image as a URL, while image-only shares send
        // imagesUrl as a local path.
        if (shareType != QQShare.SHARE_TO_QQ_TYPE_IMAGE) {
            if (TextUtils.isEmpty(targetUrl)) {
                ToastUtils.toast("分享链接不可为空");
                return;
            }
            bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
            bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
            if (imagesUrl.startsWith("http")) {
                bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imagesUrl);
            } else {
                bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imagesUrl);
            }
        } else {
            bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagesUrl);
        }

        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, getAppName(context));
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, shareType);
        bundle.putInt(QQShare.SHARE_TO_QQ_EXT_INT, mExtarFlag);
        // The cast requires the context to be an Activity; results come back through
        // qqShareListener.
        mTencent.shareToQQ((Activity) context, bundle, qqShareListener);
    }

    /**
     * 获取App名称
     *
     * @param context
     * @return
     */
    private String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            if (labelRes == 0) {
                return context.getApplicationInfo().nonLocalizedLabel.toString();
            } else {
                return context.getString(labelRes);
            }
        } catch (Exception e) {
            Logger.e("获取应用名称异常：" + e.getMessage());
        }
        return "";
    }


    /**
     * 处理QQ分享返回的Activity结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only share requests are forwarded; the SDK then calls one of qqShareListener's methods.
        if (requestCode == Constants.REQUEST_QQ_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }

    /**
     * QQ分享回调
     */
    IUiListener qqShareListener = new DefaultUiListener() {
        @Override
        public void onCancel() {
            Logger.d("qqShareListener onCancel");
            mShareCallback.onCancel();
        }

        @Override
        public void onComplete(Object response) {
            Logger.e("qqShareListener onComplete：" + response.toString());
            mShareCallback.onSuccess(response.toString());
        }

        @Override
        public void onError(UiError e) {
            Logger.e("qqShareListener onError：" + e.errorMessage);
            mShareCallback.onFail(e.errorMessage);
        }

        @Override
        public void onWarning(int i) {
            Logger.e("qqShareListener onWarning：" + i);
            // Warning -19 is reported as a failure asking the user to grant QQ read access to the
            // shared file; other warnings are only logged.
            if (i == -19) {
                mShareCallback.onFail("请授权手Q访问分享的文件的读取权限!");
            }
        }
    };
}
