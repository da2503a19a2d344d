/*
 * Resolves an integer platform id to a BasePlatform object, creating it by reflection from a class
 * name on first use and caching it afterwards. The static platformMaps table, filled at class
 * load, supplies the names. getPlatform checks the static cache and calls createPlatform on a
 * miss, which logs the id before loading the class.
 */
package com.lanveria.factory;

import android.annotation.SuppressLint;

import com.lanveria.constant.ConstantValue;
import com.lanveria.platform.BasePlatform;
import com.lanveria.util.ControllerUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class PlatformFactory {

	private static PlatformFactory instance;
	/**
	 * Static cache keyed by platform id, shared by every PlatformFactory object. A null entry
	 * means the object is not built yet or its creation failed.
	 */
	@SuppressLint("UseSparseArrays")
	private static Map<Integer, BasePlatform> platformInstance = new HashMap<Integer, BasePlatform>();
	@SuppressLint("UseSparseArrays")
	private static Map<Integer, String> platformMaps = new HashMap<Integer, String>();
	
	static {
		platformMaps.put(ConstantValue.PLATFORM_ANZHI, "com.lanveria.platform.AnzhiPlatform");
		platformMaps.put(ConstantValue.PLATFORM_TRUNK, "com.lanveria.platform.TrunkPlatform");
		platformMaps.put(ConstantValue.PLATFORM_BAIDU, "com.lanveria.platform.BaiduCpsPlatform");
		platformMaps.put(ConstantValue.PLATFORM_WDJNET, "com.lanveria.platform.WandouNetPlatform");
		platformMaps.put(ConstantValue.PLATFORM_THREENET_TENCENT, "com.lanveria.platform.ThreeNetTencentPlatform");
		platformMaps.put(ConstantValue.PLATFORM_THREENET_PPASSISTANT, "com.lanveria.platform.ThreeNetPPAssistantPlatform");
		platformMaps.put(ConstantValue.PLATFORM_TELE, "com.lanveria.platform.TelePlatform");
		platformMaps.put(ConstantValue.PLATFORM_QIHOO, "com.lanveria.platform.QihooPlatform");
		platformMaps.put(ConstantValue.PLATFORM_MOBILE, "com.lanveria.platform.MobilePlatform");
		platformMaps.put(ConstantValue.PLATFORM_OPPO, "com.lanveria.platform.OppoPlatform");
		
		platformMaps.put(ConstantValue.PLATFORM_EGAME, "com.lanveria.platform.EgamePlatform");
		platformMaps.put(ConstantValue.PLATFORM_LENOVO, "com.lanveria.platform.LenovoPlatform");
		platformMaps.put(ConstantValue.PLATFORM_HUAWEI, "com.lanveria.platform.HuaWeiPlatform");
	}

	public static PlatformFactory getInstance() {
		if (instance == null)
			instance = new PlatformFactory();
		return instance;
	}

	/**
	 * Builds on a miss, stores even a null result, then reads the cache back, so ids whose
	 * creation failed are retried on each call.
	 */
	public BasePlatform getPlatform(int platformId) {

		if (platformInstance.get(platformId) == null) {
			platformInstance.put(platformId, createPlatform(platformId));
		}
		return platformInstance.get(platformId);
	}
	private static BasePlatform createPlatform(int platformId) {

		BasePlatform pay = null;
		ControllerUtils.LOG_D("payLog", "BasePlatform createPlatform platformId==" + platformId);
		// An unmapped id leaves platformName null. Class.forName then throws NullPointerException,
		// which is not among the exceptions caught below.
		String platformName = platformMaps.get(platformId);
		try {
			Class<?> classType = Class.forName(platformName);
			Constructor<?> constructor = classType
					.getConstructor(new Class[] {});
			// The named class needs a public no-argument constructor. Every reflective failure
			// listed below is printed and turns into a null return.
			pay = (BasePlatform) constructor.newInstance(new Object[] {});
			return pay;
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
