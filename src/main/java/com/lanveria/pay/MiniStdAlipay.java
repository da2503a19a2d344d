/*
 * Implements an Alipay payment channel. Either pay overload builds a quoted key=value order
 * string, signs it with RSA through SignUtils, URL-encodes only the signature, and passes the
 * whole string to PayTask on a new thread. The SDK result comes back as a Message to handler,
 * which maps the result status to a PayResult success, cancel or failure callback. init must run
 * before behindInit and pay, because both read m_context. orderId and pamount are shared between
 * pay and handler, so a second pay before the first result arrives overwrites the values the first
 * callback reports.
 */
package com.lanveria.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lanveria.constant.ConstantValue;
import com.lanveria.http.CreateOrderHttpRequest;
import com.lanveria.ministdalipay.Result;
import com.lanveria.ministdalipay.SignUtils;
import com.lanveria.result.PayResult;
import com.lanveria.ui.LanveriaPayProgressDialog;
import com.lanveria.util.ControllerUtils;
import com.lanveria.util.PropertyUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝简洁版支付
 * 
 */
public class MiniStdAlipay extends BasePay {
	/**
	 * Keys looked up in ConstantValue.PAY_PROPERTIES by behindInit; they are not the partner and
	 * seller values themselves.
	 */
	protected static final String PARTNER = "minstdalipay_partner";
	protected static final String SELLER = "minstdalipay_seller";
	/*
	 * 用于签名的私钥
	 */
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	/**
	 * Message.what codes for handler; startPay sends only SDK_PAY_FLAG, and any other code ends in
	 * a failure callback.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Key under which both pay overloads read the asynchronous notify URL placed in the order
	 * string.
	 */
	private static final String NOTIFY_URL = "NOTIFY_URL";
	/**
	 * Set by init and cast to Activity in startPay, so the context passed to init must be an
	 * Activity.
	 */
	private Context m_context;
	private String m_partner;
	private String m_seller;
	/**
	 * Written by pay before the SDK thread starts and read back in handler to fill the callback
	 * maps.
	 */
	private String orderId;
	private String pamount;

