package com.dalverix.platform.library.model.notify;

import com.dalverix.platform.library.model.GoodsItem;
import com.dalverix.platform.library.model.OrderInfo;
import com.dalverix.platform.library.model.PayType;

import java.util.List;

/**
 *	@brief CorePayNotify
 */
public interface CorePayNotify {
    /**
     * GoodsList and CheckOk have no-op default bodies; the other three methods are abstract.
     */
    default void GoodsList(final List<GoodsItem> glist) {
        // 不实现
    }

    default void CheckOk(final List<PayType> ptlist) {
        // 不实现
    }

    void AttachmentSuccess(final PayType ptv, final OrderInfo info);
    void PayFailed();
    void PaySuccess();
} //CorePayNotify
