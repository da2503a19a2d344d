/*
 * Facade that forwards SDK entry points and Activity lifecycle events to the PlatformController,
 * LoginController and PaymentController singletons. It is reached through a lazily created static
 * instance. initManager records the Context that getContext returns. Before-init, init and
 * later-init steps each call the controllers in a fixed order: platform, then login, then payment.
 */
package com.lanveria.platformManager;

import android.content.Context;
import android.content.Intent;

import com.lanveria.constant.ConstantValue;
import com.lanveria.controller.LoginController;
import com.lanveria.controller.PaymentController;
import com.lanveria.controller.PlatformController;
import com.lanveria.factory.PaymentFactory;
import com.lanveria.util.ControllerUtils;

public class PlatformManager {
	private Context context;
	/** 对象实例 */
	public static PlatformManager intance;

	public Context getContext() {
		return context;
	}

	/** 获取实例 */
	public static PlatformManager getIntance() {
		// Created on the first call; the public field stays null until then.
		if (intance == null) {
			intance = new PlatformManager();
		}
		return intance;
	}

	public void setInitValue(Context context) {
		ControllerUtils.getPropertyByFile(context);
	}

	/**
	 * 提前初始化
	 */
	public void beforeInitManager(Context contex) {
		long methodBegin = System.currentTimeMillis();
		System.out.println("初始化property的值所用时间" + methodBegin);
		long procUse = System.currentTimeMillis() - methodBegin;
		System.out.println("初始化property的值耗时：" + procUse);
		// 平台提前初始化
		PlatformController.getIntance().beforeInit(contex);
		// Each elapsed figure is measured from methodBegin, so the payment time also includes the
		// platform time.
		procUse = System.currentTimeMillis() - methodBegin;
		System.out.println("平台初始化耗时：" + procUse);
		// 支付提前初始化
		PaymentController.getInstance().beforeInit(contex);
		procUse = System.currentTimeMillis() - methodBegin;
		System.out.println("支付初始化耗时：" + procUse);
	}

	/**
	 * 初始化接口
	 */
	public int initManager(Context context) {
		int iRet = -1;
		// 平台初始化
		ControllerUtils.LOG_D("platformLog", "initManager初始化平台");
		// The platform result decides whether payment initializes. A result of 0 skips payment and
		// is returned as is. Any other value, -1 included, lets payment run, and payment's result
		// replaces it.
		iRet = PlatformController.getIntance().init(context);
		// Set only after platform init, so getContext returns null until initManager has run.
		this.context = context;
		// 登陆初始化
		ControllerUtils.LOG_D("platformLog", "initManager初始化登陆");
		// The login init result is ignored.
		LoginController.getIntance().init(context);
		
		
		
		
		// 支付初始化
		if (iRet != 0) {
			ControllerUtils.LOG_D("platformLog", "initManager初始化支付");
			iRet = PaymentController.getInstance().init(context);
		}
		return iRet;
	}

	public int behindInitManager() {
		// This initial 1 is always overwritten by payment's result.
		int iRet = 1;
		ControllerUtils.LOG_D("platformLog", "behindInitManager初始化平台");
		// 登陆延后初始化
		LoginController.getIntance().behindInit();
		// 支付延后初始化
		ControllerUtils.LOG_D("platformLog", "behindInitManager初始化支付结束");
		iRet = PaymentController.getInstance().behindInit();
		return iRet;
	}

	/**
	 * Activity声明周期onCreate接口
	 */
	public int onCreateManager() {
		return PlatformController.getIntance().onCreate();
	}

	/**
	 * Activity声明周期resume接口
	 */
	public int resumeManager() {
		ControllerUtils.LOG_D("platformLog", "resumeManager");
		PlatformController.getIntance().resume();
		// The platform resumes first; only the payment result is returned.
		return PaymentController.getInstance().resume();
	}

	/**
	 * Activity声明周期pause接口
	 */
	public int pauseManager() {
		ControllerUtils.LOG_D("platformLog", "pauseManager");
		PlatformController.getIntance().pause();
		return PaymentController.getInstance().pause();
	}

	/**
	 * 析构函数
	 */
	public void destoryManager() {
		PlatformController.getIntance().destory();
	}

	/**
	 * 退出游戏接口
	 */
	public int exitManager() {
		return PlatformController.getIntance().exit();
	}

	/**
	 * 登陆接口
	 */
	public int loginManager(String writeStr) {
		ControllerUtils.LOG_D("platformLog", "loginManager");
		return LoginController.getIntance().login(writeStr);
	}
	
	public int callBackManager(int requestCode, int resultCode, Intent data) {
		int resultCode2=1;
		ControllerUtils.LOG_D("platformLog", "callBackManager"+"登陆回调");
		// Every activity result goes to both login and payment. Login's return value is discarded,
		// and payment's becomes the result.
		LoginController.getIntance().loginCallBack(requestCode, resultCode, data);
		resultCode2=PaymentController.getInstance().payCallBack(requestCode, resultCode, data);
		return resultCode2;
	}

	/**
	 * 登出接口
	 */
	public int logoutManager() {
		ControllerUtils.LOG_D("platformLog", "logoutManager"+"登出");
		return LoginController.getIntance().logout();
	}

	/**
	 * 显示浮标
	 */
	public void showSpriteManager() {
		ControllerUtils.LOG_D("platformLog", "显示显示悬浮球");
		PlatformController.getIntance().showFloatSprite();
	}

	/**
	 * 隐藏浮标
	 */
	public void hideSpriteManager() {
		ControllerUtils.LOG_D("platformLog", "隐藏悬浮球");
		PlatformController.getIntance().hideFloatSprite();
	}

	/**
	 * Empty; stopping does not reach any controller.
	 */
	public void stopManager() {
	}

	/**
	 * Loads the properties file, then runs the WO_PAY payment's pre-initialization through
	 * PaymentFactory. The method's name does not describe a check, and it returns nothing.
	 */
	public void isUnicomPayManager(Context context) {
		System.out.println("isUnicomPayManager");
		setInitValue(context);
		PaymentFactory.getInstance().getPlatform(ConstantValue.WO_PAY).onBeforeInit(context);
			
	}
}
