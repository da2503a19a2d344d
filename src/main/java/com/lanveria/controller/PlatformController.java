/*
 * Forwards platform-wide lifecycle events (pre-init, init, create, pause, resume, exit, destroy,
 * attachBaseContext) and float sprite show and hide calls to the one platform object that
 * PlatformFactory returns for ConstantValue.PLATFORM_CURRENT. Most methods return that object's
 * result unchanged.
 */
package com.lanveria.controller;

import android.content.Context;

import com.lanveria.constant.ConstantValue;
import com.lanveria.factory.LoginFactory;
import com.lanveria.factory.PlatformFactory;
import com.lanveria.util.ControllerUtils;

import org.json.JSONObject;

public class PlatformController {
	private static PlatformController intance;
	private Context context;
	
	public static PlatformController getIntance(){
		if(intance == null){
			intance = new PlatformController();
		}
		return intance;
	}
	
	/**
	 * A non-zero platform result becomes 1 and 0 is kept, so a result of 5 becomes 1 and callers
	 * only ever see 0 or 1.
	 */
	public int beforeInit(Context context){
		ControllerUtils.LOG_D("platformLog","平台提前初始化");
		int result = PlatformFactory.getInstance().getPlatform(ConstantValue.PLATFORM_CURRENT).platformBeforeInit(context);
		if (result == 0) {
			ControllerUtils.LOG_D("platformLog","平台提前初始化失败");
		} else {
			ControllerUtils.LOG_D("platformLog","平台提前初始化成功");
			result = 1;
		}
		return result;
	}
	
	/**
	 * Applies the same 0/1 mapping as beforeInit and also stores the Context, replacing any
	 * earlier one.
	 */
	public int init(Context context){
		this.context = context;
		ControllerUtils.LOG_D("platformLog","平台初始化");
		int result = PlatformFactory.getInstance().getPlatform(ConstantValue.PLATFORM_CURRENT).platformInit(context);
		if (result == 0) {
			ControllerUtils.LOG_D("platformLog","平台初始化失败");
		} else {
			ControllerUtils.LOG_D("platformLog","平台初始化成功");
			result = 1;
		}
		return result;
	}
	
	/**
	 * Goes through LoginFactory, not PlatformFactory: the JSON field loginType picks the login
	 * platform, and a parse failure or missing field yields 0.
	 */
	public int login(String param){
		int result = 0;
		try {
			JSONObject json = new JSONObject(param);
			int method = json.getInt("loginType");
			result = LoginFactory.getInstance().getPlatform(method).login();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public void showFloatSprite() {
		PlatformFactory.getInstance().getPlatform(ConstantValue.PLATFORM_CURRENT).showFloatSprite();
	}
	
	public void hideFloatSprite() {
		PlatformFactory.getInstance().getPlatform(ConstantValue.PLATFORM_CURRENT).hideFloatSprite();
	}
	
	public int exit(){
		return PlatformFactory.getInstance().getPlatform(ConstantValue.PLATFORM_CURRENT).platformExit();
	}
	
	public int onCreate(){
		return PlatformFactory.getInstance().getPlatform(ConstantValue.PLATFORM_CURRENT).platformCreate();
	}
	
	public int pause(){
		return PlatformFactory.getInstance().getPlatform(ConstantValue.PLATFORM_CURRENT).platformPause();
	}
	
	public int resume(){
		return PlatformFactory.getInstance().getPlatform(ConstantValue.PLATFORM_CURRENT).platformResume();
	}
	
	public void destory(){
		PlatformFactory.getInstance().getPlatform(ConstantValue.PLATFORM_CURRENT).platformDestory();
	}

	/**
	 * Does not update the stored Context; the base context is passed only to the platform.
	 */
	public void attachBaseContext(Context baseContext) {
		PlatformFactory.getInstance().getPlatform(ConstantValue.PLATFORM_CURRENT).attachBaseContext(baseContext);
	}	

}
