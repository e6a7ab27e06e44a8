package com.dalverix.platform.library.model;

/**
 * @brief RealType
 */
public enum RealType {
	NO_INFO,
	/**
	 * 未实名认证
	 */
	NO_REAL_NAME,
	/**
	 * 成人
	 */
	ADULTS,
	/**
	 * 青少年
	 */
	TEENAGER,
	/**
	 * 儿童
	 */
	CHILD;

	/**
	 * Ordinal lookup; unmatched codes such as 5 give NO_REAL_NAME, not ordinal-0 NO_INFO.
	 */
	public static RealType realTypeBy(final int type) {
		for (RealType eV : values()) {
			if (eV.ordinal() == type) {
				return eV;
			}
		}
		return NO_REAL_NAME;
	} //realTypeBy
} //RealType
