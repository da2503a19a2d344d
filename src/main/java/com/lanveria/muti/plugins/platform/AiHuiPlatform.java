/*
 * Maps this platform's login and account-switch statuses into results for GodSDKPlugin.
 * loginCallback starts from a failed "MutiLogin" result and marks it successful only when the main
 * status is 10000 or 10001 and the SDK returns extra login info; it then copies five profile
 * fields into the result map. switchAccountCallback does the same for "MutiLogout" with status
 * 11000. Both always call the plugin afterwards, so a failure is reported too.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;
import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;

import java.util.Map;

public class AiHuiPlatform extends BasePlatform {

	public static final String TAG = AiHuiPlatform.class.getName();

	public AiHuiPlatform(Activity activity, GodSDKPlugin godSDKPlugin,
			String tag) {
		super(activity, godSDKPlugin, tag);

	}

	@Override
	public void loginCallback(CallbackStatus status) {
		super.loginCallback(status);

		Log.d(TAG, "loginCallback, status=" + status.toString());
		
		IResultListener.Result result = new IResultListener.Result("MutiLogin",
				mGodSdkPlugin.getLoginId(), false, "登录失败");
		
		result.setTipable(false);
		result.getResultMap().put("loginTag", mTag);
		int statusCode = status.getMainStatus();
		Log.d(TAG, "statusCode====>" + statusCode);
		
		// Example: status 10001 with extras present gives a successful result. Status 10001 with
		// null extras, or status 10002, still calls the plugin, but with the default failure
		// result.
		if (statusCode == 10000
				|| statusCode == 10001) {
			
			// Extras are looked up with a fixed tag literal rather than mTag.
			Map extral = GodSDKAccount.getInstance().getLoginExtraInfos(mActivity,"aihui");
			if (extral != null) {

				result.setSuccess(true);
				result.setMessage("登录成功");
				result.setMessage("登录成功");
				// Each of id, name, account, sex and age is converted with toString, so all five
				// keys must be present in extras for this block to finish.
				result.getResultMap().put("playerId", extral.get("id").toString());
				result.getResultMap().put("displayName", extral.get("name").toString());
				result.getResultMap().put("account", extral.get("account").toString());
				result.getResultMap().put("sex", extral.get("sex").toString());
				result.getResultMap().put("age", extral.get("age").toString());
				
			}
		}

		this.mGodSdkPlugin.loginCallback(result);
	}

	@Override
	public void payCallback(CallbackStatus status) {
		super.payCallback(status);
	}

	@Override
	public void switchAccountCallback(CallbackStatus status) {
		super.switchAccountCallback(status);
		IResultListener.Result result = new IResultListener.Result("MutiLogout",
				mGodSdkPlugin.getLoginId(), false, "切换帐号失败");
		result.setTipable(false);
		result.getResultMap().put("loginTag", mTag);
		int code = status.getMainStatus();
		// Only 11000 counts as a successful switch; any other code leaves the failure defaults set
		// at construction.
		if (code == 11000) {
			result.setSuccess(true);
			result.setMessage("切换帐号成功");
		}
		this.mGodSdkPlugin.switchAccountCallback(result);
	}
}
