/*
 * Abstract base for platform integrations. Subclasses must implement initialization, lifecycle,
 * exit, float-sprite and attachBaseContext hooks, most of which return an int status. Two defaults
 * can be overridden: music is enabled, and the default product list is empty.
 */
package com.lanveria.platform;

import android.content.Context;

/** 
 * 平台基类
 */
public abstract class BasePlatform {

	/** 
	 * 平台初始化处理
	 */
	public abstract int platformInit(Context mcontext);
	
	/** 平台全局提前初始化 */
	public abstract int platformBeforeInit(Context mcontext);
	
	/** 平台退出 */
	public abstract int platformExit();
	
	/** 平台onCreate */
	public abstract int platformCreate();
	
	/** 获取平台基本信息 */
	public abstract void getPlatformBaseInfo();
	
	/** 平台resume */
	public abstract int platformResume();
	
	/** 平台pause */
	public abstract int platformPause();
	
	/** 显示浮标 */
	public abstract void showFloatSprite();
	
	/** 隐藏浮标 */
	public abstract void hideFloatSprite();
	
	/** 平台销毁 */
	public abstract void platformDestory();
	
	/** 处理attachBaseContext */
	public abstract void attachBaseContext(Context base);
	
	/** 平台是否开启音乐，默认开启 */
	public boolean isMusicEnabled() {
		return true;
	}

	/** 默认计费点列表，默认为空 */
	public int[] defaultProductPays() {
		// Returns a new empty array rather than null, so callers can iterate it without a null
		// check.
		return new int[] {};
	}
	
	
}
