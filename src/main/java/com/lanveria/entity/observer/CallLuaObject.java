/*
 * Holds one pending key/result pair and writes it into the shared Dict store on the Lua thread,
 * then calls the script's event_call entry so the script can read it.
 */
package com.lanveria.entity.observer;

import com.lanveria.application.GameActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;
import com.lanveria.utils.LogUtils;

public class CallLuaObject implements CallLuaObserver{
	
	private String key;
	
	private String result;

	public CallLuaObject(String key,String result) {
		super();
		this.key = key;
		this.result = result;
	}

	@Override
	public void callLua() {
		GameActivity.mActivity.runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				Dict.setString("LuaCallEvent", "LuaCallEvent", key);
				// A null result gives CallResult 1 and no string; otherwise CallResult 0 and the
				// value goes under key plus "_result", e.g. "pay_result".
				if(result !=null){
					Dict.setInt(key, "CallResult", 0);
					Dict.setString(key, key+"_result", result);
				}else{
					Dict.setInt(key, "CallResult", 1);
				}
				LogUtils.d("AppHandler", "java 调用 lua 方法event_call");
				Sys.callLua("event_call");
			}
		});
	}
}
