/*
 * Routes account callbacks (login, logout and account switch) to the platform handler registered
 * under the callback's tag. Most handlers look up the BasePlatform for that tag in the
 * PlatformFactory singleton and pass the status on. When no platform is registered for the tag,
 * the event is dropped without notice. The SDK-initiated logout and switch events instead call
 * back into GodSDKAccount with the stored Activity, which starts a logout or switch request.
 */
package com.lanveria.muti.plugins.listener;

import android.app.Activity;

import com.lanveria.godsdk.callback.AccountListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.muti.plugins.GodSDKPlugin;
import com.lanveria.muti.plugins.platform.BasePlatform;
import com.lanveria.muti.plugins.platform.PlatformFactory;

public class AccountSysListener implements AccountListener {
	private static final String TAG = AccountSysListener.class.getName();
	private GodSDKPlugin mGodSdkPlugin;
	private Activity mActivity;
	
	
	
	public AccountSysListener(Activity mActivity,GodSDKPlugin mGodSdkPlugin) {
		super();
		this.mGodSdkPlugin = mGodSdkPlugin;
		this.mActivity = mActivity;
	}

	@Override
	public void onLoginFailed(CallbackStatus status,String tag) {
		BasePlatform platform = PlatformFactory.getInstance().getPlatform(tag);
		if(platform != null) {
			platform.loginCallback(status);
		}
	}

	@Override
	public void onLoginSuccess(CallbackStatus status,String tag) {

		BasePlatform platform = PlatformFactory.getInstance().getPlatform(tag);
		if(platform != null)
			platform.loginCallback(status);
	}

	@Override
	public void onLogoutFailed(CallbackStatus status,String tag) {
		BasePlatform platform = PlatformFactory.getInstance().getPlatform(tag);
		if(platform != null)
			platform.logoutCallback(status);
	}

	@Override
	public void onLogoutSuccess(CallbackStatus status,String tag) {
		BasePlatform platform = PlatformFactory.getInstance().getPlatform(tag);
		if(platform != null)
			platform.logoutCallback(status);
		if("ali_uc".equals(tag)){
		}
	}

	/**
	 * A successful switch goes to loginCallback, not switchAccountCallback, so the platform treats
	 * the new account like a fresh login. A failed switch goes through switchAccountCallback
	 * instead.
	 */
	@Override
	public void onSwitchAccountSuccess(CallbackStatus status,String tag) {
		BasePlatform platform = PlatformFactory.getInstance().getPlatform(tag);
		if(platform!=null)
			platform.loginCallback(status);
	}

	@Override
	public void onSwitchAccountFailed(CallbackStatus status,String tag) {
		BasePlatform platform = PlatformFactory.getInstance().getPlatform(tag);
		if(platform != null)
			platform.switchAccountCallback(status);
	}

	/**
	 * Nothing is forwarded to a platform here. GodSDKAccount is asked to run the logout on the
	 * stored Activity, and this method reports nothing itself.
	 */
	@Override
	public void onSDKLogout(CallbackStatus status,String tag) {
		GodSDKAccount.getInstance().requestLogout(mActivity);

	}

	@Override
	public void onSDKLogoutSuccess(CallbackStatus status,String tag) {
		
	}

	@Override
	public void onSDKLogoutFailed(CallbackStatus status,String tag) {
		
	}

	/**
	 * Like onSDKLogout, this starts a switch request through GodSDKAccount and forwards nothing to
	 * a platform.
	 */
	@Override
	public void onSDKSwitchAccount(CallbackStatus status,String tag) {
		GodSDKAccount.getInstance().requestSwitchAccount(mActivity);
	}

	/**
	 * Success and failure of an SDK-initiated switch both reach switchAccountCallback, so the
	 * platform must tell them apart from the status.
	 */
	@Override
	public void onSDKSwitchAccountSuccess(CallbackStatus status,String tag) {
		BasePlatform platform = PlatformFactory.getInstance().getPlatform(tag);
		if(platform != null)
			platform.switchAccountCallback(status);
	}

	@Override
	public void onSDKSwitchAccountFailed(CallbackStatus status,String tag) {
		BasePlatform platform = PlatformFactory.getInstance().getPlatform(tag);
		if(platform != null)
			platform.switchAccountCallback(status);
	}

}
