/*
 * Loads the app's runtime configuration from property files into static fields of ConstantValue,
 * and calls methods on classes found by name at run time. getPropertyByFile copies login, payment,
 * platform, HTTP-parameter and reflection-target values into those fields, then filters the
 * configured payment list by SIM type. LOG_D writes only when the debug flag that
 * getPropertyByFile sets allows it. commonTOCallLuaEvent and commonTOCallExit use class and method
 * names that getPropertyByFile stored, so they depend on it having run first, while
 * beforeToInitLoadLibrary uses a fixed class name and reads no configuration.
 */
package com.lanveria.util;

import android.content.Context;
import android.util.Log;

import com.lanveria.constant.ConstantValue;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 控制类
 */
public class ControllerUtils {

	
	/**
	 * 调试模式下输出调试日志。
	 */

	public static void LOG_D(String mylogString,String mylogString2){
		
		// Logs only when debug_mode is exactly 1; any other value, such as 0 or 2, drops the
		// message. getPropertyByFile sets debug_mode from the "debug" key before anything else, so
		// its own later LOG_D calls already follow the configured value.
		if(ConstantValue.debug_mode==1){
			Log.d(mylogString, mylogString2);
		}
	}
	
	/**
	 * 读取配置文件，并解析参数。
	 */
	public static void getPropertyByFile(Context context){
		// Each assignment below runs in order and the catches only print the trace, so a failure
		// part-way leaves every earlier ConstantValue field updated, every later one unchanged,
		// and the method returns normally.
		try {
			// Paired with the end timestamp printed after the summary log, so the difference gives
			// the load time in milliseconds.
			System.out.println("读取property文件开始时间:" + System.currentTimeMillis());
			// Loads the property files before any getPropertyByStringKey lookup in this method.
			PropertyUtils.initAllProperty(context);
			
			// Integer.parseInt throws NumberFormatException for anything but a plain decimal
			// integer, such as an empty string or "1 " with a trailing space, which ends the whole
			// load at that key.
			ConstantValue.debug_mode = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.BASIC_PROPERTIES, "debug"));
			ConstantValue.GUEST_LOGIN = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.LOGIN_PROPERTIES, "guestlogin"));
			ConstantValue.LANVERIA_LOGIN = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.LOGIN_PROPERTIES, "boyaalogin"));
			ConstantValue.QQ_LOGIN = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.LOGIN_PROPERTIES, "qqlogin"));
			ConstantValue.QUICK_GUEST_LOGIN = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.LOGIN_PROPERTIES, "quicklogin"));
			ConstantValue.ANZHI_LOGIN = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.LOGIN_PROPERTIES, "anzhilogin"));
			ConstantValue.SINA_LOGIN = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.LOGIN_PROPERTIES, "sinalogin"));
			ConstantValue.WECHAT_LOGIN = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.LOGIN_PROPERTIES, "wechatlogin"));
			ConstantValue.HUAWEI_LOGIN = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.LOGIN_PROPERTIES, "huaweilogin"));
			ConstantValue.OPPO_LOGIN = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.LOGIN_PROPERTIES, "oppologin"));
			ConstantValue.LENOVO_LOGIN = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.LOGIN_PROPERTIES, "lenovologin"));			
			
			// These payment IDs must be read before the SIM filter further down, because it
			// compares each configured payment entry against these fields by value.
			ConstantValue.MM_PAY = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "mmpay"));
			ConstantValue.WO_PAY = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "unicompay"));
			ConstantValue.EGAME_PAY = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "egamepay"));
			ConstantValue.ANZHI_PAY = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "anzhiPay"));
			ConstantValue.ALIPAY_PAY = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "alipay"));
			ConstantValue.HUAFUBAOCOM_PAY = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "huafubaocompay"));
			ConstantValue.HUAFUBAO_PAY = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "huafubaopay"));
			ConstantValue.MOBILEBARE_PAY = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "mobilebarepay"));
			ConstantValue.YINLIAN_PAY = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "yinlianpay"));
			ConstantValue.UNICOMBARE_PAY = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "unicombarepay"));
			ConstantValue.UNICOMBARE2_PAY = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "unicombare2pay"));
			ConstantValue.UNICOMBARE3_PAY = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "unicombare3pay"));
			ConstantValue.TELECOM_PAY = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "telecompay"));
			ConstantValue.TELECOMBARE_PAY = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "telecombarepay"));
			ConstantValue.READBASE_PAY = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "readbasepay"));
			ConstantValue.MINISTDALI_PAY = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "ministdalipay"));
			ConstantValue.MINIALI_PAY = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "minialipay"));
			ConstantValue.WE_CHAT_PAY = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "wechatpay"));
			ConstantValue.MOBILEPAY_PAY = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "mobilepay"));
			ConstantValue.SIKAI_Pay = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "sikaipay"));
			ConstantValue.HUAWEI_PAY = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "huaweipay"));
			ConstantValue.OPPO_PAY = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "oppopay"));
			ConstantValue.LENOVO_PAY = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "lenovopay"));			
			
			
			// Platform IDs are parsed as integers from the platform file; the active platform is
			// read separately from the basic file under currentPlatform.
			ConstantValue.PLATFORM_ANZHI = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PLATFORM_PROPERTIES, "anzhiPlatform"));
			ConstantValue.PLATFORM_TRUNK = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PLATFORM_PROPERTIES, "trunkPlatform"));
			ConstantValue.PLATFORM_BAIDU = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PLATFORM_PROPERTIES, "baiduCPSPlatform"));
			ConstantValue.PLATFORM_TELE = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PLATFORM_PROPERTIES, "telePlatform"));
			ConstantValue.PLATFORM_QIHOO = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PLATFORM_PROPERTIES, "qihooPlatform"));
			ConstantValue.PLATFORM_OPPO = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PLATFORM_PROPERTIES, "oppoPlatform"));
			ConstantValue.PLATFORM_EGAME = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PLATFORM_PROPERTIES, "egamePlatform"));
			ConstantValue.PLATFORM_MOBILE = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PLATFORM_PROPERTIES, "mobilePlatform"));
			ConstantValue.PLATFORM_LENOVO = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PLATFORM_PROPERTIES, "lenovoPlatform"));			
			ConstantValue.PLATFORM_HUAWEI = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PLATFORM_PROPERTIES, "huaweiPlatform"));			
			ConstantValue.PLATFORM_THREENET_PPASSISTANT = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PLATFORM_PROPERTIES, "ppAssistantPlatform"));			
			
			// These names are stored as plain strings and are not checked here; HANDMACHINE and
			// LUAMETHOD are resolved by reflection only when commonTOCallLuaEvent runs, so a wrong
			// name shows up there.
			ConstantValue.HANDMACHINE = PropertyUtils.getPropertyByStringKey(context, ConstantValue.BASIC_PROPERTIES, "calllua");
			ConstantValue.LUAMETHOD = PropertyUtils.getPropertyByStringKey(context, ConstantValue.BASIC_PROPERTIES, "callluamethod");
			ConstantValue.LUALOGINCALLMETHOD = PropertyUtils.getPropertyByStringKey(context, ConstantValue.BASIC_PROPERTIES, "loginCallback");
			ConstantValue.LUACALLEVENT_ACTIVITY = PropertyUtils.getPropertyByStringKey(context, ConstantValue.BASIC_PROPERTIES, "activityCallback");
			ConstantValue.PLATFORM_CURRENT = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.BASIC_PROPERTIES, "currentPlatform"));
			
			// Numeric result codes for payment outcomes, parsed like the IDs above.
			ConstantValue.PAY_CANCEL = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "pay_cancel"));
			ConstantValue.PAY_FAILED = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "pay_failed"));
			ConstantValue.PAY_SUCCESS = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "pay_success"));
			ConstantValue.PAY_LIMIT = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "pay_limit"));
			ConstantValue.PAY_MM_FAILED = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "pay_mm_failed"));
			
			// Method name that commonTOCallExit looks up on the HANDMACHINE class.
			ConstantValue.EXIT_JAVA = PropertyUtils.getPropertyByStringKey(context, ConstantValue.BASIC_PROPERTIES, "exit_str");
			
			// HTTP URLs and parameter names are kept as raw strings, so this block cannot raise
			// NumberFormatException.
			ConstantValue.PARAM_HTTP_CONFIG_URL = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "pay_config_url");
			ConstantValue.PARAM_HTTP_ORDER_URL = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "orderurl");
			ConstantValue.PARAM_HTTP_PAYSUCCESS_URL = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "ordersuccess_url");
			ConstantValue.PARAM_HTTP_SCENE_URL = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "sceneorder_url");
			
			ConstantValue.PARAM_API = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "api_str");
			ConstantValue.PARAM_MSG = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "msg_str");
			ConstantValue.PARAM_URL_ORDER = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "order_str");
			ConstantValue.PARAM_URL_STATUS = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "status_str");
			ConstantValue.PARAM_URL_DATA = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "data_str");
			ConstantValue.PARAM_PAY_CONFIG_ID = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "pay_config_id");
			ConstantValue.PARAM_PAY_CONFIG_LIMIT = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "pay_config_limit");
			ConstantValue.PARAM_PAY_CONFIG_TIPS = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "pay_config_second");
			ConstantValue.PARAM_PARAM = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "params");
			ConstantValue.PARAM_PAY_SUC_ORDER = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "paysuc_order");
			ConstantValue.PARAM_PAY_SUC_PMODE = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "paysuc_pmode");
			ConstantValue.PARAM_PAY_POPU_SELECT = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "ispopu_select");
			ConstantValue.PARAM_HTTP_PAY_PAMOUNT = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "param_pamount");
			ConstantValue.PARAM_CREATE_ORDER_PMODE = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "param_create_order_pmode");
			ConstantValue.PAYMENT_SECOND = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "payment_second");
			ConstantValue.PARAM_SCENE_PMODE = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "param_scene_order_pmode");

			ConstantValue.PARAM_DESC = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "param_desc");
			ConstantValue.PARAM_PRODUCTS = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "param_product");
			ConstantValue.PARAM_ORDER = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "param_orderstr");
			ConstantValue.PAYMENT_NUM = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "payType_str");
			ConstantValue.PARAM_TELEPHONE = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "param_telehonestr");
			ConstantValue.PARAM_SCENE_ORDER = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "param_scene_order_orderId");
			ConstantValue.PARAM_MID = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "midstr");
			ConstantValue.PARAM_PCHIPS = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "param_pchips");
			ConstantValue.PARAM_PCOINS = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "param_pcoins");
			ConstantValue.OPPO_KEBI = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "kebi_str");
			// The only integer in this run of HTTP keys, and it is read from the basic file rather
			// than the HTTP file.
			ConstantValue.PAYMENT_CONFIG_FLAG = Integer.parseInt(PropertyUtils.getPropertyByStringKey(context, ConstantValue.BASIC_PROPERTIES, "payconfig_str"));
			ConstantValue.PARAM_NOTIFYURL = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "param_notifyurl");
			ConstantValue.PARAM_NICKNAME = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "param_nickname");
			ConstantValue.PARAM_PRODUCTID = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "param_product");
			ConstantValue.PARAM_SITEMID = PropertyUtils.getPropertyByStringKey(context, ConstantValue.HTTP_PROPERTIES, "param_sitemid");
			//登录配置信息
			String loginStr = PropertyUtils.getPropertyByStringKey(context, ConstantValue.BASIC_PROPERTIES, "loginconfig");
			// Login IDs keep file order and duplicates: "2,1,1" gives {2, 1, 1}. split drops
			// trailing empty pieces, so "2,1," also gives {2, 1}, but an empty value yields one
			// empty piece and parseInt throws.
			String[] loginTEmp = loginStr.split(",");
			// A new array replaces the previous loginMethods, sized to the number of pieces.
			ConstantValue.loginMethods = new int[loginTEmp.length];
			for (int i = 0; i < loginTEmp.length; i++) {
				ConstantValue.loginMethods[i] = Integer.parseInt(loginTEmp[i]);
			}
			//支付方法
			ConstantValue.LUAPAYCALLMETHOD = PropertyUtils.getPropertyByStringKey(context,ConstantValue.BASIC_PROPERTIES,"submitPay");
			
			
			
			
			
			//支付配置信息，按当前SIM卡类型过滤
			String payStr = PropertyUtils.getPropertyByStringKey(context, ConstantValue.BASIC_PROPERTIES, "payconfig");
			// Same splitting rules as the login list: trailing commas vanish, an empty value
			// throws on parsing.
			String[] payTempStrs = payStr.split(",");
			
			ArrayList<Integer> tempList = new ArrayList<Integer>();
			// The SIM type is read once, so every entry is filtered against the same value.
			int currentSim = CommonUtils.getCurrentSimType(context);
			// Each configured ID is kept or dropped by SIM type, and kept IDs stay in file order
			// with duplicates. Example: payconfig "4,7" with SIM type 2 and ConstantValue.MM_PAY
			// equal to 7 keeps only 4.
			for (int i = 0; i < payTempStrs.length; i++) {
				int icurrentPay = Integer.parseInt(payTempStrs[i]);
				// SIM type 1 drops the UNICOMBARE, UNICOMBARE2, UNICOMBARE3, WO, TELECOM,
				// TELECOMBARE and EGAME IDs, so MM, MOBILEPAY, MOBILEBARE, HUAFUBAO and READBASE
				// can pass here.
				if (currentSim == 1) {
					if ((icurrentPay != ConstantValue.UNICOMBARE_PAY
							&& icurrentPay != ConstantValue.UNICOMBARE2_PAY
							&& icurrentPay != ConstantValue.UNICOMBARE3_PAY
							&& icurrentPay != ConstantValue.WO_PAY
							&& icurrentPay != ConstantValue.TELECOM_PAY
							&& icurrentPay !=ConstantValue.TELECOMBARE_PAY
							) && icurrentPay != ConstantValue.EGAME_PAY) {
						LOG_D("platformLog","当前是移动卡， 添加了一个进来："+Integer.parseInt(payTempStrs[i]));
						tempList.add(icurrentPay);
					}
				}
				else if (currentSim == 2) {
					// SIM type 2 drops the MM, MOBILEPAY, MOBILEBARE, TELECOM, TELECOMBARE, EGAME,
					// HUAFUBAO, HUAFUBAOCOM and READBASE IDs, so WO and the UNICOMBARE IDs can
					// pass.
					if ((icurrentPay != ConstantValue.MM_PAY
							&& icurrentPay != ConstantValue.MOBILEPAY_PAY
							&& icurrentPay !=ConstantValue.MOBILEBARE_PAY
							&& icurrentPay != ConstantValue.TELECOM_PAY
							&& icurrentPay !=ConstantValue.TELECOMBARE_PAY)
							&& icurrentPay != ConstantValue.EGAME_PAY
							&& icurrentPay != ConstantValue.HUAFUBAO_PAY
							&& icurrentPay != ConstantValue.HUAFUBAOCOM_PAY
							&& icurrentPay != ConstantValue.READBASE_PAY){
						LOG_D("platformLog","当前是联通卡， 添加了一个进来："+Integer.parseInt(payTempStrs[i]));
						tempList.add(icurrentPay);
					}
				}
				else if (currentSim == 3) {
					// SIM type 3 drops the MM, MOBILEPAY, MOBILEBARE, UNICOMBARE, WO, HUAFUBAO,
					// HUAFUBAOCOM and READBASE IDs, so TELECOM, TELECOMBARE and EGAME can pass.
					if ((icurrentPay != ConstantValue.MM_PAY
							&& icurrentPay != ConstantValue.MOBILEPAY_PAY
							&& icurrentPay !=ConstantValue.MOBILEBARE_PAY
							&& icurrentPay != ConstantValue.UNICOMBARE_PAY
							&& icurrentPay != ConstantValue.UNICOMBARE2_PAY
							&& icurrentPay != ConstantValue.UNICOMBARE3_PAY)
							 && icurrentPay != ConstantValue.WO_PAY
							 && icurrentPay != ConstantValue.HUAFUBAO_PAY
							 && icurrentPay != ConstantValue.HUAFUBAOCOM_PAY
							 && icurrentPay != ConstantValue.READBASE_PAY){
						LOG_D("platformLog","当前是电信卡， 添加了一个进来："+Integer.parseInt(payTempStrs[i]));
						tempList.add(icurrentPay);
					}
				}
				else {
					// Any other SIM value drops every ID named in the three branches above,
					// keeping only IDs equal to none of them. Matching is by number, so if two
					// fields share a value, both are treated as that ID.
					if ((icurrentPay != ConstantValue.MM_PAY
							 && icurrentPay != ConstantValue.MOBILEPAY_PAY
							 && icurrentPay != ConstantValue.MOBILEBARE_PAY
							&& icurrentPay != ConstantValue.UNICOMBARE_PAY
							&& icurrentPay != ConstantValue.UNICOMBARE2_PAY
							&& icurrentPay != ConstantValue.UNICOMBARE3_PAY
							&& icurrentPay != ConstantValue.WO_PAY
							&& icurrentPay != ConstantValue.TELECOM_PAY
							&& icurrentPay != ConstantValue.TELECOMBARE_PAY)
							&& icurrentPay != ConstantValue.EGAME_PAY
							&& icurrentPay != ConstantValue.READBASE_PAY
							&& icurrentPay != ConstantValue.HUAFUBAO_PAY
							&& icurrentPay != ConstantValue.HUAFUBAOCOM_PAY){
						LOG_D("platformLog","当前是无卡， 添加了一个进来："+Integer.parseInt(payTempStrs[i]));
						tempList.add(icurrentPay);
					}
				}
			}
			LOG_D("platformLog"," 添加完 了temLength==："+tempList.size());
			// The kept IDs go into a new array of exactly that size, replacing paymethods; if
			// nothing passes the filter, paymethods becomes zero length.
			ConstantValue.paymethods = new int[tempList.size()];
			for (int i = 0; i < tempList.size(); i++) {
				LOG_D("platformLog"," 添加到目的List："+String.valueOf(tempList.get(i)));
				ConstantValue.paymethods[i] = tempList.get(i);
			}

			// These remaining payment strings do not depend on the filter above and are read as
			// raw strings.
			ConstantValue.PAY_ERROR_HTTP = PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "error_http");
			ConstantValue.PAY_METHOD_RETURN = PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "paymethod_return");
			ConstantValue.PAYMETHOD_RETURNTYPE = PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "paymethod_returntype");
			ConstantValue.PAY_SECOND_POPU = PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "paymethod_secondpopu");
			ConstantValue.PAY_LIMITED = PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "pay_limit");
			
			ConstantValue.PAY_RETURN_PAYS = PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "pay_return_pays");
			ConstantValue.PAYMETHOD_RETURNPAYS = PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "pay_return_method");
			ConstantValue.MOBILE_PAY_TAG = PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "mobilePayMethod");
			ConstantValue.PAYNOTSUPPORT = PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "pay_not_support");
			ConstantValue.PAY_SUCCESS_RETURN = PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "pay_success_return");
			ConstantValue.PAY_FAILED_RETURN = PropertyUtils.getPropertyByStringKey(context, ConstantValue.PAY_PROPERTIES, "pay_failed_return");
			
			LOG_D("platformLog",ConstantValue.paymethods.length + " 当前的长度");
			
			
			// The summary is built even when debug_mode is not 1; LOG_D then discards it.
			String msg = "";
			msg += "debug:" + ConstantValue.debug_mode;
			msg += ",handmachine:"+ConstantValue.HANDMACHINE;
			msg += ",luamethod:"+ConstantValue.LUAMETHOD;
			msg += ",luaLoginCallMethod:"+ConstantValue.LUALOGINCALLMETHOD;
			msg += ",luaSubmitCallMethod:"+ConstantValue.LUAPAYCALLMETHOD;
			msg += ",";
			msg += "\n登录配置信息:";
			// IDs are joined with "、" and the last gets ";". Example: loginMethods {2, 1} appends
			// "2、1;"; a zero-length array appends nothing after the heading.
			for (int i = 0; i < ConstantValue.loginMethods.length; i++) {
				if (i == ConstantValue.loginMethods.length - 1) {
					msg += ConstantValue.loginMethods[i] + ";";
				} else {
					msg += ConstantValue.loginMethods[i] + "、";
				}
			}
			msg += "\n支付配置信息:";
			// Same joining rule for the filtered payment IDs, so the log shows what survived the
			// SIM filter, not the raw payconfig value.
			for (int i = 0; i < ConstantValue.paymethods.length; i++) {
				if (i == ConstantValue.paymethods.length - 1) {
					msg += ConstantValue.paymethods[i] + ";";
				}else {
					msg += ConstantValue.paymethods[i] + "、";
				}
			}
			LOG_D("platformLog",msg);
			System.out.println("读取property文件结束时间:" + System.currentTimeMillis());
		} catch (NumberFormatException e) {
			// Raised by any parseInt above on a non-integer value; the remaining keys are then not
			// read.
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			// FileNotFoundException must be caught before IOException because it is a subclass,
			// and Java rejects a catch that the earlier broader one would already cover.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * lua回调参数封装：将键值对转为JSON，通过反射调用lua方法。
	 */

	public static void commonTOCallLuaEvent(TreeMap<String,String> luaMap) throws FileNotFoundException, IOException, ClassNotFoundException, NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, InstantiationException{
		// Every map entry, callType included, becomes a string field of the JSON passed as the
		// second argument.
		JSONObject luaJsonObject = new JSONObject(luaMap);
		// If the map has no callType key, get returns null and null is passed as the first
		// argument.
		String currentCall_LUA_TYPE = luaMap.get("callType");
		// The class is resolved by name on every call rather than cached, using the HANDMACHINE
		// value that getPropertyByFile stored.
		Class<?> handMachine = Class.forName(ConstantValue.HANDMACHINE);
		// getMethod finds only public methods, inherited ones included, and the target must take
		// exactly two String parameters.
		Method method = handMachine.getMethod(ConstantValue.LUAMETHOD, String.class,String.class);
		// A new instance is made through the public no-argument constructor on each call; an
		// exception thrown inside the target arrives wrapped in InvocationTargetException and goes
		// to the caller.
		method.invoke(handMachine.newInstance(), currentCall_LUA_TYPE,luaJsonObject.toString());
	}
	/**
	 * 调退出函数。
	 */

	public static void commonTOCallExit() throws FileNotFoundException, IOException, ClassNotFoundException, NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, InstantiationException{
		// Resolved by name on every call, like the callback path above.
		Class<?> handMachine = Class.forName(ConstantValue.HANDMACHINE);
		// Looks for a public method named by EXIT_JAVA that takes no parameters.
		Method method = handMachine.getMethod(ConstantValue.EXIT_JAVA);
		// A new instance is created for each exit call, so no state from earlier instances is
		// used.
		method.invoke(handMachine.newInstance());
	}
	
	/**
	 * 调用BeforeInit的loadLibrary加载so库资源。
	 */

	public static void beforeToInitLoadLibrary(){
		try {
			//反射。
			Class<?> handMachine = Class.forName("com.lanveria.before.BeforeInit");
			// getDeclaredMethod searches only methods declared in that class itself, not inherited
			// ones, and the method must take no parameters.
			Method method = handMachine.getDeclaredMethod("loadLibrary");
			// A new instance is made through the no-argument constructor, and loadLibrary is
			// called on it.
			method.invoke(handMachine.newInstance());
		} catch (ClassNotFoundException e) {
			// Each reflection failure below is printed and swallowed, so the caller receives no
			// signal that the library load did not happen.
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
	}
}
