package com.lanveria.sdk.callback;

/**
 * 关联种子包获取回调接口
 *
 */
public interface GetRelatedCallBack {
	/**
	 * 获取完成后执行的回调接口
	 */
	public void finish();
}
