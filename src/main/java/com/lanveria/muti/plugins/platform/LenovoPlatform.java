/*
 * Converts login statuses for this channel into a MutiLogin result for the GodSDKPlugin. Status
 * 10000 or 10001 marks success and attaches the account SDK's access token under lpsust along with
 * a fixed realm string, while every other status keeps the failed default. Payment statuses only
 * get the base handling.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;
import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;

public class LenovoPlatform extends BasePlatform{
    public static final String TAG = LenovoPlatform.class.getName();

    public LenovoPlatform(Activity activity,GodSDKPlugin godSdkPlugin,String tag){
        super(activity,godSdkPlugin,tag);
    }

    @Override
    public void loginCallback(CallbackStatus status) {
        super.loginCallback(status);
        Log.d(TAG, "loginCallback, status=" + status.toString());
        int statusCode = status.getMainStatus();
        IResultListener.Result result = new IResultListener.Result("MutiLogin", mGodSdkPlugin.getLoginId(), false, "登录失败");
        result.setTipable(false);
        result.getResultMap().put("loginTag", mTag);
        if (statusCode == 10000 || statusCode == 10001) {
            result.setSuccess(true);
            result.setMessage("登录成功");
            // The token is read from the account SDK when the callback fires, using this channel's
            // key, instead of from the status extras.
            String token = GodSDKAccount.getInstance().getAccessToken(mActivity, "lenovo");
            result.getResultMap().put("realm", "YOUR_LENOVO_REALM");
            result.getResultMap().put("lpsust", token);
        }
        mGodSdkPlugin.loginCallback(result);
    }


    @Override
    public void payCallback(CallbackStatus status) {
        super.payCallback(status);
    }
}
