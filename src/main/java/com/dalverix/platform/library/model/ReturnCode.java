package com.dalverix.platform.library.model;

/**
 * @brief ReturnCode
 */
public enum ReturnCode {
	OK,
	FAILED,
	NETWORK_ERROR,
	ERROR,
	SANDBOX_OR_RESOURCE_EMPTY,
	INIT_CFG_ERROR,
	INIT_ACCOUNT_ERROR,
	INIT_PAYMENT_ERROR,
	NOT_START_SYSTEM,

	// context 网络请求解析错误
	PARSE_RESPONSE_ERROR,
	// context 启动信息为空，解析错误
	PARSE_INIT_INFO_ERROR,
	PARSE_LOGIN_INFO_ERROR,


	// 用户名 或者 密码 存在空
	USERNAME_OR_PASSWORD_EMPTY,
	// 手机号 或者 验证码 存在空
	PHONE_OR_CODE_EMPTY,
	// 手机号 格式不正确
	PHONE_FORMAT_ERROR,
	// 快捷登陆token 被外界赋值为空
	QUICK_AUTH_TOKEN_EMPTY,
	NOT_SURE_ALL_INTERACTIVE,
	NOT_EXIST_SERVICE_DIALOG,

	// 直接登陆 但已经在登陆状态中
	ALREADY_LOGIN,
	REMOVE_ACCOUNT_ERROR,
	PAYMENT_ERROR,

	// 存在本地订单
	EXIST_LOCAL_ORDER,
	REMOVE_LOCAL_ORDER_ERROR,

	// 没在初始化之时
	NOT_IN_INIT,

	// 初始化偏爱设置错误
	INIT_PREFERENCES_ERROR,

	EXIST_VIEW_NOT_CLOSE,
	CURRENT_VIEW_NOT_OPENED,

	FETCH_DESC_FAILED,

	UNKNOWN;

	/**
	 * Codes are ordinals: OK is 0, FAILED 1, NETWORK_ERROR 2. Inserting or reordering constants
	 * shifts every later code. Negative or too-large codes give UNKNOWN.
	 */
	public static ReturnCode codeBy(final int code) {
		for (ReturnCode rv : values()) {
			if (rv.ordinal() == code) {
				return rv;
			}
		}
		return UNKNOWN;
	} //codeBy
} //ReturnCode
