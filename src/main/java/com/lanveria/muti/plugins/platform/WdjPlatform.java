/*
 * Maps the Wandoujia login status to a "MutiLogin" result by parsing a JSON loginInfo string from
 * the account layer's extras and returning its sid as wdj_token. Success results are also flagged
 * to go back to Lua. Logout always reports a successful "MutiLogout" result carrying loginTag.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;
import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class WdjPlatform extends BasePlatform {

	public WdjPlatform(Activity activity, GodSDKPlugin godSDKPlugin,String tag) {
		super(activity, godSDKPlugin, tag);
	}

	private static final String TAG = WdjPlatform.class.getName();

	@Override
	public void loginCallback(CallbackStatus status) {
		super.loginCallback(status);
		// 获取平台登录信息
		int status_main = status.getMainStatus();
		final IResultListener.Result result = new IResultListener.Result("MutiLogin",
				mGodSdkPlugin.getLoginId(), false, "登录失败");
		result.setTipable(false);
		result.getResultMap().put("loginTag", mTag);
		switch (status_main) {
		case 10000:
			// 登录成功
		case 10001:
			// A missing extra info map or loginInfo entry leaves the failure result, which is
			// still reported after the switch.
			if (GodSDKAccount.getInstance().getLoginExtraInfos(mActivity, mTag) == null) {
				break;
			}
			// The extras are fetched a second time rather than reusing the map checked above.
			String  loginInfo = (String) GodSDKAccount.getInstance().getLoginExtraInfos(mActivity, mTag).get("loginInfo");
			if (loginInfo == null) {
				break;
			}
			Log.d(TAG, "loginInfo received");
			try {
				// setSuccess runs only after the JSON parses. Malformed loginInfo therefore leaves
				// the result a failure without the back-to-Lua flag.
				JSONObject obj = new JSONObject(loginInfo);
				result.setSuccess(true);
				result.setBackToLua(true);
				Log.d(TAG, "sid received");
				// optString returns an empty string when sid is absent, so a parsed object without
				// sid still counts as success with an empty token.
				result.getResultMap().put("wdj_token", obj.optString("sid").toString());
				result.getResultMap().put("loginTag", mTag);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 10100:
		case 10101:
		case 10102:
			// 登录失败
		default:
			break;
		}
		mGodSdkPlugin.loginCallback(result);
	}
	
	@Override
	public void logoutCallback(CallbackStatus status) {
		// The incoming status is not inspected: every logout callback produces the same successful
		// result.
		super.logoutCallback(status);
		IResultListener.Result result = new com.lanveria.muti.inteface.IResultListener.Result("MutiLogout", mGodSdkPlugin.getLoginId(), true,
				"登出成功");
		result.setSuccess(true);
		result.setTipable(false);
		result.setBackToLua(true);
		result.getResultMap().put("loginTag", mTag);
		mGodSdkPlugin.logoutCallback(result);
	}

	@Override
	public void payCallback(CallbackStatus status) {
		super.payCallback(status);

	}

}
