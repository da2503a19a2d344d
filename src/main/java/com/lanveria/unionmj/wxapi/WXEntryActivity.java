package com.lanveria.unionmj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.godsdk.core.WeChat;
import com.lanveria.godsdk.core.WeChatAccount;
import com.lanveria.godsdk.core.WeChatIAP;
import com.lanveria.godsdk.core.WeChatShare;
import com.lanveria.godsdk.core.utils.HttpTask;
import com.lanveria.godsdk.core.utils.HttpUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

/**
 * WeChat answers sign-in and share requests here. A sign-in answer carries a one-time code, which
 * WeChat's sign-in service turns into the user's open id and tokens for the app id and secret.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/** WeChat's sign-in service; a run or test that cannot reach it points this at a stand-in. */
	public static String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token"
			+ "?appid=%s&secret=%s&code=%s&grant_type=authorization_code";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent that started this activity holds WeChat's answer, which ends in onReq or
		// onResp.
		WeChat.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent would still return the first intent and the new answer
		// would be lost.
		setIntent(intent);
		WeChat.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		GodSDK.getInstance().getDebugger().i("WEIXIN:entry callback: type=" + baseResp.getType()
				+ ";errCode=" + baseResp.errCode + ";errStr=" + baseResp.errStr);
		// Only sign-in and send-message answers are acted on. Any other type just finishes the
		// activity.
		if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			// Any sign-in answer, success or error, clears the cancel flag.
			WeChat.isLoginCancel = false;
			if (baseResp.errCode == 0) {
				// A COMMAND_SENDAUTH answer is a SendAuth.Resp, and its code can be used once.
				requestAccessToken(((SendAuth.Resp) baseResp).code);
			} else {
				// A cancelled or denied sign-in also ends here, with WeChat's errCode passed on.
				WeChatAccount.getInstance().onLoginFailed(10100, baseResp.errCode, baseResp.errStr);
			}
		} else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			WeChat.isShareCancel = false;
			// ShareType 1: sent by WeChatShare.share; 0: by WeChatIAP's send methods.
			if (WeChat.ShareType == 1) {
				if (baseResp.errCode == 0) {
					WeChatShare.onShareSuccess();
				} else if (baseResp.errCode == -2) { // the user cancelled
					WeChatShare.onShareCancel();
				} else {
					WeChatShare.onShareFailed(70200, baseResp.errCode, baseResp.errStr);
				}
			} else if (baseResp.errCode == 0) {
				WeChatIAP.onSendMsgSuccess();
			} else {
				WeChatIAP.onSendMsgFailed(baseResp.errCode, baseResp.errStr);
			}
		}
		// Every answer closes this activity, even while the token request is still running.
		finish();
	}

	/** Trades the code for the user's open id and tokens off the main thread, then ends the login. */
	private void requestAccessToken(String code) {
		// The task holds the application context because finish() has already ended this activity
		// before the answer arrives.
		new HttpTask(getApplicationContext()) {
			@Override
			protected void onPostExecute(Bundle result) {
				String body = result == null ? null : new String(result.getByteArray(HttpUtils.HTTP_BODY));
				JSONObject json = null;
				try {
					// A null result or a body that is not JSON throws here. The exception is
					// caught and json stays null.
					json = new JSONObject(body);
				} catch (Exception e) {
					GodSDK.getInstance().getDebugger().e("WXEntryActivity access token answer: " + body, e);
				}
				WeChatAccount account = WeChatAccount.getInstance();
				// Success needs access_token in the body. An error answer without it fails with
				// its errcode, or -1 if there is none.
				if (json != null && json.has("access_token")) {
					account.setAccessToken(json.optString("access_token"));
					// The whole JSON body, open id and tokens included, is kept and handed on.
					account.setStrLoginInfo(body);
					account.onLoginSuccess(body);
				} else {
					account.onLoginFailed(10100, json == null ? -1 : json.optInt("errcode", -1), "微信授权失败: " + body);
				}
			}
		}.doGet(String.format(accessTokenUrl, WeChat.APPID, WeChat.APPSECRET, code));
	}
}
