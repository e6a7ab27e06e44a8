package com.dalverix.platform.library.model;

/**
 * @brief DialogService
 */
public enum DialogService {
	NO_USE,
	/**
	 * 用户协议认证
	 */
	POLICY_AUTH,
	/**
	 * 普通弹框
	 */
	COMMON_TIP,
	/**
	 * 更新
	 */
	UPDATE_APP,
	/**
	 * 切换账号
	 */
	CHILD_ACCOUNT,
	/**
	 * 账号升级
	 */
	UPGRADE_ACCOUNT,
	/**
	 * 实名认证
	 */
	REAL_AUTH_NAME,
	/**
	 * 准更新
	 */
	HOT_FIX;

	/**
	 * Ordinal lookup: POLICY_AUTH is 1 and HOT_FIX is 7; reordering changes codes, and unmatched
	 * ones give NO_USE.
	 */
	public static DialogService dialogServiceBy(final int service) {
		for (DialogService e : values()) {
			if (e.ordinal() == service) {
				return e;
			}
		}
		return NO_USE;
	}
} //DialogService
