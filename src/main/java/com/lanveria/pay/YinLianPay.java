/*
 * Launches the UnionPay payment activity for a transaction number and reports the result back
 * through PayResult. init stores the Context, and both pay overloads cast it to Activity, so init
 * needs an Activity context before any pay call. Each pay overload records the order id and amount
 * in fields, and payCallBack reads them later when the payment activity returns. payCallBack
 * builds a sorted map and sends it to PayResult as success, failure or cancel. The remaining
 * lifecycle hooks only log and return 1.
 */
package com.lanveria.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanveria.constant.ConstantValue;
import com.lanveria.http.CreateOrderHttpRequest;
import com.lanveria.result.PayResult;
import com.lanveria.util.ControllerUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YinLianPay extends BasePay{
	/**
	 * Transaction number sent to UnionPay; every callback map reports the value from the most
	 * recent pay call.
	 */
	private String order_id;
	private String pamount;
	private Context m_context;
	// 银联支付接入环境模式
	public static final String serverMode = "00";
	@Override
	public int onBeforeInit(Context mcontext) {
		ControllerUtils.LOG_D("payLog", "银联支付无提前初始化操作逻辑");
		return 1;
	}
	  
	@Override
	public int init(Context mcontext) {
		// Kept for pay, which casts it to Activity when it starts the UnionPay screen.
		m_context=mcontext;
		ControllerUtils.LOG_D("payLog", "银联平台支付无初始化逻辑处理");
		return 1;
	}

	@Override
	public boolean isCanPay() {
		return true;
	}

	@Override
	public int pay(String writeStr) {
		// Returns -1 if the JSON is malformed or lacks the order or amount key; in that case
		// nothing is launched. Returns 1 once the launch call returns, which only means the screen
		// was started: the outcome arrives later in payCallBack.
		int bRet = -1;
		try {
			JSONObject paramJsonObj = new JSONObject(writeStr);
			order_id=paramJsonObj.getString(ConstantValue.PARAM_ORDER);
			pamount=paramJsonObj.getString(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
			UPPayAssistEx.startPayByJAR((Activity) m_context, PayActivity.class, null, null, order_id,
					serverMode);
			bRet = 1;
		} catch (JSONException e1) {
			bRet = -1;
			e1.printStackTrace();
		}
		return bRet;
	}
	@Override
	public int payCallBack(int requestCode, int resultCode, Intent data) {
		ControllerUtils.LOG_D("payLog", "银联平台支付payCallBack");
		System.out.println("银联支付回调"+requestCode+resultCode);
		//支付页面返回处理
		if (data != null&&data.getExtras() != null) {
			String paystr = data.getExtras().getString("pay_result");
			System.out.println("银联支付回调paystr"+paystr);
			if(paystr != null){
				String msg;
				// Case-insensitive, so "SUCCESS" also counts as success.
				if(paystr.equalsIgnoreCase("success")){
					//支付成功回调
					TreeMap<String, String> paySuccessMap=new TreeMap<String, String>();
					paySuccessMap.put(ConstantValue.PARAM_ORDER, order_id);
					paySuccessMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
					// The payment channel number is stored as a string because the map holds only
					// strings.
					paySuccessMap.put(ConstantValue.PAYMENT_NUM, ConstantValue.YINLIAN_PAY+"");
					msg="pamount:"+pamount+",,"+ConstantValue.PARAM_ORDER+":"+order_id;
					ControllerUtils.LOG_D("payLog", "银联支付成功回调结束 回调给lua的数据->"+msg);
					PayResult.paySuccess(paySuccessMap);
				}else if(paystr.equalsIgnoreCase("fail")){
					//支付失败回调
					ControllerUtils.LOG_D("payLog", "银联支付失败回调开始");
					TreeMap<String, String> payFailedMap=new TreeMap<String, String>();
					payFailedMap.put(ConstantValue.PARAM_ORDER, order_id);
					payFailedMap.put(ConstantValue.PAYMENT_NUM, ConstantValue.YINLIAN_PAY+"");
					payFailedMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
					// Only the failure and cancel maps carry an error_msg entry.
					payFailedMap.put("error_msg", "银联支付失败");
					msg="pamount:"+pamount+","+ConstantValue.PARAM_ORDER+":"+order_id;
					ControllerUtils.LOG_D("payLog", "银联支付失败回调结束 回调给lua的数据->"+msg);
					PayResult.payFailed(payFailedMap);
				}else if(paystr.equalsIgnoreCase("cancel")){
					//支付取消回调
					ControllerUtils.LOG_D("payLog", "银联支付取消 回调开始");
					TreeMap<String , String> payFailedMap= new TreeMap<String, String>();
					payFailedMap.put(ConstantValue.PARAM_ORDER, order_id);
					payFailedMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
					payFailedMap.put(ConstantValue.PAYMENT_NUM, ConstantValue.YINLIAN_PAY+"");
					// Cancel sends the same keys as failure but goes to payCancel.
					payFailedMap.put("error_msg", "支付取消");
					msg="pamount:"+pamount+","+ConstantValue.PARAM_ORDER+":"+order_id;
					ControllerUtils.LOG_D("payLog", "银联支付取消回调结束 回调给lua的数据->"+msg);
					PayResult.payCancel(payFailedMap);
				}
			}
		}
		return 1;
	}

	@Override
	public String getPmode() {
		return "198";
	}

	@Override
	public int onResume() {
		ControllerUtils.LOG_D("payLog", "银联支付无resume操作逻辑");
		return 1;
	}
	@Override
	public boolean getIsSms() {
		return false;
	}
	@Override
	public HashMap<String, String> getPaycodeMap() {
		// Returns null rather than an empty map.
		return null;
	}

	@Override
	public int onPause() {
		ControllerUtils.LOG_D("payLog", "银联支付无onPause操作逻辑");
		return 1;
	}

	@Override
	public int behindInit() {
		return 1;
	}

	@Override
	public int pay(HashMap<String, String> param) {
		// The transaction number comes from the "tn" entry and is null if that key is absent.
		order_id=param.get("tn");
		int bRet = -1;
		try {
			// The amount is not read from the argument map. It comes from CreateOrderHttpRequest's
			// parameter map, whose PARAM_PARAM entry is itself a JSON string that is parsed a
			// second time to reach the amount. A missing key at either level throws JSONException
			// and returns -1.
			JSONObject headParamJsonObj = new JSONObject(CreateOrderHttpRequest.getParamMap());
			String headParam = headParamJsonObj.getString(ConstantValue.PARAM_PARAM);
			JSONObject paramJsonObj = new JSONObject(headParam);
			pamount=paramJsonObj.getString(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
			UPPayAssistEx.startPayByJAR((Activity) m_context, PayActivity.class, null, null, order_id,
					serverMode);
			bRet = 1;
		} catch (JSONException e1) {
			bRet = -1;
			e1.printStackTrace();
		}
		return bRet;
	}
	
}
