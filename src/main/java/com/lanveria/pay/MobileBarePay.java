/*
 * Pays by SMS: a text built from a configured head, a per-amount pay code and the order id goes to
 * a configured number, and the send result becomes a PayResult callback. init must run before
 * behindInit, which reads properties through the stored context and creates the SmsManager and
 * receiver; both must exist before either pay overload runs. The pay overloads set the shared
 * orderId and pamount fields, which sendSms and the receiver read later. Each send carries a fresh
 * random token, and the receiver only acts on a broadcast whose token matches.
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
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动型裸码支付方式
 * 
 */

public class MobileBarePay extends BasePay {
	/**
	 * Key in PAY_PROPERTIES for the destination number loaded into m_phone.
	 */
	private static final String PHONE = "phone"; // 手机配置参数
	/**
	 * Key in PAY_PROPERTIES for the text prefix loaded into m_sms_head.
	 */
	private static final String SMS_HEAD = "sms_head"; // 手机发送的短信头
	private SmsManager smsManager = null; // 短信发送的管理
	/**
	 * Created in behindInit by broadReceive. It is registered per send and unregisters itself
	 * after one matching result.
	 */
	private BroadcastReceiver smsReceiver;
	private Context m_context;
	private String orderId;
	private String pamount; // HTTP请求返回的订单的金额
	/**
	 * Maps an amount string to the pay code placed in the SMS; a lookup on an absent amount yields
	 * null.
	 */
	private static final HashMap<String, String> paycodeMap = new HashMap<String, String>();
	private String pcode;
	/**
	 * Defaults to "1" (test mode) until behindInit replaces it with the "debug" property.
	 */
	private String isPayTest = "1";
	private String m_phone;
	private String m_sms_head;
	private static final String EXTRA_SMS_TOKEN = "sms_token";
	private static final SecureRandom tokenRandom = new SecureRandom();
	/**
	 * Token of the send in flight. The receiver clears it after the first matching broadcast so a
	 * repeat is ignored.
	 */
	private String smsToken;
	static {
		paycodeMap.put("2", "006043201002");
		paycodeMap.put("6", "006043201004");
		paycodeMap.put("6", "006043201006");
	}

	/***************************************
	 * 短信发送逻辑: 达到发送限制时回调限制结果；测试模式下直接回调失败；
	 * 否则发送短信，并注册广播接受器等待发送结果
	 *****************************************/
	private void sendSms(String sPhone, String text) {
		// Limiting takes precedence: no counter update and no test check happen, and
		// PayResult.payLimited gets the order, payment number and amount.
		if (Counter.getInstance().isLimiting()) {
			String msg = "pamount:" + pamount + ","
					+ ConstantValue.PARAM_ORDER + ":" + orderId;
			ControllerUtils.LOG_D("payLog", "移动裸码支付达到了限制 回调给lua的数据->"
					+ msg);
			TreeMap<String, String> payFailedMap = new TreeMap<String, String>();
			payFailedMap.put(ConstantValue.PARAM_ORDER, orderId);
			payFailedMap.put(ConstantValue.PAYMENT_NUM,
					ConstantValue.MOBILEBARE_PAY + "");
			payFailedMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
			payFailedMap.put("error_msg", "移动裸码支付失败， 短信发送失败:");
			msg = "pamount:" + pamount + "," + ConstantValue.PARAM_ORDER
					+ ":" + orderId;
			ControllerUtils.LOG_D("payLog", "移动裸码支付失败:->" + msg);
			PayResult.payLimited(payFailedMap);
		} else {
			String msg = "pamount:" + pamount + ","
					+ ConstantValue.PARAM_ORDER + ":" + orderId;
			ControllerUtils.LOG_D("payLog", "移动裸码支付 没有达到限制 ->"
					+ msg);
			// Arms the shared Counter before the test check, so test-mode calls also count toward
			// the limit.
			Counter.getInstance().setCount(ConstantValue.SMS_LIMIT_TIME);
			Counter.getInstance().startCount();
			// Must hold an integer string; with "1" no SMS is sent and the attempt is reported
			// through PayResult.payFailed.
			if (Integer.parseInt(isPayTest) == 1) {
				// 如果是测试，发送这种回调。
				ControllerUtils.LOG_D("loginLog", "移动裸码支付失败，测试支付");
				msg = "pamount:" + pamount + "," + ConstantValue.PARAM_ORDER
						+ ":" + orderId;
				ControllerUtils.LOG_D("payLog", "移动裸码支付失败，测试支付  回调给lua的数据->"
						+ msg);
				TreeMap<String, String> payFailedMap = new TreeMap<String, String>();
				payFailedMap.put(ConstantValue.PARAM_ORDER, orderId);
				payFailedMap.put(ConstantValue.PAYMENT_NUM,
						ConstantValue.MOBILEBARE_PAY + "");
				payFailedMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
				payFailedMap.put("error_msg",
						"移动裸码支付失败，测试支付， 短信发送失败:");
				msg = "pamount:" + pamount + "," + ConstantValue.PARAM_ORDER
						+ ":" + orderId;
				ControllerUtils.LOG_D("payLog", "移动裸码支付失败，测试支付:->" + msg);
				PayResult.payFailed(payFailedMap);
			} else {
				// 如果不是测试，发送短信，发送结果在广播接受器中回调
				Intent sentItent = new Intent("SENT_SMS_ACTION");
				// Fresh 128-bit random value as hex, at most 32 digits, used by the receiver to
				// match this send's result.
				smsToken = new BigInteger(128, tokenRandom).toString(16);
				// Restricts the result broadcast to this app's package.
				sentItent.setPackage(m_context.getPackageName());
				sentItent.putExtra(EXTRA_SMS_TOKEN, smsToken);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot and
				// refreshes its token extra on every send.
				PendingIntent p_intent = PendingIntent.getBroadcast(m_context,
						0, sentItent, PendingIntent.FLAG_UPDATE_CURRENT);
				ControllerUtils.LOG_D("loginLog", "移动裸码支付发送短信");
				smsManager.sendTextMessage(sPhone, null, text, p_intent, null);
				// Registered after each send; the receiver unregisters itself once it handles a
				// matching result.
				m_context.registerReceiver(smsReceiver, new IntentFilter(
						"SENT_SMS_ACTION"));
			}
		}

	}

