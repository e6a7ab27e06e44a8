/*
 * Payment outcome callbacks a channel reports: success, or failure with an error text.
 */
package com.belrevex.access.open.fastaccess.channel.interf;

/**
 * 渠道支付回调
 */
public interface ChannelPaymentListener {
    void onPaySuccess();

    void onPayFailed(String error);
}
