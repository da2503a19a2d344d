/*
 * Provides one shared table of static values for the login, payment and platform layers, and has
 * no methods. Most final String fields hold fixed key text, and many sit beside a non-final field
 * of similar name that holds a value set at run time; for example, PARAM_MID_STR fixes "midstr"
 * while PARAM_MID starts out null. Final int fields fix status codes, with 1 for success and 0 for
 * failure in most groups. The non-final int fields naming pay, login and platform kinds start at 0
 * until something assigns them. Every field is static, so one write is seen through the class by
 * all code that reads it, not per object.
 */
package com.lanveria.constant;

import com.lanveria.unionmj.R;

import java.util.HashMap;

/**
 * No constructor is declared, so Java supplies a public no-argument one, and an instance carries
 * no state of its own. Final fields set from literals, such as LOGIN_SUCCESS or SPLIT_DOU, are
 * compile-time constants that are copied into the classes that use them, so changing one means
 * rebuilding those classes. The non-final fields are read live on each access. No field is
 * volatile and none is guarded by a lock, so the Java memory model only guarantees that a write
 * made on one thread is visible on another if the callers synchronize.
 */
public class ConstantValue {

	/**************************************** 入口标识启动常量值 **************************************/
	/**
	 * 当前回调Lua 入口
	 */
	public static final String CURRENT_CALLLUA_TYPE="callType";
	/**
	 * 操作值key
	 */
	public static final String PAYMENT_NUM_STR="payType_str";
	/**
	 * 操作值
	 */
	public static String PAYMENT_NUM;
	/**
	 * 计费安全关闭key
	 */
	public static final String PAYMENT_SECOND_STR="payment_second";
	/**
	 * 计费安全关闭
	 */
	public static String PAYMENT_SECOND;
	/**
	 * 计费配置等标识key
	 */
	public static final String PAYMENT_CONFIG_FLAG_STR="payconfig_str";
	/**
	 * 充值描述key
	 */
	public static final String PARAM_DESCSTR="param_desc";
	/**
	 * 配置URL Key
	 */
	public static final String PARAM_HTTP_CONFIG_URL_PROSTR="pay_config_url";
	/**
	 * 充值URL
	 */
	public static final String PARAM_HTTP_ORDER_URL_PROSTR="orderurl";
	/**
	 * 生成联运端订单URL
	 */
	public static final String PARAM_HTTP_SCENE_URL_PROSTR="sceneorder_url";
	/**
	 * 充值成功URL
	 */
	public static final String PARAM_HTTP_PAYSUCCESS_URL_PROSTR="ordersuccess_url";
	/**
	 * 充值金额
	 */
	public static final String PARAM_PAY_HTTP_PAMOUNTSTR="param_pamount";
	/**
	 * 充值参数key
	 */
	public static final String PARAM_PAY_PARAMSTR="params";
	/**
	 * 充值提示
	 */
	public static final String PARAM_PAY_CONFIG_TIPSSTR="pay_config_second";
	/**
	 * 充值配置ID
	 */
	public static final String PARAM_PAY_CONFIG_IDSTR="pay_config_id";
	/**
	 * 充值数量
	 */
	public static final String PARAM_PCOINS_STR="param_pcoins";
	/**
	 * 充值筹码
	 */
	public static final String PARAM_PCHIPS_STR="param_pchips";
	/**
	 * 充值商品
	 */
	public static final String PARAM_PRODUCT_STR="param_product";
	/**
	 * 充值限制
	 */
	public static final String PARAM_PAY_CONFIG_LIMITSTR="pay_config_limit";
	/**
	 * 充值方式
	 */
	public static final String PARAM_CREATE_ORDER_PMODESTR="param_create_order_pmode";
	/**
	 * 生成订单充值方式
	 */
	public static String PARAM_CREATE_ORDER_PMODE;
	/**
	 * 是否弹出选择框
	 */
	public static final String PARAM_PAY_POPU_SELECTSTR="ispopu_select";
	/**
	 * 充值成功 order
	 */
	public static final String PARAM_PAY_SUC_ORDERSTR="paysuc_order";
	/**
	 * 充值成功 order
	 */
	public static String PARAM_PAY_SUC_ORDER;
	/**
	 * 充值成功 Pmode
	 */
	public static final String PARAM_PAY_SUC_PMODESTR="paysuc_pmode";
	/**
	 * 充值成功 Pmode
	 */
	public static String PARAM_PAY_SUC_PMODE;
	/**
	 * 联运端订单
	 */
	public static final String PARAM_SCENE_ORDERSTR="param_scene_order_orderId";
	/**
	 * 联运端充值方式
	 */
	public static final String PARAM_SCENE_PMODESTR="param_scene_order_pmode";
	/**
	 * 异常返回状态值
	 */
	public static final String PAY_ERROR_HTTP_PROSTR="error_http";
	/**
	 * 充值取消
	 */
	public static final String PAY_CANCEL_PARAM="pay_cancel";
	/**
	 * 充值失败
	 */
	public static final String PAY_FAILED_PARAM="pay_failed";
	/**
	 * 充值成功
	 */
	public static final String PAY_SUCCESS_PARAM="pay_success";
	/**
	 * 充值限制访问
	 */
	public static final String PAY_LIMIT_PARAM="pay_limit";
	/**
	 * MM充值失败
	 */
	public static final String PAY_MM_FAILED_PARAM="pay_mm_failed";
	/**
	 * 返回充值方式参数名
	 */
	public static final String PAY_METHOD_RETURN_PROSTR="paymethod_return";
	/**
	 * 返回充值方式类型
	 */
	public static final String PAYMETHOD_RETURNTYPE_PROSTR="paymethod_returntype";
	/**
	 * 弹出窗口二次选择方式
	 */
	public static final String PAY_SECOND_POPU_PROSTR="paymethod_secondpopu";
	/**
	 * 充值限制
	 */
	public static final String PAY_LIMIT_PROSTR="pay_limit";
	/**
	 * 不支持充值方式
	 */
	public static final String PAYNOTSUPPORT_PROSTR="pay_not_support";
	/**
	 * 充值成功并更新服务器
	 */
	public static final String PAY_SUCCESS_RETURN_PROSTR="pay_success_return";
	/**
	 * 充值失败并更新服务器
	 */
	public static final String PAY_FAILED_RETURN_PROSTR="pay_failed_return";
	/**
	 * 等待限制
	 */
	public static final String PAY_RETURN_PAYS_PROSTR="pay_return_pays";
	/**
	 * 返回充值方式
	 */
	public static final String PAYMETHOD_RETURNPAYS_PROSTR="pay_return_method";
	/**
	 * 弹窗二次选择标识
	 */
	public static String PARAM_PAY_POPU_SELECT;
	/**
	 * 联运端订单
	 */
	public static String PARAM_SCENE_ORDER;
	/**
	 * 联运端充值方式
	 */
	public static String PARAM_SCENE_PMODE;
	/**
	 * 充值配置ID
	 */
	public static String PARAM_PAY_CONFIG_ID;
	/**
	 * 充值限制
	 */
	public static String PARAM_PAY_CONFIG_LIMIT;
	/**
	 * 充值提示
	 */
	public static String PARAM_PAY_CONFIG_TIPS;
	/**
	 * 充值商品
	 */
	public static String PARAM_PRODUCTS;
	/**
	 * 充值筹码
	 */
	public static String PARAM_PCHIPS;
	/**
	 * 充值数量
	 */
	public static String PARAM_PCOINS;
	/**
	 * 充值产品
	 */
	public static String PARAM_PRODUCTID;
	/**
	 * 充值金额
	 */
	public static String PARAM_HTTP_PAY_PAMOUNT;
	/**
	 * 联运端名
	 */
	public static String PARAM_SITEMID;
	/**
	 * 联运端名key
	 */
	public static final String PARAM_SITEMID_STR="param_sitemid";
	/**
	 * 参数字段
	 */
	public static String PARAM_PARAM;

	
	/**
	 * Has no initializer, so it reads 0 until it is assigned. Its key text is held in
	 * PAYMENT_CONFIG_FLAG_STR ("payconfig_str"). A reader cannot tell an unset flag from one that
	 * was deliberately set to 0, because both read 0.
	 */
	public static int PAYMENT_CONFIG_FLAG;
	/**
	 * Starts at 0, like every non-final PLATFORM_* int such as PLATFORM_QIHOO or PLATFORM_OPPO.
	 * Until those are assigned distinct values, a test such as PLATFORM_CURRENT == PLATFORM_QIHOO
	 * is true for each platform at once. The 0 also equals PLATFORM_ERROR. The matching key text
	 * is PLATFORM_CURRENT_PROSTRY ("currentPlatform").
	 */
	public static int PLATFORM_CURRENT;
	/**
	 * Starts at 1, which equals DEBUG_TEST, so the default is test mode. It becomes DEBUG_NORMAL
	 * (0) only if something assigns it. The related key text is PROPERTY_DEBUG ("debug"). Because
	 * this field is not final, its value is read at run time and is not copied into callers.
	 */
	public static int debug_mode=1;
	/**
	 * The explicit false matches the default a boolean field would have anyway. It stays false
	 * until code in the process sets it, and it is then shared by every reader.
	 */
	public static boolean isBehindInit=false;
	/************************************** 各方法支付方式集合 *******************************/
	public static  int[] paymethods;//支付方式数组
	/**
	 * Null until an array is assigned, so reading its length or an element before then throws a
	 * NullPointerException. Its sibling paymethods behaves the same way. The login kind ints such
	 * as QQ_LOGIN also start at 0, so an array filled before they are assigned would hold only
	 * zeros.
	 */
	public static  int[] loginMethods;//登陆方式数组
	/** 支付基础属性 */
	
