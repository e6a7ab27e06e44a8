package com.dalverix.platform.library.model;

/**
 * @brief MethodInvoke
 */
public enum MethodInvoke {
	/**
	 * 未知函数调用
	 */
	M_UNKNOWN,
	/**
	 * 初始化
	 */
	M_INIT,
	/**
	 * 登陆
	 */
	M_LOGIN,
	/**
	 * 数据上报
	 */
	M_REPORT,
	/**
	 * 支付
	 */
	M_PAY,
	/**
	 * 登出
	 */
	M_LOGOUT;
} //MethodInvoke
