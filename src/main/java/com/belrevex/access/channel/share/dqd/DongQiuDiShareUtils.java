/*
 * Hands share data to the app named by DQD_PACKAGE_NAME by opening the jumpTo link with an
 * ACTION_VIEW intent that carries the title, content, image and callback link as extras. When that
 * package is not installed, the method only shows a toast.
 */
package com.belrevex.access.channel.share.dqd;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.belrevex.access.open.fastaccess.utils.ToastUtils;

public class DongQiuDiShareUtils {
    private static final String DQD_PACKAGE_NAME = "com.dongqiudi.news";

    /**
     * 分享
     *
     * @param activity        页面
     * @param shareTitle      分享标题
     * @param shareContent    分享内容
     * @param shareImage      分享图片
     * @param jumpTo          跳转链接
     * @param shareCallBackUrl 分享成功回调链接
     */
    public static void share(Activity activity, String shareTitle, String shareContent, String shareImage, String jumpTo, String shareCallBackUrl) {
        PackageInfo packageInfo = null;
        // getPackageInfo throws NameNotFoundException for a missing package, so a null packageInfo
        // means the app is not installed.
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(DQD_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }

        // 本地是否安装懂球帝
        boolean hasDQDInstalled = packageInfo != null;
        if (hasDQDInstalled) {
            // The intent sets no target package, so the system picks whichever activity handles
            // the jumpTo URI.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jumpTo));
            intent.putExtra("share_title", shareTitle);
            intent.putExtra("share_content", shareContent);
            intent.putExtra("share_image", shareImage);
            intent.putExtra("share_callback_dlink", shareCallBackUrl);
            activity.startActivity(intent);
        } else {
            ToastUtils.toast("您还未安装懂球帝客户端");
        }
    }

}
