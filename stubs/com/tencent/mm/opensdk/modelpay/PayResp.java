// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), see README "Stand-ins": the result of
// a PayReq; errCode 0 is paid.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
