/*
 * Maps the 360 login status to a "MutiLogin" result. On codes 10000 and 10001 it calls the account
 * layer's getLoginExtraInfos special method synchronously and returns its access token to the
 * plugin under "authocode". Every other code reports the initial silent failure.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;

import java.util.Map;

public class QihooPlatform extends BasePlatform {

	public QihooPlatform(Activity activity, GodSDKPlugin godSDKPlugin,String tag) {
		super(activity, godSDKPlugin, tag);
	}

	@Override
	public void loginCallback(CallbackStatus status) {
		super.loginCallback(status);
		// 获取平台登录信息
		final IResultListener.Result result = new IResultListener.Result("MutiLogin",
				mGodSdkPlugin.getLoginId(), false, "登录失败");
		result.setTipable(false);
		result.getResultMap().put("loginTag", mTag);
		switch (status.getMainStatus()) {
		case 10000:
			// 登录成功
		case 10001:
			// This is the three-argument, synchronous form: its return value is cast to the extras
			// map instead of arriving in a listener.
			Map<String, Object> params = (Map<String, Object>) GodSDKAccount
					.getInstance().callSpecialMethod("getLoginExtraInfos",
							null, null);
			// A success is marked only when both the map and its accessToken are non-null.
			// Otherwise the failure result is passed on as is.
			if (params != null) {
				String token = (String) params.get("accessToken");
				if (token != null) {
					result.setSuccess(true);
					result.setMessage("登录成功");
					result.getResultMap().put("authocode", token);
				}
			}
			mGodSdkPlugin.loginCallback(result);
			break;
		case 10100:
		case 10101:
		case 10102:
			// 登录失败
		default:
			mGodSdkPlugin.loginCallback(result);
			break;
		}
	}
	
	@Override
	public void payCallback(CallbackStatus status) {
		super.payCallback(status);
	}

}
