/*
 * Receives the sign-in result: the auth code on success, or a reason text on failure.
 */
package com.belrevex.access.account.wx;

public interface WXLoginInterface {
	public void onLoginSuccess(String str);
	public void onLoginFailed(String str);
}
