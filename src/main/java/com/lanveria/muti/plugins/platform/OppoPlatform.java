/*
 * Turns the OPPO login status into a "MutiLogin" result and passes it to the plugin. The result
 * starts out as a failure that is not shown to the user and is tagged with loginTag. On a success
 * code it asks the account layer for the ssoid and access token through an asynchronous
 * special-method call. The plugin's loginCallback receives the result once on every path, either
 * directly or from inside the listener.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;

import java.util.HashMap;
import java.util.Map;

public class OppoPlatform extends BasePlatform {

	public OppoPlatform(Activity activity, GodSDKPlugin godSDKPlugin,String tag) {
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
		// Codes 10000 and 10001 fall through to the same branch. Codes 10100 to 10102 fall into
		// default, which reports the initial failure result unchanged.
		switch (status.getMainStatus()) {
		case 10000:
			// 登录成功
		case 10001:
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Activity", mActivity);
			// The result is reported from inside the listener, so the caller hears about success
			// only after this call returns. On failure the untouched failure result is sent, which
			// keeps exactly one report per login.
			GodSDKAccount.getInstance().callSpecialMethod("oppo",
					"getLoginExtraInfos", params, new SpecialMethodListener() {

						@Override
						public void onCallSuccess(CallbackStatus callbackStatus,
								final Map msg) {
							String ssoId = (String) msg.get("ssoid");
							String token = (String) msg.get("accessToken");
							result.setSuccess(true);
							result.setMessage("登录成功");
							// The ssoid and accessToken entries are cast straight to String and
							// stored under "id" and "token". An absent key stores null.
							result.getResultMap().put("id", ssoId);
							result.getResultMap().put("token", token);
							mGodSdkPlugin.loginCallback(result);
						}

						@Override
						public void onCallFailed(CallbackStatus callbackStatus,
								Map msg) {
							mGodSdkPlugin.loginCallback(result);
						}
					});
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
