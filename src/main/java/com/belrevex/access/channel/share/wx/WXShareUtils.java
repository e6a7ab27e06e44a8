/*
 * Sends text, image and webpage-card messages to WeChat through the OpenSDK, from one lazily
 * created instance whose IWXAPI field api is shared across its methods. isWxAppNotInstalled
 * creates api on demand, so each share method calls it first. Each share method then builds a
 * WXMediaMessage, wraps it in a SendMessageToWX.Req with a timestamped transaction id and a scene
 * from getTargetScene, and sends it. For images given by path, shareImage switches to a
 * FileProvider content URI with a read grant when both checkVersionValid and checkAndroidNotBelowN
 * hold. Bitmaps passed in are recycled after a 150x150 thumbnail is made.
 */
package com.belrevex.access.channel.share.wx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dalverix.platform.library.AccessFetchMgr;
import com.belrevex.access.account.wx.WxConfig;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * 微信分享文件
 */
public class WXShareUtils {

    /**
     * Width and height in pixels of the thumbnail sent with image and webpage messages.
     */
    private final static int THUMB_SIZE = 150;
    private IWXAPI api;
    private static WXShareUtils wxShareUtils;
    /**
     * Set only by shareImageAndText and read back there.
     */
    private int mTargetScene = 0;

    /**
     * 单例实例化
     *
     * @return
     */
    public static WXShareUtils getInstance() {
        // Lazily creates the instance on the first call and returns the same one afterward.
        if (wxShareUtils == null) {
            wxShareUtils = new WXShareUtils();
        }
        return wxShareUtils;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        // isWxAppNotInstalled returns true when WeChat is NOT installed. As a side effect it creates
        // api with WxConfig.wxAppId, which the createWXAPI call below replaces with the
        // server-configured id.
        if (isWxAppNotInstalled(context)) {
            Logger.e("未安装微信，请稍后再试！");
            return;
        }
        // The fetched id replaces api only when it is non-empty; otherwise api keeps the one built
        // from WxConfig.wxAppId.
        String wxAppId = AccessFetchMgr.fetchInstance().ServerDynamicVal("wxAppId");
        if (TextUtils.isEmpty(wxAppId)) {
            Logger.i("wxAppId配置为空");
            return;
        }
        api = WXAPIFactory.createWXAPI(context, wxAppId, false);
    }

    /**
     * 分享文本
     *
     * @param context
     * @param content 文本内容
     * @param type
     */
    public void shareText(Context context, String content, int type) {
        Logger.d("Wx share Text:" + content + ",type:" + type + ",context:" + context);
        if (context == null) {
            return;
        }
        if (isWxAppNotInstalled(context)) {
            ToastUtils.toast("您还未安装微信，请安装后重试~");
            return;
        }

        if (TextUtils.isEmpty(content)) {
            Toast.makeText(context, "分享内容不可为空~", Toast.LENGTH_SHORT).show();
            return;
        }
        // isWxAppNotInstalled has already created api if it was missing, so this check passes once that
        // call returns.
        if (api != null) {
            //初始化一个WXTextObject对象
            WXTextObject textObj = new WXTextObject();
            textObj.text = content;

            //用WXTextObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            // The text doubles as the message description.
            msg.description = content;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("text");
            req.message = msg;
            req.scene = getTargetScene(type);
            api.sendReq(req);
        }

    }


