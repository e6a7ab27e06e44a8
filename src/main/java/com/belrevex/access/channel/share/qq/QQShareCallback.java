/*
 * Receives the result of a QQ share: success JSON, failure message, or cancel.
 */
package com.belrevex.access.channel.share.qq;

/**
 * QQ分享结果回调(成功,失败,取消)
 */
public interface QQShareCallback {

    void onSuccess(String json);

    void onFail(String errorMsg);

    void onCancel();
}
