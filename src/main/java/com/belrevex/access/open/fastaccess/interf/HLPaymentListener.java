package com.belrevex.access.open.fastaccess.interf;

import com.belrevex.access.open.fastaccess.channel.request.GoodsInfo;

import java.util.List;

/**
 * Payment results come back through these callbacks. Any outcome other than success, including
 * user exit or missing goods, goes to onPayFailed.
 */
public interface HLPaymentListener {


    /**
     * 查询支付商品成功
     *
     * @param products 商品列表
     */
    default void onQuerySuccess(List<GoodsInfo> products) {
    }

    /**
     * 支付成功
     *
     * @param orderID 成功支付的order ID
     */
    void onPaySuccess(String orderID);


    /**
     * 支付退出、失败、找不到商品等，都回调本方法
     *
     * @param msg 失败原因
     */
    void onPayFailed(String msg);
}