	/**
	 * 支付成功标识
	 */
	public static  int PAY_SUCCESS;
	/**
	 * 充值失败标识
	 */
	public static  int PAY_FAILED;
	/**
	 * 充值取消标识
	 */
	public static  int PAY_CANCEL;
	/**
	 * 充值限制标识
	 */
	public static int PAY_LIMIT;
	/**
	 * MM充值失败标识
	 */
	public static int PAY_MM_FAILED;
	/**
	 * 安知计费 
	 */
	public static  int ANZHI_PAY;
	/**
	 * 华付宝计费
	 */
	public static  int HUAFUBAO_PAY;
	/**
	 * 华付宝多次充值
	 */
	public static  int HUAFUBAOCOM_PAY;
	/**
	 * 联通串码
	 */
	public static  int WO_PAY;
	/**
	 * 移动所有计费
	 */
	public static  int MOBILEPAY_PAY;
	/**
	 * 电信计费
	 */
	public static  int TELECOM_PAY;
	/**
	 * 联通买道计费1
	 */
	public static  int UNICOMBARE_PAY;
	/**
	 * 联通买道计费2
	 */
	public static  int UNICOMBARE2_PAY;
	/**
	 * 联通买道计费3
	 */
	public static  int UNICOMBARE3_PAY;
	/**
	 * 移动买道计费
	 */
	public static  int MOBILEBARE_PAY;
	/**
	 * 电信买道计费
	 */
	public static  int TELECOMBARE_PAY;
	/**
	 * Qihoo计费
	 */
	public static  int QIHOO_PAY;
	/**
	 * 读基计费
	 */
	public static  int READBASE_PAY;
	/**
	 * 华为计费
	 */
	public static  int HUAWEI_PAY;
	/**
	 * MM计费
	 */
	public static  int MM_PAY;
	/**
	 * 联想计费
	 */
	public static  int LENOVO_PAY;
	/**
	 * 四开计费
	 */
	public static  int SIKAI_Pay;
	/**
	 * OPPO计费
	 */
	public static  int OPPO_PAY;
	/**
	 * 支付宝计费
	 */
	public static  int ALIPAY_PAY;
	/**
	 * 微信计费
	 */
	public static  int WE_CHAT_PAY;
	/**
	 * wdjnet 计费
	 */
	public static  int WDJNET_PAY;
	/**
	 * wdjnet jidi计费
	 */
	public static  int WDJNET_JIDI_PAY;
	/**
	 * wdjnet wo计费
	 */
	public static  int WDJNET_WO_PAY;
	/**
	 * wdjnet mm计费
	 */
	public static  int WDJNET_MM_PAY;
	/**
	 * wdjnet egame计费
	 */
	public static  int WDJNET_EGAME_PAY;
	/**
	 * 最小支付宝计费
	 */
	public static  int MINIALI_PAY;
	/**
	 * 最小标准支付宝计费
	 */
	public static  int MINISTDALI_PAY;
	/**
	 * 银联计费
	 */
	public static  int YINLIAN_PAY;
	/**
	 * egame计费
	 */
	public static  int EGAME_PAY;
	/**
	 * 登陆code key
	 */
	public static final String LOGIN_CODE="code";
	/**
	 * 充值描述
	 */
	public static  String PARAM_DESC;
	/**
	 * 充值配置URL
	 */
	public static  String PARAM_HTTP_CONFIG_URL;
	/**
	 * 充值URL
	 */
	public static  String PARAM_HTTP_ORDER_URL;
	/**
	 * 充值成功URL
	 */
	public static  String PARAM_HTTP_PAYSUCCESS_URL;
	/**
	 * 联运端生成订单URL
	 */
	public static  String PARAM_HTTP_SCENE_URL;
	/**
	 * 配置文件标识主体
	 */
	public static final String PAYCONFIG="payconfig";
	/**
	 * LOG UI界面提示
	 */
	public static final String PAY_LOG="payLog";
	/**
	 * LOG UI界面提示
	 */
	public static final String LOGIN_LOG="loginLog";
	/**
	 * 日志输出项
	 */
	public static final String PLATFORM_LOG="platformLog";
	/**
	 *默认使用计费
	 */
	public static final String PAYTYPE_DEFAULT="defaultPayType";
	/**
	 * 移动计费方式key
	 */
	public static final String MOBILE_PAY_PROSTRY="mobilePayMethod";
	/**
	 * 移动计费方式
	 */
	public static String MOBILE_PAY_TAG;
	/**
	 * 手机号码key
	 */
	public static final String PAY_PHONE="phone";
	/**
	 * 逗号分隔符
	 */
	public static final String SPLIT_DOU=",";
	/**
	 * 计费弹出框取消
	 */
	public static final int PAY_SUBMIT_ERROR=2;
	/**
	 * 计费弹出框确定
	 */
	public static final int PAY_SUBMIT_SUCCESS=1;
	/**
	 * 默认订阅
	 */
	public static final int DEFAULT_SUBSCRIBE=1;
	/**
	 * 默认不订阅
	 */
	public static final int DEFAULT_NOTSUBSCRIBE=0;
	/**
	 * 无卡类型
	 */
	public static final int NO_SIMTYPE=0;
	/**
	 * 移动类型
	 */
	public static final int MOBILE_SIMTYPE=1;
	/**
	 * 联通类型
	 */
	public static final int UNICOM_SIMTYPE=2;
	/**
	 * 电信类型
	 */
	public static final int TELE_SIMTYPE=3;
	///////以下为计费辅助参数
	///////
	/**
	 * 预设手机号码
	 */
	public static String HANDMACHINE="";
	/**
	 * 反射LUA方法
	 */
	public static String LUAMETHOD="";
	/**
	 * 反射LUA回调登陆方法
	 */
	public static String LUALOGINCALLMETHOD="";
	/**
	 * 反射LUA回调充值方法
	 */
	public static String LUAPAYCALLMETHOD="";
	/**
	 * LUA反射类
	 */
	public static final String LUACALLEVENT_CLASSNAME="calllua";
	/**
	 * LUA反射sdk method 
	 */
	public static final String LUACALLEVENT_METHOD1="callluamethod";	
	/**
	 * LUA反射activity callback事件
	 */
	public static final String LUACALLEVENT_ACTIVITYKEY="activityCallback";
	/**
	 * LUA反射充值事件
	 */
	public static final String LUACALLEVENT_SUBMITPAYKEY="submitPay";
	/**
	 * LUA反射登陆事件
	 */
	public static final String LUACALLEVENT_LOGINCALLBACKKEY="loginCallback";
	/**
	 * LUA反射activity method 
	 */
	public static String LUACALLEVENT_ACTIVITY;	
	/**
	 * LUA参数状态key
	 */
	public static  final String LUAPARAMSTATUS="status";
	/**
	 * LUA反射错误提示
	 */
	public static final String ERROR_MSG="error_msg";	
	/**
	 * LUA返回状态key
	 */
	public static final String LUA_STATUS="status";	
	/**
	 * LUA充值状态
	 */
	public static  String LUAPAYSTATUS="";	
	/**
	 * 短信间隔时间
	 */
	public static  int SMS_LIMIT_TIME=30;
	/**
	 * 返回充值方式
	 */
	public static String PAY_METHOD_RETURN="";
	/**
	 * 返回充值方式类型
	 */
	public static String PAYMETHOD_RETURNTYPE="";
	/**
	 * 弹出窗口二次选择方式
	 */
	public static String PAY_SECOND_POPU="";
	/**
	 * pay that limit visit
	 */
	public static String PAY_LIMITED="";
	/**
	 * 不支持充值方式
	 */
	public static String PAYNOTSUPPORT="";
	/**
	 * 返回http错误状态
	 */
	public static String PAY_ERROR_HTTP="";
	/**
	 * 充值成功并更新服务器
	 */
	public static String PAY_SUCCESS_RETURN="";
	/**
	 * 充值失败并更新服务器
	 */
	public static String PAY_FAILED_RETURN="";
	/**
	 * 等待限制
	 */
	public static String PAY_RETURN_PAYS="";
	/**
	 * 返回充值方式
	 */
	public static String PAYMETHOD_RETURNPAYS="";
	/*************************************
	*登陆基础属性
	*/

