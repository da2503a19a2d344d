/*
 * Callback contract through which a plugin reports the outcome of a request as a Result. Result
 * bundles the key, plugin id, success and cancel flags, message and extra. initResultMap flattens
 * these fields into the string map that getResultMap exposes, the map meant to go back to the Lua
 * layer.
 */
package com.lanveria.muti.inteface;

import java.util.HashMap;

public interface IResultListener {
	public void onResult(Result result);

	public class Result {
		/** 回调key值 */
		private String key = "";
		/** 请求处理成功与否 */
		private boolean isSuccess = false;
		/** 错误信息 */
		private String message = "请求失败";
		/** 是否弹出提示 */
		private boolean isTipable = true;
		/** 自定义参数 */
		private String extra = "";
		/** 是否回到lua层执行 */
		private boolean isBackToLua = true;
		/** 平台id **/
		private int pluginId = 0;
		/** 返回的结果集合 **/
		private ResultMap<String,String> resultMap =new ResultMap<String,String>();
		/** 是否取消 **/
		private boolean isCancel = false;
		/** 是否在线程中 **/
		private boolean isOtherThread = false;

		/**
		 * isSuccess keeps its default of false and message keeps its default failure text, so the
		 * result reads as a failure until setSuccess(true) is called.
		 */
		public Result(String key, int pluginId) {
			this.key = key;
			this.pluginId = pluginId;
		}

		public Result(String key,int pluginid, boolean isSuccess, String message) {
			this.key = key;
			this.pluginId=pluginid;
			this.isSuccess = isSuccess;
			this.message = message;
		}

		public String getExtra() {
			return extra;
		}

		public String getKey() {
			return key;
		}

		public String getMessage() {
			return message;
		}
		
		/**返回给lua的结果集合**/
		public ResultMap<String,String> getResultMap() {
			return resultMap;
		}
		/**初始化*/
		public ResultMap<String,String> initResultMap() {
			// Writes into the same map on every call, overwriting these five keys. Other entries a
			// caller has put in the map are kept.
			resultMap.put("key", key);
			resultMap.put("pluginId", pluginId+"");
			// Success is checked before cancel. After setCancel(true) followed by
			// setSuccess(true), both flags are true and status becomes "1".
			if(isSuccess){
				//成功
				resultMap.put("status", "1");
			}else if(isCancel){
				//取消
				resultMap.put("status", "0");
			}else{
				//失败
				resultMap.put("status", "-1");
			}
			resultMap.put("message", message);
			resultMap.put("extra", extra);
			return resultMap;
		}
		
		
		
		
		
		public boolean isBackToLua() {
			return isBackToLua;
		}

		public boolean isCancel() {
			return isCancel;
		}

		public boolean isOtherThread() {
			return isOtherThread;
		}

		public boolean isSuccess() {
			return isSuccess;
		}

		public boolean isTipable() {
			return isTipable;
		}
		
		public void setBackToLua(boolean isBackToLua) {
			this.isBackToLua = isBackToLua;
		}

		public void setCancel(boolean isCancel) {
			// Cancelling always clears success. setCancel(false) leaves isSuccess unchanged.
			if(isCancel){
				setSuccess(false);
			}
			this.isCancel = isCancel;
		}

		public void setExtra(String extra) {
			this.extra = extra;
		}

		public void setIsOtherThread(boolean isOtherThread) {
			this.isOtherThread = isOtherThread;
		}

		public void setMessage(String message) {
			this.message = message;
		}
		

		public void setSuccess(boolean isSuccess) {
			this.isSuccess = isSuccess;
		}

		public void setTipable(boolean isTipable) {
			this.isTipable = isTipable;
		}
		/**
		 * A plain HashMap subclass, typed for result entries. serialVersionUID fixes its
		 * serialized form.
		 */
		public static class ResultMap<K,V> extends HashMap<K, V>{
			private static final long serialVersionUID = 1L;
			
		}
	}
}
