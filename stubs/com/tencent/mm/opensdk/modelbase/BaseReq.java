// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), see README "Stand-ins": a request
// that the app sends to WeChat with IWXAPI.sendReq.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}
