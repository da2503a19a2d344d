/*
 * Keeps the WeChat login state (user id, access token and login info) in a lazily created
 * singleton, and reports login and logout results to an AccountListener. login stores the listener
 * and sends a SendAuth request through WeChat.mWXApi, so WeChat.initSDK must have run first. The
 * outcome arrives later through onLoginSuccess or onLoginFailed, which update the fields and post
 * the listener callback through GodSDK.runOnMainThread.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.AccountListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.protocol.AccountPluginProtocol;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信账号功能接入
 *
 */
public class WeChatAccount implements AccountPluginProtocol {
    private final String LOGIN_TAG = "weixin";
    private String mUserId;
    private String mStrLoginInfo;
    private String mAccessToken;
    private static WeChatAccount mWechatAccount;
    private AccountListener mAccountListener;

    private WeChatAccount() {

    }

    /**
     * Created on the first call with no locking; the constructor is private, so every caller
     * shares this instance.
     */
    public static WeChatAccount getInstance() {
        if (mWechatAccount == null) {
            mWechatAccount = new WeChatAccount();
        }

        return mWechatAccount;
    }

    public String getLoginTag() {
        return LOGIN_TAG;
    }

    public String getUserID(Activity activity) {
        return mUserId;
    }

    public void setUserID(String userId) {
        mUserId = userId;
    }

    public String getStrLoginInfo() {

        return mStrLoginInfo;
    }

    public void setStrLoginInfo(String loginInfo) {
        mStrLoginInfo = loginInfo;
    }

    public void hideFloatView(Activity activity) {

    }

    public boolean isFloatViewRequired() {

        return false;
    }

    /**
     * True only for a non-empty id; logout and onLoginFailed set it to the empty string.
     */
    public boolean isLogined(Activity activity) {
        return !TextUtils.isEmpty(mUserId);
    }

    public boolean isSupportLogout() {

        return true;
    }

    public boolean isSupportSwitchAccount() {

        return false;
    }

    /**
     * The listener is stored even when WeChat is missing, so that onLoginFailed can reach it.
     */
    public void login(Activity activity, AccountListener listener) {
        mAccountListener = listener;
        if (!WeChat.isWXAppInstalled()) {
            // A missing app reports main status -1 with sub status 10100.
            onLoginFailed(-1, 10100, "请先安装微信！");
        } else {
            GodSDK.getInstance().getDebugger().d("WechatAccount login ... ");
            // Set before sending, so that WeChat's onResume reports a cancelled login if the flag
            // is still set when the user returns.
            WeChat.isLoginCancel = true;
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The state value is the current thread's running time in milliseconds, written as a
            // string.
            req.state = "" + SystemClock.currentThreadTimeMillis();
            WeChat.mWXApi.sendReq(req);
        }
    }

    /**
     * Clears the stored id, token and login info, then reports 10200. At least one of the passed
     * listener or the stored login listener must be non-null.
     */
    public void logout(Activity activity, AccountListener listener) {
        setUserID("");
        setAccessToken("");
        setStrLoginInfo("");

        CallbackStatus state = CallbackStatus.obtain();
        state.setMainStatus(10200);
        state.setSubStatus(10200);
        state.setMsg("微信登出成功");

        // Uses the passed listener, falling back to the one stored in login.
        AccountListener target = listener != null ? listener : mAccountListener;
        target.onLogoutSuccess(state, LOGIN_TAG);
    }

    public void showFloatView(Activity activity) {

    }

    public void switchAccount(Activity activity, AccountListener listener) {

    }

    /**
     * Both overloads return the same two entries, and each value is null until it has been set.
     */
    public Map<String, Object> getLoginExtraInfos(Map<String, Object> params, SpecialMethodListener listener) {
        Map<String, Object> loginExtraInfos = new HashMap<String, Object>();
        loginExtraInfos.put("accessToken", mAccessToken);
        loginExtraInfos.put("loginInfo", getStrLoginInfo());
        return loginExtraInfos;
    }

    public Map<String, Object> getLoginExtraInfos(Activity activity) {
        Map<String, Object> loginExtraInfos = new HashMap<String, Object>();
        loginExtraInfos.put("accessToken", mAccessToken);
        loginExtraInfos.put("loginInfo", getStrLoginInfo());
        return loginExtraInfos;
    }


    public String getAccessToken(Activity activity) {

        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    /**
     * Takes the openid from the JSON in msg as the user id; a missing key stores the empty string,
     * so isLogined stays false. An empty msg keeps the previous id but still notifies. A parse
     * error is only logged, and the listener gets no callback.
     */
    public void onLoginSuccess(final String msg) {
        try {
            if (!TextUtils.isEmpty(msg)) {
                JSONObject json = new JSONObject(msg);
                String userId = json.optString("openid");
                getInstance().setUserID(userId);
            }

            if (mAccountListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    public void run() {
                        CallbackStatus state = CallbackStatus.obtain();
                        state.setMainStatus(10000);
                        state.setSubStatus(10000);
                        // The listener receives the raw msg, not the parsed id.
                        state.setMsg(msg);
                        mAccountListener.onLoginSuccess(state, LOGIN_TAG);
                    }
                });
            }
        } catch (JSONException e) {
            GodSDK.getInstance().getDebugger().d("WechatAccount 获取openid异常 : " + e.toString());
        }
    }

    /**
     * Clears all login state before notifying, so isLogined is false afterwards even when no
     * listener is set.
     */
    public void onLoginFailed(final int mainStatus, final int errorCode, final String msg) {
        setUserID("");
        setAccessToken("");
        setStrLoginInfo("");

        if (mAccountListener != null) {
            GodSDK.runOnMainThread(new Runnable() {
                public void run() {
                    CallbackStatus state = CallbackStatus.obtain();
                    state.setMainStatus(mainStatus);
                    state.setSubStatus(errorCode);
                    state.setMsg(msg);
                    mAccountListener.onLoginFailed(state, LOGIN_TAG);
                }
            });
        }
    }
}
