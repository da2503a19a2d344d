/*
 * Maps integer payment ids to BasePay objects, creating each by reflection from a class name on
 * first request and reusing it afterwards. The static payMap, filled once at class load, supplies
 * the names. getPlatform consults the payInstance cache and falls back to createPlatform, which
 * logs the id and the resolved name before loading the class. Callers are expected to use the
 * single object from getInstance.
 */
package com.lanveria.factory;

import android.annotation.SuppressLint;

import com.lanveria.constant.ConstantValue;
import com.lanveria.pay.BasePay;
import com.lanveria.util.ControllerUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付平台构建工厂类
 * 
 */
public class PaymentFactory {

	private static PaymentFactory instance;
	@SuppressLint("UseSparseArrays")
	private static Map<Integer, String> payMap = new HashMap<Integer, String>();
	/**
	 * Unlike payMap, this cache belongs to the object, so it is shared only among callers that
	 * obtain the factory through getInstance. A separately constructed PaymentFactory builds its
	 * own objects.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, BasePay> payInstance = new HashMap<Integer, BasePay>();
	static {
		payMap.put(ConstantValue.MM_PAY, "com.lanveria.pay.MMPay");
		payMap.put(ConstantValue.WO_PAY, "com.lanveria.pay.UnicomPay");
		payMap.put(ConstantValue.EGAME_PAY, "com.lanveria.pay.EGamePay");
		payMap.put(ConstantValue.ANZHI_PAY, "com.lanveria.pay.AnzhiPay");
		payMap.put(ConstantValue.ALIPAY_PAY, "com.lanveria.pay.Alipay");
		payMap.put(ConstantValue.HUAFUBAOCOM_PAY, "com.lanveria.pay.HuaFuBaoComPay");
		payMap.put(ConstantValue.HUAFUBAO_PAY, "com.lanveria.pay.HuaFuBaoPay");
		payMap.put(ConstantValue.MOBILEBARE_PAY, "com.lanveria.pay.MobileBarePay");
		payMap.put(ConstantValue.YINLIAN_PAY, "com.lanveria.pay.YinLianPay");
		payMap.put(ConstantValue.UNICOMBARE_PAY, "com.lanveria.pay.UnicomBarePay");
		payMap.put(ConstantValue.UNICOMBARE2_PAY, "com.lanveria.pay.UnicomBare2ndPay");
		payMap.put(ConstantValue.UNICOMBARE3_PAY, "com.lanveria.pay.UnicomBare3rdPay");
		payMap.put(ConstantValue.TELECOM_PAY, "com.lanveria.pay.TelecomPay");
		payMap.put(ConstantValue.TELECOMBARE_PAY, "com.lanveria.pay.TeleBarePay");
		payMap.put(ConstantValue.READBASE_PAY, "com.lanveria.pay.ReadBasePay");
		payMap.put(ConstantValue.MINISTDALI_PAY, "com.lanveria.pay.MiniStdAlipay");
		payMap.put(ConstantValue.MINIALI_PAY, "com.lanveria.pay.MiniAlipay");
		payMap.put(ConstantValue.WE_CHAT_PAY, "com.lanveria.pay.WeChatPay");
		payMap.put(ConstantValue.MOBILEPAY_PAY, "com.lanveria.pay.MobilePay");
		payMap.put(ConstantValue.SIKAI_Pay, "com.lanveria.pay.SiKaiZMPay");
		
		payMap.put(ConstantValue.WDJNET_PAY, "com.lanveria.pay.WdjNetPay");
		payMap.put(ConstantValue.WDJNET_WO_PAY, "com.lanveria.pay.WDJnet_UnicomPay");
		payMap.put(ConstantValue.WDJNET_MM_PAY, "com.lanveria.pay.Wdjnet_MMPay");
		payMap.put(ConstantValue.WDJNET_JIDI_PAY, "com.lanveria.pay.WDJnet_MobilePay");
		// This id names the same class as EGAME_PAY, but getPlatform caches per id, so the two ids
		// get two separate EGamePay objects.
		payMap.put(ConstantValue.WDJNET_EGAME_PAY, "com.lanveria.pay.EGamePay");
		// TELECOM_PAY was already put above. HashMap keeps the later value, so this id creates
		// TelePay.
		payMap.put(ConstantValue.TELECOM_PAY, "com.lanveria.pay.TelePay");
		
		payMap.put(ConstantValue.HUAWEI_PAY, "com.lanveria.pay.HuaWeiPay");
		payMap.put(ConstantValue.LENOVO_PAY, "com.lanveria.pay.LenovoPay");
		payMap.put(ConstantValue.QIHOO_PAY, "com.lanveria.pay.QihooPay");
	}

	public static PaymentFactory getInstance() {
		if (instance == null)
			instance = new PaymentFactory();
		return instance;
	}

	/**
	 * On a miss the result of createPlatform is stored even when it is null, so a failed creation
	 * is retried on every later call.
	 */
	public BasePay getPlatform(int payId) {

		if (payInstance.get(payId) == null) {
			payInstance.put(payId, createPlatform(payId));
		}
		return payInstance.get(payId);
	}

	private static BasePay createPlatform(int payId) {

		ControllerUtils.LOG_D("payLog", "createPlatformpayId:" + String.valueOf(payId));
		// With no entry for payId, platformName is null and the next log shows
		// "platformName:null". Class.forName then throws NullPointerException, which the catches
		// below do not handle.
		String platformName = payMap.get(payId);
		ControllerUtils.LOG_D("payLog", "platformName:" + platformName + " ,payId=" + payId);
		BasePay pay = null;
		try {
			Class<?> classType = Class.forName(platformName);
			Constructor<?> constructor = classType
					.getConstructor(new Class[] {});
			// Requires a public no-argument constructor. Each reflective failure caught below is
			// printed and yields null rather than an exception.
			pay = (BasePay) constructor.newInstance(new Object[] {});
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