	/*
	 * 处理支付结果并回调
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs on the thread that created this Handler, so PayResult callbacks are not made on the
		// SDK's background thread.
		public void handleMessage(android.os.Message msg) {
			ControllerUtils.LOG_D("payLog", "支付宝简洁版支付handler");
			switch (msg.what) {
			// SDK返回支付结果
			case SDK_PAY_FLAG: {
				ControllerUtils.LOG_D("payLog", "支付宝简洁版支付handler， SDK_PAY_FLAG");
				// Result parses the raw string returned by PayTask.pay; only its resultStatus
				// field picks the branch.
				Result result = new Result((String) msg.obj);

				String resultStatus = result.resultStatus;
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 支付宝回调成功回调	
					ControllerUtils.LOG_D("payLog", "支付宝简洁版支付成功回调开始");
					// The success map carries the order id, the amount and the channel number
					// ConstantValue.MINISTDALI_PAY converted to a string.
					TreeMap<String, String> paySuccessMap = new TreeMap<String, String>();
					paySuccessMap.put(ConstantValue.PARAM_ORDER, orderId);
					paySuccessMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
					paySuccessMap.put(ConstantValue.PAYMENT_NUM,
							ConstantValue.MINISTDALI_PAY + "");
					String msg2 = "pamount:" + pamount + ","
							+ ConstantValue.PARAM_ORDER + ":" + orderId;
					ControllerUtils.LOG_D("payLog", "支付宝简洁版支付成功回调结束 回调给lua的数据->"
							+ msg2);
					PayResult.paySuccess(paySuccessMap);
				} else if (TextUtils.equals(resultStatus, "8000")) 
				{
					// Status "8000" builds the same three-key map and also calls paySuccess, so
					// callers cannot tell it from "9000".
					ControllerUtils.LOG_D("payLog","支付宝简洁版支付成功回调开始,支付结果确认中");
					TreeMap<String, String> paySuccessMap = new TreeMap<String, String>();
					paySuccessMap.put(ConstantValue.PARAM_ORDER, orderId);
					paySuccessMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
					paySuccessMap.put(ConstantValue.PAYMENT_NUM,ConstantValue.MINISTDALI_PAY + "");
					String msg2 = "pamount:" + pamount + ","+ ConstantValue.PARAM_ORDER + ":" + orderId;
					ControllerUtils.LOG_D("payLog", "支付宝简洁版支付成功回调结束 回调给lua的数据->"+ msg2);
					PayResult.paySuccess(paySuccessMap);
				}
				else if(TextUtils.equals(resultStatus, "6001"))
				{
					// Status "6001" goes to payCancel with the same order, amount and channel keys
					// as success.
					TreeMap<String, String> payCancelMap = new TreeMap<String, String>();
					payCancelMap.put(ConstantValue.PARAM_ORDER, orderId);
					payCancelMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
					payCancelMap.put(
							ConstantValue.PAYMENT_NUM, ConstantValue.MINISTDALI_PAY + "");
					String amsg = "pamount:" + pamount + ","+ ConstantValue.PARAM_ORDER + ":" + orderId;
					ControllerUtils.LOG_D("payLog", "MM支付取消回调结束 回调给lua的数据->"+amsg);
					PayResult.payCancel(payCancelMap);
				}else {
					// 其余resultStatus 按支付失败处理
					ControllerUtils.LOG_D("payLog", "支付宝简洁版支付失败回调开始");
					// Any other status, including null or an empty string, reports failure; this
					// map holds only the channel number and error_msg, and the order and amount
					// appear only in the log.
					TreeMap<String, String> payFailedMap = new TreeMap<String, String>();
					payFailedMap.put(ConstantValue.PAYMENT_NUM,
							ConstantValue.MINISTDALI_PAY + "");
					payFailedMap.put("error_msg", "支付失败");
					String msg2 = ConstantValue.PARAM_ORDER + orderId + "," + ","
							+ "pamount:" + pamount;
					ControllerUtils.LOG_D("payLog", "支付宝简洁版支付失败回调结束 回调给lua的数据->" + msg2);
					PayResult.payFailed(payFailedMap);
				}
				break;
			}
			// Same failure map as default, with the same error text, so both branches look alike
			// to the receiver.
			case SDK_CHECK_FLAG: {
				ControllerUtils.LOG_D("payLog", "支付宝简洁版支付达到SDK_CHECK_FLAG");
				TreeMap<String, String> payFailedMap = new TreeMap<String, String>();
				payFailedMap.put(ConstantValue.PAYMENT_NUM,
						ConstantValue.MINISTDALI_PAY + "");
				payFailedMap.put("error_msg", "支付失败,SDK_CHECK_FLAG");
				String msg2 = ConstantValue.PARAM_ORDER + orderId + ","
						+ "pamount:" + pamount;
				ControllerUtils.LOG_D("payLog", "支付宝简洁版支付失败回调结束 回调给lua的数据->" + msg2);
				PayResult.payFailed(payFailedMap);
				break;
			}
			default: {
				ControllerUtils.LOG_D("payLog", "支付宝简洁版支付达到default");
				TreeMap<String, String> payFailedMap = new TreeMap<String, String>();
				payFailedMap.put(ConstantValue.PAYMENT_NUM,
						ConstantValue.MINISTDALI_PAY + "");
				payFailedMap.put("error_msg", "支付失败,SDK_CHECK_FLAG");
				String msg2 = ConstantValue.PARAM_ORDER + orderId + ","
						+ "pamount:" + pamount;
				ControllerUtils.LOG_D("payLog", "支付宝简洁版支付失败回调结束 回调给lua的数据->" + msg2);
				PayResult.payFailed(payFailedMap);
				break;
			}
			}
		};
	};

	/**
	 * 
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	private void startPay(final String payInfo) {
		ControllerUtils.LOG_D("payLog", "支付宝简洁版支付startPay");
		// PayTask.pay blocks until the user finishes in the Alipay UI, so it runs off the calling
		// thread, and its result is posted to handler.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask((Activity) m_context);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				ControllerUtils.LOG_D("payLog", "支付宝简洁版支付startPay， pay res => "
						+ result);
				// The raw result string travels in msg.obj and is cast back to String in handler.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		// 在子线程中调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String price,
			String orderId, String notifyUrl) {
		// 签约合作者身份ID
		String orderInfo = "partner=\"" + m_partner + "\"";
		// Each value is wrapped in double quotes and joined with "&". For example, partner P and
		// seller S give partner="P"&seller_id="S"&out_trade_no="…", and so on.
		orderInfo += "&";
		// 签约卖家支付宝帐号
		orderInfo += "seller_id=\"" + m_seller + "\"";
		orderInfo += "&";
		orderInfo += "out_trade_no=\"" + orderId + "\"";
		orderInfo += "&";

		// 商品名称
		orderInfo += "subject=\"" + subject + "\"";
		orderInfo += "&";
		// 商品详情
		orderInfo += "body=\"" + body + "\"";
		orderInfo += "&";
		// 商品金额
		orderInfo += "total_fee=\"" + price + "\"";
		orderInfo += "&";
		// 服务器异步通知页面路径
		orderInfo += "notify_url=\"" + notifyUrl + "\"";
		orderInfo += "&";
		// 服务接口名称， 固定值
		orderInfo += "service=\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";
		// The string ends without a trailing "&", which is why pay starts its suffix with
		// "&sign=".
		orderInfo += "&show_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public static String sign(String content) {
		// Signs the exact orderInfo text; payInfo must carry that same text unchanged before the
		// sign parameter.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public static String getSignType() {
		// Appended after the sign parameter to state the algorithm used by sign.
		return "sign_type=\"RSA\"";
	}

	@Override
	public boolean getIsSms() {
		return false;
	}

	@Override
	public String getPmode() {
		// Returns a fixed mode string for this channel.
		return "265";
	}

	@Override
	public HashMap<String, String> getPaycodeMap() {
		// Returns no pay-code table.
		return null;
	}

	@Override
	public int onBeforeInit(Context context) {
		ControllerUtils.LOG_D("payLog", "支付宝简洁版支付无onBeforeInit");
		// The lifecycle hooks that do nothing here still return 1.
		return 1;
	}

	@Override
	public int init(Context context) {
		m_context = context;

		return 1;
	}

	@Override
	public int behindInit() {
		ControllerUtils.LOG_D("payLog", "支付宝简洁版支付初始化");
			try{
				// If the properties file cannot be read, m_partner and m_seller stay null, and
				// string concatenation in getOrderInfo then writes the text "null" into the order.
				m_partner = PropertyUtils.getPropertyByStringKey(m_context, ConstantValue.PAY_PROPERTIES, PARTNER);
				m_seller = PropertyUtils.getPropertyByStringKey(m_context, ConstantValue.PAY_PROPERTIES, SELLER);
				ControllerUtils.LOG_D("payLog", "支付宝简洁版支付,准备支付 =m_partner==" + m_partner + " ,m_seller ==" + m_seller);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				ControllerUtils.LOG_D("payLog", "支付宝简洁版支付初始化获取isPayTest出错，文件没有找到异常");
			} catch (IOException e) {
				e.printStackTrace();
				ControllerUtils.LOG_D("payLog", "支付宝简洁版支付初始化获取isPayTest出错，文件信息异常");
			}
		// Returns 1 even after an IOException; the failure shows only in the log.
		return 1;
	}

	@Override
	public int payCallBack(int requestCode, int resultCode, Intent data) {
		ControllerUtils.LOG_D("payLog", "支付宝简洁版支付无payCallBack");
		return 1;
	}

	@Override
	public int onResume() {
		ControllerUtils.LOG_D("payLog", "支付宝简洁版支付无onResume");
		return 1;
	}

	@Override
	public int onPause() {
		ControllerUtils.LOG_D("payLog", "支付宝简洁版支付无onPause");
		return 1;
	}

	@Override
	public boolean isCanPay() {
		return true;
	}

	@Override
	public int pay(HashMap<String, String> payMap) {
		// Return codes: 0 by default, 2 when isCanPay is false, 1 once the SDK thread is started,
		// and -1 on a JSON error.
		int paycode = 0;
		boolean flag = false;
		if (!isCanPay()) {
			Toast.makeText(m_context, "检测您未安装支付宝app，请安装后重试！", Toast.LENGTH_LONG).show();
			paycode = 2;
		} else {
			flag = true;
		}
		if (flag) {
			ControllerUtils.LOG_D("payLog", "支付宝简洁版支付");
			// In this overload only the order id and notify URL come from payMap. The amount,
			// description and product name come from the JSON returned by
			// CreateOrderHttpRequest.getParamMap.
			orderId = payMap.get(ConstantValue.PARAM_ORDER);
			try {
				String paramMapStr = CreateOrderHttpRequest.getParamMap();
				// The PARAM_PARAM value is itself a JSON string, so it is parsed a second time;
				// the amount and description live in that inner object, while the product name is
				// read from the outer one.
				JSONObject httpParamJson = new JSONObject(paramMapStr);
				String payParam = httpParamJson
						.getString(ConstantValue.PARAM_PARAM);
				JSONObject object = new JSONObject(payParam);

				pamount = object.getString(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);

				// 商品名称，订单号，支付price
				String productName = httpParamJson
						.getString(ConstantValue.PARAM_PRODUCTS);
				String desc = object.getString(ConstantValue.PARAM_DESC);
				// HashMap.get returns null for a missing key, so the order would then carry
				// notify_url="null" instead of throwing.
				String notify_url = payMap.get(NOTIFY_URL);
				ControllerUtils.LOG_D("payLog", "productName->" + productName
						+ " ,orderId->" + orderId
						+ " ,pamount->"
						+ pamount);
				String orderInfo = getOrderInfo(productName, desc, pamount,
						orderId, notify_url);
				// 对订单做RSA 签名
				ControllerUtils.LOG_D("payLog", "支付宝简洁版支付，准备sign "
						 + ConstantValue.PARAM_ORDER + "->" + orderId
						+ "pamount->"
						+ pamount + "productName:->" + productName
						+ "NOTIFY_URL->" + notify_url);
				String sign = sign(orderInfo);
				// If encoding fails, sign keeps its raw value and payment still proceeds.
				try {
					// 仅需对sign 做URL编码
					sign = URLEncoder.encode(sign, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					ControllerUtils.LOG_D("payLog", "支付宝简洁版支付,转换异常："
							+ e.getMessage());
				}

				// 完整的符合支付宝参数规范的订单信息
				final String payInfo = orderInfo + "&sign=" + "\"" + sign
						+ "\"" + "&" + getSignType();

				ControllerUtils.LOG_D("payLog", "支付宝简洁版支付,准备支付" + payInfo);

				// Closes the shared progress dialog before the SDK shows its own screens.
				LanveriaPayProgressDialog.getInstance(m_context).cancel();
				startPay(payInfo);
				// A return of 1 means only that payment was launched; the outcome arrives later
				// through handler.
				paycode = 1;
			} catch (JSONException e) {
				// Any missing key throws before startPay, so no thread is started. orderId may
				// already hold the new value.
				paycode = -1;
				e.printStackTrace();
			}
		}
		return paycode;
	}

	@Override
	public int pay(String payJsonParam) {
		int paycode = 0;
		boolean flag = false;
		if (!isCanPay()) {
			Toast.makeText(m_context, "检测您未安装支付宝app，请安装后重试！", Toast.LENGTH_LONG).show();
			paycode = 2;
		} else {
			flag = true;
		}
		if (flag) {
			ControllerUtils.LOG_D("payLog", "支付宝简洁版支付");
			try {
				// 将lua传过来的支付数据分解出来
				JSONObject httpParamJson = new JSONObject(payJsonParam);
				// getString throws JSONException for any missing key, NOTIFY_URL included, so an
				// incomplete payload returns -1 without starting payment.
				orderId = httpParamJson.getString(ConstantValue.PARAM_ORDER);
				pamount = httpParamJson.getString(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
				// 商品名称，订单号，支付price
				String productName = httpParamJson
						.getString(ConstantValue.PARAM_PRODUCTS);
				String desc = httpParamJson.getString(ConstantValue.PARAM_DESC);
				String notify_url = httpParamJson.getString(NOTIFY_URL);
				ControllerUtils.LOG_D("payLog", "productName->" + productName
						+ " ,orderId->" + orderId
						+ " ,pamount->"
						+ pamount);
				String orderInfo = getOrderInfo(productName, desc, pamount,
						orderId, notify_url);
				// 对订单做RSA 签名
				ControllerUtils.LOG_D("payLog", "支付宝简洁版支付，准备sign "
						 + ConstantValue.PARAM_ORDER + "->" + orderId
						+ "pamount->"
						+ pamount + "productName:->" + productName
						+ "NOTIFY_URL->" + notify_url);
				String sign = sign(orderInfo);
				// As in the map overload, only the signature is URL-encoded; the order text is
				// sent as signed.
				try {
					// 仅需对sign 做URL编码
					sign = URLEncoder.encode(sign, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					ControllerUtils.LOG_D("payLog", "支付宝简洁版支付,转换异常："
							+ e.getMessage());
				}

				// 完整的符合支付宝参数规范的订单信息
				final String payInfo = orderInfo + "&sign=" + "\"" + sign
						+ "\"" + "&" + getSignType();

				ControllerUtils.LOG_D("payLog", "支付宝简洁版支付,准备支付" + payInfo);

				// The dialog is closed and the thread started only after every field has parsed.
				LanveriaPayProgressDialog.getInstance(m_context).cancel();
				startPay(payInfo);
				paycode = 1;
			} catch (JSONException e) {
				paycode = -1;
				e.printStackTrace();
			}
		}
		// The result is 1 on launch, -1 on parse failure, and 2 or 0 when isCanPay blocks payment.
		return paycode;
	}
}