	/**
	 * 登陆回调成功
	 */
	public static final int LOGIN_CALLBACK_SUCCESS=1;
	/**
	 * 登陆成功
	 */
	public static final int LOGIN_SUCCESS=1;
	/**
	 * 登陆取消
	 */
	public static final int LOGIN_CANCEL=2;
	/**
	 * 登陆失败
	 */
	public static final int LOGIN_FAILED=0;
	/**
	 * 登陆回调失败
	 */
	public static final int LOGIN_CALLBACK_FAILED=0;
	/**
	 * 登陆初始化成功
	 */
	public static final int LOGIN_INIT_SUCCESS=1;
	/**
	 * 登陆初始化失败
	 */
	public static final int LOGIN_INIT_FAILED=0;
	/**
	 * 注销成功
	 */
	public static final int LOGOUT_SUCCESS=1;
	/**
	 * 注销失败
	 */
	public static final int LOGOUT_FAILED=0;
	/**
	 * 计费前初始化状态
	 */
	public static final int PAY_BEFOREINIT_SUCCESS=1;
	/**
	 * 计费前初始化状态
	 */
	public static final int PAY_BEFOREINIT_FAILED=0;
	/**
	 * 计费初始化状态
	 */
	public static final int PAY_INIT_SUCCESS=1;
	/**
	 * 计费初始化状态
	 */
	public static final int PAY_INIT_FAILED=0;
	/**
	 * 登陆key
	 */
	public static final String LOGIN_CALLBACKKEY="callback_key";
	/**
	 * 登陆方式
	 */
	public static final String LOGIN_METHOD="loginType";
	/**
	 * 登陆需要参数Map
	 */
	public static HashMap<String,String> loginNeedsMap;
	/**
	 * 用户登陆
	 */
	public static  int QQ_LOGIN;
	/**
	 * 用户登陆
	 */
	public static  int WECHAT_LOGIN;
	/**
	 * 用户登陆
	 */
	public static  int QUICK_GUEST_LOGIN;
	/**
	 * 用户登陆
	 */
	public static  int GUEST_LOGIN;
	/**
	 * 用户登陆
	 */
	public static  int HUAWEI_LOGIN;
	/**
	 * 用户登陆
	 */
	public static  int LANVERIA_LOGIN;
	/**
	 * 安知登陆
	 */
	public static  int ANZHI_LOGIN;
	/**
	 * 用户登陆
	 */
	public static  int WDJ_NET_LOGIN;
	/**
	 * 联想
	 */
	public static  int LENOVO_LOGIN;
	/**
	 * 新浪
	 */
	public static  int SINA_LOGIN;
	/**
	 * Qihoo登陆
	 */
	public static  int QIHOO_LOGIN;
	/**
	 * OPPO登陆
	 */
	public static  int OPPO_LOGIN;
	/**
	 * QQ 登陆类型
	 */
	public static final String QQLOGIN_PROSTR="qqlogin";
	/**
	 * WECHAT 登陆类型
	 */
	public static final String WECHAT_LOGIN_PROSTR="wechatlogin";
	/**
	 * 华为登陆类型
	 */
	public static final String HUAWEI_LOGIN_PROSTR="huaweilogin";
	/**
	 * guest登陆类型
	 */
	public static final String GUESTLOGIN_PROSTR="guestlogin";
	/**
	 * quick_guest登陆类型
	 */
	public static final String QUICK_GUESTLOGIN_PROSTR="quicklogin";
	/**
	 * 登陆类型
	 */
	public static final String BOYAALOGIN_PROSTR="boyaalogin";
	/**
	 * 安知登陆类型
	 */
	public static final String ANZHILOGIN_PROSTR="anzhilogin";
	/**
	 * 登陆配置字段
	 */
	public static final String LOGINCONFIG="loginconfig";
	/**
	 * wdjnet登陆类型
	 */
	public static final String AWDJ_NET_LOGIN_PROSTR="wdjnetlogin";
	
