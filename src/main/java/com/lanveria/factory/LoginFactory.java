/*
 * Turns an integer login id into a BaseLogin object, built once by reflection and then reused. A
 * static table maps each id to a fully qualified class name. getPlatform checks a static cache,
 * calls createPlatform on a miss and returns what the cache then holds. Callers reach it through
 * the lazily created object from getInstance.
 */
package com.lanveria.factory;

import android.annotation.SuppressLint;

import com.lanveria.constant.ConstantValue;
import com.lanveria.login.BaseLogin;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class LoginFactory {

	private static LoginFactory instance;
	/**
	 * Cache of built objects keyed by login id. A null entry means the object is not built yet or
	 * its creation failed.
	 */
	@SuppressLint("UseSparseArrays")
	private static Map<Integer,BaseLogin> loginInstance = new HashMap<Integer, BaseLogin>();
	@SuppressLint("UseSparseArrays")
	private static Map<Integer,String> loginMap = new HashMap<Integer,String>();

	static {
		
		loginMap.put(ConstantValue.GUEST_LOGIN,"com.lanveria.login.GuestLogin");
		loginMap.put(ConstantValue.QUICK_GUEST_LOGIN,"com.lanveria.login.QuickGuestLogin");
		loginMap.put(ConstantValue.LANVERIA_LOGIN,"com.lanveria.login.LanveriaLogin");
		loginMap.put(ConstantValue.QQ_LOGIN,"com.lanveria.login.QQLogin");
		loginMap.put(ConstantValue.ANZHI_LOGIN,"com.lanveria.login.AnzhiLogin");
		loginMap.put(ConstantValue.SINA_LOGIN,"com.lanveria.login.SinaLogin");
		loginMap.put(ConstantValue.WECHAT_LOGIN, "com.lanveria.login.WeChatLogin");
		loginMap.put(ConstantValue.WDJ_NET_LOGIN, "com.lanveria.login.WanDouNetLogin");
		loginMap.put(ConstantValue.HUAWEI_LOGIN, "com.lanveria.login.HuaWeiLogin");
		loginMap.put(ConstantValue.LENOVO_LOGIN, "com.lanveria.login.LenovoLogin");
		loginMap.put(ConstantValue.QIHOO_LOGIN, "com.lanveria.login.QihooLogin");
	}

	public static LoginFactory getInstance() {
		if (instance == null)
			instance = new LoginFactory();
		return instance;
	}

	/**
	 * A failed creation is stored as null, so the next call sees null again and retries the
	 * reflection instead of keeping the failure.
	 */
	public BaseLogin getPlatform(int loginId) {

		if (loginInstance.get(loginId) == null) {
			loginInstance.put(loginId, createPlatform(loginId));
		}
		return loginInstance.get(loginId);
	}

	private static BaseLogin createPlatform(int loginId) {

		// An id with no entry in loginMap gives a null name. Class.forName then throws
		// NullPointerException, which none of the catches below handle, so it reaches the caller
		// of getPlatform.
		String platformName = loginMap.get(loginId);
		BaseLogin login = null;

		try {
			Class<?> classType = Class.forName(platformName);
			// Only a public no-argument constructor is accepted; a class without one ends in
			// NoSuchMethodException and a null result. Exceptions thrown inside the constructor
			// arrive wrapped in InvocationTargetException.
			Constructor<?> constructor = classType.getConstructor(new Class[] {});
			login = (BaseLogin) constructor.newInstance(new Object[] {});
			return login;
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
		}
		return null;
	}
}
