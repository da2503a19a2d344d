/*
 * Adapts the EgamePay SDK to the BasePay contract: init stores the context and starts the SDK,
 * onResume and onPause forward lifecycle events to EgameAgent, and the two pay overloads launch a
 * purchase. Each pay overload pulls the amount, order id and product name from JSON and sends them
 * to EgamePay.pay with SMS priority. It also passes a listener that turns the SDK's success,
 * failure or cancel callback into a TreeMap for PayResult. init must run first, because pay,
 * onResume and onPause all read the context field it sets and cast it to Activity where the SDK
 * needs one. Integer results follow one pattern: 1 for done, 0 when a lifecycle call throws, -1
 * when pay cannot parse its JSON.
 */
package com.lanveria.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;
import cn.play.dserv.CheckTool;

import com.lanveria.constant.ConstantValue;
import com.lanveria.http.CreateOrderHttpRequest;
import com.lanveria.result.PayResult;
import com.lanveria.util.ControllerUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter that routes BasePay calls to the EgamePay SDK. The result maps use the amount captured
 * for each pay call, while the callback log messages still read the shared pamount field.
 */
public class EGamePay extends BasePay {

	/**
	 * Serves both as the event id and as the only key of the map sent through EgameAgent.onEvent
	 * when a payment fails.
	 */
	private static final String ERRORINT = "errorInt";
	private static final String EGAME_GAMEID = "egame_gameId";
	private Context context;// 上下文
	// 最近一次支付的金额，回调时读取
	private String pamount;

	// 爱游戏无提前初始化接口
	@Override
	public int onBeforeInit(Context context) {
		ControllerUtils.LOG_D("payLog", "爱游戏支付无提前初始化操作逻辑");
		// No SDK work happens here; EgamePay setup is done later in init, which needs the
		// Activity.
		return 1;
	}

	@Override
	public boolean isCanPay() {
		
		// Always reports the channel as usable, with no SIM or network check.
		return true;
	}

	@Override
	public String getPmode() {
		
		return "34";
	}

	@Override
	public boolean getIsSms() {
		
		return true;
	}

	@Override
	public int behindInit() {
		ControllerUtils.LOG_D("payLog", "爱游戏支付初始化操作开始");
		// Only logging runs inside the try, so the result is 1 unless the log call itself throws.
		try {
			ControllerUtils.LOG_D("payLog", "爱游戏支付初始化操作结束");
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			ControllerUtils.LOG_D("payLog", "爱游戏支付初始化操作异常");
			return 0;
		}
	}

	@Override
	public int onResume() {
		ControllerUtils.LOG_D("payLog", "爱游戏支付resume操作开始");
		try {
			// Uses the context saved by init, so init must run before the first resume.
			EgameAgent.onResume(context);
			ControllerUtils.LOG_D("payLog", "爱游戏支付resume操作结束");
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			ControllerUtils.LOG_D("payLog", "爱游戏支付resume操作异常");
			return 0;
		}
	}

	@Override
	public int onPause() {
		ControllerUtils.LOG_D("payLog", "爱游戏支付pause操作开始");
		try {
			EgameAgent.onPause(context);
			ControllerUtils.LOG_D("payLog", "爱游戏支付pause操作结束");
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			ControllerUtils.LOG_D("payLog", "爱游戏支付pause操作异常");
			return 0;
		}

	}

	@Override
	public int payCallBack(int requestCode, int resultCode, Intent data) {
		ControllerUtils.LOG_D("payLog", "爱游戏支付payCallBack");
		// The activity result is acknowledged without being inspected; payment outcomes arrive
		// through the EgamePayListener given to EgamePay.pay.
		return 1;
	}

	@Override
	public int init(Context context) {
		// Stored before the SDK calls so that pay, onResume, onPause and the failure listeners can
		// reach it later.
		this.context = context;
		// The caller must pass an Activity; any other Context throws ClassCastException here,
		// before the SDK starts.
		EgamePay.init((Activity) context);
		// Runs after EgamePay.init with the same context and fixed string arguments.
		CheckTool.init(context, "5048451", "41010395");
		return 1;
	}

	/**
	 * Identity map where each key maps to an equal string, so get("10") yields "10", while any key
	 * outside the five listed returns null.
	 */
	private static final HashMap<String, String> payCodeMap = new HashMap<String, String>();
	static{
		payCodeMap.put("2", "2");
		payCodeMap.put("6", "6");
		payCodeMap.put("10", "10");
		payCodeMap.put("20", "20");
		payCodeMap.put("30", "30");
	}
	@Override
	public HashMap<String, String> getPaycodeMap() {
		return payCodeMap;
	}

