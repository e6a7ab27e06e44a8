/*
 * Forwards payment requests and order completion to PaymentNative through one lazily created
 * shared instance.
 */
package com.dalverix.platform.library;

import com.dalverix.platform.library.model.GoodsType;
import com.dalverix.platform.library.model.PayInfo;
import com.dalverix.platform.library.model.PayType;
import com.dalverix.platform.library.service.PaymentNative;
import com.dalverix.platform.library.util.MapUtil;

public class AccessPayMgr extends BaseManager {
    private static AccessPayMgr instance;

    private AccessPayMgr() {
    }

    public static AccessPayMgr payInstance() {
        if (instance == null) {
            instance = new AccessPayMgr();
        }
        return instance;
    }

    /**
     * Replaces the PayInfo's optInfo with the MapUtil.filterEmpty result before the check, so the
     * caller's object is modified.
     */
    public void CheckPay(PayInfo info) {
        info.setOptInfo(MapUtil.filterEmpty(info.getOptInfo()));
        PaymentNative.checkPay(info);
    }

    /**
     * PayType is sent by getType, while FetchGoods sends GoodsType.ordinal(), so reordering
     * GoodsType constants changes the value sent.
     */
    public void StartPayChannel(PayType payType) {
        PaymentNative.startPayChannel(payType.getType());
    }

    public void FinishOrder(String orderId) {
        PaymentNative.finishOrder(orderId);
    }

    public void FinishOptOrder(String optId) {
        PaymentNative.finishOptOrder(optId);
    }

    public void FinishChannelOrder() {
        PaymentNative.finishChannelOrder();
    }

    /**
     * The key and value go to PaymentNative unchanged.
     */
    public void OptionalOrderInfo(String key, String val) {
        PaymentNative.optionalOrderInfo(key, val);
    }

    public void FetchGoods(GoodsType goodsType){
        PaymentNative.fetchGoods(goodsType.ordinal());
    }
}
