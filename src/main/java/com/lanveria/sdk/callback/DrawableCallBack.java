package com.lanveria.sdk.callback;

import android.graphics.drawable.Drawable;

/**
 * 加载图片的网络请求回调接口
 *
 */
public interface DrawableCallBack {
	/**
	 * 获取数据失败后执行
	 * 
	 */
	public void loadedFailed(String msg);

	/**
	 * 获取数据成功后执行
	 * 
	 */
	public void loadedSuccess(Drawable drawable1);
}
