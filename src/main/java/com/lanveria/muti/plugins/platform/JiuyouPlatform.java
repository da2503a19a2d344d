/*
 * Turns SDK login and logout statuses for this channel into IResultListener.Result objects for the
 * GodSDKPlugin. A login succeeds only for main status 10000 or 10001 with non-null extras, and it
 * then carries the sid extra as jy_token. Both results are marked as non-tipable, carry loginTag
 * with this platform's tag, and are sent back to Lua only where setBackToLua is called.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;
import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;

import java.util.Map;

public class JiuyouPlatform extends BasePlatform{
    public static final String TAG = JiuyouPlatform.class.getName();

    public JiuyouPlatform(Activity activity,GodSDKPlugin godSdkPlugin,String tag){
        super(activity,godSdkPlugin,tag);
    }

    @Override
    public void loginCallback(CallbackStatus status) {
        super.loginCallback(status);
        Log.d(TAG, "loginCallback status="+status.toString());
        // Starts as a failed MutiLogin result, so any other status, or missing extras, reports
        // failure without jy_token.
        IResultListener.Result result = new IResultListener.Result("MutiLogin", mGodSdkPlugin.getLoginId(), false, "登录失败");
        result.setTipable(false);
        result.getResultMap().put("loginTag", mTag);
        int statusCode = status.getMainStatus();
        switch (statusCode) {
            case 10000:
            case 10001:
                if (status!=null){
                    Map<String,Object> map = status.getExtras();
                    Log.d(TAG, "++++++++++++++++");
                    if (map!=null){
                        Log.d(TAG, "map="+map.toString());
                        // The sid extra is forwarded unchanged under jy_token and is null if the
                        // extras lack it.
                        String token = (String) map.get("sid");
                        Log.d(TAG, "sid="+token);
                        result.setSuccess(true);
                        result.setBackToLua(true);
                        result.setMessage("登录成功");
                        result.getResultMap().put("jy_token", token);
                    }else {
                        Log.d(TAG, "map==null");
                    }
                }
                break;
        }
        mGodSdkPlugin.loginCallback(result);
    }

    @Override
    public void logoutCallback(CallbackStatus status) {
        super.logoutCallback(status);
        // The status is ignored, so logout is always reported as successful.
        IResultListener.Result result = new IResultListener.Result("MutiLogout",mGodSdkPlugin.getLoginId(),true,"登出成功");
        result.setSuccess(true);
        result.setTipable(false);
        result.setBackToLua(true);
        result.getResultMap().put("loginTag", mTag);
        mGodSdkPlugin.logoutCallback(result);
    }

    @Override
    public void payCallback(CallbackStatus status) {
        super.payCallback(status);
    }
}
