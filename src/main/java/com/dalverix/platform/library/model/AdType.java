package com.dalverix.platform.library.model;

/**
 * @brief AdType
 */
public enum AdType {
	NO_USE,
	BI,
	/**
	 * 头条
	 */
	TouTiao,
	/**
	 * 广点通
	 */
	GDT,
	/**
	 * UC
	 */
	UC,
	/**
	 * 快手
	 */
	KUAISHOU,
	/**
	 * 百度
	 */
	BAIDU,

	/**
	 * AF
	 */
	AF,

	/**
	 * 热云
	 */
	ReYun,

	Access;

	/**
	 * Code is the ordinal, so BI is 1 and Access is 9; unmatched codes give NO_USE.
	 */
	public static AdType adTypeBy(int type) {
		for (AdType e : values()) {
			if (e.ordinal() == type) {
				return e;
			}
		}
		return NO_USE;
	}
} //AdType
