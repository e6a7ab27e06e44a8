package com.dalverix.platform.library.model;

/**
 * @brief SdkViewFlag
 */
public enum SdkViewFlag {
	NO_VIEW,

	/**
	 * 快捷登陆
	 */
	QUICK_PHONE_LOGIN,
	/**
	 * 账号列表
	 */
	ACCOUNT_LIST_LOGIN,
	/**
	 * 手机 + 验证码登陆
	 */
	PHONE_CODE_LOGIN,
	/**
	 * 用户名 + 密码登陆
	 */
	USERNAME_LOGIN,
	/**
	 * 实名认证
	 */
	REAL_NAME_VIEW,
	/**
	 * 子账号
	 */
	CHILD_ACCOUNT_VIEW;

	/**
	 * Ordinal lookup: QUICK_PHONE_LOGIN is 1 and CHILD_ACCOUNT_VIEW is 6; out-of-range flags give
	 * NO_VIEW.
	 */
	public static SdkViewFlag viewByFlag(final int flag) {
		for (SdkViewFlag eV : values()) {
			if (eV.ordinal() == flag) {
				return eV;
			}
		}
		return NO_VIEW;
	} //viewByFlag
} //SdkViewFlag
