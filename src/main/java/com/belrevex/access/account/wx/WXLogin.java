/*
 * Starts a WeChat sign-in through the WeChat open SDK and keeps its state in static fields that
 * WXEntryActivity reads when the result comes back. Both methods store the app id in WxConfig,
 * then create and register an IWXAPI. login also saves the listener and, only when WeChat is
 * installed, sends a SendAuth request and keeps its random state for later comparison.
 */
package com.belrevex.access.account.wx;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.SecureRandom;

public class WXLogin {
	
	public static WXLoginInterface mWXLoginInterface;
	public static String mAuthState;
	private static IWXAPI api;

	public static boolean isWXAppInstalled(Activity context,String appId) {
		WxConfig.wxAppId = appId;
		api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
		return api.isWXAppInstalled();
	}
	public static void login(Activity context,String appId,WXLoginInterface listener){
		WxConfig.wxAppId = appId;
		api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
		mWXLoginInterface = listener;
		boolean isInstalled = api.isWXAppInstalled();
		// When WeChat is missing, no request is sent and this method does not call the listener.
		if (isInstalled) {
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// The state is the decimal text of a value from 0 to 999998, such as "48213".
			req.state = String.valueOf(new SecureRandom().nextInt(999999));
			mAuthState = req.state;
			api.sendReq(req);
		}
	}
}
