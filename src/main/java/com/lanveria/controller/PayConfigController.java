/*
 * Chooses a payment method for each purchase request, then either starts an order or sends a
 * result map to the Lua side through callToLua. sendHttpRequest stores the context and request
 * text and asks for the payment configuration. parsePayConfig copies the returned per-method
 * settings into payConfigs and splits the accepted ids into an SMS list and a third-party list.
 * pay parses the purchase JSON and routes it through the limit checks, the saved per-mid
 * preference or the list sizes, often by calling itself again with a modified JSON. The single
 * shared instance keeps context, payJsons, pamount, mid and the two lists between calls, so the
 * context must be set before pay runs and ids removed as limited stay removed for later purchases.
 * orderByPayId, isNeedToPopuLuaFrame and popuFrameToWaitSendCoin read the payJsons and pamount
 * left by the last pay call.
 */
package com.lanveria.controller;

import android.content.Context;

import com.lanveria.constant.ConstantValue;
import com.lanveria.factory.PaymentFactory;
import com.lanveria.factory.PlatformFactory;
import com.lanveria.http.CreateOrderHttpRequest;
import com.lanveria.http.PayConfigHttpRequest;
import com.lanveria.http.PaySuccessHttpRequest;
import com.lanveria.http.SceneReportHttpRequest;
import com.lanveria.ui.LanveriaPayProgressDialog;
import com.lanveria.util.ControllerUtils;
import com.lanveria.util.SimplePreferencesUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayConfigController {

	/** 当前上下文 */
	private Context context;
	/** 参数 */
	private String payConfigJsons;
	/** 支付的参数 */
	private String payJsons;
	/** 当前请求的计费code数 */
	private int pamount;
	/** popuSelect */
	private String ispopuselect;

	/** 说明是否在读取默认支付方式 */
	private boolean isReadDefaultPayType = false;
	/** 保存默认支付方式所用的key */
	private String mid = "-1";

	/** 每种支付方式的配置 */
	private HashMap<String, HashMap<String, String>> payConfigs;
	/** 短代的id */
	private ArrayList<String> smsPayConfigId;
	/** 第三方的支付 */
	private ArrayList<String> otherPayConfigId;

	/** 是否需要弹出二次提示框*/
	private boolean isNeedToSecond = false;
	/** 是否是使用第三方保存的值进行支付 */
	private boolean isUseOtherSavePayFlag = false;

	/**
	 * Private so that getInstance is the only way to obtain the controller.
	 */
	private PayConfigController() {
	}

	/**
	 * pay recomputes this flag on every call, so a value set through the setter lasts only until
	 * the next pay.
	 */
	public boolean isNeedToSecond() {
		return isNeedToSecond;
	}

	public void setNeedToSecond(boolean isNeedToSecond) {
		this.isNeedToSecond = isNeedToSecond;
	}

	private static PayConfigController instance;

	/** 单例模式 */
	public static PayConfigController getInstance() {
		// The instance is created on the first call and then returned to every caller, so all
		// fields persist from one purchase to the next.
		if (instance == null) {
			instance = new PayConfigController();
		}
		return instance;
	}

	/** 获取支付方式列表 */
	public void sendHttpRequest(Context context, String paramJsons) {
		// pay, the dialog calls and the preference reads all use this context, so this method must
		// run before pay.
		this.context = context;
		// Kept so that parsePayConfig can send the same request again when the returned
		// configuration is empty.
		this.payConfigJsons = paramJsons;
		// The response is not returned here; parsePayConfig later reads the results from
		// PayConfigHttpRequest's getters.
		PayConfigHttpRequest.sendPHPRequest(context, paramJsons);
	}

	/**
	 * 支付方式
	 * @param payJsonParam
	 */
	public void pay(String payJsonParam) {
		// Later steps rebuild their JSON from this text. Each recursive pay call overwrites it
		// with the version that already carries a chosen PAYMENT_NUM.
		payJsons = payJsonParam;
		
		// The dialog stays up until callToLua, isNeedToPopuLuaFrame, popuFrameToWaitSendCoin or
		// popuFrameToFailedPay cancels it.
		LanveriaPayProgressDialog.getInstance(context).show();
		
		JSONObject jsonObj;
		try {

			jsonObj = new JSONObject(payJsonParam);
			// If the key is missing, a JSONException is thrown and the catch below ends pay with
			// no further routing.
			ispopuselect = jsonObj.getString(ConstantValue.PARAM_PAY_POPU_SELECT);
			
			// 默认情况下弹框展示，当ispopuselect为1时，不弹框
			if (Integer.parseInt(ispopuselect) == 1) {
				System.out.println("不弹支付选择框");
				// A popu select value of 1 turns off the second method-selection popup that
				// isNeedToPopuLuaFrame would otherwise show after a payment.
				this.isNeedToSecond = false;
			}else {
			
				// The size tests together mean exactly one third-party id. The popup is suppressed
				// only when that id is WDJNET_PAY. On the first call the list may still be null,
				// which makes the flag true.
				if (otherPayConfigId != null && 
						otherPayConfigId.size() != 0 && 
						otherPayConfigId.size() < 2 && 
						Integer.parseInt(otherPayConfigId.get(0)) == ConstantValue.WDJNET_PAY) {
					this.isNeedToSecond = false;
				}else {
					System.out.println("弹支付选择框");
					this.isNeedToSecond = true;
				}
			}
			
		} catch (JSONException e2) {
			e2.printStackTrace();
			return;
		}
		
		// 获取支付方式的请求尚未成功
		if (payConfigs == null && smsPayConfigId == null
				&& otherPayConfigId == null) {
			// 不是指定的支付方式，应该根据产品号来执行对应的支付方式的默认值
			int[] payments = PlatformFactory.getInstance()
					.getPlatform(ConstantValue.PLATFORM_CURRENT)
					.defaultProductPays();
			System.out.println(Arrays.asList(payments));
			// If the platform has no default methods, the network-busy message is sent to Lua and
			// the purchase ends here.
			if (payments == null || payments.length < 1) {
				// 请求错误，请再次请求
				httpErrorMsg("网络繁忙，请稍候重试!");
				return;
			}

			// 添加支付方式(使用默认配置中的支付方式)
			payConfigs = new HashMap<String, HashMap<String, String>>();
			// This block runs only while all three collections are still null, meaning no
			// configuration has been parsed yet. After it runs they are non-null, so later calls
			// skip it until parsePayConfig replaces them.
			smsPayConfigId = new ArrayList<String>();
			otherPayConfigId = new ArrayList<String>();

			for (int i = 0; i < payments.length; i++) {
				if (PaymentFactory.getInstance().getPlatform(payments[i])
						.getIsSms()) {
					smsPayConfigId.add(payments[i] + "");
				} else {
					otherPayConfigId.add(payments[i] + "");
				}

				HashMap<String, String> payconf = new HashMap<String, String>();
				// Under the keys the limit checks read, a limit of -1 passes for any amount and a
				// tips value other than 1 never triggers the second confirmation, so default
				// methods pay without either check.
				payconf.put("limit", "-1");
				payconf.put("tips", "0");
				payConfigs.put(payments[i] + "", payconf);
			}
			ControllerUtils.LOG_D("payLog", "短代:::::" + smsPayConfigId);
			ControllerUtils.LOG_D("payLog", "其他第三方支付:::::" + otherPayConfigId);
		}

		try {
			// On Android, org.json's getString returns the text of a nested object too, so param
			// may arrive as an object or as a JSON string. The amount is then read from inside it.
			String param = jsonObj.getString(ConstantValue.PARAM_PARAM);
			JSONObject jsonObj2 = new JSONObject(param);
			pamount = jsonObj2.getInt(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}

		try {
			// 如果能转过去，说明是指定的方式支付
			jsonObj = new JSONObject(payJsonParam);
			// If PAYMENT_NUM is absent or not numeric, control jumps to the catch below, which is
			// the path for when no method was specified. Because that catch takes any Exception,
			// an exception thrown deeper in the routing calls also lands there. getInt accepts
			// numeric strings, so ids put back as strings by the branches below are read here.
			int payId = jsonObj.getInt(ConstantValue.PAYMENT_NUM);
			ControllerUtils.LOG_D("payLog", "指定payId方式支付:当前payId" + payId);
			
			/** 如果payId == -1,那么就有可能是游戏中的充值参数【充值点】 */
			if (payId == -1) {
				// A payId of -1 asks for automatic choice among the SMS methods.
				smsLimitPayForPayId(payJsonParam);
			} else {
				
				// mid still holds the value from an earlier unspecified request, or "-1" before
				// any such request. A missing preference therefore reads as -1.
				int currentPayNum = Integer.parseInt(SimplePreferencesUtils
						.getString(context, mid, "-1"));
				
				if (currentPayNum != -1) {
					
					// When the requested id equals the saved choice, the limit checks are skipped
					// and the request goes straight to the confirmation step.
					if (currentPayNum == payId) {
						todoSecondConfigJudge(jsonObj.toString());
					} else {
						
						// Otherwise the requested id's SMS flag chooses the checker: the SMS
						// checker may switch to another SMS method, while the third-party checker
						// tests only the given id.
						if (PaymentFactory.getInstance()
								.getPlatform(payId).getIsSms()) {// 是短代
							
							ControllerUtils.LOG_D("payLog", "短代");
							smsLimitPayForPayId(payJsonParam);
						} else {// 不是短代，第三方支付				
							
							ControllerUtils.LOG_D("payLog", "不是短代");
							otherLimitPayForId(payJsonParam);
						}
					}
				}else {
					
					if (PaymentFactory.getInstance()
							.getPlatform(payId).getIsSms()) {// 是短代
						
						ControllerUtils.LOG_D("payLog", "短代");
						smsLimitPayForPayId(payJsonParam);
					} else {// 不是短代，第三方支付				
						
						ControllerUtils.LOG_D("payLog", "不是短代");
						otherLimitPayForId(payJsonParam);
					}
				}
			}

		} catch (Exception e) {
			// From here on, the request named no method, so the saved choice or the list sizes
			// decide.
			ControllerUtils.LOG_D("payLog", "未指定payId方式支付");
			try {
				// mid becomes the preference key used both here and in toExecuteLastPayNumber when
				// the saved value is reset.
				mid = jsonObj.getString(ConstantValue.PARAM_MID);
				String param = jsonObj.getString(ConstantValue.PARAM_PARAM);
				JSONObject jsonObj2 = new JSONObject(param);
				pamount = jsonObj2
						.getInt(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
			} catch (JSONException e1) {
				e1.printStackTrace();
				return;
			}

			// 获取是否有保存数值
			if ("-1".equals(SimplePreferencesUtils.getString(context, mid, "-1"))
					|| isReadDefaultPayType) {
				// 不能读取默认的支付方式
				if (isReadDefaultPayType) {
					// The flag forces this list-based branch for one pass only. Clearing it lets a
					// later request use the saved value again.
					isReadDefaultPayType = false;
				}

				// Worked cases: 0 SMS and 3 third-party sends the list to Lua; 0 and 0 reports an
				// unsupported card; 0 SMS and 1 third-party pays with that one; 1 third-party with
				// 2 or more SMS checks the paycode; every other mix, such as 1 and 1, goes to the
				// SMS checker.
				if ((smsPayConfigId.size() < 1) && (otherPayConfigId.size() > 1)) {
					// smsPayConfigId.size()<1（短代集合小于1）并且 otherPayConfigId.size()>1（①第三方大于1 ,②支付框+第三方）
					ControllerUtils.LOG_D("payLog", "只有第三方支付");
					popuFrameToExecPay(false);
				} else if (otherPayConfigId.size() < 1 && smsPayConfigId.size() < 1) {
					// 短代集合小于1; 第三方集合小于1
					ControllerUtils.LOG_D("payLog", "有问题吧>>>>，一般不可能存在，配置有问题");
					isNotSupportSimCard();
				} else if ((otherPayConfigId.size() == 1) && (smsPayConfigId.size() < 1)) {
					// 没有短代支付方式
					ControllerUtils.LOG_D("payLog", "仅一种第三方支付方式,payId:" + otherPayConfigId.get(0));
					try {
						// The id is stored as a string. getInt in the re-entered pay still reads
						// it, so that call takes the specified-method path.
						jsonObj.put(ConstantValue.PAYMENT_NUM, otherPayConfigId.get(0));
					} catch (JSONException e1) {
						e1.printStackTrace();
						return;
					}
					pay(jsonObj.toString());
				} else if ((otherPayConfigId.size() == 1) && (smsPayConfigId.size() > 1)) {
					ControllerUtils.LOG_D("payLog", "只有一种第三方支付方式,payId:" + otherPayConfigId.get(0) + " ，只有一种短代payId:" + smsPayConfigId.get(0));
					
					String pcode = null;
					try {
						// The paycode map is keyed by the amount as text; for example, pamount 6
						// looks up "6". A failed lookup leaves pcode null.
						if (ConstantValue.PLATFORM_CURRENT == ConstantValue.PLATFORM_WDJNET) {
							pcode = (String) PaymentFactory.getInstance()
									.getPlatform(Integer.parseInt(smsPayConfigId.get(0))).getPaycodeMap()
									.get(pamount + "");
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						ControllerUtils.LOG_D("payLog", "当前获取计费码出错，说明不存在计费码，不是短代");
					}
					
					// On any platform other than WDJNET this always uses the SMS checker. On
					// WDJNET, the SMS checker is used only when the first SMS method has a code
					// for this amount; otherwise payment goes through the single third-party id.
					if ((ConstantValue.PLATFORM_CURRENT != ConstantValue.PLATFORM_WDJNET)
							|| (pcode != null && !"".equals(pcode))) {
						ControllerUtils.LOG_D("payLog", "它有多种短代，多种第三方，先判断是否被限制");
						smsLimitPayForPayId(payJsonParam);
					} else {
						ControllerUtils.LOG_D("payLog", "当前不存在计费码，直接以豌豆荚的支付");
						try {
							jsonObj.put(ConstantValue.PAYMENT_NUM, otherPayConfigId.get(0));
							pay(jsonObj.toString());
						} catch (JSONException e1) {
							e1.printStackTrace();
							ControllerUtils.LOG_D("payLog", "设置支付模式出错");
						}
					}
				} else {
					ControllerUtils.LOG_D("payLog", "它有多种短代，多种第三方，先判断是否被限制");
					smsLimitPayForPayId(payJsonParam);
				}
			} else {
				// 能读取（读取上次保存的默认值）
				try {
					JSONObject jsonObj1 = new JSONObject(payJsonParam);

					// 获取上次的保存数值
					String payType = SimplePreferencesUtils.getString(context, mid, "-1");
					// The saved value is parsed as a payment id below, so a non-numeric stored
					// value would throw.
					System.out.println("上次保存的值是:::" + payType);
					// 判断读取到的值是否支付可用
					if (!PaymentFactory.getInstance().getPlatform(Integer.parseInt(payType)).isCanPay()) {
						// The saved method cannot pay right now. The code writes -1 under the
						// defaultPayType key, sets the flag and re-enters pay so the list-based
						// branch picks a method.
						ControllerUtils.LOG_D("payLog", "如果上次存的值isCanPay 是false");
						SimplePreferencesUtils.putString(context, "defaultPayType", "-1");

						isReadDefaultPayType = true;
						pay(jsonObj1.toString());
					} else {
						// 判断读取的值是否能被实際支持支付(特定支付方式)
						System.out.println(payConfigs);
						// The saved id must be present in the current configuration and in
						// ConstantValue.paymethods; failing either test re-enters pay with the
						// flag set.
						if (payConfigs.get(payType) != null) {
							// true:存在
							// false:不存在
							boolean isNotParsePay = false;
							for (int i = 0; i < ConstantValue.paymethods.length; i++) {
								if (ConstantValue.paymethods[i] == Integer.parseInt(payType)) {
									isNotParsePay = true;
									break;
								}
							}

							if (!isNotParsePay) {
								ControllerUtils.LOG_D("payLog", "如果上次存的值 过滤的支付不存在");
								isReadDefaultPayType = true;
								pay(jsonObj1.toString());
								return;
							}

							// 取到短代中看是否包含该支付方式
							// true:有
							// false:没有
							boolean isSms = false;
							for (int i = 0; i < smsPayConfigId.size(); i++) {
								if (Integer.parseInt(smsPayConfigId.get(i)) == Integer.parseInt(payType)) {
									isSms = true;
									break;
								}
							}

							// The saved method is SMS but has no code for this amount. Fallbacks
							// in order: another SMS method exists, so re-select; more than one
							// third-party method, so send the list to Lua; exactly one, so check
							// its limit; none, so report the limit.
							if (isSms && PaymentFactory.getInstance().getPlatform(Integer.parseInt(payType)).getPaycodeMap().get(pamount + "") == null) {
								// 缓存是短代方式但是没有计费码
								if (smsPayConfigId.size() > 1) {
									// 短代大于1,重新选择支付方式
									ControllerUtils.LOG_D("payLog", "没有计费信息....");
									isReadDefaultPayType = true;
									pay(jsonObj1.toString());
									return;
								}

								if (otherPayConfigId.size() > 1) {
									// 提供其他支付方式
									popuFrameToExecPay(false);
									ControllerUtils.LOG_D("payLog", "金额太大，没有计费信息....");
									return;
								}

								if (otherPayConfigId.size() == 1) {
									jsonObj1.put(ConstantValue.PAYMENT_NUM, otherPayConfigId.get(0));
									otherLimitPayForId(jsonObj1.toString());
								} else {
									limitCallToLua();
								}
							} else {
								// The saved method has passed every check, so its own limit test
								// decides the rest.
								ControllerUtils.LOG_D("payLog", "按照保存的值进行支付....");
								// 按照指定的支付方式进行支付
								toExecuteLastPayNumber(payType, jsonObj1.toString());
							}
						} else {
							// 更改默认的支付方式
							ControllerUtils.LOG_D("payLog", "如果上次存的值 支付不存在");
							isReadDefaultPayType = true;
							pay(jsonObj1.toString());
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 执行缓存中的支付方式
	 * @param payType	支付类型
	 * @param lastPayJsons 支付参数
	 */
	private void toExecuteLastPayNumber(String payType,String lastPayJsons) {
		try {
			JSONObject lastJsonObj = new JSONObject(lastPayJsons);
			try {
				String param = lastJsonObj.getString(ConstantValue.PARAM_PARAM);
				JSONObject jsonObj2 = new JSONObject(param);
				// The amount is read again from the JSON passed in, so the field matches this
				// request even when this method is reached through recursion.
				pamount = jsonObj2.getInt(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
			} catch (JSONException e1) {
				e1.printStackTrace();
				return;
			}

			ControllerUtils.LOG_D("payLog", "上次的支付方式为:" + payType);
			// The saved id is not in the configuration, so the preference under mid is reset to
			// -1. The re-entered pay then finds no saved value and chooses from the lists.
			if (payConfigs.get(payType) == null) {
				// 判断读取的值是否能被实際支持支付
				SimplePreferencesUtils.putString(context, mid, "-1");
				pay(lastJsonObj.toString());
			} else {
				/** 如下三种情况，改走下一种支付流程(短代：改走第三方，短代，第三方：改走短代) */
				// 是否被限制
				int limit = Integer.parseInt(payConfigs.get(payType).get(ConstantValue.PARAM_PAY_CONFIG_LIMIT));
				ControllerUtils.LOG_D("payLog", "限制limit:" + limit);
				// Limit 0 means the method is blocked. The code removes it from whichever list
				// holds it and re-enters pay with the flag set. The removal stays for later
				// purchases because the lists are fields.
				if (limit == 0) {
					// 已被限制移除并走下一个支付方式
					boolean isSms = false;
					for (int i = 0; i < smsPayConfigId.size(); i++) {
						if (Integer.parseInt(payType) == Integer.parseInt(smsPayConfigId.get(i))) {
							isSms = true;
							break;
						}
					}
					
					if (isSms) {
						for (int i = 0; i < smsPayConfigId.size(); i++) {
							if (Integer.parseInt(smsPayConfigId.get(i)) == Integer.parseInt(payType)) {
								// true:删除短代【集合】中该项
								smsPayConfigId.remove(i);
								break;
							}
						}
					} else {
						for (int i = 0; i < otherPayConfigId.size(); i++) {
							if (Integer.parseInt(otherPayConfigId.get(i)) == Integer.parseInt(payType)) {
								// true:删除其他【集合】中该项
								otherPayConfigId.remove(i);
								break;
							}
						}
					}
					isReadDefaultPayType = true;
					ControllerUtils.LOG_D("payLog", "上次的支付方式被限制了!!!!::payId" + payType);
					pay(lastPayJsons);
				} else {
					// Limit -1 is unlimited; any other limit must be at least the amount. For
					// example, limit 10 and pamount 6 gives 4, so it pays, while pamount 12 gives
					// -2 and triggers re-selection.
					if (limit == -1 || (limit - pamount) >= 0) {
						// This flag tells isNeedToPopuLuaFrame that the payment used a saved
						// third-party choice. It is cleared there.
						isUseOtherSavePayFlag = true;
						lastJsonObj.put(ConstantValue.PAYMENT_NUM, Integer.parseInt(payType));
						todoSecondConfigJudge(lastJsonObj.toString());
					} else {
						// 超出支付额度，该走下一次的支付方式执行
						isReadDefaultPayType = true;
						pay(lastJsonObj.toString());
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据指定的payId,确定是否被限制
	 * @param payJsonParam
	 */
	private void otherLimitPayForId(String payJsonParam) {
		ControllerUtils.LOG_D("payLog", "第三方限制判定！（不选择最优方式）");
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(payJsonParam);
			int payId = jsonObj.getInt(ConstantValue.PAYMENT_NUM);
			ControllerUtils.LOG_D("payLog", "指定payId方式支付；当前payId：" + payId);
			
			// A local copy of the amount, so the pamount field is left unchanged by this check.
			int pamount;
			try {
				String param = jsonObj.getString(ConstantValue.PARAM_PARAM);
				JSONObject jsonObj2 = new JSONObject(param);
				pamount = jsonObj2.getInt(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
			} catch (JSONException e1) {
				e1.printStackTrace();
				return;
			}
			
			// If payId has no entry in payConfigs, the get below throws NullPointerException. The
			// catch then scans every third-party method instead.
			ControllerUtils.LOG_D("payLog", payConfigs.toString());
			ControllerUtils.LOG_D("payLog", payConfigs.get(payId + "") + "");
			// 是否弹框
			ControllerUtils.LOG_D("payLog", payConfigs.get(payId + "").get(ConstantValue.PARAM_PAY_CONFIG_TIPS));
			// 是否被限制
			int limit = Integer.parseInt(payConfigs.get(payId + "").get(ConstantValue.PARAM_PAY_CONFIG_LIMIT));
			// remove(Object) with String.valueOf matches the string entry, so the blocked id is
			// dropped from the list before the limit result is sent to Lua.
			if (limit == 0) {
				// 从第三方支付中移除
				otherPayConfigId.remove(String.valueOf(payId));
				// 被限制
				limitCallToLua();
			} else {
				if (limit == -1 || (limit - pamount) >= 0) {
					// 没有被限制/没有超出限制额度						
					todoSecondConfigJudge(jsonObj.toString());
				} else {
					// 超出支付额度，该走下一次的支付方式执行
					limitCallToLua();
				}
			}
		} catch (Exception e) {
			// Fallback scan in list order: the first blocked entry is removed and pay is
			// re-entered; the first entry within its limit is chosen. If none qualifies, the limit
			// result is sent.
			e.printStackTrace();
			
			int pamount;
			try {
				// 第三方的支付方式
				String param = jsonObj.getString(ConstantValue.PARAM_PARAM);
				JSONObject jsonObj2 = new JSONObject(param);
				pamount = jsonObj2.getInt(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
			} catch (JSONException e1) {
				e1.printStackTrace();
				return;
			}

			boolean isSupportOther = false;
			for (int i = 0; i < otherPayConfigId.size(); i++) {
				String id = otherPayConfigId.get(i);
				// 是否被限制
				int limit = Integer.parseInt(payConfigs.get(id).get(ConstantValue.PARAM_PAY_CONFIG_LIMIT));
				// The loop breaks right after the removal, so the index shift caused by remove(i)
				// never affects the iteration.
				if (limit == 0) {
					// 第三方支付
					otherPayConfigId.remove(i);
					// 被限制
					pay(payJsonParam);
					isSupportOther = true;
					break;
				} else {
					if (limit == -1 || (limit - pamount) >= 0) {
						// 没有被限制/没有超出限制额度
						ControllerUtils.LOG_D("payLog", "第三方支付选择id:" + id);
						try {
							jsonObj.put(ConstantValue.PAYMENT_NUM, id);
						} catch (JSONException e1) {
							e1.printStackTrace();
							return;
						}

						todoSecondConfigJudge(jsonObj.toString());
						isSupportOther = true;
						break;
					} else {
						// 超出支付额度，该走下一次的支付方式执行
						isSupportOther = false;
					}
				}
			}

			if (!isSupportOther) {
				// 调用支付列表的方式(但是所有支付都不行了)
				limitCallToLua();
			}
		}
	}
	
	/**
	 * 把所有可支持的第三方支付方式返回给lua侧选择，方便用户可以自主选择需要的支付
	 */
	private void popuFrameToExecPay(boolean isContainSms) {
		// 只有一个第三方的支付方式  并且不需要弹短代
		if (otherPayConfigId.size() == 1 && (!isContainSms)) {
			// With one third-party method and no SMS entry, there is nothing to choose, so pay
			// re-runs directly with that id.
			try {	
				JSONObject jsonObj = new JSONObject(payJsons);
				jsonObj.put(ConstantValue.PAYMENT_NUM,  otherPayConfigId.get(0));
				pay(jsonObj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// This builds a brace-wrapped, comma-separated id list rather than a JSON object. For
			// example, SMS included with ids 3 and 7 gives the SMS tag, then 3, then 7 inside
			// braces.
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			if (isContainSms) {
				// 把短代的放进去
				sb.append(ConstantValue.MOBILE_PAY_TAG + ",");
			}
			
			for (int i = 0; i < otherPayConfigId.size(); i++) {
				if (i == otherPayConfigId.size() - 1) {
					sb.append(otherPayConfigId.get(i) + "}");
				} else {
					sb.append(otherPayConfigId.get(i) + ",");
				}
			}
			
			// Every Lua result map uses the same callType and return-type keys; the TreeMap keeps
			// its keys sorted.
			TreeMap<String, String> payMap = new TreeMap<String, String>();
			payMap.put(ConstantValue.PAYMETHOD_RETURNTYPE,
					ConstantValue.PAY_RETURN_PAYS);
			payMap.put(ConstantValue.PAYMETHOD_RETURNPAYS,
					sb.toString());
			payMap.put("callType", ConstantValue.PAY_METHOD_RETURN);

			callToLua(payMap);
		}
	}

	/**
	 * 判断是否弹出二次判断窗口
	 * @param stringJson {"mid":"53","mlevel":"9","param":{},"mfactor":"doudizhu","method":"paypopu"}
	 */
	private void todoSecondConfigJudge(String stringJson){
		ControllerUtils.LOG_D("payLog", "二次确认框判定::");
		try {
			JSONObject jsonObj = new JSONObject(stringJson);
			// getInt also accepts the string ids that the checkers put back into the JSON.
			int payId = jsonObj.getInt(ConstantValue.PAYMENT_NUM);
			String tips = payConfigs.get(payId + "").get(ConstantValue.PARAM_PAY_CONFIG_TIPS);
			String param = jsonObj.getString(ConstantValue.PARAM_PARAM);
			JSONObject jsonObj2 = new JSONObject(param);
			// PAYMENT_SECOND must be present; without it, the catch below ends the step with
			// neither a prompt nor an order.
			int isSecond = jsonObj.getInt(ConstantValue.PAYMENT_SECOND);			
			
			ControllerUtils.LOG_D("payLog", "当前payId:" + payId + ";tips:" + tips + ";isSecond:" + isSecond);
			// The confirmation is shown only when the method's tips value is 1 and the request's
			// second flag is -1. For example, tips 1 with isSecond 0 goes straight to ordering.
			if (tips != null
					&& Integer.parseInt(tips) == 1 && isSecond == -1) {
				ControllerUtils.LOG_D("payLog", "需要弹出二次确认框::::");
				// 如果需要弹框
				popuSecondJudgePopu(payId);
			} else {
				// 如果不需要弹框
				ControllerUtils.LOG_D("payLog", "不需要弹出二次确认框，准备下单");
				
				// 获取对应的支付code方式
				String pmode = PaymentFactory.getInstance()
						.getPlatform(payId).getPmode();
				ControllerUtils.LOG_D("payLog", "支付当前pmode:::" + pmode);
				// The method's pmode is added to the param object, and that object replaces param
				// before the order request is sent.
				jsonObj2.put(ConstantValue.PARAM_CREATE_ORDER_PMODE, pmode);
				jsonObj.put(ConstantValue.PARAM_PARAM, jsonObj2);
				
				CreateOrderHttpRequest.sendPHPRequest(context, jsonObj.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 弹出二次确认框
	 * @param payId 当前支付id
	 */
	private void popuSecondJudgePopu(int payId) {
		// The popu select value comes from the last pay call and is returned to Lua unchanged.
		TreeMap<String, String> payMap = new TreeMap<String, String>();
		payMap.put(ConstantValue.PAYMETHOD_RETURNTYPE,
				ConstantValue.PAY_SECOND_POPU);
		payMap.put(ConstantValue.PAYMENT_NUM,
				payId + "");
		payMap.put(ConstantValue.PARAM_PAY_POPU_SELECT,
				ispopuselect);
		payMap.put("callType", ConstantValue.PAY_METHOD_RETURN);

		callToLua(payMap);
	}

	/**
	 * 根据指定的payId,确定是否被限制
	 * @param payJsonParam
	 */
	private void smsLimitPayForPayId(String payJsonParam) {
		ControllerUtils.LOG_D("payLog", "短信限制判定！（自动选择最优方式）");
		JSONObject jsonObj;
		try {
			// Like the other checkers, this one parses its own argument, because pay passes it
			// either the original or a modified JSON.
			jsonObj = new JSONObject(payJsonParam);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		int pamount;
		try {
			String oparam = jsonObj.getString(ConstantValue.PARAM_PARAM);
			JSONObject jsonObj2 = new JSONObject(oparam);
			pamount = jsonObj2.getInt(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}
		
		boolean isSupportSms = false;
		// Scans SMS ids in list order. For example, with ids 5 and 8 and pamount 10: id 5 has no
		// code for "10", so it is skipped; id 8 with limit 20 is chosen.
		for (int i = 0; i < smsPayConfigId.size(); i++) {
			String id = smsPayConfigId.get(i);
			// 是否被限制
			int limit = Integer.parseInt(payConfigs.get(id).get(ConstantValue.PARAM_PAY_CONFIG_LIMIT));
			// The blocked id is removed and pay is re-entered. isSupportSms is set so that the
			// fallback below does not run a second time.
			if (limit == 0) {
				// 被限制移除并走下一个支付方式
				smsPayConfigId.remove(i);
				// 被限制,调用支付列表的方式
				pay(payJsonParam);
				isSupportSms = true;
				break;
			} else {
				Object pcode = PaymentFactory.getInstance()
						.getPlatform(Integer.parseInt(id)).getPaycodeMap().get(pamount + "");
				if (pcode == null) {
					// A missing paycode only skips this id. The loop keeps looking at later SMS
					// ids.
					isSupportSms = false;
				} else {
					if (limit == -1 || (limit - pamount) >= 0) {
						// 没有被限制/没有超出限制额度
						
						ControllerUtils.LOG_D("payLog", "选择了最优的方式:payId" + id);
						try {
							jsonObj.put(ConstantValue.PAYMENT_NUM, id);
						} catch (JSONException e1) {
							e1.printStackTrace();
							return;
						}

						todoSecondConfigJudge(jsonObj.toString());
						isSupportSms = true;
						break;
					} else {
						// 超出支付额度，该走下一次的支付方式执行
						isSupportSms = false;
					}
				}
			}
		}

		// When no SMS id qualifies, including when the list is empty, third-party methods are
		// offered. If there are none, the limit result is sent.
		if (!isSupportSms) {
			if (otherPayConfigId.size() < 1) {
			// 调用支付列表的方式(没有其他支付方式)
				limitCallToLua();
			} else {
			// 把可支持的第三方支付方式和手动入库支付方式进行返回
				popuFrameToExecPay(false);
			}
		}
	}
	
	/**
	 * 不支持该网络运营商
	 */
	private void isNotSupportSimCard() {
		// Lua receives only a not-supported return type, with no id or message.
		TreeMap<String, String> payMap = new TreeMap<String, String>();
		payMap.put(ConstantValue.PAYMETHOD_RETURNTYPE,
				ConstantValue.PAYNOTSUPPORT);
		payMap.put("callType", ConstantValue.PAY_METHOD_RETURN);

		callToLua(payMap);
	}

	/** 解析返回获取支付方式的结果 */
	public void parsePayConfig() {
		// The lists are rebuilt from scratch on each response, which also restores ids that were
		// removed as limited.
		payConfigs = PayConfigHttpRequest.getPayConfigs();
		ArrayList<String> payConfigId = PayConfigHttpRequest.getPayConfigsId();

		smsPayConfigId = new ArrayList<String>();
		otherPayConfigId = new ArrayList<String>();

		// An empty configuration triggers the same request again with the stored parameters; the
		// lists are left empty until a later response fills them.
		if (payConfigs.size() <= 0) {
			sendHttpRequest(context, payConfigJsons);
		} else {
			
			// Only ids also listed in ConstantValue.paymethods are kept. The response order is
			// preserved, and it sets which method the SMS and third-party scans try first.
			for (int i = 0; i < payConfigId.size(); i++) {
				String payId = (String) payConfigId.get(i);
	
				boolean flag = false;
				for (int j = 0; j < ConstantValue.paymethods.length; j++) {
					if (ConstantValue.paymethods[j] == Integer.parseInt(payId)) {
						// 在支付接口侧能匹配到
						flag = true;
						break;
					}
				}
	
				if (flag) {
					if (PaymentFactory.getInstance()
							.getPlatform(Integer.parseInt(payId)).getIsSms()) {
						// 短代方式
						smsPayConfigId.add(payId);
					} else {
						otherPayConfigId.add(payId);
					}
				}
			}
		}
	}
	
	/** 被限制支付咯 */
	private void limitCallToLua() {
		// Sends only the limited return type, so Lua is told that no method can pay this amount.
		TreeMap<String, String> payMap = new TreeMap<String, String>();
		payMap.put(ConstantValue.PAYMETHOD_RETURNTYPE,
				ConstantValue.PAY_LIMITED);
		payMap.put("callType", ConstantValue.PAY_METHOD_RETURN);

		callToLua(payMap);
	}

	/** 调用lua */
	private void callToLua(TreeMap<String, String> payMap) {
		try {
			// The progress dialog is cancelled only after the Lua event call returns normally. The
			// listed exceptions are printed and not rethrown.
			ControllerUtils.commonTOCallLuaEvent(payMap);
			
			LanveriaPayProgressDialog.getInstance(context).cancel();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 若无支付方式,应该返回lua侧，但给lua提示参数错误？
	 * @param msg
	 */
	public void httpErrorMsg(String msg) {
		// The message text is placed in the map so that Lua can show it.
		TreeMap<String, String> payMap = new TreeMap<String, String>();
		payMap.put(ConstantValue.PAYMETHOD_RETURNTYPE,
				ConstantValue.PAY_ERROR_HTTP);
		payMap.put(ConstantValue.PARAM_MSG, msg);
		payMap.put("callType", ConstantValue.PAY_METHOD_RETURN);

		callToLua(payMap);
	}
	
	/** 根据指定的payId执行支付操作 */
	public void orderByPayId(String payId, String orderId) {
		// 支付参数
		HashMap<String, String> map = CreateOrderHttpRequest.getOrderMap();

		// 上报场景结果
		try {
			// The request is rebuilt from the last pay JSON, so this must follow the pay call that
			// produced the order.
			JSONObject jsonObj = new JSONObject(payJsons);
			String param = jsonObj.getString(ConstantValue.PARAM_PARAM);
			JSONObject jsonObj2 = new JSONObject(param);
			// The value is not used. This call only throws when the scene key is absent, which
			// skips the scene report.
			jsonObj.getString(ConstantValue.PARAM_HTTP_SCENE_URL);
			// 获取对应的支付code方式
			String pmode = PaymentFactory.getInstance()
					.getPlatform(Integer.parseInt(payId)).getPmode();
			jsonObj2.put(ConstantValue.PARAM_SCENE_PMODE, pmode);
			jsonObj2.put(ConstantValue.PARAM_SCENE_ORDER, orderId);
			jsonObj.put(ConstantValue.PARAM_PARAM, jsonObj2);
			SceneReportHttpRequest.sendPHPRequest(context, jsonObj.toString());
		} catch (JSONException e2) {
			e2.printStackTrace();
			// Whether or not the scene report was sent, the payment below still runs with the
			// order map.
			ControllerUtils.LOG_D("payLog", "没有场景接口 ");
		}
		
		// 支付方法
		PaymentController.getInstance().pay(Integer.parseInt(payId), map);
	}
	
	/**
	 * 根据支付结果判断是否弹出二次确认框
	 * @param payType  支付id
	 */
	public void isNeedToPopuLuaFrame(String payType){
		// The dialog is cancelled first, since this method may only log or may send a new list to
		// Lua.
		LanveriaPayProgressDialog.getInstance(context).cancel();
		
		// 是否是短代方式
		boolean isSms = false;
		// The type is matched against the current SMS list, which may have lost entries that were
		// limited earlier.
		for (int i = 0; i < smsPayConfigId.size(); i++) {
			if (Integer.parseInt(payType) == Integer
					.parseInt(smsPayConfigId.get(i))) {
				isSms = true;
				break;
			}
		}
		// After an SMS payment, a second list is offered only when third-party methods exist, and
		// not when the only one is WDJNET_PAY.
		if (isSms) {
			if (otherPayConfigId.size() > 0) {
				// 短代方式
				if (Integer.parseInt(otherPayConfigId.get(0)) == ConstantValue.WDJNET_PAY && otherPayConfigId.size() == 1) {
					ControllerUtils.LOG_D("payLog", "当前是豌豆荚支付，而且只有一种第三方支付方式 ");
					isNeedToSecond = false;
				}
				
				// 第三方有东西才有弹框
				if (isNeedToSecond) {
					// 走二次弹框流程
					popuFrameToExecPay(true);
				}
			}
		} else {
			// A third-party payment leads to a follow-up only when it came from a saved choice;
			// the flag is cleared so that it covers one payment.
			if (isUseOtherSavePayFlag) {
				isUseOtherSavePayFlag = false;
				// 第三方支付，取缓存中的成功情况
				if (isNeedToSecond) {
					
					// 是否仅有第三方方式
					boolean isOnlyOtherPay = true;
					// 取到短代中看是否包含该支付方式
					// true:有
					// false:没有
					for (int i = 0; i < smsPayConfigId.size(); i++) {
						int payId = Integer.parseInt(smsPayConfigId.get(i));
						Object pcode = PaymentFactory.getInstance().getPlatform(payId).getPaycodeMap()
								.get(pamount + "");
						if (pcode != null) {
							isOnlyOtherPay = false;
							break;
						}
					}
					
					if (!isOnlyOtherPay) {	
						popuFrameToExecPay(true);
					} else {				
						popuFrameToExecPay(false);
					}
				}
			}
		}
	}

	/**
	 * 弹出等待接收道具的框
	 * @param payId  支付id
	 * @param orderId  订单号
	 */
	public void popuFrameToWaitSendCoin(String payId, String orderId) {
		// The dialog is cancelled before the success report and the Lua call.
		LanveriaPayProgressDialog.getInstance(context).cancel();
		
		// 上报成功接口
		try {
			JSONObject jsonObj = new JSONObject(payJsons);
			String param = jsonObj.getString(ConstantValue.PARAM_PARAM);
			JSONObject jsonObj2 = new JSONObject(param);
			// 获取对应的支付code方式
			String pmode = PaymentFactory.getInstance()
					.getPlatform(Integer.parseInt(payId)).getPmode();
			// The order id and the method's pmode go into the param object for the success report.
			jsonObj2.put(ConstantValue.PARAM_PAY_SUC_ORDER, orderId);
			jsonObj2.put(ConstantValue.PARAM_PAY_SUC_PMODE, pmode);
			jsonObj.put(ConstantValue.PARAM_PARAM, jsonObj2);
			PaySuccessHttpRequest.sendPHPRequest(context, jsonObj.toString());
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		
		// 调用lua侧去显示界面给用户进行选择操作
		TreeMap<String, String> payMap = new TreeMap<String, String>();
		// The success result is sent to Lua even when building the report above failed.
		payMap.put(ConstantValue.PAYMETHOD_RETURNTYPE,
				ConstantValue.PAY_SUCCESS_RETURN);
		payMap.put("callType", ConstantValue.PAY_METHOD_RETURN);
		
		callToLua(payMap);
	}
	
	
	/**  
	 * 批量支付流程：【取消或数次请求失败】后调用   
	 * 或单个短信支付流程：某些异常情况下调用
	 * */
	public void popuFrameToFailedPay() {
		// Cancels the dialog and returns the failed result type to Lua with no id or message.
		LanveriaPayProgressDialog.getInstance(context).cancel();
		
		// 调用lua侧去显示界面给用户进行选择操作
		TreeMap<String, String> payMap = new TreeMap<String, String>();
		payMap.put(ConstantValue.PAYMETHOD_RETURNTYPE,
				ConstantValue.PAY_FAILED_RETURN);
		payMap.put("callType", ConstantValue.PAY_METHOD_RETURN);
		
		callToLua(payMap);
	}
	
}
