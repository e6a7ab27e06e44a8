/*
 * Share outcome callbacks: success carries nothing, failure carries a message.
 */
package com.belrevex.access.open.fastaccess.interf;

/**
 * 分享回调
 */
public interface HLShareListener {
    void onShareSuccess();

    void onShareFailed(String msg);
}