	/**
	 * 联想登陆类型
	 */
	public static final String LENOVO_LOGIN_PROSTR="lenovologin";
	/**
	 * 新浪登陆类型
	 */
	public static final String SINA_LOGIN_PROSTR="sinalogin";
	/**
	 * Qihoo登陆类型
	 */
	public static final String QIHOO_LOGIN_PROSTR="qihoologin";
	/**
	 * OPPO登陆类型
	 */
	public static final String OPPO_LOGIN_PROSTR="oppologin";
	/**
	 * 退出Key
	 */
	public static  String EXIT_JAVA;
	/**
	 * 退出为登陆界面
	 */
	public static  final String EXIT_JAVA_STR="exit_str";
	/**
	 * 渠道ID
	 */
	public static final String PARAM_MID_STR="midstr";
	/**
	 * 渠道mid
	 */
	public static  String PARAM_MID;
	/**
	 * OPPO可币标识
	 */
	public static String OPPO_KEBI;
	/**
	 * 标示Key
	 */
	public static final String OPPO_KEBI_STR="kebi_str";
	/**
	 * Http充值Error Msg
	 */
	public static  String PARAM_MSG;
	/**
	 * Http充值Error Msg key
	 */
	public static final String PARAM_MSG_PROSTR="msg_str";
	/**
	 * 手机号码key
	 */
	public static final String PARAM_TELEPHONE_STR="param_telehonestr";
	/**
	 * 手机号码
	 */
	public static  String PARAM_TELEPHONE;
	/**
	 * URL提交充值Status
	 */
	public static  String PARAM_URL_STATUS;
	/**
	 * URL提交充值status
	 */
	public static final String PARAM_URL_STATUS_PROSTR="status_str";
	/**
	 * URL提交充值data 
	 */
	public static  String PARAM_URL_DATA;
	/**
	 * URL提交充值data 
	 */
	public static final String PARAM_URL_DATA_PROSTR="data_str";
	/**
	 * URL提交充值order 
	 */
	public static  String PARAM_URL_ORDER;
	/**
	 * URL提交充值order 
	 */
	public static final String PARAM_URL_ORDER_PROSTR="order_str";
	/**
	 * Http充值API
	 */
	public static  String PARAM_API;
	/**
	 * Http充值API参数
	 */
	public static final String PARAM_API_PROSTR="api_str";
	/**
	 * http充值order
	 */
	public static  String PARAM_ORDER;
	/**
	 * 充值订单Id
	 */
	public static final String PARAM_ORDER_STR="param_orderstr";
	/**
	 * http充值回调url
	 */
	public static  String PARAM_NOTIFYURL;
	/**
	 * http充值回调url
	 */
	public static final String  PARAM_NOTIFYURL_STR="param_notifyurl";
	/**
	 * 昵称
	 */
	public static String PARAM_NICKNAME;
	/**
	 * http充值昵称
	 */
	public static final String PARAM_NICKNAME_STR="param_nickname";
	/**
	 * Shared数据共享存储标识
	 */
	public static final String SHARED_PREFERENCES="SimplePreferences";
	/**
	 * debug 指定
	 */
	public static final String PROPERTY_DEBUG="debug";
	/**
	 * 配置文件资源
	 */
	public static final int BASIC_PROPERTIES=R.raw.basic_config;
	/**
	 * Each of these ints is the Android resource identifier of a file under res/raw, taken from
	 * the generated R class. Resources.openRawResource with this id returns an InputStream over
	 * the pay_config file.
	 */
	public static final int PAY_PROPERTIES=R.raw.pay_config;
	/**
	 * Identifies the raw login_config file, and is opened the same way as PAY_PROPERTIES.
	 */
	public static final int LOGIN_PROPERTIES=R.raw.login_config;
	/**
	 * Identifies the raw platform_config file. Its value comes from R, so it is fixed at build
	 * time and is never assigned here.
	 */
	public static final int PLATFORM_PROPERTIES=R.raw.platform_config;
	/**
	 * Identifies the raw http_config file, which is the last of the five raw configuration
	 * resources listed together.
	 */
	public static final int HTTP_PROPERTIES=R.raw.http_config;
	/**********************************************计费状态属性 *********************************************/
	public static final int PAY_RESUME_SUCCESS=1;
	/**
	 * Pairs with PAY_RESUME_SUCCESS (1). The 0 is also the value that any unassigned status int
	 * reads, for example PAY_FAILED, so PAY_FAILED == PAY_RESUME_FAILED holds until PAY_FAILED is
	 * set.
	 */
	public static final int PAY_RESUME_FAILED=0;
	/**
	 * Has the same 1 as PAY_RESUME_SUCCESS and LOGIN_SUCCESS. A bare 1 does not record which step
	 * produced it, so the caller has to know which call returned it.
	 */
	public static final int PAY_PAUSE_SUCCESS=1;
	/**
	 * Being a compile-time 0, this cannot share one switch statement with PAY_RESUME_FAILED or
	 * PAY_CALLBACK_FAILED as case labels, because Java rejects duplicate case values.
	 */
	public static final int PAY_PAUSE_FAILED=0;
	/**
	 * Equals LOGIN_CALLBACK_SUCCESS (1), so one comparison against 1 accepts both a pay callback
	 * and a login callback.
	 */
	public static final int PAY_CALLBACK_SUCCESS=1;
	/**
	 * Shares 0 with LOGIN_CALLBACK_FAILED. Any status other than 1 or 0 matches neither constant
	 * in this pair.
	 */
	public static final int PAY_CALLBACK_FAILED=0;
	/***********************************************DEBUG属性**************************************************/
	public static final int DEBUG_TEST=1;//测试
	/**
	 * Pairs with DEBUG_TEST (1). Because debug_mode starts at 1, normal mode applies only after
	 * something assigns debug_mode = DEBUG_NORMAL.
	 */
	public static final int DEBUG_NORMAL=0;//正式
	/**
	 * Set to -1, so it differs from every 0/1 status code, from the 2 used by LOGIN_CANCEL and
	 * PAY_SUBMIT_ERROR, from the SIM types 0 to 3, and from the 0 that any unassigned int field
	 * reads.
	 */
	public static final int PAY_PARMETER_ERROR=-1;//支付参数错误
	/****************************************各平台Flag属性********************************************************/
	/**
	 * 平台错误
	 */
	public static final int PLATFORM_ERROR=0;
	/**
	 * 平台初始化状态
	 */
	public static final int PLATFORM_INIT_SUCCESS=1;
	/**
	 * Has the same 0 as PLATFORM_ERROR, so a returned 0 matches both, and the value alone cannot
	 * tell a failed init from a platform error.
	 */
	public static final int PLATFORM_INIT_FAILED=0;
	/**
	 * 平台前初始化状态
	 */
	public static final int PLATFORM_BEFOREINIT_SUCCESS=1;
	/**
	 * Uses the same 1/0 encoding as PAY_BEFOREINIT_SUCCESS and PAY_BEFOREINIT_FAILED, so platform
	 * and pay results before init compare equal by value.
	 */
	public static final int PLATFORM_BEFOREINIT_FAILED=0;
	/**
	 * 平台onCreate状态
	 */
	public static final int PLATFORM_ONCREATE_SUCCESS=1;
	/**
	 * Failure is 0 here, as in the other platform groups, and success is 1.
	 */
	public static final int PLATFORM_ONCREATE_FAILED=0;
	/**
	 * 平台resume状态
	 */
	public static final int PLATFORM_RESUME_SUCCESS=1;
	/**
	 * Has the same values as PAY_RESUME_SUCCESS (1) and PAY_RESUME_FAILED (0).
	 */
	public static final int PLATFORM_RESUME_FAILED=0;
	/**
	 * 平台pause状态
	 */
	public static final int PLATFORM_PAUSE_SUCCESS=1;
	/**
	 * Matches PAY_PAUSE_FAILED (0), and its pair matches PAY_PAUSE_SUCCESS (1).
	 */
	public static final int PLATFORM_PAUSE_FAILED=0;
	/**
	 * 平台退出状态
	 */
	public static final int PLATFORM_EXIT_SUCCESS=1;
	/**
	 * Ends the platform status groups, and every one of them uses 1 for success and 0 for failure.
	 * PLATFORM_ERROR also uses 0.
	 */
	public static final int PLATFORM_EXIT_FAILED=0;
	/**
	 * Trunk 平台属性
	 */
	public static  int PLATFORM_TRUNK;
	/**
	 * 用户登陆认证测试参数选项
	 */
	public static final String PLATFORM_TRUNK_PROSTRY="trunkPlatform";
	/**
	 * 安知
	 */
	public static  int PLATFORM_ANZHI;
	/**
	 * 安知用户登陆，支付参数选项
	 */
	public static final String PLATFORM_ANZHI_PROSTRY="anzhiPlatform";
	/**
	 * WDJNet
	 */
	public static  int PLATFORM_WDJNET;
	/**
	 * WDJNet用户登陆，支付参数选项
	 */
	public static final String PLATFORM_WDJNET_PROSTRY="wdjnetPlatform";

