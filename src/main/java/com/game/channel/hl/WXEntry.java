/*
 * Sends text, web links and images to WeChat through its open SDK. initWX must run first: it
 * creates and registers the IWXAPI kept in api, and sets WxConfig.wxAppId when that is empty. Each
 * sendToWXBy method builds a WXMediaMessage and hands it to send, which logs and drops the request
 * while api is still null.
 */
package com.game.channel.hl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.belrevex.access.account.wx.WxConfig;
import com.belrevex.access.channel.share.wx.WXUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat share for Unity. scene is WeChat's own value: 0 chat, 1 moments, 2 favourites.
 */
public class WXEntry {
    private static final String TAG = "fastaccess_Unity3d_HL_SDK";
    /**
     * Thumbnail width in pixels; the height follows the image's aspect ratio.
     */
    private static final int THUMB_SIZE = 150;
    private IWXAPI api;

    public void initWX(Activity activity, String appId) {
        // The third argument asks the SDK to check app signatures.
        api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        // account.wxapi.WXEntryActivity, which receives WeChat's answers, builds its API from this.
        if (TextUtils.isEmpty(WxConfig.wxAppId)) {
            // An app id already held in WxConfig is kept; only an empty one is filled in.
            WxConfig.wxAppId = appId;
        }
    }

    public void sendToWXByText(String text, int scene) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage(textObject);
        msg.description = text;
        send("text", msg, scene);
    }

    public void sendToWXByUrl(String url, String title, String description, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        send("webpage", msg, scene);
    }

    public void sendToWXByImg(Bitmap bmp, int scene) {
        if (bmp == null) {
            Log.e(TAG, "sendToWXByImg: no image");
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bmp));
        // Keeps the aspect ratio: a 600x400 image gives 150 * 400 / 600 = 100. The inner max
        // avoids dividing by a zero width, and the outer max keeps very wide images at least 1
        // pixel high.
        int height = Math.max(1, THUMB_SIZE * bmp.getHeight() / Math.max(1, bmp.getWidth()));
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, height, true);
        // thumb != bmp is false only when createScaledBitmap returned the source bitmap itself,
        // which happens when bmp already has the target size.
        msg.thumbData = WXUtils.bmpToByteArray(thumb, thumb != bmp);
        send("img", msg, scene);
    }

    private void send(String type, WXMediaMessage msg, int scene) {
        if (api == null) {
            Log.e(TAG, "WXEntry: initWX first");
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags each request with its type and the current milliseconds, such as "img" followed by
        // the time, so replies can be told apart.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        // The boolean only reports whether the SDK accepted the request; it is logged and not
        // returned.
        boolean sent = api.sendReq(req);
        Log.i(TAG, "WXEntry send " + type + " scene " + scene + ": " + sent);
    }
}
