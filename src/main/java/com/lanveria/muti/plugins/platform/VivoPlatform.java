/*
 * Handles the vivo_online platform: it maps login status to a "MutiLogin" result and exposes three
 * numbered actions. doAction2 queries real-name info and reports isRealName and age through
 * action2Callback. doAction3 asks the payment layer to check a user's order and reports the order
 * fields through action3Callback. doAction4 forwards an order state and transaction number to the
 * payment layer without any callback. The payment calls go through GodSDKIAP under PAYTAG, and
 * login and real-name calls go through GodSDKAccount.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;
import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.godsdk.core.GodSDKIAP;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class VivoPlatform extends BasePlatform {

    public VivoPlatform(Activity activity, GodSDKPlugin godSDKPlugin, String tag) {
        super(activity, godSDKPlugin, tag);
    }

    public static final String TAG = VivoPlatform.class.getName();

    /**
     * Identifier passed to GodSDKIAP.callSpecialMethod to address the payment channel for both
     * checkVivoOrder and notifyVivoServer.
     */
    private static final String PAYTAG = "889";
    /**
     * Static and never assigned here, so it stays false and the guarded debug logs stay off unless
     * set elsewhere.
     */
    private static boolean iShowLog;

    @Override
    public void loginCallback(CallbackStatus status) {
        super.loginCallback(status);
        // 获取平台登录信息
        int status_main = status.getMainStatus();
        if (iShowLog) {
            Log.d(TAG, "loginCallback, status=" + status.toString());
            Log.d(TAG, "statusCode====>" + status_main);
        }
        final IResultListener.Result result = new IResultListener.Result("MutiLogin",
                mGodSdkPlugin.getLoginId(), false, "登录失败");
        result.setTipable(false);
        result.getResultMap().put("loginTag", mTag);

        switch (status_main) {
            case 10000:
                // 登录成功
            case 10001:
                // Extras are requested under the literal "vivo_online" rather than mTag. That is
                // the same value only when the factory built this instance for that tag.
                Map<String, Object> map = GodSDKAccount.getInstance().getLoginExtraInfos(mActivity, "vivo_online");
                // A non-null map is enough to mark success, even if userName, openId or
                // accessToken are absent. Those fields would then be stored as null.
                if (map != null) {

                    String userName = ( String )map.get("userName");
                    String openId = ( String )map.get("openId");
                    String accessToken =  ( String )map.get("accessToken");
                    result.setSuccess(true);
                    result.setMessage("登录成功");
                    final IResultListener.Result.ResultMap<String, String> resultMap = result.getResultMap();
                    resultMap.put("userName", userName);
                    resultMap.put("openId", openId);
                    resultMap.put("accessToken", accessToken);
                }
                break;
            case 10100:
            case 10101:
            case 10102:
                // 登录失败
            default:
                break;
        }
        mGodSdkPlugin.loginCallback(result);
    }

    @Override
    public void payCallback(CallbackStatus status) {
        super.payCallback(status);
    }

    @Override
    public void doAction1(Map<String, Object> params) {
        super.doAction1(params);
    }

    @Override
    public void doAction2(Map<String, Object> params) {
        super.doAction2(params);
        // When the channel does not support getRealNameInfo, nothing is called and action2Callback
        // never fires, so callers get no reply at all.
        boolean isSupport = GodSDKAccount.getInstance().isSupportMethod(mTag, "getRealNameInfo");
        if (isSupport) {
            final Map<String, Object> params1 = new HashMap<String, Object>();
            params1.put("activity", mActivity);
            GodSDKAccount.getInstance().callSpecialMethod(mTag, "getRealNameInfo",
                    params1, new SpecialMethodListener() {
                        @Override
                        public void onCallSuccess(CallbackStatus status, Map msg) {
                            Object isRealNameObject = null;
                            Object ageObject = null;
                            try {
                                // Missing keys fall back to false and 0. A value of another type
                                // makes the cast throw, which the catch below turns into a -1
                                // callback.
                                isRealNameObject = msg.get("isRealName");
                                ageObject = msg.get("age");
                                boolean isRealName = false;
                                if (isRealNameObject != null) {
                                    isRealName = ((Boolean) isRealNameObject)
                                            .booleanValue();
                                }
                                int age = 0;
                                if (ageObject != null) {
                                    age = ((Integer) ageObject).intValue();
                                }
                                TreeMap<String, String> results = new TreeMap<String, String>();
                                // For example, msg {isRealName: true} with no age entry yields
                                // {"age": "0", "isRealName": "1"} with code 0. TreeMap keeps the
                                // keys sorted.
                                results.put("isRealName", isRealName ? "1" : "0");
                                results.put("age", Integer.valueOf(age).toString());
                                if (action2Callback != null) {
                                    action2Callback.onCallBack(0, results);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (action2Callback != null) {
                                    action2Callback.onCallBack(-1, null);
                                }
                            }
                        }

                        @Override
                        public void onCallFailed(CallbackStatus status, Map msg) {
                            if (action2Callback != null) {
                                action2Callback.onCallBack(-1, null);
                            }
                        }
                    });
        }
    }

    @Override
    public void doAction3(Map<String, Object> params) {
        super.doAction3(params);
        // Reads userId without a null check on params, so a null params map fails here before any
        // call is made.
        final String userId = (String) params.get("userId");
        Map<String, Object> params1 = new HashMap<String, Object>();
        Log.d(TAG, "doAction3: ");
        params1.put("activity", mActivity);
        params1.put("userId", userId);
        // Created before the asynchronous call and filled in whichever listener method runs, so it
        // holds exactly one "status" entry per check.
        final TreeMap<String, String> result = new TreeMap<String, String>();
        GodSDKIAP.getInstance().callSpecialMethod(PAYTAG, "checkVivoOrder", params1,
                new SpecialMethodListener() {

                    @Override
                    public void onCallSuccess(CallbackStatus status, Map msg) {
                        if (iShowLog) {
                            Log.d(TAG, "doAction3 onCallSuccess: " + status.toString());
                        }
                        result.put("status", "0");
                        // The order fields come from the status extras, not from msg. If the
                        // extras are null, only "status" = "0" is sent.
                        Map extras = status.getExtras();
                        if (extras != null) {
                            String cpOrderNumber = (String) extras.get("cpOrderNumber");
                            String transNo = (String) extras.get("transNo");
                            result.put("cpOrderNumber", cpOrderNumber);
                            result.put("transNo", transNo);
                        }
                        if(action3Callback != null) {
                            action3Callback.onCallBack(0, result);
                        }
                    }

                    @Override
                    public void onCallFailed(CallbackStatus status, Map msg) {
                        if (iShowLog) {
                            Log.d(TAG, "doAction3 onCallFailed: " + status.getMsg());
                        }
                        // Both outcomes call back with code 0. Callers must read the "status"
                        // entry ("0" or "-1") to tell success from failure.
                        result.put("status", "-1");
                        if(action3Callback != null) {
                            action3Callback.onCallBack(0, result);
                        }
                    }
                });
    }

    @Override
    public void doAction4(Map<String, Object> params) {
        super.doAction4(params);
        Log.d(TAG, "doAction4: " + params.toString());
        TreeMap<String, String> result = new TreeMap<String, String>();
        // orderState is cast to Integer, so callers have to pass it boxed as an Integer.
        Integer orderStatus = (Integer) params.get("orderState");
        String transNo = (String) params.get("transNo");
        Map<String, Object> params1 = new HashMap<String, Object>();
        params1.put("orderState", orderStatus);
        params1.put("transNo", transNo);
        params1.put("activity", mActivity);
        // No listener is passed, so this call reports nothing back to the caller.
        GodSDKIAP.getInstance().callSpecialMethod(PAYTAG, "notifyVivoServer", params1, null);
    }

}
