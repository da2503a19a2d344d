/*
 * Plugin with no SDK behind it: init sets needWechatShare from the config, login, logout and pay
 * are empty, and ownPay reports that no own payment SDK is used.
 */
package com.lanveria.muti.plugins;

import android.content.Context;

import com.lanveria.muti.impl.BaseManager;
import com.lanveria.muti.impl.BasePlugin;
import com.lanveria.muti.inteface.IResultListener;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPlugin extends BasePlugin{

	private static final String TAG = "com.lanveria.muti.plugins.MainPlugin";
	
	public MainPlugin(BaseManager mgr, int playType, int authType, int payType) {
		super(mgr, playType, authType, payType);
	}
	
	@Override
	public boolean init(Context context,Properties sdkConf, boolean isDebug) {
		// Any value other than "0" turns the flag on; a missing property defaults to "0", which
		// leaves it false.
		needWechatShare = !"0".equals(sdkConf.getProperty("needWechatShare", "0"));
		
		return true;
	}

	/**
	 * Performs no action and never calls the listener, so callers get no result from login, logout
	 * or pay.
	 */
	@Override
	public void login(JSONObject loginConf, IResultListener l)
			throws JSONException {
	}

	@Override
	public void logout(JSONObject logoutConf, IResultListener l)
			throws JSONException {
	}

	@Override
	public void pay(JSONObject payment, IResultListener l) throws JSONException {
	}

	@Override
	public boolean ownPay() {
		return false;
	}
}
