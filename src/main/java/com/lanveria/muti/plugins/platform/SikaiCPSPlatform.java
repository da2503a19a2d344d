/*
 * Serves the four sikaimp tags and passes every login and pay status straight to BasePlatform,
 * adding nothing of its own.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.muti.plugins.GodSDKPlugin;

public class SikaiCPSPlatform extends BasePlatform {

	public SikaiCPSPlatform(Activity activity, GodSDKPlugin godSDKPlugin,String tag) {
		super(activity, godSDKPlugin, tag);
	}
	
	@Override
	public void loginCallback(CallbackStatus status) {
		super.loginCallback(status);
	}
	
	@Override
	public void payCallback(CallbackStatus status) {
		super.payCallback(status);
	}

}
