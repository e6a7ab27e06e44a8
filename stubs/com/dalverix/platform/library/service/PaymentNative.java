// Stand-in for the native core (the .so behind com.dalverix.platform.library, which is not
// available), written for this project: pay checks, orders and goods; the billing server behind it
// answers every order as unpaid.
package com.dalverix.platform.library.service;

import com.dalverix.platform.library.model.PayInfo;

public final class PaymentNative {
    private PaymentNative() {
    }

    public static void checkPay(PayInfo info) {
        AccessCore.get().checkPay(info);
    }

    public static void startPayChannel(int payType) {
        AccessCore.get().startPayChannel(payType);
    }

    public static void finishOrder(String orderId) {
        AccessCore.get().finishOrder("finishOrder", orderId);
    }

    public static void finishOptOrder(String optId) {
        AccessCore.get().finishOrder("finishOptOrder", optId);
    }

    /** The channel's pay screen returned: asks the billing server about the pending order. */
    public static void finishChannelOrder() {
        AccessCore.get().finishOrder("finishChannelOrder", null);
    }

    public static void optionalOrderInfo(String key, String value) {
        AccessCore.get().optionalOrderInfo(key, value);
    }

    public static void fetchGoods(int goodsType) {
        AccessCore.get().fetchGoods(goodsType);
    }
}
