/*
 * Payment methods, each with a numeric code and a display name.
 */
package com.dalverix.platform.library.model;

/**
 * @brief PayType
 */
public enum PayType {
	WxPay(1, "微信支付"),
	AliPay(2, "支付宝");

	private int type;
	private String desc;

	PayType(int _type, String _desc) {
		type = _type;
		desc = _desc;
	} //PayType

	public int getType() {
		return type;
	} //getType

	public String getDesc() {
		return desc;
	} //getDesc

	/**
	 * Linear search by code. An unknown code, e.g. 3, returns null instead of throwing.
	 */
	public static PayType payTypeBy(int type) {
		for (PayType e : values()) {
			if (e.type == type) {
				return e;
			}
		}
		return null;
	} //payTypeBy
} //PayType