	/**
	 * Qihoo 平台属性
	 */
	public static  int PLATFORM_QIHOO;
	/**
	 * 用户登陆认证测试参数选项
	 */
	public static final String PLATFORM_QIHOO_PROSTRY="qihooPlatform";
	/**
	 * Tencent 平台属性
	 */
	public static  int PLATFORM_THREENET_TENCENT;
	/**
	 * Tencent 用户登陆认证测试参数选项
	 */
	public static final String PLATFORM_TENCENT_PROSTRY="threenettencentPlatform";
	/**
	 * PPAssistant平台属性
	 */
	public static  int PLATFORM_THREENET_PPASSISTANT;
	/**
	 * PPAssistant 用户登陆认证测试参数选项
	 */
	public static final String PLATFORM_PPASSISTANT_PROSTRY="ppAssistantPlatform";
	/**
	 * Baidu 用户登陆认证测试参数选项
	 */
	public static final String PLATFORM_BAIDU_PROSTRY="baiduCPSPlatform";
	/**
	 * Mobile平台属性
	 */
	public static  int PLATFORM_MOBILE;
	/**
	 * Mobile 用户登陆认证测试参数选项
	 */
	public static final String PLATFORM_MOBILE_PROSTRY="mobilePlatform";
	/**
	 * Baidu 
	 */
	public static  int PLATFORM_BAIDU;
	/**
	 * 华为
	 */
	public static  final String PLATFORM_HUAWEI_PROSTRY="huaweiPlatform";
	/**
	 * 华为
	 */
	public static  int PLATFORM_HUAWEI;
	/**
	 * egame
	 */
	public static  final String PLATFORM_EGAME_PROSTRY="egamePlatform";
	/**
	 * egame
	 */
	public static  int PLATFORM_EGAME;
	/**
	 * OPPO 平台属性
	 */
	public static  int PLATFORM_OPPO;
	/**
	 * OPPO 用户登陆认证测试参数选项
	 */
	public static final String PLATFORM_OPPO_PROSTRY="oppoPlatform";
	/**
	 * TELE 用户登陆认证测试参数选项
	 */
	public static final String PLATFORM_TELE_PROSTRY="telePlatform";
	/**
	 * TELE 平台属性
	 */
	public static  int PLATFORM_TELE;
	/**
	 * Lenovo 平台属性
	 */
	public static  final String PLATFORM_LENOVO_PROSTRY="lenovoPlatform";
	/**
	 * Lenovo 平台属性
	 */
	public static  int PLATFORM_LENOVO;
	/**
	 * CURRENT 平台属性
	 */
	public static  final String PLATFORM_CURRENT_PROSTRY="currentPlatform";
	/*************************************************各方属性值********************************************************/
	/**
	 * ANZHI 平台属性
	 */
	public static  final String  ANZHI_PAY_PROSTRY="anzhiPay";
	/**
	 * Alipay 平台属性
	 */
	public static  final String ALIPAY_PAY_PROSTRY="alipay";
	/**
	 * Wechat 平台属性
	 */
	public static  final String WE_CHAT_PAY_PROSTRY="wechatpay";
	/**
	 * QIHOO 平台属性
	 */
	public static  final String QIHOO_PAY_PROSTRY="qihoopay";
	/**
	 * LianTongWO 平台属性
	 */
	public static  final String WO_PAY_PROSTR="unicompay";
	/**
	 *huafubaogame 平台属性
	 */
	public static  final String HUAFUBAOCOM_PAY_PROSTRY="huafubaocompay";
	/**
	 * wdjnet 平台属性
	 */
	public static  final String WDJNET_PAY_PROSTRY="wdjnetpay";
	/**
	 * huafubaogame 平台属性
	 */
	public static  final String HUAFUBAO_PAY_PROSTRY="huafubaopay";
	/**
	 * MobilePay 平台属性
	 */
	public static  final String MOBILEPAY_PAY_PROSTRY="mobilepay";
	/**
	 *MM 平台属性
	 */
	public static  final String MM_PAY_PROSTR="mmpay";
	/**
	 * Telecom 平台属性
	 */
	public static  final String TELECOM_PAY_PROSTRY="telecompay";
	/**
	 * 联通买道计费
	 */
	public static  final String  UNICOMBARE_PAY_PROSTRY="unicombarepay";
	/**
	 * 联通买道计费2
	 */
	public static  final String  UNICOMBARE2_PAY_PROSTRY="unicombare2pay";
	/**
	 * 联通买道计费3
	 */
	public static  final String  UNICOMBARE3_PAY_PROSTRY="unicombare3pay";
	/**
	 * 移动买道计费
	 */
	public static  final String  MOBILEBARE_PAY_PROSTRY="mobilebarepay";
	/**
	 * 电信买道计费
	 */
	public static  final String  TELECOMBARE_PAY_PROSTRY="telecombarepay";
	/**
	 * 读基计费
	 */
	public static  final String  READBASE_PAY_PROSTRY="readbasepay";
	/**
	 * 华为计费
	 */
	public static  final String  HUAWEI_PAY_PROSTRY="huaweipay";
	/**
	 * egame计费
	 */
	public static  final String  EGAME_PAY_PROSTR="egamepay";
	/**
	 * 联想计费
	 */
	public static  final String  LENOVO_PAY_PROSTRY="lenovopay";
	/**
	 * wdjnet mm计费
	 */
	public static  final String  WDJNET_MM_PAY_PROSTRY="wdjnet_mm_pay";
	/**
	 * wdjnet egame计费
	 */
	public static  final String  WDJNET_EGAME_PAY_PROSTRY="wdjnet_egame_pay";
	/**
	 * 四开计费
	 */
	public static  final String  SIKAI_PAY_PROSTRY="sikaipay";
	/**
	 * OPPO计费
	 */
	public static  final String  OPPO_PAY_PROSTRY="oppopay";
	/**
	 * wdjnet wo计费
	 */
	public static  final String  WDJNET_WO_PAY_PROSTRY="wdjnet_wo_pay";
	/**
	 * wdjnet jidi计费
	 */
	public static  final String  WDJNET_JIDI_PAY_PROSTRY="wdjnet_jidi_pay";
	/**
	 * 最小化支付宝计费
	 */
	public static  final String  MINIALI_PAY_PROSTRY="minialipay";
	/**
	 * 最小化标准支付宝计费
	 */
	public static  final String MINISTDALI_PAY_PROSTRY="ministdalipay";
	/**
	 * 银联计费
	 */
	public static  final String  YINLIAN_PAY_PROSTRY="yinlianpay";
	
}
