/*
 * Implements BasePay for Alipay. Each pay overload reads merchant settings from the pay properties
 * file and builds a quoted key=value order string from them and from the order data. It signs the
 * string with RSA and passes it to MobileSecurePayer, with handler as the target for result
 * message 1. handler checks the returned string through ResultChecker and reports success or
 * failure to PayResult. pay stores orderId and pamount in fields for handler to read later, so a
 * second pay before the result arrives overwrites them. init must run first, because every other
 * step uses m_context.
 */
package com.lanveria.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lanveria.alipay.BaseHelper;
import com.lanveria.alipay.MobileSecurePayHelper;
import com.lanveria.alipay.MobileSecurePayer;
import com.lanveria.alipay.ResultChecker;
import com.lanveria.alipay.Rsa;
import com.lanveria.constant.ConstantValue;
import com.lanveria.http.CreateOrderHttpRequest;
import com.lanveria.result.PayResult;
import com.lanveria.util.ControllerUtils;
import com.lanveria.util.PropertyUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Alipay extends BasePay {

	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_msp.apk";
	
	public static final String RSA_ALIPAY_PUBLIC = "rsa_alipay_public";
	
	/**
	 * Keys looked up in ConstantValue.PAY_PROPERTIES through PropertyUtils; their values fill the
	 * partner and seller fields of the order string.
	 */
	public static final String PARTNER = "partner";
	
	public static final String SELLER = "seller";
	
	public static final String RSA_PRIVATE = "rsa_private";
	private Context m_context;
	
	private ProgressDialog progressDialog;
	
	private static final String ALI_NOTIFYURL = "ali_notifyurl";
	
	/**
	 * Written by pay and read by handler when the asynchronous result arrives; this field and
	 * pamount describe only the latest pay call.
	 */
	private String orderId;
	
	private String pamount;
	
	@Override
	public int pay(HashMap<String,String> payMap) {
		ControllerUtils.LOG_D("payLog","支付宝支付操作开始");
		int r = 1;
		try{
			String partner = PropertyUtils.getPropertyByStringKey(m_context,ConstantValue.PAY_PROPERTIES
					, PARTNER);
			String seller = PropertyUtils.getPropertyByStringKey(m_context,ConstantValue.PAY_PROPERTIES
					, SELLER);
			String ali_notifurl = PropertyUtils.getPropertyByStringKey(m_context,ConstantValue.PAY_PROPERTIES
					, ALI_NOTIFYURL);
			orderId = payMap.get(ConstantValue.PARAM_ORDER);
			
			// Only the order id comes from payMap. Products, description and the amount come from
			// the parameters kept by CreateOrderHttpRequest.
			JSONObject json = new JSONObject(CreateOrderHttpRequest.getParamMap());
			String products = json.getString(ConstantValue.PARAM_PRODUCTS);
			String desc = json.getString(ConstantValue.PARAM_DESC);
			
			String param = json.getString(ConstantValue.PARAM_PARAM);
			
			// param holds a JSON document stored as a string, so it is parsed a second time to
			// reach the amount.
			JSONObject paramJson = new JSONObject(param);
			String amount = paramJson.getString(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
			pamount = amount;
						// start the pay.
				
				final StringBuilder info = new StringBuilder();
				
				// With partner P, seller S and order O1, the string begins
				// partner="P"&seller="S"&out_trade_no="O1", then adds subject, body, total_fee and
				// notify_url in the same quoted form. The signature covers exactly these bytes in
				// this order.
				info.append("partner=" + "\"" + partner + "\"");
				
				info.append("&seller=\"" + seller + "\"");
				
				info.append("&out_trade_no=" + "\"" + orderId +"\"");
				
				info.append("&subject=" + "\"" + products + "\"");
				
				info.append("&body=" + "\"" + desc + "\"");
				
				info.append("&total_fee=" + "\"" + amount +"\"");
				
				info.append("&notify_url=" + "\"" + ali_notifurl +"\"");
				
				// 签名
				String sign = sign(info);
				// 仅需对sign 做URL编码
				sign = URLEncoder.encode(sign);
				
				// 完整的符合支付宝参数规范的订单信息
				info.append("&sign=" + "\"" + sign + "\"");
				
				// sign and sign_type are appended after signing, so they are not part of the
				// signed content.
				info.append("&sign_type=" + "\"RSA\"");
				ControllerUtils.LOG_D("payLog","支付宝支付payInfo->"+ info);
				
				MobileSecurePayer msp = new MobileSecurePayer();
				// Request code 1 matches case 1 in handler, where the result string is delivered.
				boolean bRet = msp.pay(info.toString(),
						handler, 1, (Activity) m_context);
				
				// progressDialog is created in behindInit, so behindInit must have run before a
				// successful hand-off reaches this line.
				if (bRet) {
					// show the progress bar to indicate that we have started paying.
					progressDialog.dismiss();
					ControllerUtils.LOG_D("payLog","支付宝支付正在支付");
					ProgressDialog mProgress =
							BaseHelper.showProgress(m_context, null,
									"正在支付", false, true);
					mProgress.dismiss();
				}
				r=1;
		}catch(FileNotFoundException e){
			e.printStackTrace();
			ControllerUtils.LOG_D("loginLog","支付宝支付异常，文件没有找到异常");
			r=2;
		}catch(IOException e){
			e.printStackTrace();
			ControllerUtils.LOG_D("loginLog","支付宝支付异常，文件信息异常");
			r=2;
		}catch(JSONException e){
			e.printStackTrace();
			ControllerUtils.LOG_D("loginLog","JSON异常");
			r=-1;
		}
		return r;
	}

	/**
	 * Stores the context used by every later call. pay casts it to Activity, so it must be an
	 * Activity there.
	 */
	@Override
	public int init(Context context) {
		m_context = context;
		return 1;
	}

	@Override
	public int onBeforeInit(Context context) {
		ControllerUtils.LOG_D("payLog","支付宝支付无提前初始化操作逻辑");
		return 1;
	}

	@Override
	public int onResume() {
		ControllerUtils.LOG_D("payLog","支付宝支付无resume操作逻辑");
		return 1;
	}

	@Override
	public int onPause() {
		ControllerUtils.LOG_D("payLog","支付宝支付无pause操作逻辑");
		return 1;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	private String sign(StringBuilder content) {
		ControllerUtils.LOG_D("payLog","支付宝支付正在sign");
		return Rsa.sign(content.toString(), "YOUR_RSA_PRIVATE_KEY");
	}

	@Override
	public int payCallBack(int requestCode, int resultCode, Intent data) {
		ControllerUtils.LOG_D("payLog","支付宝支付正在payCallBack");
		return 1;
	}

	@Override
	public String getPmode() {
		return "4";
	}

	@Override
	public boolean getIsSms() {
		return false;
	}

	@Override
	public HashMap<String, String> getPaycodeMap() {
		return null;
	}

	/**
	 * Builds progressDialog from m_context, so it depends on init having run first.
	 */
	@Override
	public int behindInit() {
		ControllerUtils.LOG_D("payLog","支付宝支付初始化操作开始");
		this.progressDialog = new ProgressDialog(this.m_context);
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this.m_context);
		mspHelper.detectMobile_sp();
		return 1;
	}

	@Override
	public boolean isCanPay() {
		return true;
	}

	/**
	 * Created at construction without an explicit Looper, so it uses the constructing thread's
	 * Looper, which must exist. Returning false lets Handler's own handleMessage also run.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			try{
			// A non-String msg.obj throws here, outside the inner try, and is reported as a
			// failure by the outer catch.
			String strRet = (String) msg.obj;
			switch (msg.what) {
			case 1: {
				// 处理交易结果
				try {
					// The start index is indexOf("resultStatus=") plus 14, the length of
					// "resultStatus={". For "resultStatus={abcd};memo=" that gives start 14 and
					// end 18, so the substring is "abcd". If "};memo=" is missing, the end is -1
					// and substring throws; a null strRet throws at indexOf. Both go to the inner
					// catch.
					String tradeStatus = "resultStatus={";
					int imemoStart = strRet.indexOf("resultStatus=");
					imemoStart += tradeStatus.length();
					int imemoEnd = strRet.indexOf("};memo=");

					// throws when the result string lacks the expected markers
					strRet.substring(imemoStart, imemoEnd);

					// 先验签通知
					ResultChecker resultChecker = new ResultChecker(strRet);
					int retVal = resultChecker.checkSign();
					// Only a checkSign result of 1 counts as paid. Any other value falls through
					// to the failure report below.
					if (retVal == 1) {
						ControllerUtils.LOG_D("payLog","支付宝支付成功回调开始");
						
						TreeMap<String,String> paySuccessMap = new TreeMap<String,String>();
						paySuccessMap.put(ConstantValue.PARAM_ORDER,orderId);
						paySuccessMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT,pamount);
						paySuccessMap.put(ConstantValue.PAYMENT_NUM, ConstantValue.ALIPAY_PAY+"");
						String success_msg = ConstantValue.PARAM_ORDER+":"+orderId+","+ConstantValue.PARAM_HTTP_PAY_PAMOUNT+":"+pamount;
						ControllerUtils.LOG_D("payLog","支付宝支付成功回调结束 传入Lua的数据->"+success_msg);
						PayResult.paySuccess(paySuccessMap);
						// Leaves the switch, so the failure path below runs only when the check
						// fails.
						break;
					}

					ControllerUtils.LOG_D("payLog","支付宝支付失败回调开始");
					TreeMap<String,String> failedMap = new TreeMap<String,String>();
					failedMap.put(ConstantValue.PARAM_ORDER,orderId);
					failedMap.put(ConstantValue.PAYMENT_NUM, ConstantValue.ALIPAY_PAY+"");
					failedMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT,pamount);
					// The error_msg text means "payment failed". The catches below append the
					// exception message to it.
					failedMap.put("error_msg", "支付失败");
					
					String failed_msg = ConstantValue.PARAM_ORDER+":"+orderId+","+ConstantValue.PARAM_HTTP_PAY_PAMOUNT+":"+pamount;
					ControllerUtils.LOG_D("payLog","支付宝支付失败回调结束 回调给lua的数据->"+failed_msg);
					PayResult.payFailed(failedMap);

				} catch (Exception e) {
					e.printStackTrace();
					ControllerUtils.LOG_D("payLog","支付宝支付失败回调开始");
					TreeMap<String,String> failedMap = new TreeMap<String,String>();
					failedMap.put(ConstantValue.PARAM_ORDER,orderId);
					failedMap.put(ConstantValue.PAYMENT_NUM, ConstantValue.ALIPAY_PAY+"");
					failedMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT,pamount);
					failedMap.put("error_msg", "支付失败:"+e.getMessage());
					
					String failed_msg = ConstantValue.PARAM_ORDER+":"+orderId+","+ConstantValue.PARAM_HTTP_PAY_PAMOUNT+":"+pamount;
					ControllerUtils.LOG_D("payLog","支付宝支付失败回调结束 回调给lua的数据->"+failed_msg);
					PayResult.payFailed(failedMap);
				}
				break;
			}
			default:{
				break;
			}
			}
			}catch(Exception e){
				e.printStackTrace();
				ControllerUtils.LOG_D("payLog","支付宝支付失败回调开始");
				TreeMap<String,String> failedMap = new TreeMap<String,String>();
				failedMap.put(ConstantValue.PARAM_ORDER,orderId);
				failedMap.put(ConstantValue.PAYMENT_NUM, ConstantValue.ALIPAY_PAY+"");
				failedMap.put(ConstantValue.PARAM_HTTP_PAY_PAMOUNT,pamount);
				failedMap.put("error_msg", "支付失败:"+e.getMessage());
				
				String failed_msg = ConstantValue.PARAM_ORDER+":"+orderId+","+ConstantValue.PARAM_HTTP_PAY_PAMOUNT+":"+pamount;
				ControllerUtils.LOG_D("payLog","支付宝支付失败回调结束 回调给lua的数据->"+failed_msg);
				PayResult.payFailed(failedMap);
			}
			return false;
		}
	});
	@Override
	public int pay(String payJsonParam) {
		ControllerUtils.LOG_D("payLog","支付宝支付操作开始");
		int r = 1;
		try{
			JSONObject param = new JSONObject(payJsonParam);
			String partner = PropertyUtils.getPropertyByStringKey(m_context,ConstantValue.PAY_PROPERTIES
					, PARTNER);
			String seller = PropertyUtils.getPropertyByStringKey(m_context,ConstantValue.PAY_PROPERTIES
					, SELLER);
			String ali_notifurl = PropertyUtils.getPropertyByStringKey(m_context,ConstantValue.PAY_PROPERTIES
					, ALI_NOTIFYURL);
			orderId = param.getString(ConstantValue.PARAM_ORDER);
			
			String products = param.getString(ConstantValue.PARAM_PRODUCTS);
			String desc = param.getString(ConstantValue.PARAM_DESC);
			String amount = param.getString(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
			pamount = amount;
			
			// start the pay.
			
			final StringBuilder info = new StringBuilder();
			
			info.append("partner=" + "\"" + partner + "\"");
			
			info.append("&seller=\"" + seller + "\"");
			
			info.append("&out_trade_no=" + "\"" + orderId +"\"");
			
			info.append("&subject=" + "\"" + products + "\"");
			
			info.append("&body=" + "\"" + desc + "\"");
			
			info.append("&total_fee=" + "\"" + amount +"\"");
			
			info.append("&notify_url=" + "\"" + ali_notifurl +"\"");
			
			// 签名
			String sign = sign(info);
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign);
			
			// 完整的符合支付宝参数规范的订单信息
			info.append("&sign=" + "\"" + sign + "\"");
			
			info.append("&sign_type=" + "\"RSA\"");
			ControllerUtils.LOG_D("payLog","支付宝支付payInfo->"+ info);
			
			MobileSecurePayer msp = new MobileSecurePayer();
			boolean bRet = msp.pay(info.toString(),
					handler, 1, (Activity) m_context);
			
			if (bRet) {
				// show the progress bar to indicate that we have started paying.
				progressDialog.dismiss();
				ControllerUtils.LOG_D("payLog","支付宝支付正在支付");
				ProgressDialog mProgress =
						BaseHelper.showProgress(m_context, null,
								"正在支付", false, true);
				mProgress.dismiss();
			}
			r=1;
		}catch(FileNotFoundException e){
			e.printStackTrace();
			ControllerUtils.LOG_D("loginLog","支付宝支付异常，文件没有找到异常");
			r=2;
		}catch(IOException e){
			e.printStackTrace();
			ControllerUtils.LOG_D("loginLog","支付宝支付异常，文件信息异常");
			r=2;
		}catch(JSONException e){
			e.printStackTrace();
			ControllerUtils.LOG_D("loginLog","JSON异常");
			r=-1;
		}
		return r;
	}
}
