/*
 * Leaves login and pay handling to BasePlatform's empty versions, so statuses routed to this
 * platform produce no result for the plugin.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.muti.plugins.GodSDKPlugin;

public class BaiduCPSPlatform extends BasePlatform {

	public BaiduCPSPlatform(Activity activity, GodSDKPlugin godSDKPlugin,
			String tag) {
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
