/*
 * Stub for the minimal Alipay payment method: both pay overloads only log and report
 * ConstantValue.PAY_SUCCESS without starting any payment, and each lifecycle hook logs and returns
 * 1. init keeps the context, which no method here reads.
 */
package com.lanveria.pay;

import android.content.Context;
import android.content.Intent;

import com.lanveria.constant.ConstantValue;
import com.lanveria.util.ControllerUtils;

import java.util.HashMap;

/**
 * 支付宝极简版支付方式实现
 */
public class MiniAlipay extends BasePay {
	/**
	 * Set by init and never read in this class.
	 */
	private Context m_context;

	@Override
	public int pay(HashMap<String, String> payMap) {
		ControllerUtils.LOG_D("payLog", "支付宝极简版支付");
		// Success is returned at once for any map, including null, because payMap is never read.
		return ConstantValue.PAY_SUCCESS;
	}

	@Override
	public int init(Context mContext) {
		ControllerUtils.LOG_D("payLog", "支付宝极简版支付初始化");
		m_context = mContext;
		return 1;
	}

	@Override
	public int onBeforeInit(Context mContext) {
		ControllerUtils.LOG_D("payLog", "支付宝极简版支付无onBeforeInit");
		return 1;
	}

	@Override
	public int onResume() {
		ControllerUtils.LOG_D("payLog", "支付宝极简版支付无onResume");
		return 1;
	}

	@Override
	public int onPause() {
		ControllerUtils.LOG_D("payLog", "支付宝极简版支付无onPause");
		return 1;
	}

	@Override
	public int payCallBack(int reqCode, int resCode, Intent data) {
		ControllerUtils.LOG_D("payLog", "支付宝极简版支付无payCallBack");
		return 1;
	}

	@Override
	public String getPmode() {
		return "244";
	}

	@Override
	public boolean getIsSms() {
		return false;
	}

	@Override
	public HashMap<String, String> getPaycodeMap() {
		// Returns null rather than an empty map, so callers iterating the result must check for
		// null first.
		return null;
	}

	@Override
	public int behindInit() {
		return 1;
	}

	@Override
	public boolean isCanPay() {
		return true;
	}

	@Override
	public int pay(String playJson) {
		ControllerUtils.LOG_D("payLog", "支付宝极简版支付");
		return ConstantValue.PAY_SUCCESS;
	}

}
