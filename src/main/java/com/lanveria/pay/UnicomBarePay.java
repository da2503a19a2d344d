/*
 * Sends a Unicom carrier-billing payment as a text message and reports the outcome through
 * PayResult. Either pay method builds the message from a configured head, the code mapped to the
 * amount, a merchant keyword and a shortened order id, then hands it to sendMsg. sendMsg checks
 * the shared Counter: if it is limiting, the payment is reported as limited at once; otherwise the
 * counter is restarted and the SMS is sent, with its result arriving later in the receiver built
 * by broadReceive. init must run before behindInit, which needs the stored context to read
 * properties and create the SmsManager and receiver, and both must run before a non-test pay.
 */
package com.lanveria.pay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.lanveria.constant.ConstantValue;
import com.lanveria.http.CreateOrderHttpRequest;
import com.lanveria.result.PayResult;
import com.lanveria.util.CommonUtils;
import com.lanveria.util.ControllerUtils;
import com.lanveria.util.PropertyUtils;
import com.lanveria.utils.Counter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnicomBarePay extends BasePay {

	private static final String MSG_HEAD = "unicombarepay_sms_head";
	private static final String CHANNEL_PHONE = "channel_phone";
	private static final String MERCHANTS_KEYWORD = "merchants_keyword";
	/**
	 * Looked up with the amount string exactly as received, so "10" and "10b" are separate
	 * entries; the map is static and shared by every instance.
	 */
	private static final HashMap<String,String> paycodeMap = new HashMap<String,String>() ;
	
	static {
		paycodeMap.put("2", "bbb");
		paycodeMap.put("6", "bbc");
		paycodeMap.put("10", "bbd");
		paycodeMap.put("20", "bbf");
		paycodeMap.put("30", "bbg");
		paycodeMap.put("10b", "bbh");
		paycodeMap.put("30b", "bbj");
		
	}
	
	private Context m_context;
	/**
	 * Defaults to "1", so until behindInit loads the debug property, sendMsg takes the test branch
	 * and sends nothing.
	 */
	private String isPayTest = "1";
	private SmsManager smsManager = null;
	private BroadcastReceiver smsReceiver ;
	/**
	 * pamount and orderId are written by pay and read again when the send-result broadcast
	 * arrives, so a second pay before that broadcast changes the values the first result reports.
	 */
	private String pamount;  
	private String orderId;
	private String pcode;
	//打包的短信固定开头
	private String msg_head;
	//联通支付目标短信接收的电话号码
	private String channel_phone;
	//联通支付短信正文中的商家代码
	private String merchants_keyword;

	@Override
	public int pay(HashMap<String, String> payMap) {
		ControllerUtils.LOG_D("payLog", "联通裸码支付");
		try {
			// Only the order id comes from payMap; the amount is read from
			// CreateOrderHttpRequest's parameter map, whose PARAM_PARAM entry is itself a JSON
			// string parsed a second time below.
			JSONObject httpParamJson = new JSONObject(CreateOrderHttpRequest.getParamMap());
			orderId = payMap.get(ConstantValue.PARAM_ORDER);	                       
			String payParam = httpParamJson.getString(ConstantValue.PARAM_PARAM);
			JSONObject object = new JSONObject(payParam);  
			pamount = object.getString(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
			pcode = paycodeMap.get(pamount);
			// The processed id replaces orderId, so the SMS text and every later callback carry
			// the same value.
			orderId = CommonUtils.handleOrderId(20, orderId);			 
			// With msg_head "H", pamount "6", merchants_keyword "K" and orderId "123", content is
			// "Hbbc*K123".
			String content = msg_head + pcode + "*"  + merchants_keyword + orderId;
			String msg = ConstantValue.PARAM_ORDER+":"+orderId+","+"pamount:"+pamount;			
			ControllerUtils.LOG_D("payLog", "联通裸码支付操作结束 从lua传来的数据->" + msg);
			sendMsg(content);
			// Returns 1 once sendMsg has run; the real success or failure reaches the caller only
			// through PayResult.
			return 1;
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	
	}

	//选择执行本条支付或备用支付，超过次数则备用支付
	private void sendMsg(String content) {
		// When limiting, the payment is reported through payLimited and the method returns without
		// sending or restarting the counter.
		if(Counter.getInstance().isLimiting()) {

			String msg = "pamount:"+pamount+","+ConstantValue.PARAM_ORDER+":"+orderId;
			ControllerUtils.LOG_D("payLog", "联通裸码支付达到了限制 回调给lua的数据->" + msg);
			TreeMap<String, String> payFailedMap1 = new TreeMap<String, String>();
			payFailedMap1.put(ConstantValue.PARAM_ORDER, orderId);
			payFailedMap1.put(ConstantValue.PAYMENT_NUM,""+ConstantValue.UNICOMBARE_PAY);
			payFailedMap1.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
			payFailedMap1.put("error_msg", "联通裸码备用支付失败， 短信发送失败:");
			String msg1 = "pamount:" + pamount + "," + ConstantValue.PARAM_ORDER
					+ ":" + orderId;
			ControllerUtils.LOG_D("payLog", "联通裸码备用支付失败:->" + msg1);
			PayResult.payLimited(payFailedMap1);
			return ;
		}


		String msg = "pamount:"+pamount+","+ConstantValue.PARAM_ORDER+":"+orderId;
		ControllerUtils.LOG_D("payLog", "联通裸码支付 没有达到限制 ->" + msg);
		// Restarts the shared Counter with SMS_LIMIT_TIME before sending, so the next call's
		// isLimiting check is made against this window.
		Counter.getInstance().setCount(ConstantValue.SMS_LIMIT_TIME);
		Counter.getInstance().startCount();
		// isPayTest must parse as an integer; in the test branch no SMS is sent and no PayResult
		// callback is ever made.
		if(Integer.parseInt(isPayTest) == 1) {
			ControllerUtils.LOG_D("loginLog","联通裸码支付失败，测试支付");
		} else {
			ControllerUtils.LOG_D("payLog", "联通裸码支付发送短信");
			Intent sentItent = new Intent("SENT_SMS_ACTION");
			// The system broadcasts this "SENT_SMS_ACTION" intent when the send finishes, and the
			// receiver registered for that action turns the result code into a PayResult call.
			PendingIntent  p_intent = PendingIntent.getBroadcast(m_context, 0,
					sentItent, 0);
			System.out.println("sms content = " + content);
            smsManager.sendTextMessage(channel_phone, null, content, p_intent, null);
            m_context.registerReceiver(smsReceiver, new IntentFilter("SENT_SMS_ACTION"));
		}	
	}

	@Override
	public int init(Context context) {
		// Only stores the context; behindInit and the send path depend on it.
		this.m_context=context;
		return 1;
	}

	@Override
	public int onBeforeInit(Context context) {
		ControllerUtils.LOG_D("payLog", "联通裸码支付无onBeforeInit");
		return 1;
	}

	@Override
	public int onResume() {
		ControllerUtils.LOG_D("payLog", "联通裸码支付无onResume");
		return 1;
	}

	@Override
	public int onPause() {
		ControllerUtils.LOG_D("payLog", "联通裸码支付无onPause");
		return 1;
	}
	
	@Override
	public int payCallBack(int requestCode, int resultCode, Intent data) {
		ControllerUtils.LOG_D("payLog", "联通裸码支付无payCallBack");
		return 1;
	}

	/**
	 * Builds the receiver once. onReceive reads getResultCode: RESULT_OK reports success,
	 * RESULT_ERROR_NO_SERVICE and every other code report failure with the code in error_msg.
	 */
	private void broadReceive() {
		//创建短信发送结果的广播接收器，短信发送后由广播通知结果
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					ControllerUtils.LOG_D("payLog", "联通裸码支付成功回调开始");
					TreeMap<String, String> paySuccessMap = new TreeMap<String, String>();
					paySuccessMap.put(ConstantValue.PARAM_ORDER,
							orderId);
					paySuccessMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT,
							pamount);
					paySuccessMap.put(ConstantValue.PAYMENT_NUM, ""
							+ ConstantValue.UNICOMBARE_PAY);
					String msg3 = "pamount:"+pamount+","+ConstantValue.PARAM_ORDER+":"+orderId;
					ControllerUtils.LOG_D("payLog", "联通裸码支付回调结束 回调给lua的数据->"+msg3);
					PayResult.paySuccess(paySuccessMap);
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					ControllerUtils.LOG_D("payLog", "联通裸码支付失败无服务：");
					TreeMap<String, String> payFailedMap2 = new TreeMap<String, String>();
					payFailedMap2.put(ConstantValue.PAYMENT_NUM, ""
							+ ConstantValue.UNICOMBARE_PAY);
					payFailedMap2.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT,
							pamount);
					payFailedMap2.put(ConstantValue.PARAM_ORDER, orderId);
					payFailedMap2.put("error_msg", "联通裸码支付失败,无服务:" + getResultCode());
					String msg2 = "pamount:" + pamount;
					ControllerUtils.LOG_D("payLog", "联通裸码支付失败回调结束 回调给lua的数据->" + msg2);			
					PayResult.payFailed(payFailedMap2);
					break;
		
                    default :
                    	ControllerUtils.LOG_D("payLog", "联通裸码支付失败,短信发送失败："+getResultCode());
    					TreeMap<String, String> payFailedMap3 = new TreeMap<String, String>();
    					payFailedMap3.put(ConstantValue.PAYMENT_NUM, ""
    							+ ConstantValue.UNICOMBARE_PAY);
    					payFailedMap3.put(
    							ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
    					payFailedMap3.put(ConstantValue.PARAM_ORDER,
    							orderId);
    					payFailedMap3
    							.put("error_msg", "联通裸码支付失败回调开始， 短信发送失败:"
    									+ getResultCode());
    					String msg4 = "pamount:" + pamount;
    					ControllerUtils.LOG_D("payLog", "联通裸码支付失败回调结束 回调给lua的数据->" + msg4);
    					PayResult.payFailed(payFailedMap3);
                        break;
				}
			}
		};		
	}

	@Override
	public String getPmode() {
		return "298";
	}

	@Override
	public boolean getIsSms() {
		return true;
	}
	
	//由子类提供支付代码和金额Map
	@Override
	public HashMap<String, String> getPaycodeMap() {
		// Returns the static map itself, so a caller that changes it also changes the codes pay
		// looks up.
		return paycodeMap;
	}

	@Override
	public int behindInit() {
		ControllerUtils.LOG_D("payLog", "联通裸码支付初始化");
		// Created before the properties are read, so the SmsManager and receiver exist even when
		// loading a property file throws.
		smsManager = SmsManager.getDefault();
		broadReceive();
		try {
			isPayTest = PropertyUtils.getPropertyByStringKey(m_context,
					ConstantValue.BASIC_PROPERTIES, "debug");
			msg_head = PropertyUtils.getPropertyByStringKey(m_context, 
					ConstantValue.PAY_PROPERTIES, MSG_HEAD);
			channel_phone = PropertyUtils.getPropertyByStringKey(m_context, 
					ConstantValue.PAY_PROPERTIES, CHANNEL_PHONE);
			merchants_keyword = PropertyUtils.getPropertyByStringKey(m_context, 
					ConstantValue.PAY_PROPERTIES, MERCHANTS_KEYWORD);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ControllerUtils.LOG_D("payLog", "联通裸码支付初始化获取isPayTest出错，文件没有找到异常");
		} catch (IOException e) {
			e.printStackTrace();
			ControllerUtils.LOG_D("payLog", "联通裸码支付初始化获取isPayTest出错，文件信息异常");
		}
		return 1;
	}

	//代表此支付可以使用
	@Override
	public boolean isCanPay() {
		return true;
	}

	@Override
	public int pay(String payJsonParam) {
		ControllerUtils.LOG_D("payLog", "联通裸码支付");
		try {
			// Unlike the map variant, both the order id and the amount come straight from this
			// JSON; the rest of the steps match.
			JSONObject httpParamJson = new JSONObject(payJsonParam);
			orderId = httpParamJson.getString(ConstantValue.PARAM_ORDER);
			pamount = httpParamJson.getString(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
			pcode = paycodeMap.get(pamount);
			orderId = CommonUtils.handleOrderId(20, orderId);			 
			String content = msg_head + pcode + "*"  + merchants_keyword + orderId;
			String msg = ConstantValue.PARAM_ORDER+":"+orderId+","+"pamount:"+pamount;			
			ControllerUtils.LOG_D("payLog", "联通裸码支付操作结束 从lua传来的数据->" + msg);
			sendMsg(content);
			return 1;
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	}
}
