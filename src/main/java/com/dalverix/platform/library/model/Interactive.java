/*
 * Kinds of user interaction. interactiveBy matches the ordinal, so 2 gives TOAST, while
 * out-of-range codes such as -1 or 4 give NO_USE.
 */
package com.dalverix.platform.library.model;

/**
 * @brief Interactive
 */
public enum Interactive {
	NO_USE,
	/**
	 * 对话
	 */
	DIALOG,
	/**
	 * 吐司
	 */
	TOAST,
	/**
	 * 界面
	 */
	VIEW;

	public static Interactive interactiveBy(final int code) {
		for (Interactive e : values()) {
			if (e.ordinal() == code) {
				return e;
			}
		}
		return NO_USE;
	}
} //Interactive