	@Override
	public int pay(final HashMap<String, String> payMap) {
		ControllerUtils.LOG_D("payLog", "爱游戏支付操作开始");
		try {
			// The order request's parameters, not payMap, supply the amount and product name;
			// PARAM_PARAM holds a JSON string that must be parsed a second time to reach the
			// amount. Any missing key makes getString throw JSONException, which ends the call
			// with -1 before the SDK is contacted.
			JSONObject httpParamJson = new JSONObject(
					CreateOrderHttpRequest.getParamMap());
			String payParam = httpParamJson
					.getString(ConstantValue.PARAM_PARAM);
			JSONObject object = new JSONObject(payParam);
			final String pamount = object
					.getString(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
			// Each call overwrites the field, so after two overlapping purchases it holds the
			// second amount.
			this.pamount = pamount;
			// Only the order id comes from payMap; a missing key gives null, which is passed on as
			// cpParams and placed in every result map.
			final String orderId = payMap.get(ConstantValue.PARAM_ORDER);
			final String productName = httpParamJson
					.getString(ConstantValue.PARAM_PRODUCTS);

			String msg = "pamount:" + pamount + ","
					+ ConstantValue.PARAM_ORDER + ":" + orderId
					+ ",productName:" + productName;
			ControllerUtils.LOG_D("payLog", "爱游戏支付操作 收到lua的数据->" + msg);
			
			// SDK request: price from pamount, order id as cpParams, product name as toolsName,
			// and SMS as the preferred route.
			HashMap<String, String> egameParam = new HashMap<String, String>();
			egameParam.put("toolsPrice", pamount);
			egameParam.put("cpParams", orderId);
			egameParam.put("toolsName", productName);
			egameParam.put("priority", "sms");
			
			// Returns as soon as the request is handed over; the outcome is reported later through
			// the listener methods below.
			EgamePay.pay((Activity) this.context, egameParam, new EgamePayListener() {

				@Override
				public void paySuccess(Map<String, String> params) {
					ControllerUtils.LOG_D("payLog", "爱游戏支付成功回调开始");
					// TreeMap keeps keys sorted, so PayResult receives them in a stable order.
					TreeMap<String, String> paySuccessMap = new TreeMap<String, String>();
					paySuccessMap.put(ConstantValue.PARAM_ORDER, orderId);
					paySuccessMap.put(ConstantValue.PAYMENT_NUM,
									  String.valueOf(ConstantValue.EGAME_PAY));
					paySuccessMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT,
									  pamount);
					String msg = ConstantValue.PARAM_ORDER + ":" + orderId
								+ "," + "pamount:" + EGamePay.this.pamount;
					ControllerUtils.LOG_D("payLog", "爱游戏支付成功回调结束 传给lua的数据 ->"
												+ msg);
					PayResult.paySuccess(paySuccessMap);
				}

				@Override
				public void payFailed(Map<String, String> params,
						final int errorCode) {
					ControllerUtils.LOG_D("payLog", "爱游戏支付失败回调开始");
					HashMap<String, String> egames_values = new HashMap<String, String>();
					// The error code is reported as an analytics event before the result map is
					// built, written as a decimal string, so -104 becomes "-104".
					egames_values.put(ERRORINT, ""+errorCode);
					EgameAgent.onEvent(context, ERRORINT, egames_values);
					// Codes absent from the switch, such as -105, give an empty error_msg rather
					// than null.
					String error_msg = parseErrorNum(errorCode);
					TreeMap<String, String> failedMap = new TreeMap<String, String>();
					failedMap.put("error_msg", error_msg);
					failedMap.put(ConstantValue.PAYMENT_NUM,
									String.valueOf(ConstantValue.EGAME_PAY));						
					// This reads the local pamount captured above, not the field, which another
					// pay call may replace.
					failedMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
					failedMap.put(ConstantValue.PARAM_ORDER, orderId);
					String msg = ConstantValue.PARAM_ORDER + ":" + orderId
							+ "," + "pamount:" + EGamePay.this.pamount;
					ControllerUtils.LOG_D("payLog", "爱游戏支付失败回调结束 传给lua的数据 ->" + msg);
					PayResult.payFailed(failedMap);

				}

				// Turns an SDK error code into a readable Chinese message; the switch lists only
				// negative codes, and every other value reaches default.
				private String parseErrorNum(int errorNum) {
					String errorMsg = "";
					switch (errorNum) {

							case -2:
								errorMsg="未获得到实例，init重复调用，或与pay方法调用间隔过短";
								break;
							case -10:
								errorMsg="外部SDK无法读取，检查工程及打好的apk的assets/egame文件夹内是否缺少egame_10x.jar/egame_10x.dat";
								break;
							case -11:
								errorMsg="打开输出文件错误,外部SDK无法解包";
								break;
							case -12:
								errorMsg="MD5校验错误";
								break;
							case -13:
								errorMsg="文件拷贝错误";
								break;
							case -14:
								errorMsg="无法初始化实例";
								break;
							case -100:
								errorMsg="Activity对象为空";
								break;
							case -101:
								errorMsg="feeInfo.dat计费文件未找到或者数据读取异常";
								break;
							case -102:
								errorMsg="无法读取当前应用信息";
								break;
							case -103:
								errorMsg="应用校验失败，申报信息和当前产品不一致";
								break;
							case -104:
								errorMsg="非电信用户";
								break;
							case -106:
								errorMsg="计费金额错误";
								break;
							case -200:
								errorMsg="初始化失败，无法进行计费";
								break;
							case -201:
								errorMsg="计费回调对象为空";
								break;
							case -202:
								errorMsg="计费道具别名错误";
								break;
							case -203:
								errorMsg="渠道ID数据异常";
								break;
							case -204:
								errorMsg="SERVICE_CODE数据异常";
								break;
							case -205:
								errorMsg="自定义参数格式异常";
								break;
							case -206:
								errorMsg="计费方法调用过快";
								break;
							case -207:
								errorMsg="计费短信发送失败";
								break;
			
					default:
						errorMsg="";
						break;
					}
					return errorMsg;
				}

				@Override
				public void payCancel(Map<String, String> params) {
					ControllerUtils.LOG_D("payLog", "爱游戏支付取消回调开始");
					TreeMap<String, String> payCancelMap = new TreeMap<String, String>();
					payCancelMap.put(ConstantValue.PARAM_ORDER, orderId);
					payCancelMap.put(ConstantValue.PAYMENT_NUM,String.valueOf(ConstantValue.EGAME_PAY));						
					payCancelMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
					// Cancel results carry a fixed error_msg under the same key the failure map
					// uses.
					payCancelMap.put("error_msg", "支付取消");
					String msg = ConstantValue.PARAM_ORDER + ":" + orderId
							+ "pamount:" + EGamePay.this.pamount;
					ControllerUtils.LOG_D("payLog", "爱游戏支付取消回调结束 传给lua的数据 ->" + msg);
					PayResult.payCancel(payCancelMap);
				}
			});

			ControllerUtils.LOG_D("payLog", "爱游戏支付操作结束");
			// 1 means the request was started, not that the payment succeeded.
			return 1;
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	}

	@Override
	public int pay(String payJsonParam) {
		ControllerUtils.LOG_D("payLog", "爱游戏支付操作开始");
		try {
			JSONObject httpParamJson = new JSONObject(payJsonParam);
			final String pamount = httpParamJson
					.getString(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
			this.pamount = pamount;
			final String orderId = httpParamJson.getString(ConstantValue.PARAM_ORDER);
			final String productName = httpParamJson
					.getString(ConstantValue.PARAM_PRODUCTS);

			String msg = "pamount:" + pamount + ","
					+ ConstantValue.PARAM_ORDER + ":" + orderId
					+ ",productName:" + productName;
			ControllerUtils.LOG_D("payLog", "爱游戏支付操作 收到lua的数据->" + msg);
			
			HashMap<String, String> egameParam = new HashMap<String, String>();
			egameParam.put("toolsPrice", pamount);
			egameParam.put("cpParams", orderId);
			// No toolsName entry is sent here; productName is only read and logged, yet a missing
			// PARAM_PRODUCTS key still aborts the call with -1.
			egameParam.put("priority", "sms");
			
			EgamePay.pay((Activity) this.context, egameParam, new EgamePayListener() {

				@Override
				public void paySuccess(Map<String, String> params) {
					ControllerUtils.LOG_D("payLog", "爱游戏支付成功回调开始");
					TreeMap<String, String> paySuccessMap = new TreeMap<String, String>();
					paySuccessMap.put(ConstantValue.PARAM_ORDER, orderId);
					paySuccessMap.put(ConstantValue.PAYMENT_NUM,
							              String.valueOf(ConstantValue.EGAME_PAY));
					paySuccessMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT,pamount);
					String msg = ConstantValue.PARAM_ORDER + ":" + orderId
							+ "," + "pamount:" + EGamePay.this.pamount;
					ControllerUtils.LOG_D("payLog", "爱游戏支付成功回调结束 传给lua的数据 ->"+ msg);
					PayResult.paySuccess(paySuccessMap);
				}

				@Override
				public void payFailed(Map<String, String> params,
						final int errorCode) {
					ControllerUtils.LOG_D("payLog", "爱游戏支付失败回调开始");
					HashMap<String, String> egames_values = new HashMap<String, String>();
					egames_values.put(ERRORINT, ""+errorCode);
					// Sends the failure code to EgameAgent using the context saved by init.
					EgameAgent.onEvent(context, ERRORINT, egames_values);
					String error_msg = parseErrorNum(errorCode);
					TreeMap<String, String> failedMap = new TreeMap<String, String>();
					failedMap.put("error_msg", error_msg);
					failedMap.put(ConstantValue.PAYMENT_NUM,
							              String.valueOf(ConstantValue.EGAME_PAY));						
					failedMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
					failedMap.put(ConstantValue.PARAM_ORDER, orderId);
					String msg = ConstantValue.PARAM_ORDER + ":" + orderId
										+ "," + "pamount:" + EGamePay.this.pamount;
					ControllerUtils.LOG_D("payLog", "爱游戏支付失败回调结束 传给lua的数据 ->" + msg);
					PayResult.payFailed(failedMap);

				}
				// Same code-to-message table as the map overload's listener, held separately in
				// each anonymous listener.
				private String parseErrorNum(int errorNum) {
					String errorMsg = "";
					switch (errorNum) {

							case -2:
								errorMsg="未获得到实例，init重复调用，或与pay方法调用间隔过短";
								break;
							case -10:
								errorMsg="外部SDK无法读取，检查工程及打好的apk的assets/egame文件夹内是否缺少egame_10x.jar/egame_10x.dat";
								break;
							case -11:
								errorMsg="打开输出文件错误,外部SDK无法解包";
								break;
							case -12:
								errorMsg="MD5校验错误";
								break;
							case -13:
								errorMsg="文件拷贝错误";
								break;
							case -14:
								errorMsg="无法初始化实例";
								break;
							case -100:
								errorMsg="Activity对象为空";
								break;
							case -101:
								errorMsg="feeInfo.dat计费文件未找到或者数据读取异常";
								break;
							case -102:
								errorMsg="无法读取当前应用信息";
								break;
							case -103:
								errorMsg="应用校验失败，申报信息和当前产品不一致";
								break;
							case -104:
								errorMsg="非电信用户";
								break;
							case -106:
								errorMsg="计费金额错误";
								break;
							case -200:
								errorMsg="初始化失败，无法进行计费";
								break;
							case -201:
								errorMsg="计费回调对象为空";
								break;
							case -202:
								errorMsg="计费道具别名错误";
								break;
							case -203:
								errorMsg="渠道ID数据异常";
								break;
							case -204:
								errorMsg="SERVICE_CODE数据异常";
								break;
							case -205:
								errorMsg="自定义参数格式异常";
								break;
							case -206:
								errorMsg="计费方法调用过快";
								break;
							case -207:
								errorMsg="计费短信发送失败";
								break;
			
					default:
						errorMsg="";
						break;
					}
					return errorMsg;
				}
				@Override
				public void payCancel(Map<String, String> params) {
					ControllerUtils.LOG_D("payLog", "爱游戏支付取消回调开始");
					TreeMap<String, String> payCancelMap = new TreeMap<String, String>();
					payCancelMap.put(ConstantValue.PARAM_ORDER, orderId);
					payCancelMap.put(ConstantValue.PAYMENT_NUM,
							String.valueOf(ConstantValue.EGAME_PAY));						
		   			payCancelMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT, pamount);
		   			payCancelMap.put("error_msg", "支付取消");
					String msg = ConstantValue.PARAM_ORDER + ":" + orderId
							+ "pamount:" + EGamePay.this.pamount;
					ControllerUtils.LOG_D("payLog", "爱游戏支付取消回调结束 传给lua的数据 ->"+ msg);
					PayResult.payCancel(payCancelMap);
				}
			});

			ControllerUtils.LOG_D("payLog", "爱游戏支付操作结束");
			return 1;
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Returns the application label from PackageManager, cast to String, rather than the package
	 * id; the info is looked up for context.getPackageName() with no flags.
	 */
	private String getPackageName() {
		ApplicationInfo applicationInfo = null;
		PackageManager packageManager = null;
		try {
			packageManager = context.getApplicationContext()
					.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return (String) packageManager.getApplicationLabel(applicationInfo);

	}

}
