/*
 * Carries out payment by sending a text message and reports the outcome when the send result comes
 * back. init stores the Context, and behindInit then creates the SmsManager, builds the
 * send-result receiver and reads the channel and debug values from property files, so both must
 * run before either pay method. Each pay method fills orderId, pamount and pcode, builds the
 * message and destination number, and hands them to sendSms. sendSms sends the message and
 * registers the receiver for the SENT_SMS_ACTION broadcast. The receiver reports success or
 * failure through PayResult, using those shared fields.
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
import com.lanveria.util.ControllerUtils;
import com.lanveria.util.PropertyUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TeleBarePay extends BasePay{
	
	/**
	 * Maps a pay amount string to a pay code; the "b" keys are separate entries, and an amount not
	 * listed here yields a null pay code.
	 */
	private static final HashMap<String, String> paycodeMap = new HashMap<String, String>();
	/**
	 * Maps each pay code to the number the message is sent to; two codes may share one number, as
	 * B000gi and B000gk do.
	 */
	private static final HashMap<String, String> payphoneMap = new HashMap<String, String>();
	private static final String CHANNEL = "channel";
	
	static {
		paycodeMap.put("2", "B000gf");
		paycodeMap.put("6", "B000gg");
		paycodeMap.put("10", "B000gh");
		paycodeMap.put("20", "B000gi");
		paycodeMap.put("30", "B000gj");
		paycodeMap.put("10b", "B000gk");
		paycodeMap.put("30b", "B000gl");
		
		payphoneMap.put("B000gf", "11802115020");
		payphoneMap.put("B000gg", "11802115060");
		payphoneMap.put("B000gh", "11802115100");
		payphoneMap.put("B000gi", "11802115200");
		payphoneMap.put("B000gj", "11802115300");
		payphoneMap.put("B000gk", "11802115200");
		payphoneMap.put("B000gl", "11802115300");
	}
	
	/**
	 * Set by init; sendSms casts it to Activity to register the receiver, so it must be an
	 * Activity context.
	 */
	private Context m_context = null;

	/**
	 * Created in behindInit by broadReceive and registered again on each sendSms call.
	 */
	private BroadcastReceiver smsReceiver;  
	private SmsManager smsManager = null;
	private String orderId;
	private String pamount;
	private String pcode;
	/**
	 * Read from the pay properties file in behindInit and put in front of every message built by
	 * pay(HashMap); it stays null if that read fails.
	 */
	private String m_channel;
	
	//判断是否是测试
	private String isPayTest = "1";
	
	/* (non-Javadoc)
	 * @see com.lanveria.pay.BasePay#getPaycodeMap()
	 */
	@Override
	public  HashMap<String, String> getPaycodeMap(){
		return paycodeMap;
	}
	
	/**
	 * 发送短信函数
	 * 
	 * @param mobile
	 * @param msg
	 */
	private void sendSms(String mobile, String msg){
		ControllerUtils.LOG_D("payLog", "天翼裸码准备发送短信支付");
		// The same action string is used for the PendingIntent and the IntentFilter, which is how
		// the send result reaches smsReceiver.
		Intent sentItent = new Intent("SENT_SMS_ACTION");
		//创建发送短信操作对应的PendingIntent对象　　
		PendingIntent p_intent = PendingIntent.getBroadcast(m_context, 0, sentItent, 0);
		// Any exception here is only logged, including the one thrown for a null or empty
		// destination number; the caller still returns 1, and no PayResult callback follows.
		try {
			//发送短信,短信接受号码，短信中心(null表示默认)，短信内容，发送操作对应的PendingIntent,和递达操作对应的PendingIntent
			smsManager.sendTextMessage(mobile, null, msg, p_intent, null);
			//接收短信发送结果,注册短信发送状态的BroadcastReceiver对象
			((Activity)m_context).registerReceiver(smsReceiver, new IntentFilter("SENT_SMS_ACTION"));
		} catch (Exception e) {
			e.printStackTrace();
			ControllerUtils.LOG_D("payLog", "天翼裸码发送短信支付出现异常，原因：" + e.getMessage());
		}
	}

	
	/* 支付函数，金额从下单请求参数中读取
	 * (non-Javadoc)
	 * @see com.lanveria.pay.BasePay#pay(java.util.HashMap)
	 */
	@Override
	public int pay(HashMap<String, String> payMap) {
		ControllerUtils.LOG_D("payLog", "天翼裸码支付");
		orderId = payMap.get(ConstantValue.PARAM_ORDER);
		try {
			// The amount comes from the last order request's parameters, not from payMap; their
			// PARAM_PARAM entry is itself a JSON string and is parsed a second time.
			JSONObject httpParamJson = new JSONObject(CreateOrderHttpRequest.getParamMap());
			String param = httpParamJson.getString(ConstantValue.PARAM_PARAM);
			
			JSONObject paramObject = new JSONObject(param);
			pamount = paramObject.getString(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
			
			//需要根据 pamount获取支付号, phoneNumber是发送短信的接受号
			this.pcode = paycodeMap.get(pamount);
			// Example: pamount "10" gives pcode B000gh, the number 11802115100, and the message
			// m_channel + "B000gh" + orderId.
			String phoneNumber = payphoneMap.get(pcode);
			String msg = m_channel + pcode + orderId;
			ControllerUtils.LOG_D("payLog", "准备发送短信，当前支付信息：" + msg);
			sendSms(phoneNumber, msg);
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
		// 1 only means the message was handed off; the payment result arrives later through
		// smsReceiver.
		return 1;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lanveria.pay.BasePay#init(android.content.Context)
	 */
	@Override
	public int init(Context context) {
		// Only stores the context; behindInit needs it to read properties, so init must come
		// first.
		m_context = context;
		return 1;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lanveria.pay.BasePay#onBeforeInit(android.content.Context)
	 */
	@Override
	public int onBeforeInit(Context context) {
		ControllerUtils.LOG_D("payLog", "天翼裸码支付无onBeforeInit");
		return 1; 
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanveria.pay.BasePay#onResume()
	 */
	@Override
	public int onResume() {
		ControllerUtils.LOG_D("payLog", "天翼裸码支付无onResume");
		return 1;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lanveria.pay.BasePay#onPause()
	 */
	@Override
	public int onPause() {
		ControllerUtils.LOG_D("payLog", "天翼裸码支付无onPause");
		return 1;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lanveria.pay.BasePay#payCallBack(int, int, android.content.Intent)
	 */
	@Override
	public int payCallBack(int requestCode, int resultCode, Intent data) {
		ControllerUtils.LOG_D("payLog", "天翼裸码支付无payCallBack");
		return 1;
	}

	
	
	private void broadReceive(){
		//创建短信发送结果接收者
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// This is the code the system sets when the sent PendingIntent fires.
				switch (getResultCode()) {
				// On RESULT_OK, a debug value of 1 only logs, so PayResult.paySuccess is reached
				// only when the debug property holds another integer; a non-numeric value makes
				// parseInt throw.
				case Activity.RESULT_OK:
					//发送短信成功回调
					if (Integer.parseInt(isPayTest) == 1) {
						ControllerUtils.LOG_D("payLog", "天翼裸码支付达Activity.RESULT_OK,短信222发送成功");
					} else {
						ControllerUtils.LOG_D("payLog", "天翼裸码支付支付成功回调开始");
						
						//支付成功回调开始
						TreeMap<String, String> paySuccessMap = new TreeMap<String, String>();
						// The success map carries the order, the amount and this channel's payment
						// number, all read from the fields set by the latest pay call.
						paySuccessMap.put(ConstantValue.PARAM_ORDER, orderId);
						paySuccessMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
						paySuccessMap.put(ConstantValue.PAYMENT_NUM, String.valueOf(ConstantValue.TELECOMBARE_PAY));
						String msg = "pamount:" + pamount + "," + ConstantValue.PARAM_ORDER + ":" + orderId;
						ControllerUtils.LOG_D("payLog", "天翼裸码支付回调结束 回调给lua的数据->" + msg);
						PayResult.paySuccess(paySuccessMap);
					} 
					break;
				// No-service and every other failure code both end in PayResult.payFailed; they
				// differ only in the error_msg text.
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					ControllerUtils.LOG_D("payLog", "天翼裸码支付失败， 无服务：" + getResultCode());
					
					TreeMap<String, String> payFailedMap = new TreeMap<String, String>();
					payFailedMap.put(ConstantValue.PAYMENT_NUM, String.valueOf(ConstantValue.TELECOMBARE_PAY));
					payFailedMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
					payFailedMap.put(ConstantValue.PARAM_ORDER, orderId);
					payFailedMap.put("error_msg", "天翼裸码支付失败,无服务:" + getResultCode());
					
					String erromsg = "pamount:" + pamount + ":" + pcode;
					ControllerUtils.LOG_D("payLog", "天翼裸码支付失败回调结束 回调给lua的数据->" + erromsg);
					PayResult.payFailed(payFailedMap);
					break;
				default:
					ControllerUtils.LOG_D("payLog", "天翼裸码支付失败， 短信发送失败:" + getResultCode());
					
					TreeMap<String, String> payFailedMapDefault = new TreeMap<String, String>();
					payFailedMapDefault.put(ConstantValue.PAYMENT_NUM, String.valueOf(ConstantValue.TELECOMBARE_PAY));
					payFailedMapDefault.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
					payFailedMapDefault.put(ConstantValue.PARAM_ORDER, orderId);
					payFailedMapDefault.put("error_msg", "天翼裸码支付失败回调开始， 短信发送失败:" + getResultCode());
					
					String defaultmsg = "pamount:" + pamount + ":" + pcode;
					ControllerUtils.LOG_D("payLog", "天翼裸码支付失败回调结束 回调给lua的数据->" + defaultmsg);
					PayResult.payFailed(payFailedMapDefault);
					break;
				}
			}
		};
	}

	@Override
	public String getPmode() {
		return "282";
	}

	@Override
	public boolean getIsSms() {
		return true;
	}
	
	@Override
	public int behindInit() {
		ControllerUtils.LOG_D("payLog", "天翼裸码支付无初始化，无逻辑操作");
		
		//初始化发送短信管理器
		smsManager = SmsManager.getDefault();
		// Builds smsReceiver, which must exist before sendSms registers it.
		broadReceive();
		
		// If either read fails, isPayTest keeps its default "1", and m_channel stays null if the
		// first read fails; the method still returns 1.
		try {
			m_channel = PropertyUtils.getPropertyByStringKey(m_context, ConstantValue.PAY_PROPERTIES, CHANNEL);
			isPayTest = PropertyUtils.getPropertyByStringKey(m_context, ConstantValue.BASIC_PROPERTIES, "debug");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ControllerUtils.LOG_D("payLog", "天翼裸码支付初始化获取m_channel出错，文件没有找到异常");
		} catch (IOException e) {
			e.printStackTrace();
			ControllerUtils.LOG_D("payLog", "天翼裸码支付初始化获取m_channel出错，文件信息异常");
		}
		
		return 1;
	}
	
	@Override
	public boolean isCanPay() {
		return true;
	}

	@Override
	public int pay(String planid) {
		ControllerUtils.LOG_D("payLog", "天翼裸码支付");
		try {
			// Every value here comes from the planid JSON, including the goodId pay code and the
			// sendAdress destination, so neither map is used; a missing key returns -1.
			JSONObject json = new JSONObject(planid);
			orderId = json.getString(ConstantValue.PARAM_ORDER);
			pamount = json.getString(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
			pcode = json.getString("goodId");
			String phoneNumber = json.getString("sendAdress");
			// This message uses a fixed prefix where pay(HashMap) uses m_channel.
			String msg = "131000M6000001" + pcode + orderId;
			ControllerUtils.LOG_D("payLog", "准备发送短信，当前支付信息：" + msg);
			sendSms(phoneNumber, msg);
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
		return 1;
	}

}
