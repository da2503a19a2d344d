/*
 * Wraps the Tencent SDK for QQ login. init reads the app id from the login properties and creates
 * the Tencent instance. login starts the SDK flow with the shared listener, and the host activity
 * must pass its activity result into loginCallBack, which hands it to that same listener. The
 * listener turns each SDK outcome into one LoginResult call tagged with the QQ login type, and on
 * success it stores openid, token and expiry time in preferences. The context given to init must
 * be an Activity, since login casts it.
 */
package com.lanveria.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanveria.constant.ConstantValue;
import com.lanveria.result.LoginResult;
import com.lanveria.util.ControllerUtils;
import com.lanveria.util.PropertyUtils;
import com.lanveria.util.SimplePreferencesUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ登陆功能类,负责QQ登陆的所有操作逻辑.
 */
public class QQLogin extends BaseLogin {

	private Context context;
	private Tencent mTencent;

	/**
	 * Set from the most recent successful SDK response.
	 */
	private String openId = "";
	private String m_accessToken = "";
	private float expires_in = 0;

	/**
	 * Key looked up in the login properties file; it is not the app id itself.
	 */
	private static final String APPID = "qqAppid";
	private static final String ACCESS_TOKEN = "access_token";
	private static final String OPEN_ID = "openid";
	private static final String SCOPE = "all";
	/**
	 * Used both as the key read from the SDK response and as the preference key for the absolute
	 * expiry time that logout resets.
	 */
	private static final String OVERTIME = "expires_in";
	

	private static final String FAILED_OPENID_ERROR = "QQ openId获取失败";
	private static final String FAILED_JSON_ERROR = "QQ openId获取失败";
	private static final String FAILED_LOGIN = "登录失败";

	/**
	 * Shared by login and loginCallBack, so results arriving through either path reach the same
	 * handlers.
	 */
	private IUiListener listener = new IUiListener() {

		@Override
		public void onCancel() {
			TreeMap<String, String> new_maps = new TreeMap<String, String>();
			new_maps.put("loginType", ConstantValue.QQ_LOGIN+ "");
			ControllerUtils.LOG_D("loginLog", "QQ登录取消，登录操作结束");
			LoginResult.loginCancel(new_maps);
		}

		@Override
		public void onComplete(Object response) {
			doComplete(response);
		}

		@Override
		public void onError(UiError error) {
			TreeMap<String, String> maps = new TreeMap<String, String>();
			maps.put("loginType", ConstantValue.QQ_LOGIN+ "");
			// The SDK's error text is passed on to the caller unchanged.
			String failedMessage = error.errorMessage;
			maps.put("error_msg", failedMessage);
			ControllerUtils.LOG_D("loginLog", "QQ登录回调错误，登录结束");
			LoginResult.loginFailed(maps);
		}

		public void doComplete(Object values) {
			ControllerUtils.LOG_D("loginLog", "QQ登录回调开始");
			System.out.println("qq登录回调" + values);
			// A null response only logs and returns, so no LoginResult call is made.
			if (values == null) {
				ControllerUtils.LOG_D("loginLog", "QQ登录回调错误，登录结束");
				return;
			}

			JSONObject jsonObject = (JSONObject) values;
			// An empty JSON object is also dropped without calling LoginResult.
			if (jsonObject != null && jsonObject.length() != 0) {
				try {
					openId = jsonObject.getString(OPEN_ID);
					m_accessToken = jsonObject.getString(ACCESS_TOKEN);
					System.out.println("qq登录回调openId" + openId);
					// expires_in arrives in seconds and is turned into an absolute time in ms,
					// e.g. "7200" gives now + 7,200,000.
					String tmp = jsonObject.getString(OVERTIME);
					Long overTime = System.currentTimeMillis()
							+ Long.parseLong(tmp) * 1000;
					SimplePreferencesUtils.putString(context, OPEN_ID, openId);
					SimplePreferencesUtils.putString(context, ACCESS_TOKEN,
							m_accessToken);
					SimplePreferencesUtils.putFloat(context, OVERTIME,
							overTime);
					// A missing openid or token key already throws JSONException above, which
					// sends the flow to the catch below.
					if (m_accessToken != null && openId != null) {
						System.out.println("qq登录回调m_accessToken");
						TreeMap<String, String> tecentMap = new TreeMap<String, String>();
						HashMap<String, String> httpMap = new HashMap<String, String>();
						tecentMap.put(OPEN_ID, openId);
						tecentMap.put(ACCESS_TOKEN, m_accessToken);
						// The sorted map gains loginType; the HTTP map keeps only openid and
						// token.
						tecentMap
								.put("loginType", ConstantValue.QQ_LOGIN+ "");
						httpMap.put(OPEN_ID, openId);
						httpMap.put(ACCESS_TOKEN, m_accessToken);
						
						String msg = OPEN_ID + ":" + openId + ","
								+ ACCESS_TOKEN + ":" + ACCESS_TOKEN;
						ControllerUtils.LOG_D("loginLog", "QQ登录回调成功.传给lua的数据->" + msg);
						LoginResult.loginSuccess(tecentMap, httpMap);
					} else {
						TreeMap<String, String> failedMap = new TreeMap<String, String>();
						failedMap.put("loginType",ConstantValue.QQ_LOGIN + "");
						failedMap.put("error_msg", FAILED_OPENID_ERROR);
						ControllerUtils.LOG_D("loginLog", "QQ登录回调错误，登录结束");
						LoginResult.loginFailed(failedMap);
					}
				} catch (JSONException e) {
					// A malformed response is reported with the openId failure text.
					e.printStackTrace();
					System.out.println("qq登录回调JSONException");
					TreeMap<String, String> failedMap = new TreeMap<String, String>();
					failedMap.put("loginType", ConstantValue.QQ_LOGIN + "");
					failedMap.put("error_msg", FAILED_OPENID_ERROR);
					ControllerUtils.LOG_D("loginLog", "QQ登录回调错误，登录结束");
					LoginResult.loginFailed(failedMap);
				}
			}
		}
	};

