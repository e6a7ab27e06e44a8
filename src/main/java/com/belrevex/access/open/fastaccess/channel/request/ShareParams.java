/*
 * Share request the game passes through FastSdk.share to the channel; which fields matter depends
 * on the ShareType. The int fields start at 0, outside every listed qqType and wxType value, so a
 * share that needs one of them must set it; showQQZone starts false. Text, image path, Bitmap and
 * link are separate fields, and nothing here checks that any of them is set.
 */
package com.belrevex.access.open.fastaccess.channel.request;

import android.graphics.Bitmap;

/**
 * 分享参数: qqType 1 图文 / 2 纯图, wxType 1 会话 / 2 朋友圈 / 3 收藏.
 */
public class ShareParams {
    private String title;
    private String content;
    private String picPath;
    /**
     * Holds a reference to the caller's Bitmap; this class neither copies nor recycles it.
     */
    private Bitmap bmp;
    private String shareUrl;
    private int qqType;
    private boolean showQQZone;
    private int wxType;
    private String id;
    private String callbackUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public Bitmap getBmp() {
        return bmp;
    }

    public void setBmp(Bitmap bmp) {
        this.bmp = bmp;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getQqType() {
        return qqType;
    }

    public void setQqType(int qqType) {
        this.qqType = qqType;
    }

    public boolean isShowQQZone() {
        return showQQZone;
    }

    public void setShowQQZone(boolean showQQZone) {
        this.showQQZone = showQQZone;
    }

    public int getWxType() {
        return wxType;
    }

    public void setWxType(int wxType) {
        this.wxType = wxType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