	@Override
	public int pay(HashMap<String, String> payMap) {
		ControllerUtils.LOG_D("payLog", "裸码支付操作开始");
		int resultPay = -1;
		// Only the order id comes from payMap; the amount is taken from the create-order request
		// parameters below.
		orderId = payMap.get(ConstantValue.PARAM_ORDER);
		JSONObject httpParamJson;
		try {
			// Expects CreateOrderHttpRequest.getParamMap to hold a JSON string under PARAM_PARAM;
			// any missing key or malformed JSON jumps to the catch and returns -1.
			httpParamJson = new JSONObject(CreateOrderHttpRequest.getParamMap());
			String payParam = httpParamJson.getString(ConstantValue.PARAM_PARAM);
			JSONObject object = new JSONObject(payParam);
			pamount = object.getString(ConstantValue.PARAM_HTTP_PAY_PAMOUNT); // HTTP请求返回的金额
			// For example, amount "2" gives pay code "006043201002".
			pcode = paycodeMap.get(pamount);

			// Text is head + pay code + " 0 " + order id passed through CommonUtils.handleOrderId
			// with 12. String.valueOf turns an unset head into "null".
			String smsContent = new StringBuilder(String.valueOf(m_sms_head)).append(pcode)// 短信内容
					.append(" 0 ").append(CommonUtils.handleOrderId(12, orderId))
					.toString();
			sendSms(m_phone, smsContent);
			// 1 means the send path was entered, not that payment succeeded; the outcome arrives
			// later through PayResult.
			resultPay = 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultPay;
	}

	@Override
	public int init(Context mContext) {
		int resultInit = -1;
		ControllerUtils.LOG_D("payLog", "裸码支付初始化操作结束 ");
		// Stored first because behindInit reads the property files and sendSms gets the package
		// name through this context.
		m_context = mContext;
		resultInit = 1;
		return resultInit;
	}

	@Override
	public int onBeforeInit(Context mContext) {
		ControllerUtils.LOG_D("payLog", "裸码支付无提前初始化操作逻辑");
		int resultInit = 1;
		return resultInit;
	}

	@Override
	public int onResume() {
		ControllerUtils.LOG_D("payLog", "裸码支付无resume操作逻辑");
		int resultOnResume = 1;
		return resultOnResume;
	}

	@Override
	public int onPause() {
		ControllerUtils.LOG_D("payLog", "裸码支付无暂停操作逻辑");
		int resultOnPause = 1;
		return resultOnPause;
	}

	@Override
	public int payCallBack(int reqCode, int resCode, Intent data) {
		ControllerUtils.LOG_D("payLog", "裸码支付无payCallBack操作逻辑");
		int resultPayCallBack = 1;
		return resultPayCallBack;
	}

	/**
	 * 
	 * 短信发送之后，返回状态的通过广播接受器通知
	 * 
	 */
	private void broadReceive() {
		// 短信发送后的返回逻辑
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String token = intent.getStringExtra(EXTRA_SMS_TOKEN);
				// Ignores broadcasts without a token or with a stale one from an earlier send.
				if (smsToken == null || !smsToken.equals(token)) {
					return;
				}
				smsToken = null;
				// RESULT_OK reports success; no service and all other codes report failure with
				// the code in error_msg. The receiver is unregistered in every case.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					ControllerUtils.LOG_D("payLog", "移动裸码支付成功回调开始");

					TreeMap<String, String> paySuccessMap = new TreeMap<String, String>();
					paySuccessMap.put(ConstantValue.PARAM_ORDER, orderId);
					paySuccessMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
					paySuccessMap.put(ConstantValue.PAYMENT_NUM,
							ConstantValue.MOBILEBARE_PAY + "");
					String msg = "pamount:" + pamount + ","
							+ ConstantValue.PARAM_ORDER + ":" + orderId;
					ControllerUtils.LOG_D("payLog", "移动裸码支付回调结束 回调给lua的数据->"
							+ msg);
					PayResult.paySuccess(paySuccessMap);
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					ControllerUtils.LOG_D("payLog", "移动裸码支付失败回调开始， 无服务:"
							+ getResultCode());
					TreeMap<String, String> payFailedMap = new TreeMap<String, String>();
					payFailedMap.put(ConstantValue.PAYMENT_NUM,
							ConstantValue.MOBILEBARE_PAY + "");
					payFailedMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
					payFailedMap.put(ConstantValue.PARAM_ORDER, orderId);
					payFailedMap.put("error_msg",
							"移动裸码支付失败,无服务:" + getResultCode());
					String erromsg = "pamount:" + pamount;
					ControllerUtils.LOG_D("payLog", "移动裸码支付失败回调结束 回调给lua的数据->"
							+ erromsg);
					PayResult.payFailed(payFailedMap);
					break;
				default:
					// 短信发送失败，支付请求失败，回调lua端。
					ControllerUtils.LOG_D("payLog", "移动裸码支付失败回调开始， 短信发送失败:"
							+ getResultCode());
					TreeMap<String, String> payFailedMapDefault = new TreeMap<String, String>();
					payFailedMapDefault.put(ConstantValue.PAYMENT_NUM,
							ConstantValue.MOBILEBARE_PAY + "");
					payFailedMapDefault.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT,
							pamount);
					payFailedMapDefault.put(ConstantValue.PARAM_ORDER, orderId);
					payFailedMapDefault.put("error_msg", "移动裸码支付失败回调开始， 短信发送失败:"
							+ getResultCode());
					String defaultmsg = "pamount:" + pamount;
					ControllerUtils.LOG_D("payLog", "移动裸码支付失败回调结束 回调给lua的数据->"
							+ defaultmsg);
					PayResult.payFailed(payFailedMapDefault);
				}
				// 注销广播接受器
				context.unregisterReceiver(smsReceiver);
			}
		};
	}

	@Override
	public String getPmode() {
		return "292";
	}

	@Override
	public boolean getIsSms() {
		return true;
	}

	@Override
	public HashMap<String, String> getPaycodeMap() {
		// Returns the shared static map itself, so changes by a caller affect later lookups.
		return paycodeMap;
	}

	@Override
	public int behindInit() {
		int resultBehindInit = -1;

		// Must run before any pay call because sendSms uses this manager and the receiver built
		// next.
		smsManager = SmsManager.getDefault(); // 短信发送处理
		// 实例广播接受器
		broadReceive();
		try {
			m_phone = PropertyUtils.getPropertyByStringKey(m_context,
					ConstantValue.PAY_PROPERTIES, PHONE);
			m_sms_head = PropertyUtils.getPropertyByStringKey(m_context,
					ConstantValue.PAY_PROPERTIES, SMS_HEAD);
			// If a file read throws earlier in this block, the later fields keep their previous
			// values, so isPayTest stays "1" on a first run.
			isPayTest = PropertyUtils.getPropertyByStringKey(m_context,
					ConstantValue.BASIC_PROPERTIES, "debug");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ControllerUtils.LOG_D("loginLog", "支付宝支付异常，文件没有找到异常");
		} catch (IOException e) {
			e.printStackTrace();
			ControllerUtils.LOG_D("loginLog", "支付宝支付异常，文件信息异常");
		}
		// Returns 1 even when property loading failed.
		resultBehindInit = 1;
		return resultBehindInit;
	}

	@Override
	public boolean isCanPay() {
		return true;
	}

	@Override
	public int pay(String playJson) {
		ControllerUtils.LOG_D("payLog", "裸码支付操作开始");
		int resultPay = -1;
		JSONObject httpParamJson;
		try {
			httpParamJson = new JSONObject(playJson);
			// Unlike the map overload, both the order id and the amount are read from the given
			// JSON, so no prior create-order request is needed.
			orderId = httpParamJson.getString(ConstantValue.PARAM_ORDER);
			pamount = httpParamJson.getString(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
			pcode = paycodeMap.get(pamount);

			String smsContent = new StringBuilder(String.valueOf(m_sms_head)).append(pcode)// 短信内容
					.append(" 0 ").append(CommonUtils.handleOrderId(12, orderId))
					.toString();
			sendSms(m_phone, smsContent);
			resultPay = 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultPay;
	}
}
