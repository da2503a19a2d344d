/*
 * Eagerly created singleton that routes multi-plugin messages by key. The data is parsed as JSON,
 * and its pluginId picks the login, pay or platform plugin that handles the parsed object and
 * listener. Parse failures and null-pointer failures are reported back to the listener only for
 * pay and login keys.
 */
package com.lanveria.plugin;

import com.lanveria.muti.impl.BaseManager;
import com.lanveria.muti.inteface.IResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginManager extends BaseManager {

	private static PluginManager instance = new PluginManager();

	private PluginManager() {

	}

	public static PluginManager getInstance() {
		return instance;
	}

	@Override
	public void onHandMessage(String key, String data, IResultListener listener) {
		// Stays 1 if the JSON parse throws before pluginId is read, and that id then goes into the
		// failure result; a missing pluginId gives -1.
		int id = 1;
		try {
			JSONObject jsonObject = new JSONObject(data);
			id = jsonObject.optInt("pluginId", -1);
			if ("MutiLogin".equals(key)) {
				getLoginPlugin(id).login(jsonObject, listener);
			} else if ("MutiLogout".equals(key)) {
				getLoginPlugin(id).logout(jsonObject, listener);
			} else if ("MutiPay".equals(key)) {
				getPayPlugin(id).pay(jsonObject, listener);
			} else if ("MutiExit".equals(key)) {
				getPlatformPlugin(id).onExitGame();
			} else if ("MutiShowSprite".equals(key)) {
				getPlatformPlugin(id).showSprite();
			} else if ("MutiHideSprite".equals(key)) {
				getPlatformPlugin(id).hideSprite();
			}
			return;
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 处理异常时通知调用方失败
		if ("MutiPay".equals(key)) {
			listener
					.onResult(new IResultListener.Result(key, id, false, "数据异常，请您手动选择支付方式"));
		} else if ("MutiLogin".equals(key)) {
			listener.onResult(new IResultListener.Result(key, id, false, "登录异常"));
		}
	}

}
