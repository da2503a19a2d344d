/*
 * Turns payment callbacks into IResultListener.Result objects labelled "MutiPay" and carrying the
 * plugin's current pay id, then hands them to GodSDKPlugin.payCallback. Both outcomes log the mode
 * and status through the SDK debugger and store the payment mode under "pmode" in the result map.
 * Only the success path reads extra data from the status.
 */
package com.lanveria.muti.plugins.listener;

import android.app.Activity;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;

import java.util.Map;

public class PaySysListener implements IAPListener {
	private static final String TAG = PaySysListener.class.getName();

	private GodSDKPlugin mGodSdkPlugin;
	private Activity mActivity;
	
	
	public PaySysListener(Activity context,GodSDKPlugin godSdkplugin) {
		mActivity=context;
		mGodSdkPlugin=godSdkplugin;
	}

	@Override
	public void onPayFailed(CallbackStatus status,String pmode) {
		GodSDK.getInstance().getDebugger().i("支付失败 pmode = "+pmode+status);
		IResultListener.Result result=new IResultListener.Result("MutiPay", mGodSdkPlugin.getPayId(), false, "支付失败");
		result.setMessage("支付失败");
		result.getResultMap().put("pmode", pmode);
		mGodSdkPlugin.payCallback(result);
	}

	@Override
	public void onPaySuccess(CallbackStatus status,String pmode) {
		GodSDK.getInstance().getDebugger().i("支付成功 pmode = "+pmode+status);
		IResultListener.Result result=new IResultListener.Result("MutiPay", mGodSdkPlugin.getPayId(), false, "支付成功");
		result.setMessage("支付成功");
		// The success flag is set here explicitly, after construction.
		result.setSuccess(true);
		result.getResultMap().put("pmode", pmode);
		// Purchase data and signature are copied only when the status carries extras. Each is cast
		// to String and put as found, with no further check.
		Map extras = status.getExtras();
		if (extras != null) {
			String inAppPurchaseData = (String) extras.get("inAppPurchaseData");
			String inAppDataSignature = (String) extras.get("inAppDataSignature");
			result.getResultMap().put("inAppPurchaseData", inAppPurchaseData);
			result.getResultMap().put("inAppDataSignature", inAppDataSignature);
		}
		mGodSdkPlugin.payCallback(result);
	}
}
