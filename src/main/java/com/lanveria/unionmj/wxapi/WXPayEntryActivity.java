/*
 * Receives the WeChat SDK's response after a payment request, logs it, passes pay results to
 * WeChatIAP as success or failure, then closes itself. WeChat.handleIntent dispatches the
 * launching or new intent back to onReq or onResp.
 */
package com.lanveria.unionmj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.godsdk.core.WeChat;
import com.lanveria.godsdk.core.WeChatIAP;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeChat.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent hands the new one, not the first launch
		// intent, to handleIntent.
		setIntent(intent);
		WeChat.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		String info = "Wechat3.0:openId=" + baseResp.openId + ";errCode="
				+ baseResp.errCode + ";errStr=" + baseResp.errStr
				+ ";transaction=" + baseResp.transaction;
		GodSDK.getInstance().getDebugger().i("WIEXIN:payinfo callback:" + info);
		// Cleared on every response, whatever its type.
		WeChat.isPayCancel = false;
		Map<String,Object> extraInfo = null;
		if(null != baseResp){
			extraInfo = new HashMap<String,Object>();
			extraInfo.put("openId",baseResp.openId);
			extraInfo.put("errCode", baseResp.errCode);
			extraInfo.put("errStr", baseResp.errStr);
			extraInfo.put("transaction", baseResp.transaction);
		}
		// Only pay-type responses are forwarded; other types just close the activity.
		if(baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			if(baseResp.errCode == 0){
				WeChatIAP.onPaySuccess(baseResp.errCode, info, extraInfo);
			}else{
				// errCode 0 counts as success; any other code is reported with the fixed code
				// 20100 together with WeChat's own code.
				WeChatIAP.onPayFailed(20100, baseResp.errCode, info, extraInfo);
			}
		}
		// Closes the activity after each response, whether or not it was a payment.
		finish();
	}
}
