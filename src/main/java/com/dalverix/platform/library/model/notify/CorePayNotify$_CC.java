package com.dalverix.platform.library.model.notify;

import com.dalverix.platform.library.model.GoodsItem;
import com.dalverix.platform.library.model.PayType;

import java.util.List;

/**
 *	@brief default implementations for CorePayNotify
 */
final public class CorePayNotify$_CC {

    /**
     * Static no-op bodies for GoodsList and CheckOk; the implementing object arrives as _this and
     * is never touched.
     */
    public static void $default$GoodsList(CorePayNotify _this, final List<GoodsItem> glist) {
        // 不实现
    }

    public static void $default$CheckOk(CorePayNotify _this, final List<PayType> ptlist) {
        // 不实现
    }
} //CorePayNotify$_CC
