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
     * All five methods are abstract here; GoodsList and CheckOk have static no-op bodies in
     * CorePayNotify$_CC.
     */
    void GoodsList(final List<GoodsItem> glist);
    void CheckOk(final List<PayType> ptlist);
    void AttachmentSuccess(final PayType ptv, final OrderInfo info);
    void PayFailed();
    void PaySuccess();
} //CorePayNotify
