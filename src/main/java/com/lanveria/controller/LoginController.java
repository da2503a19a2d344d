/*
 * Runs the login platforms listed in ConstantValue.loginMethods through LoginFactory, and sends a
 * single login request to the platform named in its JSON. Each loop stops at the first platform
 * that returns 0 and returns 0; otherwise it returns 1, so any non-zero platform result counts as
 * success. init must run first because it stores the Context that behindInit and the toasts in
 * loginReturnToLua use.
 */
package com.lanveria.controller;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lanveria.constant.ConstantValue;
import com.lanveria.factory.LoginFactory;
import com.lanveria.result.LoginResult;
import com.lanveria.util.ControllerUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.TreeMap;

import org.json.JSONObject;

public class LoginController {
	private static LoginController intance;
	private Context context;
	
	
	private static final String LOGIN_CANCEL_MSG = "取消登录！";
	private static final String LOGIN_FAILED_MSG = "登陆失败！";
	
	/**
	 * Creates the shared instance lazily on the first call, and every later call returns that same
	 * object, so the Context set by init is shared by all callers.
	 */
	public static LoginController getIntance(){
		if(intance == null){
			intance = new LoginController();
		}
		return intance;
	}
	
	public int init(Context context){
		this.context = context;
		ControllerUtils.LOG_D("loginLog", "当前的平台为：" + ConstantValue.PLATFORM_CURRENT);
		int result = 0;
		try {
			// Example: if the platforms return 1 and then 0, the result is 0 and any later
			// platforms are not initialised; an empty method list falls through to 1.
			for (int i = 0; i < ConstantValue.loginMethods.length; i++) {
				result = LoginFactory.getInstance().getPlatform(ConstantValue.loginMethods[i]).init(context);
				if(result == 0) return result; 
			}
			result = 1;
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		}
		return result;
	}
	
	public int behindInit(){
		int result = 0;
		try {
			for (int i = 0; i < ConstantValue.loginMethods.length; i++) {
				result = LoginFactory.getInstance().getPlatform(ConstantValue.loginMethods[i]).behindInit(context);
				if(result == 0) return result;
			}
			result = 1;
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		}
		return result;
	}
	
	/**
	 * Reads the integer field loginType from the JSON and starts that platform's login; malformed
	 * JSON or a missing field is caught and yields 0.
	 */
	public int login(String loginParamJson){
		int result = 0;
		try {
			JSONObject json = new JSONObject(loginParamJson);
			int loginType = json.getInt("loginType");
			result = LoginFactory.getInstance().getPlatform(loginType).login();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Unlike the other loops this one has no try block, so an exception thrown by a platform
	 * reaches the caller.
	 */
	public int loginCallBack(int requestCode,int resultCode,Intent data){
		int result = 0;
		
		for (int i = 0; i < ConstantValue.loginMethods.length; i++) {
			result = LoginFactory.getInstance().getPlatform(ConstantValue.loginMethods[i]).loginCallBack(requestCode, resultCode, data);
			if(result == 0) return result;
		}
		result = 1;
		
		return result;
	}

	
	public int logout(){
		int result = 0;
		try {
			for (int i = 0; i < ConstantValue.loginMethods.length; i++) {
				result = LoginFactory.getInstance().getPlatform(ConstantValue.loginMethods[i]).logout();
				if(result == 0) return result;
			}
			result = 1;
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		}
		return result;
	}
	
	public void loginReturnToLua(TreeMap<String, String> loginMap) throws FileNotFoundException, IOException,
			ClassNotFoundException, NoSuchMethodException, IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, InstantiationException {
		// A null map is ignored silently, with no toast and no Lua event.
		if(loginMap == null){
			return ;
		}
		
		// Status 0 shows the failure toast with the map's error_msg appended, and 2 shows the
		// cancel toast; any other status shows nothing but is still forwarded.
		switch (LoginResult.getIsLoginOK()) {
		case 0:
			String errorMsg = loginMap.get("error_msg");
			ControllerUtils.LOG_D("loginLog", "错误信息:" + errorMsg);
			Toast.makeText(context, LOGIN_FAILED_MSG + "错误原因:"+ errorMsg, Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(context, LOGIN_CANCEL_MSG, Toast.LENGTH_LONG).show();
			break;
		default:
		}
		// The status code is stored as a decimal string so that it fits the string map sent to
		// Lua.
		loginMap.put("status", LoginResult.getIsLoginOK() + "");
		loginMap.put("callType", ConstantValue.LUALOGINCALLMETHOD);
		
		try {
			ControllerUtils.commonTOCallLuaEvent(loginMap);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) { 
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
}
