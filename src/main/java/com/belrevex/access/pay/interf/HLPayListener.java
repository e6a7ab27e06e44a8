/*
 * Callback pair that receives a payment's outcome message, failure or success.
 */
package com.belrevex.access.pay.interf;

/**
 * 支付接口
 */
public interface HLPayListener {
    void onPayFailed(String msg);

    void onPaySuccess(String msg);
}
