/*
 * Abstract contract that each payment channel implements: lifecycle steps (onBeforeInit, init,
 * behindInit, onResume, onPause), two pay entry points, a result callback, and queries for mode,
 * SMS use and pay codes. Most methods return an int status.
 */
package com.lanveria.pay;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public abstract class BasePay {
	/**
	 * Private, so a subclass field with the same name is separate; getOrderId returns only what
	 * setOrderId stored.
	 */
	private String orderId;
	
	private String pamount;
	
	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public abstract int pay(HashMap<String,String> payMap);
	
	public abstract int init(Context context);
	
	public abstract int onBeforeInit(Context context);
	
	public abstract int onResume();
	
	public abstract int onPause();
	
	public abstract int payCallBack(int requestCode, int resultCode, Intent data);
	
	public abstract String getPmode();
	
	public abstract boolean getIsSms();
	
	public abstract HashMap<String,String> getPaycodeMap();
	
	public abstract int behindInit();
	
	public abstract boolean isCanPay();
	
	public abstract int pay(String payJsonParam);
}
