/*
 * Abstract base for platform plugins. It holds the plugin, login and pay ids fixed at
 * construction, plus a manager, the current activity, an init flag, a sim type and code maps that
 * subclasses fill in. Almost every IPlugin callback and reporting hook is an empty no-op, so a
 * subclass overrides only what its platform needs. Subclasses must still supply ownPay, init,
 * login, logout and pay, which are not implemented here. onExitGame is the only callback with
 * default behaviour: it forwards an exit call to the manager.
 */
package com.lanveria.muti.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lanveria.muti.inteface.IPlugin;
import com.lanveria.muti.inteface.IResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 平台插件的基础实现，回调默认不做处理
 */
public abstract class BasePlugin implements IPlugin {
	/**
	 * Holds the fully qualified class name, which makes it usable as a log tag.
	 */
	public static final String TAG=BasePlugin.class.getName();
	// 平台ID
	private int pluginId;
	// 接入的对应登陆sdk的id
	private int loginId;
	// 接入的对应支付sdk的id
	private int payId;
	/**
	 * Stays null until setActivity is called, so subclasses must not read it earlier, for example
	 * during construction.
	 */
	public Activity mActivity = null;
	/**
	 * Separate from the boolean that init(...) returns. It changes only through setInit, so a
	 * subclass must call setInit(true) itself after a successful init.
	 */
	private boolean init = false;
	private int simType = 0;
	// 管理器
	public BaseManager manager = null;
	/**
	 * Null until a subclass assigns it. getPcodeMap returns this same reference, so callers can
	 * see and change its contents.
	 */
	protected HashMap<String, String> pcodeMap = null; // 平台的pcode
	/**
	 * Null until a subclass assigns it. getFeeIdMap hands out this same map rather than a copy.
	 */
	protected HashMap<String, String> feeIdMap = null; // 平台对应的paycode
	/**
	 * Starts empty rather than null, so getMarketNameList returns a usable list even when a
	 * subclass adds nothing.
	 */
	protected ArrayList<String> marketNameList = new ArrayList<String>();
	protected boolean needWechatShare = false;
	private boolean isDebug = false; // 调试模式
	

	

	/** 是否拥有支付权限 **/
	public abstract boolean ownPay();

	/** 初始化平台 */
	public abstract boolean init(Context context, Properties properties, boolean debug);

	/**
	 * Empty statistics hook; nothing is recorded unless a subclass overrides it.
	 */
	public void UmengOnEvent3(String event) {

	}

	public void UmengOnEvent2(String type, String content) {

	}

	public void UmengOnEvent1(String eventId,
			HashMap<String, String> map) {

	}

	public void UmengStatistics(String eventName) {

	}
	
	public void UmengReportErrorMsg(String errorMsg){
		
	}
	

	

	public void addFriend(String param) {

	}

	public void reportMid(String pidTag) {

	}
	/** 上报错误日志 **/
	public void reportErrorMsg(String errorString) {}
	/** 上报错误日志 **/
	public void reportErrorMsg(String errorTag, int threadId) {
	}
	/** 上报错误日志 **/
	public void reportErrorMsg(String errorTag, int threadId, String className) {
	
	}

	/**
	 * platformTag is stored as pluginId, so getPlatformId and getPluginId always return the same
	 * value.
	 */
	public BasePlugin(BaseManager manager, int platformTag, int loginType,
			int payType) {
		super();
		this.pluginId = platformTag;
		this.loginId = loginType;
		this.payId = payType;
		this.manager = manager;
	}

	/**
	 * 
	 * @return 平台ID
	 */

	public int getPlatformId() {
		return pluginId;
	}

	/**
	 * 
	 * @return 平台登陆Id
	 */
	public int getLoginId() {
		return loginId;
	}

	/**
	 * 
	 * @return 平台支付ID
	 */
	public int getPayId() {
		return payId;
	}

	/**
	 * Same value as getPlatformId.
	 */
	public int getPluginId() {
		return pluginId;
	}
	
	/** 设置activity */
	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	/** 是否初始化完毕 */
	public boolean isInit() {
		return init;
	}

	/** 设置初始化状态 */
	public void setInit(boolean init) {
		this.init = init;
	}

	public int getSimType(){
		return simType;
	}
	
	public void setSimType(int simType){
		this.simType = simType;
	}



	/** 用于获取平台对应的pcode */
	public HashMap<String, String> getPcodeMap() {
		return pcodeMap;
	}

	/** 用于获取平台对应的code */
	public HashMap<String, String> getFeeIdMap() {

		return feeIdMap;
	}

	/** 用于获取平台具备的功能列表 */
	public ArrayList<String> getMarketNameList() {
		return marketNameList;
	}
	
	public void onHandMessage(String tag, String message, IResultListener handler) {}
	public void viewMore() {}
	
	/**
	 * 展示平台悬浮按键
	 */
	@Override
	public void showSprite() {}

	/**
	 * 隐藏平台悬浮按键
	 */
	@Override
	public void hideSprite() {}

	/** 退出游戏 */
	@Override
	public void onExitGame() {
		// Passes null as the second argument. A manager given as null at construction makes this
		// throw NullPointerException.
		manager.sendSdkCall("MutiExit", null);
	}
	
	/**
	 * 获取异型屏刘海尺寸 
	 * @param platformTag
	 * @return
	 */
	public int[] getNotchSize(String platformTag) {
		// Builds a new two-element array of zeros on each call, so a caller can modify it without
		// affecting later calls.
		int[] result = new int[]{0, 0};
		return result;
	}
	
	/**分享的方法
	 * 
	 * @param shareType
	 * @param data
	 */
	@Override
	public void startShare(int shareType, Object data) {
		
	}
	
    public void startShare(JSONObject shareJsonObj, String shareType, IResultListener resultListener) {

    }
	
    @Override
    public void handleIntent(Intent intent, Object bBase) {

    }
	
    @Override
    public boolean isWxInstalled(){
    	// Reports false unless a subclass overrides it.
    	return false;
    }
    
    @Override
    public void onWechatResp(Object resp) {
    	
    }
    
    public void onYiXinResp(Object resp) {
    	
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returns false for every key code by default.
    	return false;
    }
    
    @Override
    public void attachBaseContext(Context newBase) {
    	
    }
    
    @Override
    public void onApplicationCreate(Application app,String type){
    	
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    }
    
    @Override
    public void onStart(){
    	
    }
    
    @Override
    public void onRestart(){
    	
    }
    
    @Override
    public void onPause(){
    	
    }
    
    @Override
    public void onDestroy(){
    	
    }
    @Override
    public void onStop(){
    	
    }
    @Override
    public void onResume(){
    	
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig){
    	
    }
    
    public void onNewIntent(Intent intent){
    	
    }
    
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
    	
    }
    
    /**activity回调*/
	public void onActivityResult (int requestCode, int resultCode, Intent data){
		
	}
 
}