    /**
     * 分享图片
     *
     * @param context
     * @param imgPath 图片路径
     * @param bitmap  图片
     * @param type
     */
    public void shareImage(Context context, String imgPath, Bitmap bitmap, int type) {
        Logger.d("Wx share Image:" + bitmap + ",type:" + type + ",path:" + imgPath);

        if (isWxAppNotInstalled(context)) {
            Toast.makeText(context, "未安装微信，请稍后再试！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (api != null) {
            WXImageObject imageObject = null;
            // A supplied bitmap takes priority; imgPath is used only when bitmap is null.
            if (bitmap != null) {
                imageObject = new WXImageObject(bitmap);
            }
            if (imageObject == null && !TextUtils.isEmpty(imgPath)) {
                imageObject = new WXImageObject();
                // With a high enough WeChat API level and Android API 24 or later, the path is
                // shared as a FileProvider content URI readable by WeChat; otherwise the raw file
                // path is passed.
                if (checkVersionValid(context) && checkAndroidNotBelowN()) {
                    File imgFile = new File(imgPath);
                    if (!imgFile.exists()) {
                        Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String path = getFileUri(context, imgFile);
                    Logger.d("android 11 share Image path:" + path);
                    imageObject.setImagePath(path);
                } else {
                    imageObject.setImagePath(imgPath);
                }
            }
            // imageObject is null here only when both bitmap and imgPath are missing.
            if (imageObject == null) {
                Toast.makeText(context, "图片类型为空", Toast.LENGTH_SHORT).show();
                return;
            }

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;

            // The thumbnail comes from the supplied bitmap or, failing that, from decoding
            // imgPath.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeFile(imgPath);
            }
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
            // The source bitmap is recycled right after scaling, so a bitmap passed by the caller
            // is unusable once this method returns.
            bitmap.recycle();
            msg.thumbData = WXUtils.bmpToByteArray(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = getTargetScene(type);
            api.sendReq(req);
        }
    }

    /**
     * 通过FileProvider获取文件Uri，并授予微信读取权限
     *
     * @param context
     * @param file
     * @return
     */
    private String getFileUri(Context context, File file) {
        String mUriPath = null;
        // Returns null for a missing file; shareImage checks that the file exists before calling
        // this.
        if (file == null || !file.exists()) {
            return null;
        }
        // The authority, the package name plus ".fileprovider", must match a FileProvider declared
        // by the app, and the file must lie under one of its configured paths, or getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileprovider", file);
        mUriPath = uri.toString();
        // Grants the WeChat package read access to this URI so that WeChat can open the file.
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return mUriPath;
    }

    /**
     * 分享图文
     *
     * @param context
     * @param title
     * @param content
     * @param url
     * @param thumb
     * @param type
     */
    public void shareImageAndText(Context context, String title, String content, String url, Bitmap thumb, int type) {
        Logger.d("Wx share Url:" + url + ",title:" + title + ",content:" + content + ",type:" + type + ",bmp:" + thumb);
        if (isWxAppNotInstalled(context)) {
            Toast.makeText(context, "未安装微信，请稍后再试！", Toast.LENGTH_SHORT).show();
            return;
        }

        if (api != null) {
            mTargetScene = getTargetScene(type);

            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webPage);
            msg.title = title;
            msg.description = content;

            // thumb must be non-null here; it is scaled to 150x150 and then recycled, so the
            // caller's bitmap is spent.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
            thumb.recycle();
            msg.thumbData = WXUtils.bmpToByteArray(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = mTargetScene;
            api.sendReq(req);
        }

    }

    /**
     * 生成请求的transaction标识
     *
     * @param signature
     * @return
     */
    private String buildTransaction(String signature) {
        // Appends the current epoch milliseconds to the signature, e.g. "img" becomes "img"
        // followed by that number; a null signature gives just the number.
        return (signature == null) ? String.valueOf(System.currentTimeMillis()) : signature + System.currentTimeMillis();
    }

    /**
     * 微信是否未安装(true 表示未安装)
     *
     * @return
     */
    public Boolean isWxAppNotInstalled(Context context) {
        // Creates api from WxConfig.wxAppId when none exists, so api is non-null after this call;
        // an api built by init is reused as is.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, WxConfig.wxAppId, true);
        }
        boolean isInstalled = api.isWXAppInstalled(); //false 未安装微信，
        return !isInstalled;
    }

    /**
     * 判断微信支持的API版本是否满足要求
     *
     * @param context
     * @return
     */
    public boolean checkVersionValid(Context context) {
        // Requires api to be non-null, which any earlier isWxAppNotInstalled call guarantees.
        int timelinesupported = api.getWXAppSupportAPI();
        // Threshold compared against the API level reported by the installed WeChat; only levels
        // at or above it count as valid.
        int target = 654314752;
        if (timelinesupported >= target) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 7.0 check
     *
     * @return
     */
    public boolean checkAndroidNotBelowN() {
        // True on API level 24 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 1：微信好友 2：微信朋友圈 3：微信收藏
     *
     * @return
     */
    private int getTargetScene(int type) {
        // Any type other than 1, 2 or 3, such as 0, falls back to the timeline scene, the same as
        // 2.
        if (type == 1) {
            return SendMessageToWX.Req.WXSceneSession;
        } else if (type == 2) {
            return SendMessageToWX.Req.WXSceneTimeline;
        } else if (type == 3) {
            return SendMessageToWX.Req.WXSceneFavorite;
        }
        return SendMessageToWX.Req.WXSceneTimeline;
    }
}
