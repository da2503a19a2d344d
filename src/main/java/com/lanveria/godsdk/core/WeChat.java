/*
 * Holds the WeChat open SDK state shared by the IAP, account and share plugins, and hands those
 * plugins out by type. initSDK must run first: it stores APPID and the optional APPSECRET in
 * static fields and creates the static IWXAPI that the other methods use. On each resume, the
 * lifecycle listener checks static cancel flags and reports a pay failure, a login failure or a
 * share cancel for each flag that is still set.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class WeChat implements SDKPluginProtocol {
    public static String APPID = null;
    public static String APPSECRET = null;
    /**
     * Static, so WeChatAccount, handleIntent and isWXAppInstalled all use one instance; it stays
     * null until initSDK runs.
     */
    public static IWXAPI mWXApi = null;
    /**
     * Read in onResume; WeChatAccount.login sets isLoginCancel to true before it sends its
     * request.
     */
    public static boolean isPayCancel = false;
    public static boolean isShareCancel = false;
    public static boolean isLoginCancel = false;
    public static int ShareType = 1;
    private WeChatIAP mWechatIAP = new WeChatIAP();
    private WeChatShare mWeChatShare = WeChatShare.getInstance();
    private WeChatAccount mWechatAccout = WeChatAccount.getInstance();

    /**
     * Forwards an incoming intent to the IWXAPI with the given handler; it is skipped while mWXApi
     * is null.
     */
    public static void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (mWXApi != null) {
            mWXApi.handleIntent(intent, handler);
        }
    }

    public boolean isWXAppInstalled(Map params, SpecialMethodListener listener) {
        return mWXApi.isWXAppInstalled();
    }

    public static boolean isWXAppInstalled() {
        return mWXApi.isWXAppInstalled();
    }

    private boolean registerApp(String appId) {
        return mWXApi.registerApp(appId);
    }

    private ActivityLifeCycleListener mLifeStyle = new ActivityLifeCycleListener() {
        public void onStop(Activity arg0) {
        }

        public void onStart(Activity arg0) {
        }

        // Each flag still set at resume fires its own callback, so more than one can fire on the
        // same resume; the flags are not reset here.
        public void onResume(Activity activity) {
            GodSDK.getInstance().getDebugger().d("Wechat onResume isPayCancel=" + isPayCancel + " isLoginCancel:" + isLoginCancel + " isShareCancel:" + isShareCancel);
            if (isPayCancel) {
                WeChatIAP.onPayFailed(20100, 20101, "用户取消支付.", null);
            }

            if (isLoginCancel) {
                WeChatAccount.getInstance().onLoginFailed(10100, -2, "用户取消登陆。");
            }

            if (isShareCancel) {
                WeChatShare.onShareCancel();
            }
        }

        public void onRestart(Activity arg0) {
        }

        public void onPause(Activity arg0) {
        }

        public void onNewIntent(Activity arg0, Intent arg1) {
        }

        public void onDestroy(Activity arg0) {
        }

        public void onCreate(Activity arg0) {
        }

        public void onActivityResult(Activity arg0, int arg1, int arg2, Intent arg3) {
        }

        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

        }
    };

    public ActivityLifeCycleListener getActivityLifeCycleListener() {
        return mLifeStyle;
    }

    /**
     * IAP, ACCOUNT and SHARE map to their plugins; any other type returns null.
     */
    public Object getPluginByType(PluginType type) throws Exception {
        switch (type) {
            case IAP:
                return mWechatIAP;

            case ACCOUNT:
                return mWechatAccout;

            case SHARE:
                return mWeChatShare;
        }

        return null;
    }

    /**
     * Any exception, such as one from a null params map, is logged and returns false.
     */
    public boolean initSDK(Activity activity, Map<String, String> params, SDKListener listener) {
        try {
            GodSDK.getInstance().getDebugger().d("Wechat3.0 initSDK params=" + params);
            APPID = params.get("APPID");
            if (params.containsKey("APPSECRET")) {
                APPSECRET = params.get("APPSECRET");
            }
            mWXApi = WXAPIFactory.createWXAPI(activity, APPID, true);
            // registerApp runs only when WeChat is installed, but the IWXAPI is created either
            // way.
            if (isWXAppInstalled()) {
                registerApp(APPID);
            }
            return true;
        } catch (Exception e) {
            GodSDK.getInstance().getDebugger().e("Wechat initSDK exception", e);
            return false;
        }

    }

    public boolean isQuitRequired() {

        return false;
    }

    public void release(Activity activity) {

    }

    public void quit(Activity activity, SDKListener listener) {

    }
}
