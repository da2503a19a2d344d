/*
 * Converts a login status into a "MutiLogin" result. Status 10000 or 10001 marks it successful and
 * stores the SDK's user id for this tag under "token"; any other status keeps the failure default.
 * Payment handling stays with the base class's empty method.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;
import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;

public class BaiduPlatform extends BasePlatform {

	/**
	 * An instance field, so it holds the simple name of the runtime class.
	 */
	private final String TAG = this.getClass().getSimpleName();
	public BaiduPlatform(Activity activity, GodSDKPlugin godSDKPlugin, String tag) {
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
		// Success here depends only on the status code. The user id is stored as returned, without
		// checking its value.
		if(statusCode == 10000 || statusCode == 10001){
			String accessToken = GodSDKAccount.getInstance().getUserId(mActivity,mTag);
			Log.d(TAG,"accessToken:"+accessToken);
			result.setSuccess(true);
			result.setMessage("登录成功");
			result.getResultMap().put("token", accessToken);
		}

		this.mGodSdkPlugin.loginCallback(result);
	}

	@Override
	public void payCallback(CallbackStatus status) {
		super.payCallback(status);
	}

}