	@Override
	public int init(Context context) {
		this.context = context;
		ControllerUtils.LOG_D("loginLog", "QQ登录初始化开始");
		try {
			// A missing or unreadable properties file leaves mTencent null, which makes login
			// return 0.
			String appid = PropertyUtils.getPropertyByStringKey(context, ConstantValue.LOGIN_PROPERTIES, APPID);
			mTencent = Tencent.createInstance(appid, context);
			ControllerUtils.LOG_D("loginLog", "QQ登录初始化结束.取得appid->" + appid);
			return 1;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ControllerUtils.LOG_D("loginLog", "QQ登录初始化异常，文件没有找到异常");
		} catch (IOException e) {
			e.printStackTrace();
			ControllerUtils.LOG_D("loginLog", "QQ登录初始化异常，文件信息异常");
		}
		return 0;
	}

	@Override
	public int login() {
		ControllerUtils.LOG_D("loginLog", "QQ登录操作开始");
		boolean login = false;
		if (mTencent != null) {
			// A still-valid session is logged out first, so the SDK login flow always runs.
			if (!mTencent.isSessionValid()) {
				mTencent.login((Activity) context, SCOPE, listener);
			} else {
				ControllerUtils.LOG_D("loginLog",
						"QQ登录操作异常，先登出，后登录.");
				mTencent.logout(context);
				mTencent.login((Activity) context, SCOPE, listener);
			}
			// 1 means the SDK flow was started, not that login finished; the outcome arrives
			// through the listener.
			login = true;
			ControllerUtils.LOG_D("loginLog", "QQ登录操作结束");
		}
		return login ? 1 : 0;
	}

	@Override
	public int loginCallBack(int requestCode, int resultCode, Intent data) {
		ControllerUtils.LOG_D("loginLog", "QQ登录回调操作开始");
		boolean status = true;
		try {
			// The SDK matches the result to its login request and dispatches it to the listener;
			// any exception here gives 0.
			Tencent.onActivityResultData(requestCode, resultCode, data,
					listener);
			ControllerUtils.LOG_D("loginLog", "QQ登录回调操作结束");
		} catch (Exception e) {
			e.printStackTrace();
			ControllerUtils.LOG_D("loginLog", "QQ登录回调操作异常");
			status = false;
		}
		return status ? 1 : 0;
	}

	@Override
	public int logout() {
		ControllerUtils.LOG_D("loginLog", "QQ登出操作开始");
		boolean status = true;
		try {
			// Clears the stored expiry before the SDK logout; if init failed, the null mTencent
			// throws, the exception is caught and 0 is returned.
			SimplePreferencesUtils.putFloat(context, OVERTIME, 0.0f);
			mTencent.logout(context);
			ControllerUtils.LOG_D("loginLog", "QQ登出操作结束");
		} catch (Exception e) {
			ControllerUtils.LOG_D("loginLog", "QQ登出操作异常");
			status = false;
		}
		return status ? 1 : 0;
	}

	@Override
	public int behindInit(Context context) {
		return 1;
	}

	

}
