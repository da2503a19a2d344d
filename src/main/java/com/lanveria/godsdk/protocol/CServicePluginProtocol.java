package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.CServiceListener;

/**
 * Plugin contract for the chat/customer-service channel; every call takes the current Activity, a
 * JSON string passed through as is, and a listener for the result.
 */
public interface CServicePluginProtocol {
	/**
	* 聊天
	* @param activity
	* @param info 透传的参数 json串
	* @param listener
	 */
	void chat(Activity activity, String info, CServiceListener listener);
	/**
	 * 设置环境参数
	 * @param activity
	 * @param info 透传的参数 json串
	 * @param listener
	 */
	void setEnvParams(Activity activity, String info, CServiceListener listener);

	/**
	 * 获取离线消息数量
	 *
	 * @param activity
	 * @param info
	 * @param listener
	 */
	void getOfflineMsgNum(Activity activity, String info, CServiceListener listener);

	/**
	 * 获得的聊天渠道
	 *
	 * @return
	 */
	String getChatChannel();

}
