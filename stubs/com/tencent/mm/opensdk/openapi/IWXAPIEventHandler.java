// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), see README "Stand-ins": what the app's
// wxapi entry activities implement to hear WeChat.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
