/*
 * WeChat login through the WeChat SDK. init reads a state prefix and the app id from the login
 * properties, adds the current time to the state, creates the IWXAPI, and passes both the API and
 * the state to the WXTools singleton. login checks that WeChat is installed, registers the app,
 * sends an authorization request using that state, and unregisters once the request has been sent.
 * loginCallBack ignores its arguments, so nothing in this class reads the authorization reply.
 */
package com.lanveria.login;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanveria.constant.ConstantValue;
import com.lanveria.tools.WXTools;
import com.lanveria.util.ControllerUtils;
import com.lanveria.util.PropertyUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 微信登陆功能类
 */
public class WeChatLogin extends BaseLogin {

	private Context m_context;
	private IWXAPI mApi; // 微信API
	private static final String APPID = "wechatappid";
	public static final String CALLBACK_STATE = "callback_state";
	private String appid, callback_state;

	@Override
	public int init(Context context) {
		this.m_context = context;
		ControllerUtils.LOG_D("loginLog", "微信登录初始化");

		try {
			callback_state = PropertyUtils.getPropertyByStringKey(context,
					ConstantValue.LOGIN_PROPERTIES, CALLBACK_STATE);
			// The millisecond time is added to the state, so each init gives a different value,
			// e.g. prefix "st" becomes "st1234567890123".
			callback_state += System.currentTimeMillis();
			appid = PropertyUtils.getPropertyByStringKey(context,
					ConstantValue.LOGIN_PROPERTIES, APPID);
			mApi = WXAPIFactory.createWXAPI(context, appid);
			WXTools.getIntance().setOweApi(mApi);
			// The state is also stored in WXTools, and requestAuth puts the same value on the
			// request.
			WXTools.getIntance().setWxCallBackState(callback_state);
			return 1;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ControllerUtils.LOG_D("loginLog",
					"微信登录初始化异常，文件没有找到异常");
		} catch (IOException e) {
			e.printStackTrace();
			ControllerUtils.LOG_D("loginLog",
					"新浪登录初始化异常，文件信息异常");
		}
		return 0;
	}

	@Override
	public int login() {
		boolean result = false;
		if (isWxAppInstalled()) {
			// The check short-circuits: requestAuth runs only when registerApp returned true.
			if (register() && requestAuth()) {
				unRegister();
				// 1 means the authorization request was sent, not that the user approved it.
				result = true;
				ControllerUtils.LOG_D("loginLog", "微信登录成功");
			} else {
				result = false;
				ControllerUtils.LOG_D("loginLog",
						"微信登录回调错误，微信授权失败");
			}
		} else {
			result = false;
			ControllerUtils.LOG_D("loginLog",
					"微信登录回调错误，没有安装微信结束");

		}
		return result ? 1 : 0;
	}

	@Override
	public int loginCallBack(int requestCode, int resultCode, Intent data) {

		ControllerUtils.LOG_D("loginLog", "微信登录回调loginCallBack结束");
		return 1;
	}

	@Override
	public int logout() {
		ControllerUtils.LOG_D("loginLog", "微信登出");
		unRegister();
		return 1;
	}

	public boolean register() {
		ControllerUtils.LOG_D("loginLog", "微信register");
		// If init failed, mApi is null and registration reports false.
		if (mApi != null)
			return mApi.registerApp(appid);
		return false;
	}

	public boolean requestAuth() {
		try {
			ControllerUtils.LOG_D("loginLog", "微信requestAuth");
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = callback_state;
			// sendReq reports whether the request was sent; an exception is logged and turned into
			// false.
			return mApi.sendReq(req);
		} catch (Exception e) {
			Log.e("", e.toString());
			return false;
		}
	}

	public void unRegister() {
		ControllerUtils.LOG_D("loginLog", "微信unRegister");
		if (mApi != null) {
			ControllerUtils.LOG_D("loginLog", "微信 ，mApi已初始化了 ");
			mApi.unregisterApp();
		}
	}

	public boolean isWxAppInstalled() {
		boolean ret = false;
		try {
			ControllerUtils.LOG_D("loginLog", "微信 isWxAppInstalled ");
			// A null mApi leaves the result false, so login returns 0 when init failed.
			if (mApi != null) {
				ret = mApi.isWXAppInstalled();
			}
		} catch (Exception e) {
			ControllerUtils.LOG_D("loginLog", "微信 isWxAppInstalled异常 ");
			ret = false;
		}
		return ret;
	}

	@Override
	public int behindInit(Context context) {
		return 1;
	}
}
