/*
 * Starts carrier-billed purchases through the com.unicom.dcLoader Utils SDK and passes the SDK's
 * outcome on to PayResult. init must run first, because pay, onResume and onPause hand its stored
 * Context to the SDK; onBeforeInit calls initSDK. Each pay call parses the order id and amount,
 * trims the id to at most 24 characters and picks a code. It then saves the id and amount in
 * fields and calls payOnline with payListener. The listener reads those same fields when it fires,
 * so it reports whatever the latest pay call last wrote.
 */
package com.lanveria.pay;

import android.content.Context;
import android.content.Intent;

import com.lanveria.constant.ConstantValue;
import com.lanveria.http.CreateOrderHttpRequest;
import com.lanveria.result.PayResult;
import com.lanveria.util.ControllerUtils;
import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnicomPay extends BasePay {

	private Context context;
	private static final String MONTH_TYPE = "1";
	/**
	 * Maximum order id length sent to the SDK; handleOrderId keeps the last 24 characters of any
	 * longer id.
	 */
	private static final int ORDER_LIMIT_NUMBER = 24;
	private String orderId;
	private String pamount;
	private String trade_order;
	/**
	 * Maps an amount string from the order parameters to an entry of two parts joined by a
	 * vertical bar. pay(HashMap) looks entries up by exact string, so "2" matches but "2.0" does
	 * not.
	 */
	private static final HashMap<String, String> paycodeMap = new HashMap<String, String>();
	static {
		paycodeMap.put("2", "130426000651|90349971220130426160142944800001");
		paycodeMap.put("6", "130426000652|90349971220130426160142944800002");
		paycodeMap.put("10", "130426000653|90349971220130426160142944800003");
		paycodeMap.put("20", "140326030379|90349971220130426160142944800005");
		paycodeMap.put("30", "140326030380|90349971220130426160142944800006");
	}

	/**
	 * Receives payOnline results. Flag 1 goes to PayResult.paySuccess, 2 to payFailed with the SDK
	 * message, and 3 to payCancel; any other flag is ignored. Each map carries the WO_PAY payment
	 * number, and its order and amount come from trade_order and pamount as they stand when the
	 * callback runs.
	 */
	private Utils.UnipayPayResultListener payListener = new Utils.UnipayPayResultListener() {

		public void PayResult(String paycode, int flag, int leftday, String msg) {
			switch (flag) {
			case 1:
				ControllerUtils.LOG_D("payLog", "联通支付成功回调开始");
				TreeMap<String, String> paySuccessMap = new TreeMap<String, String>();
				paySuccessMap.put(ConstantValue.PARAM_ORDER, trade_order);
				paySuccessMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT,
						pamount);
				paySuccessMap.put(ConstantValue.PAYMENT_NUM, ConstantValue.WO_PAY + "");
				// Built only for the log line below; it is not part of the map passed to
				// PayResult.
				String success_msg = "pamount:" + pamount + ","
						+ ConstantValue.PARAM_ORDER + ":" + paycode + ","
						+ ConstantValue.PARAM_ORDER + ":" + trade_order;

				ControllerUtils.LOG_D("payLog", "联通支付成功回调结束 传入Lua的数据->"
						+ success_msg);

				PayResult.paySuccess(paySuccessMap);
				break;
			case 2:
				ControllerUtils.LOG_D("payLog", "联通支付失败回调开始");
				TreeMap<String, String> failedMap = new TreeMap<String, String>();
				failedMap.put("error_msg", msg);
				failedMap.put(ConstantValue.PAYMENT_NUM,ConstantValue.WO_PAY + "");
				failedMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
				failedMap.put(ConstantValue.PARAM_ORDER, trade_order);

				String failed_msg = ConstantValue.PARAM_ORDER + ":"
						+ trade_order + "error:" + msg + "," + "pamount:"
						+ pamount;

				ControllerUtils.LOG_D("payLog", "联通支付失败回调结束 传入Lua的数据->"
						+ failed_msg);

				PayResult.payFailed(failedMap);
				break;

			case 3:
				ControllerUtils.LOG_D("payLog", "联通支付取消回调开始");
				TreeMap<String, String> payCancelMap = new TreeMap<String, String>();
				payCancelMap.put(ConstantValue.PARAM_ORDER, trade_order);
				payCancelMap.put(ConstantValue.PAYMENT_NUM, ConstantValue.WO_PAY + "");
				payCancelMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
				payCancelMap.put("error_msg", "支付取消");
				String cancel_msg = ConstantValue.PARAM_ORDER + ":"
						+ trade_order + "," + "pamount:" + pamount;
				ControllerUtils.LOG_D("payLog", "联通支付取消回调结束 传入Lua的数据->"
						+ cancel_msg);
				PayResult.payCancel(payCancelMap);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Takes the order id from payMap but the amount from the JSON returned by
	 * CreateOrderHttpRequest.getParamMap, whose param field is itself a JSON string. Returns 1
	 * once payOnline is called, -1 for bad parameters or JSON, and 2 if the SDK call throws. The
	 * purchase outcome arrives later through payListener.
	 */
	@Override
	public int pay(HashMap<String, String> payMap) {
		ControllerUtils.LOG_D("payLog", "联通支付操作开始");
		String temporderId = payMap.get(ConstantValue.PARAM_ORDER);
		try {
			
			JSONObject httpParamJson = new JSONObject(CreateOrderHttpRequest
					.getParamMap());
			String payParam = httpParamJson.getString(ConstantValue.PARAM_PARAM);
			JSONObject payParamJson = new JSONObject(payParam);

			// pamount is written to the field before any validation, so even a rejected call
			// changes the amount that payListener later reports.
			pamount = payParamJson.getString(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);

			// An amount with no entry gives null here, and pay returns -1.
			String pcode = paycodeMap.get(pamount);
			if (pcode == null) {
				ControllerUtils.LOG_D("payLog", "联通支付操作失败，参数异常");
				return -1;
			}
			// vaccode starts at the bar itself, so for an entry "A|BCDEF" it is "|BCDEF" and pcode
			// becomes "A". Only vaccode is sent to the SDK in this method.
			String vaccode = pcode.substring(pcode.lastIndexOf("|"));// validatecode
			pcode = pcode.substring(0, pcode.lastIndexOf("|"));// paycode
			orderId = handleOrderId(ORDER_LIMIT_NUMBER, temporderId);// 联通订单长度要求

			System.out.println("联通>>>>>>>>>>>>>");

			// Keeps the last three characters, so "|BCDEF" (length 6) becomes "DEF". If two or
			// fewer characters follow the bar, vaccode is three or fewer characters long and the
			// call returns -1.
			if (vaccode.length() > 3) {
				int pointLen = vaccode.length();
				vaccode = vaccode.substring(pointLen - 3, pointLen);
				if ("".equals(orderId) || "".equals(vaccode)
						|| "-1".equals(vaccode)) {
					ControllerUtils.LOG_D("payLog", "联通支付操作失败，参数异常");
					return -1;
				}

				// Set only after validation passes; payListener reports this value.
				trade_order = orderId;
				String msg = null;
				try {
					msg = ConstantValue.PARAM_ORDER + ":" + orderId + ","
							+ "pamount:" + pamount;
					ControllerUtils.LOG_D("payLog", "联通支付操作结束 从lua传来的数据->"
							+ msg);
					// The same MONTH_TYPE value is passed for every purchase in both pay methods.
					Utils.getInstances().payOnline(context, vaccode, MONTH_TYPE,
							trade_order, payListener);
					return 1;
				} catch (Exception e) {
					e.printStackTrace();
					ControllerUtils.LOG_D("payLog", "联通支付操作异常");
					return 2;
				}
			} else {
				ControllerUtils.LOG_D("payLog", "联通支付操作失败，订单号异常");
				return -1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}

	}

	@Override
	public int init(Context context) {
		// Must run before pay, onResume and onPause, which all pass this context to the SDK; until
		// then the field is null.
		this.context = context;
		ControllerUtils.LOG_D("payLog", "联通支付无初始化操作逻辑");
		return 1;
	}

	@Override
	public int onBeforeInit(Context context) {
		ControllerUtils.LOG_D("payLog", "联通支付提前初始化操作开始");
		try {
			// The listener given here does nothing, because purchase results go to payListener,
			// which each payOnline call passes. Returns 0 if initSDK throws.
			Utils.getInstances().initSDK(context,
					new Utils.UnipayPayResultListener() {
						@Override
						public void PayResult(String paycode, int flag,
								int leftday, String msg) {

						}
					});
			ControllerUtils.LOG_D("payLog", "联通支付提前初始化操作结束");
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			ControllerUtils.LOG_D("payLog", "联通支付提前初始化操作异常");
			return 0;
		}
	}

	@Override
	public int onResume() {
		try {
			// Returns 1 when the SDK call completes and 0 if it throws.
			Utils.getInstances().onResume(context);
			ControllerUtils.LOG_D("payLog", "联通支付resume操作开始");
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			ControllerUtils.LOG_D("payLog", "联通支付resume操作结束");
			return 0;
		}
	}

	@Override
	public int onPause() {
		try {
			// Returns 1 when the SDK call completes and 0 if it throws.
			Utils.getInstances().onPause(context);
			ControllerUtils.LOG_D("payLog", "联通支付pause操作开始");
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			ControllerUtils.LOG_D("payLog", "联通支付pause操作结束");
			return 0;
		}

	}

	/**
	 * 处理订单的逻辑
	 * 
	 * @param length
	 *            规定的订单长度
	 * @param orderId
	 *            需要处理的订单
	 * @return 处理过后的订单
	 */
	private String handleOrderId(int length, String orderId) {
		// An id of up to length characters comes back unchanged. A longer one keeps its last
		// length characters, so with length 24 a 30-character id loses its first 6.
		if (orderId.length() <= length) {
			return orderId;
		}
		String mOrderId = orderId;

		if (orderId.length() > length) {
			// 截取末尾的length位
			mOrderId = orderId.substring(orderId.length() - length);
		} else if (orderId.length() < length) {
			// 位数不足 则补0
			int oLength = orderId.length();
			int addLenth = length - oLength;
			StringBuffer sbBuffer = new StringBuffer();
			for (int i = 0; i < addLenth; i++) {
				sbBuffer.append("0");
			}
			mOrderId = orderId + sbBuffer.toString();
		}
		return mOrderId;
	}

	/**
	 * Results come through payListener, so this activity-result hook only logs and returns 1.
	 */
	@Override
	public int payCallBack(int requestCode, int resultCode, Intent data) {
		ControllerUtils.LOG_D("payLog", "联通支付payCallBack");
		return 1;
	}

	@Override
	public String getPmode() {
		return "109";
	}

	/**
	 * Marks this channel as SMS-based, unlike WeChatPay, which returns false.
	 */
	@Override
	public boolean getIsSms() {
		return true;
	}

	/**
	 * Returns the static map itself, so every caller shares the same instance.
	 */
	@Override
	public HashMap<String, String> getPaycodeMap() {
		return paycodeMap;
	}

	@Override
	public int behindInit() {
		return 1;
	}

	@Override
	public boolean isCanPay() {
		return true;
	}

	/**
	 * Takes every value from one JSON string: the order id, the amount, and the code under
	 * "pcode_other". That code goes to payOnline unchanged, with no map lookup and no
	 * three-character trim as in pay(HashMap). Return codes match the other pay: 1 started, -1 bad
	 * input or JSON, 2 SDK exception.
	 */
	@Override
	public int pay(String payJsonParam) {
		ControllerUtils.LOG_D("payLog", "联通支付操作开始");
		try {

			JSONObject httpParamJson = new JSONObject(payJsonParam);

			String temporderId = httpParamJson
					.getString(ConstantValue.PARAM_ORDER);
			// As in pay(HashMap), pamount is overwritten before the checks below run.
			pamount = httpParamJson
					.getString(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
			String pcode = httpParamJson
					.getString("pcode_other");

			orderId = handleOrderId(ORDER_LIMIT_NUMBER, temporderId);// 联通订单长度要求

			System.out.println("联通>>>>>>>>>>>>>" + orderId);
			System.out.println("联通pcode>>>>>>>>>>>>>" + pcode);

			// handleOrderId only shortens ids longer than 24, so orderId is empty only when the
			// input id was empty. A pcode of "-1" is rejected here as well.
			if ("".equals(orderId) || "".equals(pcode)
					|| "-1".equals(pcode)) {
				ControllerUtils.LOG_D("payLog", "联通支付操作失败，参数异常");
				return -1;
			}

			trade_order = orderId;
			String msg = null;
			try {
				msg = ConstantValue.PARAM_ORDER + ":" + orderId + ","
						+ "pamount:" + pamount;
				ControllerUtils.LOG_D("payLog", "联通支付操作结束 从lua传来的数据->"
						+ msg);
				System.out.println("联通>>>>>>>>>>>>>" + orderId);
				System.out.println("联通pcode>>>>>>>>>>>>>" + pcode);
				Utils.getInstances().payOnline(context, pcode, MONTH_TYPE,
						trade_order, payListener);
				return 1;
			} catch (Exception e) {
				e.printStackTrace();
				ControllerUtils.LOG_D("payLog", "联通支付操作异常");
				return 2;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}

	}

}
