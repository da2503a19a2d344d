/*
 * Reacts to share outcomes with a short toast on the stored Activity. Only a completed share is
 * passed on, as a tipable successful "MutiShare" result carrying the plugin id, to
 * GodSDKPlugin.shareCallback. Cancel and error show their toast and report nothing further.
 */
package com.lanveria.muti.plugins.listener;

import android.app.Activity;
import android.widget.Toast;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.ShareListener;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;

public class ShareSysListener implements ShareListener {


	private GodSDKPlugin mGodSdkPlugin;
	private Activity mActivity;

	public ShareSysListener(Activity mActivity,GodSDKPlugin mGodSdkPlugin) {
		this.mGodSdkPlugin = mGodSdkPlugin;
		this.mActivity = mActivity;
	}

	
	@Override
	public void onCancel(CallbackStatus callbackStatus, String pname, int sendTo) {
		Toast.makeText(mActivity, "分享取消", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(CallbackStatus callbackStatus, String pname,
                           int sendTo) {
		Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
		
		// The toast above still shows when no plugin was supplied; only the result forwarding is
		// skipped.
		if(mGodSdkPlugin!=null){
			IResultListener.Result result=new IResultListener.Result("MutiShare", mGodSdkPlugin.getPluginId(), true, "分享成功");
			result.setSuccess(true);
			result.setTipable(true);
			mGodSdkPlugin.shareCallback(result);
		}
	}

	@Override
	public void onError(CallbackStatus callbackStatus, String pname, int sendTo) {
		Toast.makeText(mActivity, "分享错误", Toast.LENGTH_SHORT).show();
	}
}
