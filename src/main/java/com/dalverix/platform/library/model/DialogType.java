/*
 * Dialog modality kinds. typeBy matches the ordinal, so 1 gives MODAL and an unmatched 3 gives
 * NO_USE.
 */
package com.dalverix.platform.library.model;

/**
 * @brief DialogType
 */
public enum DialogType {
	NO_USE,
	/**
	 * 模态
	 */
	MODAL,
	/**
	 * 非模态
	 */
	NON_MODAL;

	public static DialogType typeBy(final int type) {
		for (DialogType e : values()) {
			if (e.ordinal() == type) {
				return e;
			}
		}
		return NO_USE;
	}
} //DialogType
