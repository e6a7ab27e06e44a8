/*
 * Receives results from WeChat and hands each intent to the SDK, which then calls onReq or onResp.
 * For auth responses it compares the returned state with the one WXLogin saved. It then passes the
 * code or a reason to WXLogin's listener and closes the activity. It relies on WXLogin having set
 * WxConfig.wxAppId and the listener first.
 */
package com.belrevex.access.account.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belrevex.access.account.wx.WXLogin;
import com.belrevex.access.account.wx.WxConfig;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WxConfig.wxAppId, false);
		try {
			Intent intent = getIntent();
			api.handleIntent(intent, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Logger.i("微信回调："+req.getType()+","+req.openId+","+req.transaction);
	}
	
	@Override
	public void onResp(BaseResp resp) {
		Logger.i("微信回调："+resp.getType()+","+resp.errCode+","+resp.transaction);
		if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
			String reason = "";
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
					SendAuth.Resp authResp = (SendAuth.Resp) resp;
					String expectedState = WXLogin.mAuthState;
					// Clearing the saved state lets each state match at most one response, so a
					// repeated delivery fails the check.
					WXLogin.mAuthState = null;
					// A missing or different state breaks out to the shared failure report with
					// "登录错误".
					if (expectedState == null || !expectedState.equals(authResp.state)) {
						reason = "登录错误";
						break;
					}
					String code = authResp.code;
					Logger.i("微信返回了sessionId");
					WXLogin.mWXLoginInterface.onLoginSuccess(code);
					finish();
				}
				// The return skips the shared failure report and finish below, since the success
				// path has already finished.
				return;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				reason = "用户取消";
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				reason = "用户拒绝授权";
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				reason = "登录错误";
				break;
			default:
				reason = "其他登录错误";
				break;
			}
			// Reached for every non-OK code and for an OK response whose state does not match.
			WXLogin.mWXLoginInterface.onLoginFailed(reason);
		}
		else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			// Share responses change nothing here, and the activity just closes below.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				break;
			default:
				break;
			}
		}
		// Closes the activity after an auth failure, a share response or any other response type.
		finish();
	}
}
