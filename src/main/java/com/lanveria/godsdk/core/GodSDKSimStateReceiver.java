/*
 * Listens for SIM state broadcasts. Once a SIM is ready and GodSDK has already initialized, it
 * compares the current carrier with the one stored in GodSDK; if it differs, it stores the new
 * operator and reruns the real SDK initialization with GodSDK's current activity. On API 23 and
 * above, the carrier check runs only when GodSDK's getPermission() returns true.
 */
package com.lanveria.godsdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lanveria.godsdk.core.utils.Operator;

/**
 * 
 * ClassName: GodSDKSimStateReceiver
 * @Description: SIM卡状态广播接收
 */

public class GodSDKSimStateReceiver extends BroadcastReceiver {

    public static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";
	private static final int SIM_INVALID = 1;
	private static final int SIM_VALID = 0;
	/**
	 * Stays invalid until a broadcast reports SIM_STATE_READY, and drops back to invalid on any
	 * other state.
	 */
	private int simState = SIM_INVALID;
	
	private void judgeInit(boolean isInitSuccess,Context context){
		Operator currentOperator = Operator.getCurrentOperator(context);
		GodSDK.getInstance().getDebugger().d("----->GodSDKSimStateReceiver onreceiver operator="+currentOperator
				+";isInitSuccess="+isInitSuccess);
		if (isInitSuccess) {
			// 检查SDK初始化完成后，sim卡运营商和当前登陆时一致
			Operator preOperator = GodSDK.getInstance().getOperator();
			GodSDK.getInstance().getDebugger().d("----->GodSDKSimStateReceiver onreceiver preOperator="+preOperator);
			// Operators are compared by server id only, so two Operator objects with the same id
			// count as unchanged.
			if (preOperator.getIdInServer() != currentOperator.getIdInServer()) {
				// sim卡运营商发生变化，SDK重新初始化
				GodSDK.getInstance().setOperator(currentOperator);
				GodSDK.getInstance().postInitRealSDK(GodSDK.getInstance().getActivity());
			}
		}
	}

	public int getSimState() {
		return simState;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(ACTION_SIM_STATE_CHANGED)) {

			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int simStateCurrent = telephony.getSimState();
			
			// Any state other than ready marks the SIM invalid and returns before the carrier
			// check.
			if (simStateCurrent != TelephonyManager.SIM_STATE_READY) {
				simState = SIM_INVALID;
				return;
			} else {
				simState = SIM_VALID;
			}
			
			boolean isInitSuccess = GodSDK.getInstance().isInitSuccess();
			if(Build.VERSION.SDK_INT >= 23){
				if(GodSDK.getInstance().getPermission()){
					judgeInit(isInitSuccess,context);
				}
			}else{
				judgeInit(isInitSuccess,context);
			}
		}
	}
}
