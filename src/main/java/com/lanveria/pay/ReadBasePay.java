/*
 * Charges a purchase by sending an SMS, whose text the caller supplies, to a channel number read
 * from the pay properties, then reports the outcome from the SMS sent-status broadcast. behindInit
 * must run after init and before any pay call, because it creates the SmsManager, the receiver and
 * m_PayMap and reads the debug flag and the channel number. Each pay overload fills the shared
 * m_PayMap with order, amount and SMS text. sendMsg then either fails at once while Counter is
 * limiting, or starts the limit window and, unless in test mode, sends the SMS and registers
 * smsReceiver, which matches the broadcast to the latest send by a random id.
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
import com.lanveria.utils.Counter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadBasePay extends BasePay {

	private static final String CHANNEL_PHONE = "readbasepay_channel_phone";

	private static final String SMS_CONTENT = "smsContent";
	private static final String EXTRA_SENT_ID = "sent_id";
	private String channel_phone;
	/**
	 * Set in sendMsg just before a send and cleared by the receiver before it reports, so each
	 * send yields at most one PayResult; null means no send is pending.
	 */
	private volatile String sentId = null;
	private Context m_context = null;
	private SmsManager smsManager = null;
	/**
	 * Created in behindInit and reused by every pay call; the receiver reports whatever it holds
	 * when the broadcast arrives, not a copy made at send time.
	 */
	private TreeMap<String, String> m_PayMap;
	/**
	 * Replaced in behindInit by the debug property, and stays "1" when that read throws; the value
	 * 1 makes sendMsg skip the SMS, so no PayResult is reported for that purchase.
	 */
	private String isPayTest = "1";
	/**
	 * Exposed only through getPaycodeMap; neither pay method here reads it.
	 */
	private static final HashMap<String, String> paycodeMap = new HashMap<String, String>();
	static {
		paycodeMap.put("1", "23000001");
		paycodeMap.put("2", "23000002");
		paycodeMap.put("5", "23000005");
		paycodeMap.put("6", "23000006");
		paycodeMap.put("10", "23000010");
		paycodeMap.put("15", "23000011");
		paycodeMap.put("20", "23000012");
		paycodeMap.put("30", "23000013");
		paycodeMap.put("50", "23000014");
	}

	/**
	 * Takes the order id and SMS text from payMap and the amount from the order-creation
	 * parameters, whose PARAM_PARAM entry is a nested JSON string; the amount is stored unscaled.
	 * Returns 1 once sendMsg returns, whatever it did, and -1 on missing or unparsable JSON.
	 */
	@Override
	public int pay(HashMap<String, String> payMap) {
		ControllerUtils.LOG_D("payLog", "阅支付");
		String orderId = payMap.get(ConstantValue.PARAM_ORDER);
		try {
			JSONObject httpParamJson = new JSONObject(CreateOrderHttpRequest.getParamMap());
			String payParam = httpParamJson.getString(ConstantValue.PARAM_PARAM);
			JSONObject object = new JSONObject(payParam);
			String pamount = object
					.getString(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
			String content = payMap.get(SMS_CONTENT);
			m_PayMap.put(ConstantValue.PARAM_ORDER, orderId);
			m_PayMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
			m_PayMap.put(SMS_CONTENT, content);
			ControllerUtils.LOG_D("payLog", "阅支付sms content = " + content + ConstantValue.PARAM_ORDER + orderId + "pamount" + pamount);
			sendMsg(content);
			return 1;
		} catch (JSONException e1) {
			e1.printStackTrace();
			return -1;
		}
	}

	@Override
	public int init(Context context) {
		m_context = context;
		return 1;
	}

	@Override
	public int onBeforeInit(Context context) {
		ControllerUtils.LOG_D("payLog", "阅支付无onBeforeInit");
		return 1;
	}

	@Override
	public int onResume() {
		ControllerUtils.LOG_D("payLog", "阅支付无onResume");
		return 1;
	}

	@Override
	public int onPause() {
		ControllerUtils.LOG_D("payLog", "阅支付无onPause");
		return 1;
	}

	@Override
	public int payCallBack(int requestCode, int resultCode, Intent data) {
		ControllerUtils.LOG_D("payLog", "阅支付无payCallBack");
		return 1;
	}

	private BroadcastReceiver smsReceiver;

	// 以下包括初始化和支付的方法
	private void broadReceive() {
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Broadcasts without the sent_id of the latest send are ignored, and a repeated
				// broadcast for the same send finds sentId already cleared.
				String expected = sentId;
				String received = intent == null ? null : intent.getStringExtra(EXTRA_SENT_ID);
				if (expected == null || !expected.equals(received)) {
					return;
				}
				sentId = null;
				switch (getResultCode()) {
				// RESULT_OK reports success; no service and every other code report failure, and
				// the two differ only in the log line.
				case Activity.RESULT_OK:
					ControllerUtils.LOG_D("payLog", "阅支付成功");
					PayResult.paySuccess(m_PayMap);
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					ControllerUtils.LOG_D("payLog", "阅支付失败无服务：");
					PayResult.payFailed(m_PayMap);
					break;
				default:
					ControllerUtils.LOG_D("payLog", "阅支付失败,短信发送失败："
							+ getResultCode());
					PayResult.payFailed(m_PayMap);
				}
			}
		};
	}

	@Override
	public String getPmode() {
		return "351";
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

		ControllerUtils.LOG_D("payLog", "阅支付初始化");
		// The SmsManager and receiver are created before the property reads, so they exist even
		// when a properties file is missing.
		smsManager = SmsManager.getDefault();
		broadReceive();
		try {
			isPayTest = PropertyUtils.getPropertyByStringKey(m_context,
					ConstantValue.BASIC_PROPERTIES, "debug");
			channel_phone = PropertyUtils.getPropertyByStringKey(m_context,
					ConstantValue.PAY_PROPERTIES, CHANNEL_PHONE);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ControllerUtils.LOG_D("payLog",
					"联通裸码备用3支付初始化获取isPayTest出错，文件没有找到异常");
		} catch (IOException e) {
			e.printStackTrace();
			ControllerUtils.LOG_D("payLog",
					"联通裸码备用3支付初始化获取isPayTest出错，文件信息异常");
		}
		m_PayMap = new TreeMap<String, String>();
		return 1;
	}

	@Override
	public boolean isCanPay() {
		return true;
	}

	/**
	 * Like the map overload, but order, amount and SMS text all come from the flat JSON
	 * payJsonParam, so a missing smsContent key returns -1 here, where the map overload would pass
	 * a null text.
	 */
	@Override
	public int pay(String payJsonParam) {
		ControllerUtils.LOG_D("payLog", "阅支付");
		try {
			JSONObject httpParamJson = new JSONObject(payJsonParam);
			String orderId = httpParamJson
					.getString(ConstantValue.PARAM_ORDER);
			String pamount = httpParamJson
					.getString(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
			String content = httpParamJson.getString(SMS_CONTENT);
			m_PayMap.put(ConstantValue.PARAM_ORDER, orderId);
			m_PayMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
			m_PayMap.put(SMS_CONTENT, content);
			ControllerUtils.LOG_D("payLog", "阅支付sms content = " + content + ConstantValue.PARAM_ORDER + orderId + "pamount" + pamount);
			sendMsg(content);
			return 1;
		} catch (JSONException e1) {
			e1.printStackTrace();
			return -1;
		}
	}

	private void sendMsg(String content) {
		// While Counter is limiting, the purchase fails at once with the current m_PayMap and no
		// SMS goes out; the charge string only feeds the log.
		if (Counter.getInstance().isLimiting()) {
			
			StringBuilder contentBuilder = new StringBuilder();
			String tmpAmount = m_PayMap.get(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
			String tmpOrder = m_PayMap.get(ConstantValue.PARAM_ORDER);
			contentBuilder.append("pamount:").append(tmpAmount).append(",")
			.append(ConstantValue.PARAM_ORDER).append(":").append(tmpOrder);
			String charge = contentBuilder.toString();
			ControllerUtils.LOG_D("payLog", "阅支付达到了限制 回调给lua的数据->" + charge);
			PayResult.payFailed(m_PayMap);
		} else {
			
			StringBuilder contentBuilder = new StringBuilder();
			String tmpAmount = m_PayMap.get(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
			String tmpOrder = m_PayMap.get(ConstantValue.PARAM_ORDER);
			contentBuilder.append("pamount:").append(tmpAmount).append(",")
			.append(ConstantValue.PARAM_ORDER).append(":").append(tmpOrder);
			String charge = contentBuilder.toString();
			ControllerUtils.LOG_D("payLog", "阅支付 没有达到限制 ->" + charge);
			// The counter is restarted before the test-mode check, so any pay within the
			// SMS_LIMIT_TIME window fails, in test mode too.
			Counter.getInstance().setCount(ConstantValue.SMS_LIMIT_TIME);
			Counter.getInstance().startCount();
			if (Integer.parseInt(isPayTest) == 1) {
				ControllerUtils.LOG_D("loginLog", "阅支付失败，测试支付");
			} else {
				ControllerUtils.LOG_D("payLog", "阅支付,准备发送短信");
				// A new random id for each send lets the receiver drop sent-status broadcasts that
				// belong to earlier sends.
				String currentId = UUID.randomUUID().toString();
				sentId = currentId;
				Intent sentItent = new Intent("SENT_SMS_ACTION");
				sentItent.setPackage(m_context.getPackageName());
				sentItent.putExtra(EXTRA_SENT_ID, currentId);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
				// its extras, so it carries the newest sent_id; setPackage limits the broadcast to
				// this app.
				PendingIntent p_intent = PendingIntent.getBroadcast(m_context,
						0, sentItent, PendingIntent.FLAG_UPDATE_CURRENT);
				
				System.out.println("sms content = " + content);
				smsManager.sendTextMessage(channel_phone, null, content,
						p_intent, null);
				// smsReceiver listens for SENT_SMS_ACTION, the action of the sent intent built
				// above, and reports against m_PayMap.
				m_context.registerReceiver(smsReceiver, new IntentFilter(
						"SENT_SMS_ACTION"));
			}
		}
	}

}
