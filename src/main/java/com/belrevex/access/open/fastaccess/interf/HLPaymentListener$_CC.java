package com.belrevex.access.open.fastaccess.interf;

import com.belrevex.access.open.fastaccess.channel.request.GoodsInfo;

import java.util.List;

public final class HLPaymentListener$_CC {
    /**
     * Static no-op body for onQuerySuccess. It ignores the product list entirely.
     */
    public static void $default$onQuerySuccess(HLPaymentListener listener, List<GoodsInfo> products) {

    }
}
