package com.lanveria.entity.common;

import java.io.IOException;

/**
 * 线程任务
 */
public abstract class OnThreadTask {
	/**
	 * Volatile because the UI thread sets it while the worker thread reads it.
	 */
	public volatile boolean backPressed = false;//是否返回
	public LanveriaProgressDialog progressDialog;
	public String tips;
	public abstract void onUIBackPressed();//activity back key pressed
	/**
	 * Runs off the UI thread, so it must not touch views directly.
	 */
	public abstract void onThreadRun() throws IOException;//excute in thread
	public abstract void onAfterUIRun();//excute in CurrentUIRun
}
