/*
 * Drives the payment platforms listed in ConstantValue.paymethods through PaymentFactory, covering
 * pre-init, init, a one-time behind-init, resume, pause, activity results, order dispatch and
 * result reporting. The lifecycle loops stop at the first platform that returns 0 and return 0,
 * otherwise 1. MOBILEPAY_PAY is pre-loaded through ControllerUtils.beforeToInitLoadLibrary instead
 * of onBeforeInit. init stores the Context that the toasts in payReturnToLua need, and
 * PAYMENT_CONFIG_FLAG sends results to PayConfigController when it is 0 or to Lua when it is 1.
 */
package com.lanveria.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lanveria.constant.ConstantValue;
import com.lanveria.factory.PaymentFactory;
import com.lanveria.result.PayResult;
import com.lanveria.util.ControllerUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONObject;

public class PaymentController {
	private static final String ORDER_SUCCESS_MSG = "订单提交成功！";
	private static final String ORDER_FAILED_MSG = "订单提交失败!";
	private static final String ORDER_CANCEL_MSG = "订单取消!";
	private static PaymentController instance;
	private Context context;
    
    private static final int BEFORE_INIT = 1;

		/**
		 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
		 * creates the controller; a BEFORE_INIT message runs the library pre-load on that thread,
		 * and other message codes are ignored.
		 */
		private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == BEFORE_INIT){
				ControllerUtils.beforeToInitLoadLibrary();
			} 
		}
		
	};
	
	public static PaymentController getInstance() {
		if (instance == null) {
			instance = new PaymentController();
		}
		return instance;
	}
	
	/**
	 * Pre-loads the mobile library if that method is listed, then calls onBeforeInit on every
	 * other platform and logs how long each one took. The platforms' return values are ignored, so
	 * the result is 1 unless an exception stops the loop, which gives 0.
	 */
	public int beforeInit(Context context){
		try {
			ControllerUtils.LOG_D("loginLog", "beforeInit");
			getInstance().initMobilePay();
			for (int i = 0; i < ConstantValue.paymethods.length; i++) {
				long r1 = System.currentTimeMillis();
				if(ConstantValue.paymethods[i] != ConstantValue.MOBILEPAY_PAY){
					ControllerUtils.LOG_D("loginLog", "初始化值:" + ConstantValue.paymethods[i]);
					PaymentFactory.getInstance().getPlatform(ConstantValue.paymethods[i]).onBeforeInit(context);
					ControllerUtils.LOG_D("loginLog", "初始化耗时:" + (System.currentTimeMillis() - r1));
				}
			}
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}
	
	 public void initMobilePay(){
		 
		 ControllerUtils.LOG_D("loginLog", "Paymentcontroller initMobilePay");
		 boolean isContainsMobileFlag = false;
			for (int i = 0; i < ConstantValue.paymethods.length; i++) {
				if(ConstantValue.paymethods[i] == ConstantValue.MOBILEPAY_PAY){
					isContainsMobileFlag = true;
					ControllerUtils.LOG_D("loginLog", "Paymentcontroller initMobilePay isContainsMobileFlag = true");
				}
			}
		 if(isContainsMobileFlag){
			 ControllerUtils.LOG_D("loginLog", "Paymentcontroller initMobilePay 为true 准备beforeToInitLoadLibrary ");
			 ControllerUtils.beforeToInitLoadLibrary();
		 }
	 }
	 
	 /**
	  * Stops at the first WO_PAY entry and runs only that platform's onBeforeInit, ignoring its
	  * result.
	  */
	 public void isInitUnicomPay(Context context){
		 boolean isContainsUnicomFlag = false;
			for (int i = 0; i < ConstantValue.paymethods.length; i++) {
				if(ConstantValue.paymethods[i] == ConstantValue.WO_PAY){
					isContainsUnicomFlag = true;
					break;
				}
			}
		 if(isContainsUnicomFlag){
			 PaymentFactory.getInstance().getPlatform(ConstantValue.WO_PAY).onBeforeInit(context);
		 }
	 }
	
	public int init(Context context) {
		this.context = context;
		int result = 0;
		try {
			for (int i = 0; i < ConstantValue.paymethods.length; i++) {
				ControllerUtils.LOG_D("loginLog", "支付初始化，当前i==" + i);
				result = PaymentFactory.getInstance().getPlatform(ConstantValue.paymethods[i]).init(context);
				// A 0 from MOBILEPAY_PAY does not abort the loop: with methods {MOBILEPAY_PAY, X},
				// results of 0 and then 1 give 1, while X returning 0 gives 0.
				if((ConstantValue.paymethods[i] != ConstantValue.MOBILEPAY_PAY)&&(result == 0)) return result;
			}
			result = 1;
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		}
		return result;
	}
	
	public int behindInit(){
		if(ConstantValue.isBehindInit){
			return 1;
		}else{
			// The static flag is set before the loop runs, so even a failed or throwing pass is
			// never retried, and every later call returns 1 at once.
			ConstantValue.isBehindInit = true;
			int result = 0;
			try {
				for (int i = 0; i < ConstantValue.paymethods.length; i++) {
					ControllerUtils.LOG_D("loginLog", "支付初始化，当前i==" + i);
					result = PaymentFactory.getInstance().getPlatform(ConstantValue.paymethods[i]).behindInit();
					if(result == 0) return result;
				}
				result = 1;
			} catch (Exception e) {
				e.printStackTrace();
				result = 0;
			}
			return result;
		}
	}
	
	public int resume() {
		int result = 0;
		try {
			for (int i = 0; i < ConstantValue.paymethods.length; i++) {
				result = PaymentFactory.getInstance().getPlatform(ConstantValue.paymethods[i]).onResume();
				if(result == 0) return result;
			}
			result = 1;
		}catch (Exception e) {
			e.printStackTrace();
			result = 0;
		}
	 	return result;
	}
	public int pause(){
		int result = 0;
		try {
			for (int i = 0; i < ConstantValue.paymethods.length; i++) {
				result = PaymentFactory.getInstance().getPlatform(ConstantValue.paymethods[i]).onPause();
				if(result == 0) return result;
			}
			result = 1;
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		}
		return result;
	}


	/**
	 * Copies every top-level key of param's order_json into a string map and passes it to the
	 * platform numbered paymentNum, returning that platform's result. A null param throws before
	 * the try block, while unparsable JSON is caught and yields -1.
	 */
	public int pay(int paymentNum,HashMap<String,String> param){
		String order_json = param.get("order_json");
		try {
			JSONObject json = new JSONObject(order_json);
			Iterator<String> iterator = json.keys();
			HashMap<String, String> payOrderMap = new HashMap<String, String>();
			while (iterator.hasNext()) {
				String key = iterator.next().toString();
				String value = json.getString(key);
				payOrderMap.put(key, value);
			}
			return PaymentFactory.getInstance().getPlatform(paymentNum).pay(payOrderMap);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Reads the payment number as a string from the field named by ConstantValue.PAYMENT_NUM, so
	 * "3" selects platform 3, then passes the unchanged JSON text to that platform; a non-numeric
	 * value or bad JSON yields -1.
	 */
	public int payOnlyForSDKPay(String order_json){
		try {
			JSONObject json = new JSONObject(order_json);
			String payNum = json.getString(ConstantValue.PAYMENT_NUM);
			return PaymentFactory.getInstance().getPlatform(Integer.parseInt(payNum)).pay(order_json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return -1;
	}
	
	public void payReturnToLua(TreeMap<String, String> payMap) throws FileNotFoundException, IOException,
			ClassNotFoundException, NoSuchMethodException, IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, InstantiationException {
		if(payMap == null){
			ControllerUtils.LOG_D("payLog", "错误信息:map null");
			return ;
		}
		
		// Each outcome shows its own toast. With PAYMENT_CONFIG_FLAG 0, success calls
		// popuFrameToWaitSendCoin with the payment number and order, while both failure codes and
		// cancel call isNeedToPopuLuaFrame with the payment number.
		if(PayResult.getIsPayOK() == ConstantValue.PAY_SUCCESS){
			Toast.makeText(context, ORDER_SUCCESS_MSG, Toast.LENGTH_LONG).show();
			if(ConstantValue.PAYMENT_CONFIG_FLAG == 0){
				PayConfigController.getInstance().popuFrameToWaitSendCoin(payMap.get(ConstantValue.PAYMENT_NUM), payMap.get(ConstantValue.PARAM_ORDER));
			}
		}else if (PayResult.getIsPayOK() == ConstantValue.PAY_FAILED || PayResult.getIsPayOK() == ConstantValue.PAY_MM_FAILED) {
			String errorMsg = payMap.get("error_msg");
			ControllerUtils.LOG_D("payLog", "错误信息:" + errorMsg);
			Toast.makeText(context, ORDER_FAILED_MSG + "错误原因:"+ errorMsg , Toast.LENGTH_LONG).show();
			if(ConstantValue.PAYMENT_CONFIG_FLAG == 0){
				PayConfigController.getInstance().isNeedToPopuLuaFrame(payMap.get(ConstantValue.PAYMENT_NUM));
			}
		}else if (PayResult.getIsPayOK() == ConstantValue.PAY_CANCEL) {
			Toast.makeText(context, ORDER_CANCEL_MSG, Toast.LENGTH_LONG).show();
			if(ConstantValue.PAYMENT_CONFIG_FLAG == 0){
				PayConfigController.getInstance().isNeedToPopuLuaFrame(payMap.get(ConstantValue.PAYMENT_NUM));
			}
		}
		
		// The map goes to Lua, with status and callType added, only when the flag is 1. Here an
		// unlisted status gets no toast but is still forwarded, and exceptions reach the caller,
		// unlike in LoginController.loginReturnToLua.
		if(ConstantValue.PAYMENT_CONFIG_FLAG == 1){
			payMap.put("status", PayResult.getIsPayOK() + "");
			payMap.put("callType", ConstantValue.LUAPAYCALLMETHOD);
			ControllerUtils.commonTOCallLuaEvent(payMap);
		}
		
	}
	
	/**
	 * Has no try block, so a platform exception propagates; otherwise the first 0 returns 0, and 1
	 * means every platform returned non-zero.
	 */
	public int payCallBack(int requestCode,int resultCode,Intent data){
		int result = 0;
		for (int i = 0; i < ConstantValue.paymethods.length; i++) {
			result = PaymentFactory.getInstance().getPlatform(ConstantValue.paymethods[i]).payCallBack(requestCode, resultCode, data);
			if(result == 0) return result;
		}
		result = 1;
		return result;
	}

}
