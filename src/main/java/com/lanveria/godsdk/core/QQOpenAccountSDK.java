/*
 * Implements the account plugin protocol on top of the Tencent QQ SDK. login stores the activity
 * and listener, and requestLogin starts a Tencent login that reports to loginListener. A non-empty
 * response goes to initOpenidAndToken, which stores the openid, token and expiry, and then to
 * updateUserInfo, which fetches the profile. The profile callbacks are posted to mHandler as
 * message codes 0, 1 or 2, and mHandler turns them into responseAccountToGame calls.
 * responseAccountToGame calls the matching AccountListener method on the main thread, chosen by
 * the main status code. setTecentApi must be called before login; otherwise requestLogin throws
 * and login reports 10100/-2.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.AccountListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.protocol.AccountPluginProtocol;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QQOpenAccountSDK implements AccountPluginProtocol {
    /**
     * Returned by getLoginTag and passed with every AccountListener callback.
     */
    private static String LOGIN_TAG = "qq";

    private Tencent mTencent;

    /**
     * Lock taken by the setters and getters of userId, token, expires_in and result.
     */
    final private Object mutex = new Object();
    private String userId;
    private String token;
    private long expires_in;
    /**
     * Full login response, stored only when its token, expiry and openid are all non-empty.
     */
    private JSONObject result;
    /**
     * Profile JSON, stored by mHandler case 0 just before the success callback.
     */
    private JSONObject userInfo;
    private AccountListener mAccountListener;
    private UserInfo mInfo;
    private String mAppId;//QQ互联申请的appid
    private Activity mActivity;
    private boolean isServerSideLogin = false;

    public static String longinModel;

    public static String checkLoginStatus = null;//检查登陆状态

    public QQOpenAccountSDK() {
        GodSDK.getInstance().getDebugger().d("QQOpenAccountSDK constructor");
    }

    /**
     * Must be set before login; while it is null, isLogined returns false and the special methods
     * report that the SDK is not ready.
     */
    public void setTecentApi(Tencent tencent) {
        mTencent = tencent;
    }

    /**
     * Passed to every mTencent.login call; a cancel is sent as main status 10101 with sub status
     * 10101, which still reaches onLoginFailed.
     */
    public IUiListener loginListener = new DefaultUiListener() {
        @Override
        public void onCancel() {
            GodSDK.getInstance().getDebugger().d("QQ openSDK login canceled");
            responseAccountToGame(10101, 10101);
        }

        @Override
        public void onComplete(Object response) {
            GodSDK.getInstance().getDebugger().d("QQ openSDK login Completed");
            if (null == response) {
                GodSDK.getInstance().getDebugger().d("返回为空,登录失败");
                responseAccountToGame(10100, -2);
                return;
            }

            JSONObject json = (JSONObject) response;
            // An empty JSON object is treated the same as a null response: failure 10100 with sub
            // status -2.
            if (json != null && json.length() == 0) {
                GodSDK.getInstance().getDebugger().d("返回为Json信息为空,登录失败");
                responseAccountToGame(10100, -2);
                return;
            }
            GodSDK.getInstance().getDebugger().d("QQ openSDK response keys:" + json.names());
            // initOpenidAndToken must run first, because it loads the token and openid into
            // mTencent, and updateUserInfo checks them through isSessionValid and reads them
            // through getQQToken.
            initOpenidAndToken(json);
            updateUserInfo();
        }

        @Override
        public void onError(UiError e) {
            GodSDK.getInstance().getDebugger()
                    .d("QQ openSDK login error,errorCode:" + e.errorCode + ",errorDetail:" + e.errorDetail);
            // The SDK's own error code becomes the sub status, so the game can tell QQ errors
            // apart from the -2 used for empty responses.
            responseAccountToGame(10100, e.errorCode);
        }

    };

    /**
     * Fetches the QQ profile for the current token and hands each outcome to mHandler as a message
     * code: 0 for success, 1 for error, 2 for cancel. Nothing is requested when the session is
     * invalid or mActivity is null.
     */
    private void updateUserInfo() {
        GodSDK.getInstance().getDebugger().d("QQ openSDK updateUserInfo");
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new DefaultUiListener() {

                @Override
                public void onError(UiError e) {
                    Message msg = new Message();
                    msg.obj = e;
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onComplete(final Object response) {
                    GodSDK.getInstance().getDebugger().d("QQ openSDK updateUserInfo Completed");
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onCancel() {
                    Message msg = new Message();
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                }
            };
            if (mActivity != null) {
                // Built from the token that initOpenidAndToken just loaded into mTencent.
                mInfo = new UserInfo(mActivity, mTencent.getQQToken());
                mInfo.getUserInfo(listener);
            }

        }
    }

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * this object; constructing it on a thread with no Looper throws.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    JSONObject response = (JSONObject) msg.obj;
                    // The profile is stored before the success callback, so getLoginExtraInfos
                    // called from onLoginSuccess already sees it.
                    userInfo = response;
                    responseAccountToGame(10000, 10000);
                    break;
                case 1:
                    UiError e = (UiError) msg.obj;
                    // Profile errors are reported as login failures, carrying the SDK error code
                    // as the sub status.
                    responseAccountToGame(10100, e.errorCode);
                    break;
                case 2:
                    // A cancelled profile request arrives as main status 10100 with sub status
                    // 10101, while a cancelled login arrives as 10101/10101; both reach
                    // onLoginFailed.
                    responseAccountToGame(10100, 10101);
                    break;
                default:
                    // Any other message code is reported as a generic failure with sub status -2.
                    responseAccountToGame(10100, -2);
                    break;
            }
        }
    };

    @Override
    public String getLoginTag() {

        return LOGIN_TAG;
    }

    @Override
    public boolean isSupportSwitchAccount() {
        return false;
    }

    @Override
    public boolean isSupportLogout() {
        return true;
    }

    public void setUserId(String par) {
        synchronized (mutex) {
            userId = par;
        }
    }

    @Override
    public String getUserID(Activity activity) {
        GodSDK.getInstance().getDebugger().i("QQOpenAccountSDK getUserID");
        synchronized (mutex) {
            return userId;
        }
    }

    public void setAccessToken(String par) {
        synchronized (mutex) {
            token = par;
        }
    }

    public String getAccessToken(Activity activity) {
        GodSDK.getInstance().getDebugger().i("QQOpenAccountSDK getAccessToken");
        synchronized (mutex) {
            return token;
        }

    }

    public void setExpiresIn(long par) {
        synchronized (mutex) {
            expires_in = par;
        }
    }

    public long getExpiresIn(Activity activity) {
        GodSDK.getInstance().getDebugger().i("QQOpenAccountSDK getExpiresIn:" + expires_in);
        synchronized (mutex) {
            return expires_in;
        }
    }

    public void setResult(JSONObject par) {
        synchronized (mutex) {
            result = par;
        }
    }

    /**
     * Copies every key of the login response and then every key of the profile, so a key present
     * in both ends up with the profile's value. Values keep their JSON types. A JSONException
     * stops the copying, and the keys copied so far are still returned.
     */
    public Map<String, Object> getLoginExtraInfos(Activity activity) {
        Map<String, Object> info = new HashMap<String, Object>();
        try {
            if (result != null) {
                JSONArray arr = result.names();
                if (arr != null) {
                    int len = arr.length();
                    for (int i = 0; i < len; i++) {
                        String key = arr.getString(i);
                        info.put(key, result.get(key));
                    }
                }
            }

            if (userInfo != null) {
                JSONArray arr = userInfo.names();
                if (arr != null) {
                    int len = arr.length();
                    for (int i = 0; i < len; i++) {
                        String key = arr.getString(i);
                        info.put(key, userInfo.get(key));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GodSDK.getInstance().getDebugger().d("QQOpenAccountSDK getLoginExtraInfos:" + info.keySet());
        return info;
    }

    public AccountListener getmAccountListener() {
        return mAccountListener;
    }

    @Override
    public boolean isLogined(Activity activity) {
        if (mTencent == null) {
            return false;
        }
        return mTencent.isSessionValid() && mTencent.getQQToken().getOpenId() != null;
    }

    @Override
    public boolean isFloatViewRequired() {
        return false;
    }

    @Override
    public void showFloatView(Activity activity) {
    }

    @Override
    public void hideFloatView(Activity activity) {
    }

    /**
     * The listener is replaced on every call, so results go to the listener of the latest login,
     * as in WeChatAccount.
     */
    @Override
    public void login(Activity activity, AccountListener listener) {
        try {
            // mActivity must be stored before requestLogin, because updateUserInfo later needs it
            // to build UserInfo.
            mActivity = activity;
            GodSDK.getInstance().getDebugger().d("qq login");
            mAccountListener = listener;
            requestLogin(activity);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including the one thrown when mTencent was never set, is reported as
            // failure 10100 with sub status -2.
            responseAccountToGame(10100, -2);
        }

    }

    @SuppressWarnings("deprecation")
    private void requestLogin(Activity activity) {

        GodSDK.getInstance().getDebugger().d("qq login mTencent.isSessionValid():" + mTencent.isSessionValid());
        if (!mTencent.isSessionValid()) {
            HashMap<String, Object> param = new HashMap<String, Object>();
            // Only SCREEN_ORIENTATION_SENSOR_LANDSCAPE asks the SDK to restore landscape; any
            // other landscape orientation value is not matched here.
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                param.put(Constants.KEY_RESTORE_LANDSCAPE, true);
            }
            param.put(Constants.KEY_SCOPE, "all");
            // 默认为false，true为sso登录（弹出二维码和下载地址提示页面）
            param.put(Constants.KEY_QRCODE, false);
            param.put(Constants.KEY_ENABLE_SHOW_DOWNLOAD_URL, false);
            mTencent.login(activity, loginListener, param);
            isServerSideLogin = false;
            GodSDK.getInstance().getDebugger().d("qq login:" + SystemClock.elapsedRealtime());
        } else {
            if (isServerSideLogin) {
                mTencent.logout(activity);
                mTencent.login(activity, "all", loginListener);
                isServerSideLogin = false;
            } else {
                mTencent.logout(activity);
                mTencent.login(activity, "all", loginListener);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void logout(Activity activity, AccountListener listener) {
        GodSDK.getInstance().getDebugger().d("QQ OpenSDK logout");
        if (mTencent != null) {
            mTencent.logout(activity);
        }
    }

    @Override
    public void switchAccount(Activity activity, AccountListener listener) {
    }

    /**
     * 在主线程上按主状态码回调对应的AccountListener方法。
     * 10000登录成功，10100/10101登录失败，10200/10300帐号注销成功/失败，
     * 10400/10500切换帐号成功/失败，10600 SDK注销，10700/10800 SDK注销成功/失败，
     * 11000/11100 SDK切换帐号成功/失败。
     */
    public void responseAccountToGame(final int mainStatus, final int subStatus) {
        // mAccountListener is read when the runnable runs on the main thread, so a login started
        // before then redirects the callback to the newer listener; if no listener is set, the
        // result is dropped.
        GodSDK.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mAccountListener != null) {
                    // Each callback gets its own CallbackStatus, carrying both codes and a message
                    // built from them.
                    CallbackStatus status = CallbackStatus.obtain();
                    status.setMainStatus(mainStatus);
                    status.setSubStatus(subStatus);
                    status.setMsg("account code main:" + mainStatus + ";sub:" + subStatus);
                    switch (mainStatus) {
                        case 10000:
                            mAccountListener.onLoginSuccess(status, getLoginTag());
                            break;
                        case 10100:
                            mAccountListener.onLoginFailed(status, getLoginTag());
                            break;
                        // 10101 is the main status that loginListener.onCancel sends, so a
                        // cancelled login is routed to onLoginFailed like other failures.
                        case 10101:
                            mAccountListener.onLoginFailed(status, getLoginTag());
                            break;
                        case 10200:
                            mAccountListener.onLogoutSuccess(status, getLoginTag());
                            break;
                        case 10300:
                            mAccountListener.onLogoutFailed(status, getLoginTag());
                            break;
                        case 10400:
                            mAccountListener.onSwitchAccountSuccess(status, getLoginTag());
                            break;
                        case 10500:
                            mAccountListener.onSwitchAccountFailed(status, getLoginTag());
                            break;
                        case 10600:
                            mAccountListener.onSDKLogout(status, getLoginTag());
                            break;
                        case 10700:
                            mAccountListener.onSDKLogoutSuccess(status, getLoginTag());
                            break;
                        case 10800:
                            mAccountListener.onSDKLogoutFailed(status, getLoginTag());
                            break;
                        case 11000:
                            mAccountListener.onSDKSwitchAccountSuccess(status, getLoginTag());
                            break;
                        case 11100:
                            mAccountListener.onSDKSwitchAccountFailed(status, getLoginTag());
                            break;
                        // Codes not listed are ignored without any callback.
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Same merge as the other getLoginExtraInfos, but every value is read with getString, so
     * numbers arrive in text form. The map is both returned and, when a listener is given, passed
     * to it with main and sub status 30000.
     */
    public Map<String, String> getLoginExtraInfos(Map param, SpecialMethodListener listener) {
        Map<String, String> info = new HashMap<String, String>();
        try {
            if (result != null) {
                JSONArray arr = result.names();
                if (arr != null) {
                    int len = arr.length();
                    for (int i = 0; i < len; i++) {
                        String key = arr.getString(i);
                        info.put(key, result.getString(key));
                    }
                }
            }
            if (userInfo != null) {
                JSONArray arr = userInfo.names();
                if (arr != null) {
                    int len = arr.length();
                    for (int i = 0; i < len; i++) {
                        String key = arr.getString(i);
                        info.put(key, userInfo.getString(key));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GodSDK.getInstance().getDebugger().d("QQOpenAccountSDK SpecialMethod getLoginExtraInfos:" + info.keySet());

        if (listener != null) {
            CallbackStatus status = CallbackStatus.obtain();
            status.setMainStatus(30000);
            status.setSubStatus(30000);
            listener.onCallSuccess(status, info);
        }
        return info;
    }

    /**
     * getString throws when any of the three keys is missing; the exception is caught and nothing
     * is stored. Long.parseLong runs after mTencent, userId and token are updated, so an expiry
     * such as "abc" leaves those set while expires_in and result keep their old values.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                setUserId(openId);
                setAccessToken(token);
                setExpiresIn(Long.parseLong(expires));
                setResult(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing but log unless params holds an "activity" entry and a listener is given. Every
     * reply uses main status 30000, and the sub status carries the outcome: 10000 valid, 10100
     * expired or failed, 10101 cancelled, -3 not initialised or not logged in. The local
     * loginListener hides the field of the same name, so this check never enters the login flow.
     */
    public void checkTokenValid(Map params, final SpecialMethodListener specialMethodListener) {
        if (params != null && params.containsKey("activity") && specialMethodListener != null) {
            Activity activity = (Activity) params.get("activity");
            if (mTencent != null && isLogined(activity)) {
                IUiListener loginListener = new DefaultUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        JSONObject values = (JSONObject) response;
                        // optInt's default of -1 makes a reply with no "ret" count as an expired
                        // token.
                        if (values.optInt("ret", -1) != 0) {
                            checkTokenValidCallback(specialMethodListener, 30000, 10100, "token过期，请调用登录接口拉起手Q授权登录");
                            return;
                        }
                        // Reloads the session saved under mAppId, so setAppId must have been
                        // called with the app's id before this check.
                        JSONObject jsonObject = mTencent.loadSession(mAppId);
                        mTencent.initSessionCache(jsonObject);
                        if (jsonObject == null) {
                            checkTokenValidCallback(specialMethodListener, 30000, 10100, "jsonObject is null,登录失败");
                            return;
                        }
                        checkTokenValidCallback(specialMethodListener, 30000, 10000, "登录成功");

                    }

                    @Override
                    public void onError(UiError e) {
                        GodSDK.getInstance().getDebugger().e("QQOpenAccountSDK SpecialMethod checkTokenValid onError : " + e.toString());
                        checkTokenValidCallback(specialMethodListener, 30000, 10100,
                                "token过期，请调用登录接口拉起手Q授权登录," + e.toString());
                    }

                    @Override
                    public void onCancel() {
                        checkTokenValidCallback(specialMethodListener, 30000, 10101, "登录取消");

                    }
                };
                mTencent.checkLogin(loginListener);
            } else {
                checkTokenValidCallback(specialMethodListener, 30000, -3, "sdk未初始化,或者未登录");
            }
        } else {
            GodSDK.getInstance().getDebugger().d("QQOpenAccountSDK SpecialMethod checkTokenValid: 非法参数");
        }
    }

    /**
     * Always calls onCallSuccess, even for failures, with the outcome in the sub status. It is
     * called directly on whichever thread the SDK callback uses, without the main-thread posting
     * that responseAccountToGame does.
     */
    private void checkTokenValidCallback(final SpecialMethodListener specialMethodListener, int mainStatus, int subStatus, String msg) {
        CallbackStatus status = CallbackStatus.obtain();
        status.setMainStatus(mainStatus);
        status.setSubStatus(subStatus);
        status.setMsg(msg);
        specialMethodListener.onCallSuccess(status, null);
    }

    /**
     * The listener is not used; the answer is only returned. It is false when params lacks an
     * "activity" entry or when mTencent is not set.
     */
    public boolean isQQInstalled(Map params, SpecialMethodListener specialMethodListener) {
        if (params != null && params.containsKey("activity")) {
            Activity activity = (Activity) params.get("activity");
            return mTencent != null ? mTencent.isQQInstalled(activity) : false;
        } else {
            GodSDK.getInstance().getDebugger().e("QQOpenAccountSDK SpecialMethod isQQInstalled: 非法参数");
            return false;
        }
    }

    public void resetTargetAppInfoCache(Map params, SpecialMethodListener specialMethodListener) {
        // A static call, so it works before setTecentApi; both arguments are ignored.
        Tencent.resetTargetAppInfoCache();
    }

    /**
     * Returns false without an "activity" entry or without mTencent; otherwise returns the SDK's
     * answer for that activity.
     */
    public boolean isSupportSSOLogin(Map params, SpecialMethodListener specialMethodListener) {
        if (params != null && params.containsKey("activity")) {
            Activity activity = (Activity) params.get("activity");
            return mTencent != null && mTencent.isSupportSSOLogin(activity);
        } else {
            GodSDK.getInstance().getDebugger().e("QQOpenAccountSDK SpecialMethod isSupportSSOLogin: 非法参数");
            return false;
        }
    }

    /**
     * Read only by checkTokenValid when it reloads the stored session.
     */
    public void setAppId(String mAppId) {
        this.mAppId = mAppId;
    }
}
