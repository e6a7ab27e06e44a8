package com.dalverix.platform.library.model;

/**
 * @brief AppStatus
 */
public enum AppStatus {
	NO_STATUS,
	/**
	 * 回到前台
	 */
	ACTIVE,
	/**
	 * 退出
	 */
	TERMINATE;
} //AppStatus
