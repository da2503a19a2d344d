/*
 * Gives WebView JavaScript two entry points that both raise the Lua "onWebViewCall" event through
 * GameActivity's handler. callback wraps its arguments as {"type":…,"msg":…}, while onWebViewCall
 * forwards its string unchanged.
 */
package com.lanveria.entity.page;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.lanveria.application.GameActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Javascript 与原生交互接口类
 */
public class WebviewJsInterFace {
    private String TAG = "WebviewJsInterFace";
    @JavascriptInterface
    public void callback(int type, final String msg) {
        Log.v("WebHandler", "callback" + type + "  " + msg);
        JSONObject jo = new JSONObject();
        try {
			jo.put("type", type);
			jo.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GameActivity.getHandler().luaCallEvent(
				"onWebViewCall", jo.toString());
    	
    }

    @JavascriptInterface
    public void onWebViewCall(String jsonData) {
        Log.d(TAG, "--------onWebViewCall:" + jsonData);
        GameActivity.getHandler().luaCallEvent(
				"onWebViewCall", jsonData);
    }
}
