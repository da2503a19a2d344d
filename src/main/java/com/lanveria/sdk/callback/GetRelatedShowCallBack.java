package com.lanveria.sdk.callback;

/**
 * 关联信息显示回调接口
 *
 */
public interface GetRelatedShowCallBack {
	/**
	 * 加载数据失败
	 * 
	 * @param msg
	 */
	public void showFailed(String msg);

	/**
	 * 加载数据成功
	 */
	public void showSuccessed();
}
