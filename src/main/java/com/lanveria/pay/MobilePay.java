/*
 * Charges a purchase through the GameInterface billing SDK by SMS. pay looks up a billing code for
 * the whole-number purchase amount in paycodeMap, scales the amount by 100, and hands the code and
 * order id to GameInterface.doBilling. The callback it passes turns the SDK result code into a
 * PayResult success, cancel or failure that carries the order and the scaled amount. init must
 * store the Context before pay or behindInit runs, since both pass m_contex to the SDK and
 * behindInit casts it to Activity.
 */
package com.lanveria.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.cmgame.billing.api.GameInterface;

import com.lanveria.constant.ConstantValue;
import com.lanveria.http.CreateOrderHttpRequest;
import com.lanveria.result.PayResult;
import com.lanveria.util.ControllerUtils;

import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MobilePay extends BasePay {

	/**
	 * Set only by init; behindInit needs it to be an Activity, while doBilling takes it as a plain
	 * Context.
	 */
	private Context m_contex = null;
	/**
	 * orderId, pamount and pcode are overwritten by every pay call, so the callbacks report final
	 * copies taken at call time instead of reading these fields.
	 */
	private String orderId = null;
	private String pamount = null;
	private String pcode = null;
	/**
	 * Maps an amount, written as the decimal string of its parsed integer, to the billing code
	 * passed to doBilling; getPaycodeMap returns this same shared instance.
	 */
	private static final HashMap<String, String> paycodeMap = new HashMap<String, String>();
	static{
		//支持的计费代码
		paycodeMap.put("2", "001");
		paycodeMap.put("6", "002");
		paycodeMap.put("10", "003");
		paycodeMap.put("20", "004");
		paycodeMap.put("30", "005");
		paycodeMap.put("50", "006");
		paycodeMap.put("100", "007");
	}

	@Override
	public int pay(HashMap<String, String> payMap) {
		boolean useSms = true;// 通过短信计费
		boolean isRepeated = true;// 多次购买
		orderId = payMap.get(ConstantValue.PARAM_ORDER);

		try {
			JSONObject httpParamJson = new JSONObject(CreateOrderHttpRequest.getParamMap());
			String payParam = httpParamJson.getString(ConstantValue.PARAM_PARAM);
			JSONObject object = new JSONObject(payParam);
			pamount = object.getString(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
			// Parsing and re-printing normalises the amount, so "06" and "6" both find "002"; an
			// amount not in the table leaves pcode null, and that null is passed to doBilling.
			pcode = paycodeMap.get(Integer.parseInt(pamount)+"");
			// For amount "6" pamount becomes "600"; this scaled value, not the table key, is what
			// the callback reports.
			int amount_int = Integer.parseInt(pamount)*100;
			pamount=amount_int+"";
			// The callback reports the order and amount captured for this call, so a later pay call
			// made before this result arrives does not change what it reports.
			final String cbOrderId = orderId;
			final String cbPamount = pamount;
			GameInterface.IPayCallback cb = new GameInterface.IPayCallback() {

				@Override
				public void onResult(int resultCode, String billingIndex,
						Object obj) {
					TreeMap<String, String> map = new TreeMap<String, String>();
					map.put(ConstantValue.PAYMENT_NUM,
							ConstantValue.MOBILEPAY_PAY + "");
					map.put(ConstantValue.PARAM_ORDER, cbOrderId);
					map.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, cbPamount);

					ControllerUtils.LOG_D("payLog",
							"移动基地支付,pcode->" + billingIndex + " , orderId->"
									+ orderId);

					// Code 1 reports success and 3 a cancel; 2 and any other code report a failure
					// whose error_msg carries the code. Each branch's status entry matches the
					// PayResult method it calls.
					if (resultCode == 1) {
						int status = ConstantValue.PAY_SUCCESS;
						map.put("status", status + "");

						PayResult.paySuccess(map);
					} else if (resultCode == 3) {
						int status = ConstantValue.PAY_CANCEL;
						map.put("status", status + "");
						map.put("error_msg", "支付取消");
						PayResult.payCancel(map);
					} else if (resultCode == 2) {
						ControllerUtils.LOG_D("payLog", "移动基地支付,支付失败，失败原因："
								+ resultCode);

						int status = ConstantValue.PAY_FAILED;
						map.put("status", status + "");
						map.put("error_msg", "支付失败：" + resultCode);

						PayResult.payFailed(map);
					}

					// 调用Billing接口,支付失败
					else {
						ControllerUtils.LOG_D("payLog", "移动基地支付,支付失败，失败原因："
								+ resultCode);

						int status = ConstantValue.PAY_FAILED;
						map.put("status", status + "");
						map.put("error_msg", "支付失败：" + resultCode);

						PayResult.payFailed(map);
					}
				}
			};

			ControllerUtils.LOG_D("payLog", "移动基地支付参数: " + " pcode:" + pcode
					+ " ;orderId:" + orderId);

			// The outcome reaches the caller only through cb; the 1 returned below means billing
			// was started, not paid.
			GameInterface.doBilling(m_contex, useSms, isRepeated, pcode,
					orderId, cb);
			return 1;
		} catch (JSONException e1) {
			e1.printStackTrace();
			return -1;
		}
	}

	@Override
	public int init(Context context) {
		m_contex = context;
		return 1;
	}

	@Override
	public int onBeforeInit(Context context) {
		ControllerUtils.LOG_D("payLog", "移动基地支付提前初始化操作开始");
		ControllerUtils.LOG_D("payLog", "移动基地支付提前初始化操作结束");
		return 1;
	}

	@Override
	public int onResume() {
		ControllerUtils.LOG_D("payLog", "MM支付无resume操作逻辑");
		return 1;
	}

	@Override
	public int onPause() {
		ControllerUtils.LOG_D("payLog", "MM支付无pause操作逻辑");
		return 1;
	}

	@Override
	public int payCallBack(int requestCode, int resultCode, Intent data) {
		ControllerUtils.LOG_D("payLog", "MM支付payCallBack");
		return 1;
	}

	@Override
	public String getPmode() {
		return "31";
	}

	/**
	 * Reports SMS billing, in line with the useSms flag that both pay methods pass to doBilling.
	 */
	@Override
	public boolean getIsSms() {
		return true;
	}

	@Override
	public HashMap<String, String> getPaycodeMap() {
		return paycodeMap;
	}

	// 以下包括初始化和支付的方法
	@SuppressWarnings("deprecation")
	@Override
	public int behindInit() {
		// Initialises the SDK with the stored Context cast to Activity and an empty login
		// callback. Any exception thrown there, including a ClassCastException when init got a
		// non-Activity context, makes it return 0; otherwise it returns 1 after printing the
		// elapsed milliseconds.
		long begintime = System.currentTimeMillis();
		System.out.println("移动基地初始化开始" + begintime);
		ControllerUtils.LOG_D("payLog", "移动基地支付初始化操作开始");
		try {
			GameInterface.initializeApp((Activity) m_contex, "示例游戏",
					null, "400-555-0100", null,
					new GameInterface.ILoginCallback() {

						public void onResult(int resultCode, String billingIndex,
								Object obj) {
						}

					});
		} catch (Exception e) {
			ControllerUtils.LOG_D("payLog", "移动基地支付初始化操作异常");
			System.out.println("移动基地初始化结束" + System.currentTimeMillis());
			return 0;
		}
		ControllerUtils.LOG_D("payLog", "移动基地支付初始化操作结束");
		System.out.println("移动基地初始化结束，初始化耗时:"
				+ (System.currentTimeMillis() - begintime));
		return 1;
	}

	@Override
	public boolean isCanPay() {
		return true;
	}

	/**
	 * Same flow as the map overload, except that the order id and amount both come from the one
	 * flat JSON payJsonParam, and the cancel and failure maps carry only error_msg, with no status
	 * entry.
	 */
	@Override
	public int pay(String payJsonParam) {
		boolean useSms = true;// 通过短信计费
		boolean isRepeated = true;// 多次购买

		try {
			JSONObject httpParamJson = new JSONObject(payJsonParam);
			orderId = httpParamJson.getString(ConstantValue.PARAM_ORDER);
			pamount = httpParamJson.getString(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
			pcode = paycodeMap.get(Integer.parseInt(pamount)+"");
			int amount_int = Integer.parseInt(pamount)*100;
			pamount=amount_int+"";
			final String cbOrderId = orderId;
			final String cbPamount = pamount;
			GameInterface.IPayCallback cb = new GameInterface.IPayCallback() {

				@Override
				public void onResult(int resultCode, String billingIndex,
						Object obj) {
					// Each branch builds its own map holding the payment number, the captured
					// order and the scaled amount; success adds nothing more, while cancel and
					// failure add error_msg.
					if (resultCode == 1) {
						TreeMap<String, String> map = new TreeMap<String, String>();
						map.put(ConstantValue.PAYMENT_NUM,
								ConstantValue.MOBILEPAY_PAY + "");
						map.put(ConstantValue.PARAM_ORDER, cbOrderId);
						map.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, cbPamount);

						ControllerUtils.LOG_D("payLog",
								"移动基地支付,pcode->" + billingIndex + " , orderId->"
										+ orderId);

						PayResult.paySuccess(map);
					}
					else if (resultCode == 3) {
						TreeMap<String, String> map = new TreeMap<String, String>();
						map.put(ConstantValue.PAYMENT_NUM,
								ConstantValue.MOBILEPAY_PAY + "");
						map.put(ConstantValue.PARAM_ORDER, cbOrderId);
						map.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, cbPamount);
						map.put("error_msg", "支付取消");
						PayResult.payCancel(map);
					} else if (resultCode == 2) {

						TreeMap<String, String> map = new TreeMap<String, String>();
						map.put(ConstantValue.PAYMENT_NUM,
								ConstantValue.MOBILEPAY_PAY + "");
						map.put(ConstantValue.PARAM_ORDER, cbOrderId);
						map.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, cbPamount);

						ControllerUtils.LOG_D("payLog", "移动基地支付,支付失败，失败原因："
								+ resultCode);

						map.put("error_msg", "支付失败：" + resultCode);

						PayResult.payFailed(map);
					}

					// 调用Billing接口,支付失败
					else {
						TreeMap<String, String> map = new TreeMap<String, String>();
						map.put(ConstantValue.PAYMENT_NUM,
								ConstantValue.MOBILEPAY_PAY + "");
						map.put(ConstantValue.PARAM_ORDER, cbOrderId);
						map.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, cbPamount);

						ControllerUtils.LOG_D("payLog", "移动基地支付,支付失败，失败原因："
								+ resultCode);

						map.put("error_msg", "支付失败：" + resultCode);

						PayResult.payFailed(map);
					}
				}
			};

			ControllerUtils.LOG_D("payLog", "移动基地支付参数: " + " pcode:" + pcode
					+ " ;orderId:" + orderId);

			GameInterface.doBilling(m_contex, useSms, isRepeated, pcode,
					orderId, cb);
			return 1;
		} catch (JSONException e1) {
			e1.printStackTrace();
			return -1;
		}
	}

}
