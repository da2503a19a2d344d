/*
 * Fetches the list of available payment methods and their settings, then hands control to
 * PayConfigController.parsePayConfig. sendPHPRequest adds the device's line number to the request
 * parameters, posts the whole request JSON as one parameter and blocks for the reply. On status 1
 * it rebuilds the static payConfigsId list and payConfigs map from the returned array. In check
 * mode it then moves one chosen payment id to the front of the list before notifying the
 * controller, which can read the results through the two getters.
 */
package com.lanveria.http;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lanveria.constant.ConstantValue;
import com.lanveria.controller.PayConfigController;
import com.lanveria.util.CommonUtils;
import com.lanveria.util.ControllerUtils;
import com.lanveria.util.HttpUtils_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayConfigHttpRequest {
	/**
	 * Keyed by payment config id; each value holds "limit" and "tips" strings. Left unchanged when
	 * a request fails or the status is not 1, and null before the first success.
	 */
	private static HashMap<String, HashMap<String, String>> payConfigs;
	/**
	 * Keeps the reply order, apart from the front swap below. A duplicate id appears twice here
	 * but only once in payConfigs, where the later entry wins.
	 */
	private static ArrayList<String> payConfigsId;

	public static ArrayList<String> getPayConfigsId() {
		return payConfigsId;
	}
	public static HashMap<String, HashMap<String, String>> getPayConfigs() {
		return payConfigs;
	}

	public static void sendPHPRequest(final Context paramContext,String paramJsons) {
		try {
			JSONObject httpJson = new JSONObject(paramJsons);
			String messageUrl = httpJson.getString(ConstantValue.PARAM_HTTP_CONFIG_URL);
			String payParam = httpJson.getString(ConstantValue.PARAM_PARAM);
			JSONObject object = new JSONObject(payParam);
			// getLine1Number can return null; it is then sent as an empty string so the field is
			// always present.
			String telephone = ((TelephonyManager)paramContext.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			object.put(ConstantValue.PARAM_TELEPHONE, telephone==null?"":telephone);
			// Replaces the param string with the parsed object, so the outgoing JSON nests param
			// as an object that now includes the telephone field.
			httpJson.put(ConstantValue.PARAM_PARAM, object);
			final HashMap<String, String> httpJsonMap = new HashMap<String, String>();
			httpJsonMap.put(ConstantValue.PARAM_API, httpJson.toString());
			String json_ = null;
			JSONObject jsonObject_ = null;
			final HttpUtils_2 http = new HttpUtils_2(paramContext);
			System.out.println(httpJson.toString());
			try {
				synchronized (http) {
					List<BasicNameValuePair> httpNameParamers = new ArrayList<BasicNameValuePair>();
					Iterator<Map.Entry<String, String>> it = httpJsonMap.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, String> entry = it.next();
						httpNameParamers.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
					json_ = http.SendAndWaitResponse(httpNameParamers, messageUrl);
				}
				// If the request fails, json_ stays null or fails to parse, so jsonObject_ stays
				// null. Nothing below runs in that case, and parsePayConfig is not called.
				jsonObject_ = new JSONObject(json_);
				ControllerUtils.LOG_D("payLog", "支付配置请求url:" + messageUrl);
				ControllerUtils.LOG_D("payLog", "支付配置请求回调url:" + "jsonResponse:" + jsonObject_.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (jsonObject_ != null) {
				try {
					int result_status = jsonObject_.getInt(ConstantValue.PARAM_URL_STATUS);
					if (result_status == 1) {
						payConfigs=new HashMap<String, HashMap<String,String>>();
						payConfigsId=new ArrayList<String>();
						JSONArray array = jsonObject_.getJSONArray(ConstantValue.PARAM_URL_DATA);
						// A JSONException partway through the array leaves payConfigs and
						// payConfigsId partly filled, and parsePayConfig is skipped.
						for (int i = 0; i < array.length(); i++) {
							JSONObject everyObject=array.getJSONObject(i);
							String id=everyObject.getString(ConstantValue.PARAM_PAY_CONFIG_ID);
							payConfigsId.add(id);
							HashMap<String, String> payconf=new HashMap<String, String>();
							payconf.put("limit", everyObject.getString(ConstantValue.PARAM_PAY_CONFIG_LIMIT));
							payconf.put("tips", everyObject.getString(ConstantValue.PARAM_PAY_CONFIG_TIPS));
							payConfigs.put(id, payconf);
						}
						
						//审核模式下把基地支付调到支付列表的第一位
						//取得当前审核状态(0:审核模式)
						int iCurrentCheckType = CommonUtils.getCurrentCheckType();
						ControllerUtils.LOG_D("payLog", "读取到当前审核状态为：" + iCurrentCheckType);
						//当前为审核模式的情况下，找到当前优先显示的支付方式
						int icurrentIndex = 0;
						// Only the first matching id is taken. If none matches, or the match is
						// already first, icurrentIndex stays 0 and the list keeps the reply order.
						if(iCurrentCheckType == 0){
							for (int i = 0; i < payConfigsId.size(); i++) {
								if(ConstantValue.PLATFORM_CURRENT == ConstantValue.PLATFORM_WDJNET){
									// Ids are parsed as integers here. A non-numeric id throws
									// NumberFormatException, which the JSONException handler below
									// does not catch.
									if(Integer.parseInt(payConfigsId.get(i)) == ConstantValue.WDJNET_JIDI_PAY){
										icurrentIndex = i;
										break;
									}
								}else{
									if(Integer.parseInt(payConfigsId.get(i)) == ConstantValue.MOBILEPAY_PAY){
										icurrentIndex = i;
										break;
									}
								}
							}
						}						
						
						//互换数组中第一个位置与找到的支付方式的位置
						if(icurrentIndex != 0){
							String strTemp = payConfigsId.get(0);
							ControllerUtils.LOG_D("payLog", "交换前，第一个为：" + strTemp);
							payConfigsId.set(0, payConfigsId.get(icurrentIndex));
							payConfigsId.set(icurrentIndex, strTemp);
							ControllerUtils.LOG_D("payLog", "交换后，第一个为：" + payConfigsId.get(0));
						}
						PayConfigController.getInstance().parsePayConfig();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
