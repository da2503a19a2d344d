// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), see README "Stand-ins": the request
// types that BaseReq/BaseResp.getType() answer.
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
