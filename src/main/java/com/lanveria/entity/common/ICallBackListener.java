/*
 * Defines six outcome callbacks for a request: success and failure carry no data, an abort carries
 * data, and the JSON, network and custom error cases carry a message, with the custom case also
 * taking an int.
 */
package com.lanveria.entity.common;

public interface ICallBackListener {
   
	/**
	 * 请求成功
	 */
	void onSucceed();
	
	/**
	 * 请求失败
	 */
	void onFailed();
	
	/**
	 * 操作被中止
	 */
	void onAbort(String data);
	
	/**
	 * 数据解析出错,一般发生在数据解析时
	 */
	void onJsonError(String errorMsg);
	
	/**
	 * 网络异常
	 */
	void onNetWorkError(String errorMsg);
	
	/**
	 * 自定义异常处理
	 */
	void onUserDefineError(int arg, String errorMsg);
}
