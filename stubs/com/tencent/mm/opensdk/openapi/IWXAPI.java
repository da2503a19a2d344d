// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), see README "Stand-ins": the app's
// handle on WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    /**
     * Reads WeChat's answer from an intent that started an entry activity and hands it to the
     * handler; false when the intent carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
