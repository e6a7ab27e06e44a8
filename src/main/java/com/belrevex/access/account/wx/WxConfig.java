/*
 * Holds the WeChat app id that WXLogin sets and WXEntryActivity reads when it builds its API
 * object.
 */
package com.belrevex.access.account.wx;

public class WxConfig {

	public static String wxAppId;

}
