/*
 * Charges an in-game purchase by sending a formatted text message to a configured number, then
 * reports the result through PayResult. init stores the context, and behindInit then gets the SMS
 * manager, builds the sent-status receiver and reads the debug flag, target number and keyword
 * from property files. Either pay overload looks up the pay code for the amount, reshapes the
 * order id, builds the message and passes it to sendMsg. sendMsg checks the shared Counter limit,
 * and unless in test mode it sends the SMS and registers the receiver, which turns the send result
 * into a success or failure callback.
 */
package com.lanveria.pay;

import android.annotation.SuppressLint;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnicomBare3rdPay extends BasePay{
	/**
	 * The default of "1" stays in place if behindInit fails before reading the debug property;
	 * sendMsg parses this string and compares it with 1.
	 */
	private String isPayTest = "1";// Test payment flag: 1 means no SMS is sent
	/**
	 * Keys are amount strings taken from the order parameters; "10b" and "30b" share the codes of
	 * "10" and "30". The same static map is returned by getPaycodeMap.
	 */
	private static final HashMap<String, String> paycodeMap = new HashMap<String, String>();
	private SmsManager smsManager = null;
	private BroadcastReceiver smsReceiver;
	private Context m_context;
	/**
	 * Key names looked up in the pay properties file by behindInit.
	 */
	private static final String CHANNEL_PHONE = "channel_phone_unicombarepay3";
	private static final String MERCHANTS_KEYWORD = "merchants_keyword_unicombarepay3";
	private String merchants_keyword;
	private String channel_phone;
	/**
	 * orderId, pamount and pcode are written by pay and read later by the receiver callback, so a
	 * second pay before that callback makes it report the newer order.
	 */
	private String orderId;
	private String pamount;
	private String pcode;

	static {
		paycodeMap.put("2", "000005000195");
		paycodeMap.put("6", "000005000197");
		paycodeMap.put("10", "000005000199");
		paycodeMap.put("20", "000005000202");
		paycodeMap.put("30", "000005000204");
		paycodeMap.put("10b", "000005000199");
		paycodeMap.put("30b", "000005000204");
	}

	private void sendMsg(String content) {
		// Counter is a process-wide singleton, so the limit applies across calls; while it is
		// limiting, no message is sent and payLimited is reported instead.
		if (Counter.getInstance().isLimiting()) {
			String msgData = "pamount:" + pamount + "," + ConstantValue.PARAM_ORDER + ":" + orderId;
			ControllerUtils.LOG_D("payLog", "联通裸码备用3支付达到了限制 回调给lua的数据->" + msgData);
			TreeMap<String, String> payFailedMap = new TreeMap<String, String>();
			payFailedMap.put(ConstantValue.PARAM_ORDER, orderId);
			payFailedMap.put(ConstantValue.PAYMENT_NUM, (ConstantValue.UNICOMBARE3_PAY + ""));
			payFailedMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
			payFailedMap.put("error_msg", "联通裸码备用3支付失败， 短信发送失败:");
			msgData = "pamount:" + pamount + "," + ConstantValue.PARAM_ORDER + ":" + orderId;
			ControllerUtils.LOG_D("payLog", "联通裸码备用3支付失败:->" + msgData);
			PayResult.payLimited(payFailedMap);
		} else {
			String msgData = "pamount:" + pamount + "," + ConstantValue.PARAM_ORDER + ":" + orderId;
			ControllerUtils.LOG_D("payLog", "联通裸码备用3支付 没有达到限制 ->" + msgData);
			// The limit window is started before the test-mode check, so test payments also start
			// it.
			Counter.getInstance().setCount(ConstantValue.SMS_LIMIT_TIME);
			Counter.getInstance().startCount();
			if (Integer.parseInt(isPayTest) == 1) {
				ControllerUtils.LOG_D("loginLog", "联通裸码备用3支付失败，测试支付");
			} else {
				ControllerUtils.LOG_D("payLog", "联通裸码支付备用3发送短信");
				String sendTo = "";
				String msg = "";
				Intent sentItent = new Intent("SENT_SMS_ACTION");
				// The sent broadcast carries the "SENT_SMS_ACTION" action, which matches the
				// filter the receiver is registered with below.
				PendingIntent p_intent = PendingIntent.getBroadcast(m_context, 0, sentItent, 0);
				sendTo = channel_phone;
				msg = content;
				System.out.println("sms content = " + msg);
				smsManager.sendTextMessage(sendTo, null, msg, p_intent, null);
				m_context.registerReceiver(smsReceiver, new IntentFilter("SENT_SMS_ACTION"));
			}
		}
	}
	@SuppressLint("SimpleDateFormat")
	@Override
	public int pay(HashMap<String, String> payMap) {
		ControllerUtils.LOG_D("payLog", "联通裸码备用3支付");
		orderId= payMap.get(ConstantValue.PARAM_ORDER);
		try {
			// This overload reads the amount from the stored create-order parameters rather than
			// from payMap; their "param" entry is itself a JSON string and is parsed a second
			// time.
			JSONObject jsonJsonObject = new JSONObject(CreateOrderHttpRequest.getParamMap());
			String mapStr = jsonJsonObject.getString(ConstantValue.PARAM_PARAM);
			JSONObject o = new JSONObject(mapStr);
			pamount = o.getString(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
			pcode = paycodeMap.get(pamount);
		
			// The result of handleOrderId with 20 replaces orderId, so both the message and later
			// callbacks use the reshaped id.
			orderId = CommonUtils.handleOrderId(20, orderId);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String date = sdf.format(new Date());
			// For amount "10" the message begins "000005000199&", followed by the 14-digit
			// yyyyMMddHHmmss timestamp and then keyword plus order id twice, each part joined by
			// "&".
			String content = pcode + "&" + date + "&" + merchants_keyword + orderId + "&" + merchants_keyword + orderId;
			ControllerUtils.LOG_D("payLog", "联通裸码备用3支付,准备发送短信");
			sendMsg(content);
			// A return of 1 only means the message was handed off, and the real outcome arrives
			// later through PayResult. A missing JSON key makes getString throw, which returns -1.
			return 1;
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Must run before behindInit and pay, because property reads, the pending intent and receiver
	 * registration all use m_context.
	 */
	@Override
	public int init(Context cxt) {
		m_context = cxt;
		return 1;
	}

	@Override
	public int onBeforeInit(Context cxt) {
		ControllerUtils.LOG_D("payLog", "联通裸码备用3支付无onBeforeInit");
		return 1;
	}

	@Override
	public int onResume() {
		ControllerUtils.LOG_D("payLog", "联通裸码备用3支付无onResume");
		return 1;
	}

	@Override
	public int onPause() {
		ControllerUtils.LOG_D("payLog", "联通裸码备用3支付无onPause");
		return 1;
	}

	@Override
	public int payCallBack(int requestCode, int resultCode, Intent data) {
		ControllerUtils.LOG_D("payLog", "联通裸码备用3支付无payCallBack");
		return 1;
	}

	/**
	 * Called from behindInit, so pay must not run before behindInit or sendMsg registers a null
	 * receiver.
	 */
	private void broadReceive() {
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// getResultCode returns the code that the SMS layer set on the sent broadcast.
				switch (getResultCode()) { // send sms
				case Activity.RESULT_OK:
					ControllerUtils.LOG_D("payLog", "联通裸码备用3支付成功回调开始");
					TreeMap<String, String> paySuccessMap = new TreeMap<String, String>();
					paySuccessMap.put(ConstantValue.PARAM_ORDER, orderId);
					paySuccessMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
					paySuccessMap.put(ConstantValue.PAYMENT_NUM, (ConstantValue.UNICOMBARE3_PAY + ""));
					String msgData = "pamount:" + pamount + "," + ConstantValue.PARAM_ORDER + ":" + orderId;
					ControllerUtils.LOG_D("payLog", "联通裸码备用3支付回调结束 回调给lua的数据->" + msgData);
					PayResult.paySuccess(paySuccessMap);
					break;
				// No-service gets its own error text; every other non-OK code falls through to
				// default.
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					ControllerUtils.LOG_D("payLog", "联通裸码备用3支付失败无服务：");
					TreeMap<String, String> payFailedMap = new TreeMap<String, String>();
					payFailedMap.put(ConstantValue.PAYMENT_NUM, (ConstantValue.UNICOMBARE3_PAY + ""));
					payFailedMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
					payFailedMap.put(ConstantValue.PARAM_ORDER, orderId);
					payFailedMap.put("error_msg", "联通裸码备用3支付失败,无服务:" + getResultCode());
					msgData = "pamount:" + pamount;
					ControllerUtils.LOG_D("payLog", "联通裸码备用3支付失败回调结束 回调给lua的数据->" + msgData);
					PayResult.payFailed(payFailedMap);
					break;
				default:
					ControllerUtils.LOG_D("payLog", "联通裸码备用3支付失败,短信发送失败：" + getResultCode());
					TreeMap<String, String> payFailedMapDefault = new TreeMap<String, String>();
					payFailedMapDefault.put(ConstantValue.PAYMENT_NUM, (ConstantValue.UNICOMBARE3_PAY + ""));
					payFailedMapDefault.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
					payFailedMapDefault.put(ConstantValue.PARAM_ORDER, orderId);
					payFailedMapDefault.put("error_msg", "联通裸码备用3支付失败回调开始， 短信发送失败:" + getResultCode());
					msgData = "pamount:" + pamount;
					ControllerUtils.LOG_D("payLog", "联通裸码备用3支付失败回调结束 回调给lua的数据->" + msgData);
					PayResult.payFailed(payFailedMapDefault);
					break;

				}
			}
		};
	}
	@Override
	public String getPmode() {
		// A fixed mode id that identifies this channel to callers.
		return "308";
	}
	
	
	@Override
	public boolean getIsSms() {
		return true;
	}

	@Override
	public HashMap<String, String> getPaycodeMap() {
		return paycodeMap;
	}
	@Override
	public int behindInit() {
		ControllerUtils.LOG_D("payLog", "联通裸码备用3支付初始化");
		smsManager = SmsManager.getDefault();
		broadReceive();
		try {
			// If any read throws, the reads after it are skipped and those fields keep their
			// earlier values, yet the method still returns 1.
			isPayTest =PropertyUtils.getPropertyByStringKey(m_context, ConstantValue.BASIC_PROPERTIES, "debug");
			channel_phone=PropertyUtils.getPropertyByStringKey(m_context, ConstantValue.PAY_PROPERTIES, CHANNEL_PHONE);
			merchants_keyword=PropertyUtils.getPropertyByStringKey(m_context, ConstantValue.PAY_PROPERTIES, MERCHANTS_KEYWORD);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ControllerUtils.LOG_D("payLog", "联通裸码备用3支付初始化获取isPayTest出错，文件没有找到异常");
		} catch (IOException e) {
			e.printStackTrace();
			ControllerUtils.LOG_D("payLog", "联通裸码备用3支付初始化获取isPayTest出错，文件信息异常");
		}
		return 1;
	}
	@Override
	public boolean isCanPay() {
		return true;
	}
	/**
	 * Takes order id and amount directly from the caller's JSON; from there on it builds and sends
	 * the message exactly as the map overload does.
	 */
	@Override
	public int pay(String payMapJson) {
		ControllerUtils.LOG_D("payLog", "联通裸码备用3支付");
		try {
			JSONObject paramJsonObject = new JSONObject(payMapJson);
			orderId = paramJsonObject.getString(ConstantValue.PARAM_ORDER);
			pamount = paramJsonObject.getString(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
			pcode = paycodeMap.get(pamount);
			orderId = CommonUtils.handleOrderId(20, orderId);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String date = sdf.format(new Date());
			String content = pcode + "&" + date + "&" + merchants_keyword + orderId + "&" + merchants_keyword + orderId;
			ControllerUtils.LOG_D("payLog", "联通裸码备用3支付,准备发送短信");
			sendMsg(content);
			return 1;
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	}
}
