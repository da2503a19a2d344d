/*
 * Reports a successful login only on status 10000 or 10001 with extra login info available. In
 * that case it submits game info to the SDK, asks the plugin to show its sprite, and returns uid,
 * sid and login_name in a successful "MutiLogin" result. Otherwise the plugin receives the default
 * failed result. submitGameInfo builds an info map around the uid from the login extras and calls
 * the SDK's "submitGameInfo" special method, logging the outcome.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;
import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.muti.godsdkplugin.R;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;

import java.util.HashMap;
import java.util.Map;

public class AnzhiPlatform extends BasePlatform {

	private static final String TAG = AnzhiPlatform.class.getName();
	public AnzhiPlatform(Activity activity, GodSDKPlugin godSDKPlugin,
			String tag) {
		super(activity, godSDKPlugin, tag);
	}
	/**
	 * AppName comes from a string resource and Uid from the "uid" entry of the given map; every
	 * other field is a constant.
	 */
	private void submitGameInfo(Map parasMap){
		Map infoMap = new HashMap();
        infoMap.put("AppName",mActivity.getString(R.string.lanveria_app_name));
        infoMap.put("GameArea", "1");
        infoMap.put("GameLevel", "10");
        infoMap.put("Memo", "anzhi");
        infoMap.put("NickName", "1");
        infoMap.put("Uid",(String)parasMap.get("uid"));
        infoMap.put("UserRole", "");
        // When the SDK reports the method unsupported for this tag, the submission is skipped with
        // no callback and no log.
        if(GodSDKAccount.getInstance().isSupportMethod(mTag, "submitGameInfo")){
        	GodSDKAccount.getInstance().callSpecialMethod(mTag, "submitGameInfo", infoMap, new SpecialMethodListener(){

				@Override
				public void onCallSuccess(CallbackStatus callbackStatus,
						Map parasMap) {
					Log.d(TAG, "onCallSuccess");
				}

				@Override
				public void onCallFailed(CallbackStatus callbackStatus,
						Map parasMap) {
					Log.d(TAG, "onCallFailed");
				}
        		
        	});
        }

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
		if (statusCode == 10000
				|| statusCode == 10001) {
			Map extral = GodSDKAccount.getInstance().getLoginExtraInfos(mActivity,mTag);
			if (extral != null) {
				// Game info is submitted and the sprite shown before the plugin's loginCallback is
				// called.
				submitGameInfo(extral);
				mGodSdkPlugin.showSprite();
				result.setSuccess(true);
				result.setMessage("登录成功");
				result.getResultMap().put("uid", (String)extral.get("uid"));
				result.getResultMap().put("sid", (String)extral.get("sid"));
				result.getResultMap().put("login_name", (String)extral.get("login_name"));				
			}
		}

		this.mGodSdkPlugin.loginCallback(result);
	}

	@Override
	public void payCallback(CallbackStatus status) {
		super.payCallback(status);
	}
}
