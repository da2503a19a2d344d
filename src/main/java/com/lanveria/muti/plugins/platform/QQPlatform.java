/*
 * Converts the QQ login status into a "MutiLogin" result. On success codes it fills openid,
 * access_token and expires_in from the account layer's extra login info for this tag. The result
 * always starts as a silent failure tagged with loginTag and is handed to the plugin exactly once,
 * after the switch.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;
import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;

import java.util.Map;

//  @ qq
public class QQPlatform extends BasePlatform {

	public QQPlatform(Activity activity, GodSDKPlugin godSDKPlugin,String tag) {
		super(activity, godSDKPlugin, tag);
	}
	
	public static final String TAG = com.lanveria.muti.plugins.platform.QQPlatform.class.getName();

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
			Map<String, Object> map = GodSDKAccount.getInstance()
					.getLoginExtraInfos(mActivity, mTag);
			// A null or empty extras map skips this block. The result then stays a failure and
			// still has its default "登录失败" message.
			if (null != map && map.size() > 0) {
				String openid = (String) map.get("openid");
				String token = (String) map.get("access_token");
				// String.valueOf is used because expires_in may not be a String. A missing value
				// becomes the text "null".
				String expires_in = String.valueOf(map.get("expires_in"));
				Log.d(TAG, "loginCallback 登录成功, status="
						+ status + ", openId=" + openid + ", expires_in=" + expires_in);
				result.setSuccess(true);
				result.getResultMap().put("openid", openid);
				result.getResultMap().put("access_token", token);
				result.getResultMap().put("expires_in", expires_in);
			}
			break;
		case 10100:
		case 10101:
		case 10102:
			// 登录失败
		default:
			break;
		}
		// This is reached from every case, so success, failure and unknown codes all produce a
		// single callback.
		mGodSdkPlugin.loginCallback(result);
	}
	
	@Override
	public void payCallback(CallbackStatus status) {
		super.payCallback(status);
	}

}
