/*
 * Verify code purposes; getType reports LOGIN as 1.
 */
package com.dalverix.platform.library.model;

/**
 * @brief VerifyCodeType
 */
public enum VerifyCodeType {
	LOGIN(1, "登录");

	private int type;
	private String desc;

	VerifyCodeType(int _type, String _desc) {
		type = _type;
		desc = _desc;
	} //VerifyCodeType

	public int getType() {
		return type;
	} //getType
} //VerifyCodeType
