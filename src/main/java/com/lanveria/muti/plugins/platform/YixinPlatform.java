/*
 * Turns a God SDK login status into the plugin-level login result for one platform tag.
 * loginCallback lets the base class handle the status first. It then builds a failed result by
 * default and upgrades it to success only for a login or switch-account success where the SDK also
 * returns extra login info. payCallback only delegates to the base class.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;
import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;

import java.util.Map;

public class YixinPlatform extends BasePlatform {

	private final static String TAG = YixinPlatform.class.getName();

	public YixinPlatform(Activity activity, GodSDKPlugin godSDKPlugin, String tag) {
		super(activity, godSDKPlugin, tag);
	}

	@Override
	public void loginCallback(CallbackStatus callbackStatus) {
		super.loginCallback(callbackStatus);
		int status = callbackStatus.getMainStatus();
		boolean flag = false;
		// The result starts as a failure carrying the plugin's login id, so mGodSdkPlugin is sent
		// a result whatever the status.
		IResultListener.Result result = new IResultListener.Result("MutiLogin", mGodSdkPlugin.getLoginId(), flag, "登录失败");
		result.setTipable(false);
		result.getResultMap().put("loginTag", mTag);
		// 10000: 登录成功, 10001: 切换账号登录成功
		if ((status == 10000 || status == 10001)
				&& mTag != null && mActivity != null) {
			String token = GodSDKAccount.getInstance().getAccessToken(mActivity, mTag);
			Map<String, Object> map = GodSDKAccount.getInstance().getLoginExtraInfos(mActivity, mTag);
			// Success needs the extra-info map; a null map keeps the default failure even when the
			// status was a success.
			if (map != null) {
				Log.d(TAG, "map=" + map.toString());
				String gameId = (String) map.get("gameId");
				result.setSuccess(true);
				result.getResultMap().put("gameId", gameId == null ? "" : gameId);
				result.getResultMap().put("token", token);
			}
		}
		mGodSdkPlugin.loginCallback(result);
	}

	@Override
	public void payCallback(CallbackStatus payStatus) {
		super.payCallback(payStatus);
	}

}
