/*
 * Pays an order by sending one SMS to a configured channel number and reporting the result through
 * PayResult. init stores the Context and behindInit then gets the SmsManager, builds the
 * send-result receiver and reads the debug flag, channel number and keyword from properties, so
 * both must run before either pay overload. Each pay overload gets an order id and pamount, looks
 * up pcode in paycodeMap, builds the message text and hands it to sendMsg. sendMsg applies the
 * Counter limit, then sends with a tokened PendingIntent. The receiver reads the orderId and
 * pamount fields when the send broadcast arrives.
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
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ Description 联通发送短信备用2支付
 */
public class UnicomBare2ndPay extends BasePay {

	/**
	 * Set by init; used for the PendingIntent, receiver registration and property reads.
	 */
	private Context m_context;
	private SmsManager smsManager = null;
	private BroadcastReceiver smsReceiver;
	/**
	 * Starts as "1", so until behindInit reads the debug property, sendMsg takes the test branch
	 * and sends nothing.
	 */
	private String isPayTest = "1";
	private String channel_phone;
	private String merchants_keyword;
	/**
	 * Written by sendMsg and read in onReceive, possibly on another thread; volatile makes the
	 * latest token visible there.
	 */
	private volatile String sentToken;

	private static final String SENT_TOKEN_EXTRA = "sent_token";
	private static final String CHANNEL_PHONE = "channel_phone_unicombarepay2";
	private static final String MERCHANTS_KEYWORD = "merchants_keyword_unicombarepay2";
	/**
	 * Keyed by the pamount string; "10b" and "30b" map to the same codes as "10" and "30".
	 */
	private static final HashMap<String, String> paycodeMap = new HashMap<String, String>();
	static {
		paycodeMap.put("2", "000005000040");
		paycodeMap.put("6", "000005000044");
		paycodeMap.put("10", "000005000048");
		paycodeMap.put("20", "000005000058");
		paycodeMap.put("30", "000005000068");
		paycodeMap.put("10b", "000005000048");
		paycodeMap.put("30b", "000005000068");

	}

	/**
	 * Written by pay and read later by the receiver, so a second pay before the first broadcast
	 * arrives changes what the first result reports.
	 */
	private String orderId;
	private String pamount;
	private String pcode;

