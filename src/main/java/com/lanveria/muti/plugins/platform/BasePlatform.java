/*
 * Common base for the platform handlers. It stores the Activity, the plugin and the tag the
 * platform was created with, and gives empty versions of the IPlatform callbacks so subclasses
 * override only what they need. Four action hooks, each with a settable CommonCallBack field, let
 * a subclass run extra platform work and report a code plus a string map back.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.muti.plugins.GodSDKPlugin;

import java.util.Map;

public class BasePlatform implements IPlatform {
	protected Activity mActivity;
	protected GodSDKPlugin mGodSdkPlugin;
	protected String mTag;
	
	public interface CommonCallBack {
		public void onCallBack(int code, Map<String, String> data);
	}
	
	/**
	 * Each of these stays null until its setter is called, so a subclass reading one may find
	 * null.
	 */
	protected CommonCallBack action1Callback = null;
	protected CommonCallBack action2Callback = null;
	protected CommonCallBack action3Callback = null;
	protected CommonCallBack action4Callback = null;

	public BasePlatform(Activity ctx, GodSDKPlugin plugin, String tag){
		mActivity = ctx;
		mGodSdkPlugin = plugin;
		mTag = tag;
	}

    /**
     * Returns zero width and height whatever tipTag is; subclasses may override it.
     */
    public int[] getNotchSize(String tipTag){
	    return new int[]{0, 0};
	}

	@Override
	public void loginCallback(CallbackStatus status) {

	}

	@Override
	public void logoutCallback(CallbackStatus status) {

	}

	@Override
	public void payCallback(CallbackStatus status) {

	}

	@Override
	public void switchAccountCallback(CallbackStatus status) {

	}

	/**
	 * Platform-specific hooks; no-op by default.
	 */
	public void doAction1(Map<String, Object> args) { }

	public void doAction2(Map<String, Object> args) { }

	public void doAction3(Map<String, Object> args) { }

	public void doAction4(Map<String, Object> args) {}

	public void setAction1Callback(CommonCallBack callback) {
		this.action1Callback = callback;
	}

	public void setAction2Callback(CommonCallBack callback) {
		this.action2Callback = callback;
	}

	public void setAction3Callback(CommonCallBack callback) {
		this.action3Callback = callback;
	}

	public void setAction4Callback(CommonCallBack callback) {
		this.action4Callback = callback;
	}
}
