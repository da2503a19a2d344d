package com.lanveria.sdk.callback;

import org.json.JSONObject;

/**
 * jsonobject回调接口
 *
 */
public interface JsonObjectLoaderCallBack {
	/**
	 * 获取数据失败后执行
	 * 
	 */
	public void loadedFailed(String msg);

	/**
	 * 获取数据成功后执行
	 * 
	 */
	public void loadedSuccess(JSONObject jsonObj1);
}
