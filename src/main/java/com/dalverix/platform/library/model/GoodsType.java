package com.dalverix.platform.library.model;

/**
 * @brief GoodsType
 */
public enum GoodsType {
	/**
	 * NO_USED takes ordinal 0, so real goods start with CashCard at 1.
	 */
	NO_USED,
	/**
	 * 通宝
	 */
	CashCard,
	/**
	 * 大月卡
	 */
	ShortTerm, //月卡
	/**
	 * 小月卡
	 */
	Wallet; //月卡

	private GoodsType typeOf(final String type) {
		// 暂时找不到
		final GoodsType[] vlist = values();
		if (vlist.length > 0) {
			return vlist[0];
		}
		return NO_USED;
	} //typeOf
} //GoodsType
