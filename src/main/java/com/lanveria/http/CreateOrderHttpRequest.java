/*
 * Sends an order-creation request for a payment and passes the outcome to PayConfigController.
 * sendPHPRequest keeps the raw request JSON, posts it as a single form parameter to the order URL
 * it carries, then blocks for the reply and parses it. On success the order data is saved in the
 * static orderMap and the order number goes to orderByPayId; otherwise an error message goes to
 * httpErrorMsg. getOrderMap and getParamMap expose the last saved values.
 */
package com.lanveria.http;

import android.content.Context;
import android.widget.Toast;

import com.lanveria.constant.ConstantValue;
import com.lanveria.controller.PayConfigController;
import com.lanveria.ui.LanveriaPayProgressDialog;
import com.lanveria.util.ControllerUtils;
import com.lanveria.util.HttpUtils_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderHttpRequest {
	/**
	 * Replaced only when a reply reports status 1, so earlier results stay readable until then. It
	 * is null before the first success.
	 */
	private static HashMap<String, String> orderMap;
	private static String paramJson;

	public static HashMap<String, String> getOrderMap() {
		return orderMap;
	}
	public static String getParamMap() {
		return paramJson;
	}

	public static void sendPHPRequest(final Context paramContext,String paramJsons) {
		try {
			// Saved before parsing, so even input that fails to parse is what getParamMap returns
			// afterwards.
			paramJson=paramJsons;
			// Malformed input or a missing order URL throws JSONException, caught by the outer
			// handler before the dialog is shown, so the call ends with only a stack trace.
			JSONObject httpJson = new JSONObject(paramJsons);
			final String messageUrl = httpJson.getString(ConstantValue.PARAM_HTTP_ORDER_URL);
			final HashMap<String, String> httpJsonMap = new HashMap<String, String>();
			// The whole input JSON travels as the value of one parameter, not as separate fields.
			// The loop below turns this one-entry map into one name-value pair.
			httpJsonMap.put(ConstantValue.PARAM_API, paramJsons);
			String json_ = null;
			JSONObject jsonObject_ = null;
			final HttpUtils_2 http = new HttpUtils_2(paramContext);
			// The dialog is shown before the blocking request; the error paths below cancel it
			// here.
			LanveriaPayProgressDialog.getInstance(paramContext).show();
			try {
				synchronized (http) {
					List<BasicNameValuePair> httpNameParamers = new ArrayList<BasicNameValuePair>();
					Set<Map.Entry<String, String>> set = httpJsonMap.entrySet();
					Iterator<Map.Entry<String, String>> it = set.iterator();
					while (it.hasNext()) {
						Map.Entry<String, String> entry = it.next();
						httpNameParamers.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
					json_ = http.SendAndWaitResponse(httpNameParamers, messageUrl);
				}
				// A failed request leaves jsonObject_ null, so the result handling is skipped and
				// the user is shown a network error message.
				jsonObject_ = new JSONObject(json_);
				ControllerUtils.LOG_D("payLog", "支付请求请求url:" + messageUrl);
				ControllerUtils.LOG_D("payLog", "支付请求回调url:" + "jsonResponse:" + jsonObject_.toString());
			} catch (Exception e) {
				 e.printStackTrace();
				 LanveriaPayProgressDialog.getInstance(paramContext).cancel();
				 Toast.makeText(paramContext, "网络异常。请检查网络后重新再试", Toast.LENGTH_LONG).show();
			}
			if (jsonObject_ != null) {
				try {
					int result_status = jsonObject_.getInt(ConstantValue.PARAM_URL_STATUS);
					if (result_status == 1) {
						// Created before the order check, so a reply whose order is "0" leaves
						// orderMap empty rather than holding the previous order.
						orderMap = new HashMap<String, String>();
						String data_json = jsonObject_.getString(ConstantValue.PARAM_URL_DATA);
						JSONObject data_Object = new JSONObject(data_json);
						// An order value of "0" means no order was created; any other value is
						// used as the order number.
						if (!"0".equals(data_Object.getString(ConstantValue.PARAM_URL_ORDER))) {
							orderMap.put("order_json", data_Object.toString());
							// The payment id comes from the original request JSON, not from the
							// reply. If it is missing, the JSONException handler below cancels the
							// dialog and shows the network message.
							String payId=httpJson.getString(ConstantValue.PAYMENT_NUM);
							// On this path and on the httpErrorMsg paths, this method does not
							// cancel the dialog; only its exception handlers do.
							PayConfigController.getInstance().orderByPayId(payId, data_Object.getString(ConstantValue.PARAM_URL_ORDER));
						} else {
							String msg = "订单号不存在，请重新再试";
							PayConfigController.getInstance().httpErrorMsg(msg);
						}
					} else {
						String msg = jsonObject_.getString(ConstantValue.PARAM_MSG);
						PayConfigController.getInstance().httpErrorMsg(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LanveriaPayProgressDialog.getInstance(paramContext).cancel();
					Toast.makeText(paramContext, "网络异常。请检查网络后重新再试", Toast.LENGTH_LONG).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
