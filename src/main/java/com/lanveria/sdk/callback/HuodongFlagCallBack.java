package com.lanveria.sdk.callback;

/**
 * 活动标志查询回调接口
 *
 */
public interface HuodongFlagCallBack {
	/**
	 * 查询活动标志失败后执行的回调接口
	 */
	public void LoadedFailed(String msg);

	/**
	 * 查询活动标志成功后执行的回调接口
	 */
	public void LoadedSuccess(int flag);
}