	/**
	 * 发送短信
	 * 
	 * @param content
	 *            短信内容
	 */
	private void sendMsg(String content) {
		// While a previous send's limit window is active, no SMS is sent and payLimited gets the
		// order, payment number and pamount instead.
		if (Counter.getInstance().isLimiting()) {
			String msg = "pamount:"+pamount+","+ConstantValue.PARAM_ORDER+":"+orderId;
			ControllerUtils.LOG_D("payLog", "联通裸码备用2支付达到了限制 回调给lua的数据->"+msg);
			TreeMap<String, String> payFailedMap = new TreeMap<String, String>();
			payFailedMap.put(ConstantValue.PARAM_ORDER, orderId);
			payFailedMap.put(ConstantValue.PAYMENT_NUM, "" + ConstantValue.UNICOMBARE2_PAY);
			payFailedMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT,pamount);
			payFailedMap.put("error_msg", "联通裸码备用2支付失败， 短信发送失败:");
			String limitMsg = "pamount:"+pamount+","+ConstantValue.PARAM_ORDER+":"+orderId;
			ControllerUtils.LOG_D("payLog", "联通裸码备用2支付失败:->"+limitMsg);
			PayResult.payLimited(payFailedMap);
		} else {
			String msg = "pamount:"+pamount+","+ConstantValue.PARAM_ORDER+":"+orderId;
			ControllerUtils.LOG_D("payLog", "联通裸码备用2支付 没有达到限制 ->"+msg);
			// The limit window is armed before the test check, so it starts even when no SMS goes
			// out.
			Counter.getInstance().setCount(ConstantValue.SMS_LIMIT_TIME);
			Counter.getInstance().startCount();

			// Parsed as an int, so a property value of "1" means test mode: no SMS and no
			// PayResult callback for this order.
			if (Integer.parseInt(isPayTest) == 1) {
				ControllerUtils.LOG_D("loginLog", "联通裸码备用2支付失败，测试支付");
			}else {
				ControllerUtils.LOG_D("payLog", "联通裸码支付备用2发送短信");
				Intent sentItent = new Intent("SENT_SMS_ACTION");
				// A fresh UUID per send; the receiver drops any broadcast whose extra doesn't
				// match the newest token.
				sentToken = UUID.randomUUID().toString();
				sentItent.putExtra(SENT_TOKEN_EXTRA, sentToken);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
				// its extras, so it carries the token just set.
				PendingIntent p_intent = PendingIntent.getBroadcast(m_context, 0, sentItent, PendingIntent.FLAG_UPDATE_CURRENT);
				// 发送支付短信，发送结果由smsReceiver回调
				System.out.println("sms content = " + content);
				smsManager.sendTextMessage(channel_phone, null, content,
						p_intent,null);
				// Listens for the same action string the PendingIntent broadcasts.
				m_context.registerReceiver(smsReceiver, new IntentFilter("SENT_SMS_ACTION"));
			}


		}
	}

	/**
	 * 支付入口
	 * 
	 * @param payMap
	 *            支付参数
	 */
	@Override
	@SuppressLint("SimpleDateFormat")
	public int pay(HashMap<String, String> payMap) {
		ControllerUtils.LOG_D("payLog", "联通裸码备用2支付");
		int rs;
		// The order id comes from payMap, but pamount comes from CreateOrderHttpRequest's param
		// map, whose PARAM_PARAM entry is a JSON string parsed a second time.
		orderId = payMap.get(ConstantValue.PARAM_ORDER);

		try {
			JSONObject httpParamJson = new JSONObject(
					CreateOrderHttpRequest.getParamMap());
			String payParam = httpParamJson.getString(ConstantValue.PARAM_PARAM);
			JSONObject jsonObject = new JSONObject(payParam);
			pamount = jsonObject.getString(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
			pcode = paycodeMap.get(pamount);
			// handleOrderId with 20 runs before the id goes into the SMS text and the result maps,
			// so callbacks report the handled id.
			orderId = CommonUtils.handleOrderId(20, orderId);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String date = sdf.format(new Date());
			// Layout is pcode&time&keyword+order&keyword+order, with time as 14 digits of local
			// time; for pamount "6" the first field is the code mapped from "6".
			String content = "" + pcode + "&" + date + "&" + merchants_keyword
					+ orderId + "&" + merchants_keyword + orderId;
			sendMsg(content);
			// 1 only means the send path was reached; the payment outcome arrives later through
			// PayResult. A JSON error returns -1 with no PayResult call.
			rs = 1;
		} catch (JSONException e) {
			rs = -1;
			e.printStackTrace();
		}

		return rs;
	}

	@Override
	public int init(Context context) {
		// Only stores the context; behindInit depends on it.
		m_context = context;
		return 1;
	}

	@Override
	public int onBeforeInit(Context context) {
		ControllerUtils.LOG_D("payLog", "联通裸码备用2支付无onBeforeInit");
		return 1;
	}

	@Override
	public int onResume() {
		ControllerUtils.LOG_D("payLog", "联通裸码备用2支付无onResume");
		return 1;
	}

	@Override
	public int onPause() {
		ControllerUtils.LOG_D("payLog", "联通裸码备用2支付无onPause");
		return 1;
	}

	@Override
	public int payCallBack(int requestCode, int resultCode, Intent data) {
		ControllerUtils.LOG_D("payLog", "联通裸码备用2支付无payCallBack");
		return 1;
	}

    /**
     * 广播接收者 短信发送回调
     */
    private void broadReceive() {
        // Built once in behindInit and reused for every send.
        smsReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Takes one snapshot of the volatile token so the null check and the comparison
                // see the same value.
                String expected = sentToken;
                if (intent == null || expected == null
                        || !expected.equals(intent.getStringExtra(SENT_TOKEN_EXTRA))) {
                    return;
                }
                // The result code set by the SMS send decides the outcome: RESULT_OK reports
                // paySuccess, and RESULT_ERROR_NO_SERVICE or any other code reports payFailed with
                // the code in error_msg.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
				    	ControllerUtils.LOG_D("payLog","联通裸码备用2支付成功回调开始");
				    	TreeMap<String, String> paySuccessMap = new TreeMap<String, String>();
				    	paySuccessMap.put(ConstantValue.PARAM_ORDER, orderId);
				    	paySuccessMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
				    	paySuccessMap.put(ConstantValue.PAYMENT_NUM, "" + ConstantValue.UNICOMBARE2_PAY);
				    	String msg = "pamount:"+pamount+","+ConstantValue.PARAM_ORDER+":"+orderId;
				    	ControllerUtils.LOG_D("payLog","联通裸码备用2支付回调结束 回调给lua的数据->"+msg);
				    	PayResult.paySuccess(paySuccessMap);
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                    	ControllerUtils.LOG_D("payLog","联通裸码备用2支付失败无服务："+getResultCode());
				    	TreeMap<String, String> payFailedMap = new TreeMap<String, String>();
				    	payFailedMap.put(ConstantValue.PAYMENT_NUM, "" + ConstantValue.UNICOMBARE2_PAY);
				    	payFailedMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
				    	payFailedMap.put(ConstantValue.PARAM_ORDER, orderId);
				    	payFailedMap.put("error_msg", "联通裸码备用2支付失败,无服务:"+getResultCode());
				    	String erromsg = "pamount:"+pamount;
				    	ControllerUtils.LOG_D("payLog","联通裸码备用2支付失败回调结束 回调给lua的数据->"+erromsg);
				    	PayResult.payFailed(payFailedMap);
                        break;
                    default:
                    	ControllerUtils.LOG_D("payLog","联通裸码备用2支付失败,短信发送失败："+getResultCode());
                    	TreeMap<String, String> payFailedMapDefault = new TreeMap<String, String>();
                    	payFailedMapDefault.put(ConstantValue.PAYMENT_NUM, "" + ConstantValue.UNICOMBARE2_PAY);
                    	payFailedMapDefault.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
                    	payFailedMapDefault.put(ConstantValue.PARAM_ORDER, orderId);
                    	payFailedMapDefault.put("error_msg", "联通裸码备用2支付失败回调开始， 短信发送失败:"+getResultCode());
                    	String defaultmsg = "pamount:"+pamount;
                    	ControllerUtils.LOG_D("payLog","联通裸码备用2支付失败回调结束 回调给lua的数据->"+defaultmsg);
                    	PayResult.payFailed(payFailedMapDefault);
                        break;
                }
            }
        };
    }

	@Override
	public String getPmode() {
		// Fixed mode id for this payment type.
		return "308";
	}

	@Override
	public boolean getIsSms() {
		return true;
	}

	@Override
	public HashMap<String, String> getPaycodeMap() {
		// Returns the shared static map itself, so a caller's changes affect every instance.
		return paycodeMap;
	}

	@Override
	public int behindInit() {
		// 在成功初始化之后需要做的事情，初始化短信组件且广播，获取isPayTest
		ControllerUtils.LOG_D("payLog", "联通裸码备用2支付初始化");
		// SmsManager and receiver are created before the property reads, so they exist even if
		// reading throws.
		smsManager = SmsManager.getDefault();
		broadReceive();
		try {
			// Keys are read in order; if one read throws, the later ones keep their previous
			// values, for example null channel_phone and merchants_keyword.
			isPayTest = PropertyUtils.getPropertyByStringKey(m_context, ConstantValue.BASIC_PROPERTIES, "debug");
			channel_phone = PropertyUtils.getPropertyByStringKey(m_context, ConstantValue.PAY_PROPERTIES, CHANNEL_PHONE);
			merchants_keyword = PropertyUtils.getPropertyByStringKey(m_context, ConstantValue.PAY_PROPERTIES, MERCHANTS_KEYWORD);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ControllerUtils.LOG_D("payLog", "联通裸码备用2支付初始化获取isPayTest出错，文件没有找到异常");
		} catch (IOException e) {
			e.printStackTrace();
			ControllerUtils.LOG_D("payLog", "联通裸码备用2支付初始化获取isPayTest出错，文件信息异常");
		}

		return 1;
	}

	/**
	 * 判断该支付是否允许使用lua直接调用。
	 * 
	 * @return true 允许调用lua
	 */
	@Override
	public boolean isCanPay() {
		// Always allows this payment to be called directly from lua.
		return true;
	}

	/**
	 * 支付入口，支付参数通过json格式传递进来。
	 * 
	 * @param payJsonParam
	 */
	@Override
	public int pay(String payJsonParam) {
		ControllerUtils.LOG_D("payLog", "联通裸码备用2支付");
		int rs;

		try {
			// Order id and pamount come straight from the caller's JSON instead of
			// CreateOrderHttpRequest; the rest matches the map overload.
			JSONObject httpParamJson = new JSONObject(payJsonParam);
			orderId = httpParamJson.getString(ConstantValue.PARAM_ORDER);
			pamount = httpParamJson.getString(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
			pcode = paycodeMap.get(pamount);
			orderId = CommonUtils.handleOrderId(20, orderId);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String date = sdf.format(new Date());
			String content = "" + pcode + "&" + date + "&" + merchants_keyword
					+ orderId + "&" + merchants_keyword + orderId;
			sendMsg(content);
			rs = 1;
		} catch (JSONException e) {
			rs = -1;
			e.printStackTrace();
		}

		return rs;
	}
}
