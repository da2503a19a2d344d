package com.lanveria.muti.inteface;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台必须实现的父类
 * 
 */
public interface IPlugin {
	/**
	 * 分享
	 * 
	 * @param shareType
	 * @param data
	 */
	void startShare(int shareType, Object data);

	/**
	 * The second argument is typed Object so this interface carries no compile-time dependency on
	 * a specific SDK's callback type.
	 */
	void handleIntent(Intent intent ,Object bBase);
	boolean isWxInstalled();
	
	public void setActivity(Activity activity);

	/**
	 * 转发onStart
	 */
	public void onStart();

	/**
	 * 转发onStop
	 */
	public void onStop();

	/**
	 * 转发onRestart
	 */
	public void onRestart();

	/**
	 * 转发onResume
	 */
	void onResume();

	/**
	 * 转发onPause
	 */
	void onPause();

	/**
	 * 转发Ondestroy *
	 */
	void onDestroy();

	/**
	 * 退出游戏
	 */
	void onExitGame();

	/**
	 * 展示平台悬浮按键
	 */
	void showSprite();

	/**
	 * 隐藏平台悬浮按键
	 */
	void hideSprite();

	/**
	 * 转发OnActivityResult
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * 转发onConfigurationChanged
	 */
	void onConfigurationChanged(Configuration newConfig);

	/**微信回调
	 * 
	 */
	void onWechatResp(Object resp);
	
	/**
	 * context
	 * 
	 * @param base
	 */
	void attachBaseContext(Context base);
	
	/**
	 * 点击事件
	 */
	boolean onKeyDown(int keyCode, KeyEvent event);
	
	/**
	 * 
	 * @param init
	 * @param type
	 */
	void onApplicationCreate(Application init, String type);

	/**
	 * Implementations report through the handler; a JSON field that is missing or mistyped may
	 * throw instead of reaching it.
	 */
	public void login(JSONObject json, IResultListener handler) throws JSONException;

	public void logout(JSONObject json, IResultListener handler) throws JSONException;
	
	/** oncreate */
	public void onCreate(Bundle savedInstanceState);
	
	/**
	 * Like login, the outcome goes to the handler, and malformed JSON may throw JSONException
	 * before any callback.
	 */
	public void pay(JSONObject json, IResultListener handler) throws JSONException;
	
	/**
	 * 
	 * @param tag 名称
	 * @param message 信息
	 * @param listener 
	 */
	void onHandMessage(String tag,String message ,IResultListener listener);
	
	/** 展示更多游戏 */
	void viewMore();

	/**
	 * Left without a default here; BasePlugin supplies an empty one, so only plugins that extend
	 * it can skip it.
	 */
	void onYiXinResp(Object resp);

}
