/*
 * Registers Samsung under the factory's tag table and delegates login and pay status handling
 * entirely to BasePlatform.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.muti.plugins.GodSDKPlugin;

//  @ SamSungPlatform
public class SamSungPlatform extends BasePlatform {

	public SamSungPlatform(Activity activity, GodSDKPlugin godSDKPlugin,String tag) {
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
