/*
 * Maps the WeChat login status to a "MutiLogin" result. On codes 10000 and 10001 it reads a JSON
 * loginInfo string through the weixin special method, takes the openid, refresh_token and
 * expires_in fields from it, and gets the access token separately. It also adds the plugin's
 * static weChatAppId. The result starts as a silent failure and is sent to the plugin exactly
 * once, after the switch.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;
import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;

import java.util.Map;

import org.json.JSONObject;

//  @ weixin
public class WechatPlatform extends BasePlatform {

    public WechatPlatform(Activity activity, GodSDKPlugin godSDKPlugin,
                          String tag) {
        super(activity, godSDKPlugin, tag);
    }

    public static final String TAG = WechatPlatform.class.getName();

    @Override
    public void loginCallback(CallbackStatus status) {
        super.loginCallback(status);
        // 获取平台登录信息
        Log.d(TAG, "loginCallback status=" + status.toString());
        int status_main = status.getMainStatus();
        final IResultListener.Result result = new IResultListener.Result("MutiLogin",
                mGodSdkPlugin.getLoginId(), false, "登录失败");
        result.setTipable(false);
        result.getResultMap().put("loginTag", mTag);
        switch (status_main) {
            case 10000:
                // 登录成功
            case 10001:
                // Any exception in this block leaves the result a failure, which is still reported
                // below. That includes a null extras map, a null loginInfo or JSON that does not
                // parse.
                try {
                    Map<String, Object> map = (Map<String, Object>) GodSDKAccount
                            .getInstance().callSpecialMethod("weixin",
                                    "getLoginExtraInfos", null, null);
                    String loginInfo = (String) map.get("loginInfo");
                    JSONObject obj = new JSONObject(loginInfo);
                    // optString returns an empty string for missing fields, so incomplete JSON
                    // still counts as success with blank values.
                    String openid = obj.optString("openid");
                    String refreshToken = obj.optString("refresh_token");
                    String expiresIn = obj.optString("expires_in");
                    // The access token comes from getAccessToken for this tag, not from the
                    // loginInfo JSON.
                    String token = GodSDKAccount.getInstance()
                            .getAccessToken(mActivity, mTag);
                    Log.d(TAG, "登录成功, openId=" + openid + ", expiresIn="
                            + expiresIn + ", appid=" + GodSDKPlugin.weChatAppId);
                    // Success is set only after every lookup above has completed without throwing.
                    result.setSuccess(true);
                    result.getResultMap().put("openid", openid);
                    result.getResultMap().put("access_token", token);
                    result.getResultMap().put("refresh_token", refreshToken);
                    result.getResultMap().put("expires_in", expiresIn);
                    result.getResultMap().put("appid", GodSDKPlugin.weChatAppId);
                } catch (Exception e) {
                    e.printStackTrace();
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

}
