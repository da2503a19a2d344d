/*
 * Builds a "MutiLogin" result from login extras. On status 10000 or 10001 it parses the
 * "loginInfo" string as JSON and reports success with one user id taken from it. Any other status,
 * or a parse failure, keeps the failed default, and the plugin is called in every case.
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

import java.util.Map;

public class ChubaoPlatform extends BasePlatform {

	private static final String TAG = ChubaoPlatform.class.getName();
	public ChubaoPlatform(Activity activity, GodSDKPlugin godSDKPlugin,
			String tag) {
		super(activity, godSDKPlugin, tag);
	}

	@Override
	public void loginCallback(CallbackStatus status) {
		super.loginCallback(status);
		Log.d(TAG,"loginCallback status="+status.toString());
		
		IResultListener.Result result = new IResultListener.Result("MutiLogin", mGodSdkPlugin.getLoginId(), false, "登录失败");
		result.setTipable(false);
		result.getResultMap().put("loginTag", mTag);
		
		int statusCode = status.getMainStatus();
		if(statusCode==10000 || statusCode==10001)
		{
			// When the extras map is null, loginInfo is treated as missing.
			Map extrasMap = GodSDKAccount.getInstance().getLoginExtraInfos(mActivity, mTag);
			String loginInfo = extrasMap != null ? (String) extrasMap.get("loginInfo") : null;
			Log.d(TAG, "loginInfo"+loginInfo);
			JSONObject data;
			try {
				 // When extras or loginInfo are missing, the constructor gets an empty string and
				 // throws JSONException. The catch below then leaves the result marked failed.
				 data = new JSONObject(loginInfo != null ? loginInfo : "");
				 result.setSuccess(true);
				 result.setMessage("登陆成功");
				 // optString returns an empty string for an absent key, so success is reported
				 // even when the id is missing from the JSON.
				 result.getResultMap().put("cootek_uid", data.optString("cootek_uid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		
		this.mGodSdkPlugin.loginCallback(result);
	}

	@Override
	public void payCallback(CallbackStatus status) {
		super.payCallback(status);
	}
}
