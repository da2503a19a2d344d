/*
 * Adapts the account and IAP SDKs for one vendor channel: it reads the screen-notch size by
 * reflection, reports player enter and quit events, runs an age check, checks and consumes
 * purchases, and turns login and account-switch statuses into plugin results. doAction1 with
 * reportPlayerEnterGame stores the player id. Its successful report stores the transactionId that
 * doAction2 needs for its player-info query, and a login report then calls doAction2 itself.
 * doAction3 and doAction4 use the fixed PAYTAG rather than the platform tag. Results go out
 * through the actionNCallback fields and GodSDKPlugin.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.godsdk.core.GodSDKIAP;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class HuaweiPlatform extends BasePlatform {
    public static final String TAG = HuaweiPlatform.class.getName();
    /**
     * Channel tag passed to the IAP special-method calls in doAction3 and doAction4, while the
     * account calls pass mTag.
     */
    private static final String PAYTAG = "892";
    /**
     * Set from the transactionId extra when a GAMEBEGIN report succeeds. doAction2 only queries
     * player info while it is non-empty, and the GAMEEND report sends it as its event id; until
     * then doAction2 answers isAdult 0.
     */
    private String mTransactionId = "";
    //判断是否需要检查用户
    private Boolean isNeedCheckPlayer = false;
    //上报的用户id
    private String reportPlayerID;
    /**
     * Private and never assigned after its initializer, so every debug log guarded by it is
     * skipped.
     */
    private static boolean iShowLog = false;

    public HuaweiPlatform(Activity activity, GodSDKPlugin godSdkPlugin, String tag) {
        super(activity, godSdkPlugin, tag);
    }

    /**
     * 判断是否有刘海屏
     */

    private boolean hasNotchInScreen() {
        // Loads the vendor notch utility through the activity's class loader, so the same code
        // runs on devices that lack it; a missing class, a missing method or any failure while
        // invoking it yields false.
        try {
            boolean ret = false;
            Class HwNotchSizeUtilClt = mActivity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method HwNotchSizeUtilMtd = HwNotchSizeUtilClt.getMethod("hasNotchInScreen");
            ret = (Boolean) HwNotchSizeUtilMtd.invoke(HwNotchSizeUtilClt);
            return ret;
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public int[] getNotchSize(String tag) {
        // Defaults to {0, 0}, which is returned when no notch is reported or when a caught
        // reflection error occurs; index 0 is logged as width and index 1 as height.
        int[] ret = new int[]{0, 0};
        Log.e("huaweiTag", "getNotchSize Start");
        // Checked first so that the second reflective lookup only runs on devices reporting a
        // notch.
        if (!hasNotchInScreen()) {
            return ret;
        }
        try {
            Class HwNotchSizeUtilClt = mActivity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method HwNotchSizeUtilMtd = HwNotchSizeUtilClt.getMethod("getNotchSize");
            ret = (int[]) HwNotchSizeUtilMtd.invoke(HwNotchSizeUtilClt);
            Log.e("huaweiTagWidth", ret[0] + "");
            Log.e("huaweiTagHeight", ret[1] + "");
        } catch (ClassNotFoundException e) {
            Log.e("huaweiTag", "ClassNotFoundException");
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            Log.e("huaweiTag", "NoSuchMethodException");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Log.e("huaweiTag", "IllegalAccessException");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Log.e("huaweiTag", "InvocationTargetException");
            e.printStackTrace();
        }
        return ret;

    }

    /**
     * 上报用户事件
     * 需要调用两次函数
     * 第一次是上报用户登录&用户切换
     * 第二次是上报用户退出
     *
     * @param isLogin   true:需要调用getExtraInfo 检查用户
     * @param playerId  上报的用户名
     * @param eventID   事件id
     * @param eventName 事件定义
     */
    private void reportHWEvent(final boolean isLogin, final String playerId, final String eventID, final String eventName) {
        // Sends one event through the account SDK's submitHuaWeiEvent special method. Both
        // outcomes notify action1Callback (0 on success, -1 on failure), and when isLogin is true
        // both go on to doAction2, so the age check follows an enter report whether or not it
        // succeeded.
        Log.d(TAG, "reportHWEvent: " + Boolean.valueOf(isLogin).toString()
                + " : " + playerId + " : " + eventID + " : " + eventName);
        Map<String, Object> callInfo = new HashMap<>();
        callInfo.put("activity", mActivity);
        callInfo.put("playerId", playerId);
        callInfo.put("eventId", eventID);
        callInfo.put("eventName", eventName);
        GodSDKAccount.getInstance().callSpecialMethod(mTag, "submitHuaWeiEvent", callInfo, new SpecialMethodListener() {
            @Override
            public void onCallSuccess(CallbackStatus callbackStatus, final Map data) {
                String msg = callbackStatus.getMsg();
                final Map<String, Object> extrasMap = callbackStatus.getExtras();
                if (iShowLog)
                    Log.d(TAG, "reportHWEvent: report success " + extrasMap.toString());
                //获取到transactionId
                if(extrasMap != null && eventName.equals("GAMEBEGIN")){
                    mTransactionId = (String) extrasMap.get("transactionId");
                }
                // Sent before doAction2 runs, so the action1 caller hears the report result before
                // any age-check reply.
                if (action1Callback != null)
                    action1Callback.onCallBack(0, null);
                //回调给action2处理
                if(isLogin){
                    doAction2(null);
                }
            }

            @Override
            public void onCallFailed(CallbackStatus callbackStatus, Map data) {
                int statusCode = callbackStatus.getMainStatus();
                String msg = callbackStatus.getMsg();
                GodSDK.getInstance().getDebugger().e("msg:  "+msg+"errorcode: "+statusCode);
                if (iShowLog)
                    Log.d(TAG, "reportHWEvent: report failure : " + Integer.valueOf(statusCode).toString() + " detail:" + msg);
                // The cases fall through, so each of the three codes clears isNeedCheckPlayer. For
                // example, failure 7006 on a login report makes the chained doAction2 reply
                // isAdult 1 without a query, while any other code with no transactionId yet makes
                // it reply isAdult 0.
                switch (statusCode) {
                    case 7002://网络未连接，请稍后重试
                    case 7006:
                    case 7022:
                        isNeedCheckPlayer = false;
                }
                if (action1Callback != null)
                    action1Callback.onCallBack(-1, null);
                //回调给action2处理
                if(isLogin){
                    doAction2(null);
                }
            }
        });
    }


    @Override
    public void doAction1(Map<String, Object> params) {
        super.doAction1(params);
        // Dispatches on actionName; any other name does nothing beyond the super call.
        String methodName = (String) params.get("actionName");
        Log.d(TAG, "doAction1: " + params.toString());
        if (TextUtils.equals(methodName, "reportPlayerEnterGame")) {
            String playerId = (String) params.get("playerId");
            boolean isLogin = false;
            // An empty playerId makes this a repeat report: it reuses the stored id, and isLogin
            // stays false, so no age check is chained.
            if (!TextUtils.isEmpty(playerId)) {
                reportPlayerID = playerId;
                isNeedCheckPlayer = true;
                isLogin = true;
            }
            // Returns when no player id was ever given, or when a failure code has cleared the
            // flag.
            if (!isNeedCheckPlayer) {
                return;
            }
            if (TextUtils.isEmpty(reportPlayerID)) {
                return;
            }
            reportHWEvent(isLogin, reportPlayerID, "enterGameID", "GAMEBEGIN");
        } else if (TextUtils.equals(methodName, "reportPlayerQuitGame")) {
            if (!isNeedCheckPlayer) {
                return;
            }
            if (TextUtils.isEmpty(reportPlayerID)) {
                return;
            }
            // GAMEEND uses the stored transactionId as its event id, which is empty if no
            // GAMEBEGIN report has succeeded.
            reportHWEvent(false, reportPlayerID, mTransactionId, "GAMEEND");
        }

    }

    @Override
    public void doAction2(Map<String, Object> params) {
        super.doAction2(params);
        Log.d(TAG, "doAction2: " + (isNeedCheckPlayer ? " true " : " false ")
                + (!TextUtils.isEmpty(mTransactionId) ? "false" : " true "));

        // Replies in three ways: isAdult 1 when no check is needed, isAdult 0 when no
        // transactionId is known, and otherwise the outcome of the getHuaWeiPlayerExtraInfo query.
        // Every reply is skipped if action2Callback is null.
        final Map<String, String> result = new TreeMap<>();
        if (!isNeedCheckPlayer) {
            if (action2Callback != null) {
                result.put("isAdult", "1");
                action2Callback.onCallBack(0, result);
            }
        } else {
            if (!TextUtils.isEmpty(mTransactionId)) {
                Map<String, Object> callInfo = new HashMap<>();
                callInfo.put("activity", mActivity);
                callInfo.put("transactionId", mTransactionId);
                GodSDKAccount.getInstance().callSpecialMethod(mTag, "getHuaWeiPlayerExtraInfo", callInfo, new SpecialMethodListener() {
                    @Override
                    public void onCallFailed(CallbackStatus callbackStatus, Map data) {
                        if (iShowLog)
                            Log.d(TAG, "doAction2 onCallFailed: " + callbackStatus.getMsg() + " detail:" + data.toString());
                        // A failed query reports -1 with no map, while every other branch reports
                        // 0 with a map.
                        if (action2Callback != null)
                            action2Callback.onCallBack(-1, null);
                    }

                    @Override
                    public void onCallSuccess(CallbackStatus callbackStatus, final Map data) {
                        if (iShowLog) {
                            Log.d(TAG, "doAction2 onCallSuccess: " + callbackStatus.toString());
                            Log.d(TAG, "doAction2 onCallSuccess: " + data.toString());
                        }
                        Map<String, Object> extrasMap = callbackStatus.getExtras();
                        if (extrasMap != null) {
                            // The extras isRealName, isAdult, getPlayerId and playerDuration are
                            // turned into strings, with booleans as "1" or "0"; for example
                            // isAdult true and playerDuration 120 give isAdult "1" and
                            // playerDuration "120".
                            boolean isRealName = (boolean) extrasMap.get("isRealName");
                            boolean isAdult = (boolean) extrasMap.get("isAdult");
                            String playerId = (String) extrasMap.get("getPlayerId");
                            int playerDuration = ((Integer) extrasMap.get("playerDuration")).intValue();
                            result.put("isRealName", isRealName ? "1" : "0");
                            result.put("isAdult", isAdult ? "1" : "0");
                            result.put("playerId", playerId);
                            result.put("playerDuration", Integer.valueOf(playerDuration).toString());
                            if (action2Callback != null)
                                action2Callback.onCallBack(0, result);
                        } else {
                            // A successful query without extras is answered as not adult.
                            result.put("isAdult", "0");
                            if (action2Callback != null)
                                action2Callback.onCallBack(0, result);
                        }
                    }
                });
            } else {
                if (action2Callback != null) {
                    result.put("isAdult", "0");
                    action2Callback.onCallBack(0, result);
                }
            }
        }

    }

    @Override
    public void doAction3(Map<String, Object> params) {
        super.doAction3(params);
        Map<String, Object> callInfo = new HashMap<String, Object>();
        Log.d(TAG, "doAction3: ");
        callInfo.put("activity", mActivity);
        final Map<String, String> result = new TreeMap<>();
        // Checks outstanding orders through the IAP SDK's doCheckOrder. Both outcomes call back
        // with code 0, so the caller must read the map's status field, "0" or "-1", to tell them
        // apart.
        GodSDKIAP.getInstance().callSpecialMethod(PAYTAG, "doCheckOrder", callInfo, new SpecialMethodListener() {
            @Override
            public void onCallFailed(CallbackStatus callbackStatus, Map data) {
                if (iShowLog)
                    Log.d(TAG, "doAction3 onCallFailed: " + callbackStatus.getMsg());
                result.put("status", "-1");
                if (action3Callback != null) {
                    action3Callback.onCallBack(0, result);
                }
            }

            @Override
            public void onCallSuccess(CallbackStatus callbackStatus, Map data) {
                if (iShowLog)
                    Log.d(TAG, "doAction3 onCallSuccess: " + callbackStatus.toString());
                result.put("status", "0");
                Map<String, Object> map = callbackStatus.getExtras();
                // Purchase data and signature are copied only when extras exist, otherwise the map
                // holds status alone; inAppPurchaseData is the same key that doAction4 reads from
                // its params.
                if (map != null) {
                    String inAppPurchaseData = (String) map.get("inAppPurchaseData");
                    String inAppDataSignature = (String) map.get("inAppDataSignature");
                    result.put("inAppPurchaseData", inAppPurchaseData);
                    result.put("inAppDataSignature", inAppDataSignature);
                }
                if (action3Callback != null) {
                    action3Callback.onCallBack(0, result);
                }
            }
        });
    }

    @Override
    public void doAction4(Map<String, Object> params) {
        super.doAction4(params);
        Log.d(TAG, "doAction4: " + params.toString());
        final Map<String, String> result = new TreeMap<>();
        // Consumes the purchase named by the inAppPurchaseData param via doConsume. Unlike
        // doAction3, a failure calls back with code -1, and a success echoes the purchase data so
        // the caller can match the reply to its request.
        final String inAppPurchaseData = (String) params.get("inAppPurchaseData");
        Map<String, Object> callInfo = new HashMap<String, Object>();
        callInfo.put("inAppPurchaseData", inAppPurchaseData);
        callInfo.put("activity", mActivity);
        GodSDKIAP.getInstance().callSpecialMethod(PAYTAG, "doConsume", callInfo, new SpecialMethodListener() {
            @Override
            public void onCallFailed(CallbackStatus callbackStatus, Map data) {
                if (iShowLog)
                    Log.d(TAG, "doAction4 onCallFailed: " + callbackStatus.toString());
                result.put("status", "-1");
                if (action4Callback != null) {
                    action4Callback.onCallBack(-1, result);
                }
            }

            @Override
            public void onCallSuccess(CallbackStatus callbackStatus, Map data) {
                if (iShowLog)
                    Log.d(TAG, "doAction4 onCallSuccess: " + callbackStatus.toString());
                result.put("status", "0");
                result.put("inAppPurchaseData", inAppPurchaseData);
                if (action4Callback != null) {
                    action4Callback.onCallBack(0, result);
                }
            }
        });
    }

    @Override
    public void loginCallback(CallbackStatus status) {
        super.loginCallback(status);
        int statusCode = status.getMainStatus();
        int subStatus = status.getSubStatus();
        if (iShowLog) {
            Log.d(TAG, "loginCallback, status=" + status.toString());
            Log.d(TAG, "statusCode====>" + statusCode);
        }
        // Starts as a failed MutiLogin result. Only status 10000 or 10001 with non-null login
        // extras turns it into a success. Status 10100 stays failed but takes its message from
        // sub-status 7002, 7012 or -4, and any other code sends the default.
        IResultListener.Result result = new IResultListener.Result("MutiLogin", mGodSdkPlugin.getLoginId(), false, "登录失败");
        result.setTipable(false);
        result.getResultMap().put("loginTag", mTag);
        switch (statusCode) {
            case 10000:
            case 10001:
                // Player fields come from the account SDK's stored login extras for this channel
                // key rather than from the status extras; a null map leaves the result failed.
                Map<String, Object> huaweiLoginInfomap = GodSDKAccount.getInstance().getLoginExtraInfos(mActivity, "huawei_hms_cn");
                if (huaweiLoginInfomap != null) {
                    String playerId = (String) huaweiLoginInfomap.get("playerId");
                    String displayName = (String) huaweiLoginInfomap.get("displayName");
                    String openId = (String) huaweiLoginInfomap.get("openId");
                    String unionId = (String) huaweiLoginInfomap.get("unionId");
                    String accessToken = (String) huaweiLoginInfomap.get("accessToken");
                    int playerLevel = 0;
                    String signTs = (String) huaweiLoginInfomap.get("signTs");
                    String playerSign = (String) huaweiLoginInfomap.get("playerSign");
                    String iconImageUri = (String) huaweiLoginInfomap.get("iconImageUri");
                    String hiResImageUri = (String) huaweiLoginInfomap.get("hiResImageUri");
                    // playerLevel stays 0 when absent and, like every other field, is sent as a
                    // string.
                    if (huaweiLoginInfomap.get("playerLevel") != null)
                        playerLevel = (Integer) huaweiLoginInfomap.get("playerLevel");
                    result.setSuccess(true);
                    result.setMessage("登录成功");
                    IResultListener.Result.ResultMap<String, String> resultMap = result.getResultMap();
                    resultMap.put("playerId", playerId);
                    resultMap.put("displayName", displayName);
                    resultMap.put("openId", openId);
                    resultMap.put("unionId", unionId);
                    resultMap.put("accessToken", accessToken);
                    resultMap.put("playerLevel", Integer.valueOf(playerLevel).toString());
                    resultMap.put("signTs", signTs);
                    resultMap.put("playerSign", playerSign);
                    resultMap.put("iconImageUri", iconImageUri);
                    resultMap.put("hiResImageUri", hiResImageUri);
                }
                break;
            case 10100:
                if (subStatus == 7002) {
                    result.setMessage("网络连接失败，请稍后再试");
                } else if (subStatus == 7012) {
                    result.setMessage("您的请求太频繁，请15s后再试");
                } else if (subStatus == -4) {
                    result.setMessage("HMS Core需要更新");
                }
        }
        mGodSdkPlugin.loginCallback(result);
    }

    @Override
    public void switchAccountCallback(CallbackStatus status) {
        super.switchAccountCallback(status);
        // Only main status 11000 marks success; every other status sends this failed default,
        // typed MutiLogout.
        IResultListener.Result result = new IResultListener.Result("MutiLogout", mGodSdkPlugin.getLoginId(), false, "切换帐号失败");
        result.setTipable(false);
        result.getResultMap().put("loginTag", mTag);
        switch (status.getMainStatus()) {
            case 11000:
                result.setSuccess(true);
                result.setMessage("切换帐号成功");
                break;
        }
        mGodSdkPlugin.switchAccountCallback(result);
    }

    @Override
    public void payCallback(CallbackStatus status) {
        // Payment statuses get only the base handling here; order checks and consumption are done
        // by doAction3 and doAction4.
        super.payCallback(status);
    }

}
