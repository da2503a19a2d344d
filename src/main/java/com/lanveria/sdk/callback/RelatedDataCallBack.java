package com.lanveria.sdk.callback;

import org.json.JSONObject;

/**
 * 获取网络拉取的关联数据回调接口
 *
 */
public interface RelatedDataCallBack {
	/**
	 * 拉取关联数据失败
	 * 
	 * @param msg
	 */
	public void LoadedFailed(String msg);

	/**
	 * 拉取关联数据成功
	 * 
	 * @param json
	 */
	public void LoadedSuccess(JSONObject json);
}
