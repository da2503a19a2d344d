/*
 * Serves all nine threeNetTencent tags, so each tag gets its own instance, and leaves login and
 * pay handling to BasePlatform.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.muti.plugins.GodSDKPlugin;

public class TencentPlatform extends BasePlatform {

	public TencentPlatform(Activity activity, GodSDKPlugin godSDKPlugin,String tag) {
		super(activity, godSDKPlugin, tag);
	}

	// 登录
	@Override
	public void loginCallback(CallbackStatus status) {
		super.loginCallback(status);
	}
	
	@Override
	public void payCallback(CallbackStatus status) {
		super.payCallback(status);
		
	}

}
