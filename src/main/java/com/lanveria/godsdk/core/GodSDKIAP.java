/*
 * Routes in-app payment requests to a payment plugin chosen by a pmode string. It either pays at
 * once through the plugin or first creates an order on a server and then pays with the order data.
 * Two structures are built lazily by asking each IAP plugin for its pmode string through
 * reflection: a map from every pmode to its plugin class name, and a priority list whose first
 * entry is the default pmode. requestPay and requestPayDirectly check SDK initialisation and any
 * login the plugin demands before reaching pay, which hands the shared IAPListener to the plugin.
 * Pay failures reach that listener as onPayFailed when one is set, mostly posted to the main
 * thread.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.GodSDKConfigParser.Plugin;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.HttpTask;
import com.lanveria.godsdk.core.utils.HttpUtils;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.protocol.IAPPluginProtocol;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide single instance, reached only through getInstance because the constructor is
 * private.
 */
public class GodSDKIAP implements IIAPPlugin {

    private static final String TAG = "GodSDKIAP";
    /**
     * getPmode, isLoginRequired and pay are looked up on this protocol interface, while special
     * methods are looked up on the plugin's concrete class.
     */
    private static final Class IAP_PLUGIN_PROTOCOL = IAPPluginProtocol.class;
    private static GodSDKIAP instance = null;
    private IAPListener mIAPListener = null;
    private boolean mDebugMode = false;
    /**
     * Gate set from outside through setInitSupporingPmodes; while it is false the pmode map is
     * never built and stays null.
     */
    private boolean isInitSupporingPmodes = false;
    /**
     * Records whether the last map build finished without an exception; while false, each access
     * to the map rebuilds it.
     */
    private boolean isInitPmodesCompleted = false;
    private Debug mDebug = new Debug(this);
    /**
     * pmode to plugin class name; a pmode declared by two plugins keeps the class of the later one
     * in plugin list order.
     */
    private Map<String, String> mSupportingPmodesMap;
    /**
     * pmodes in plugin list order, each plugin's own pmodes in declared order; index 0 is the
     * default pmode.
     */
    private List<String> mPmodePriorityList;

    private GodSDKIAP() {
    }

    /** 创建条码预订单并支付
     */
    private void createBareCodeOrderAndPay(final Activity activity,
                                           final String parmas) throws Exception {
        // Bare-code order path for pmode 9999: HttpUtils.generateBareCodeURL turns the params into
        // a reply with ret and result, result is fetched as the order URL, and dealOrderInfo turns
        // that order into a pay call.
        mDebug.d("createBareCodeOrderAndPay go in");
        // Empty or null params end here with status 20100/-2 and no request; the callback carries
        // a null pmode.
        if (TextUtils.isEmpty(parmas)) {
            responseCallbackPay(20100, -2, "创建订单失败,传入下单参数为null");
            return;
        }

        String response;
        // Builds the order-request URL on the calling thread. A non-JSON reply throws out of this
        // method, and requestPayDirectly reports that exception as a pay failure.
        response = HttpUtils.generateBareCodeURL(activity, parmas);
        JSONObject responseJSON = new JSONObject(response);
        // A missing ret or result key throws JSONException too, so requestPayDirectly reports it
        // the same way as a non-JSON reply.
        int RET = responseJSON.getInt("ret");
        String result = responseJSON.getString("result");

        // Only ret 1 starts the order request, with result as its URL; any other value sends the
        // whole reply text as the failure message.
        if (RET == 1) {
            HttpTask createOrderTask = new HttpTask(activity) {
                protected void onPostExecute(Bundle result) {
                    // A null Bundle means the GET produced no response, so the pay fails with
                    // status 20100/-2.
                    if (result == null) {
                        mDebug.d("create order failed,maybe network is disconnected");
                        responseCallbackPay(20100,
                                -2,
                                "创建订单失败");
                        return;
                    } else {
                        try {
                            // The body is decoded as UTF-8; a JSONException thrown by
                            // dealOrderInfo, for example a missing RET or MSG, lands in the catch
                            // below and is reported as a parse failure.
                            String response = new String(
                                    result.getByteArray("http_body"), "UTF-8");
                            GodSDK.getInstance().getDebugger().d("barecode 订单信息：" + response);
                            dealOrderInfo(activity, parmas, response);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            mDebug.d("parse order response error:" + e.getMessage());
                            responseCallbackPay(20100,
                                    -2,
                                    "解析订单参数异常");
                            return;
                        }
                    }
                }
            };
            // The GET runs through HttpTask, and the outcome arrives later in onPostExecute above,
            // so this method returns before the order exists.
            createOrderTask.doGet(result);
        } else {
            responseCallbackPay(20100, -2, response);
        }
    }

    /** 创建无条码预订单并支付
     */
    private void createOrderAndPay(final Activity activity,
                                   final String parmas, final String pmode) throws Exception {
        // The params must be a JSON object string with a url entry; the whole map, url included,
        // is given to genURL to build the order request.
        final HashMap parmasMap = HttpUtils.jsonStrToMap(parmas);
        String url = (String) parmasMap.get("url");
        url = HttpUtils.genURL(activity, url, parmasMap);

        HttpTask createOrderTask = new HttpTask(activity) {
            protected void onPostExecute(Bundle result) {
                if (result == null) {
                    mDebug.d("create order failed,maybe network is disconnected");
                    responseCallbackPay(20100,
                            -2,
                            "创建订单失败");
                    return;
                } else {
                    try {
                        String response = new String(
                                result.getByteArray("http_body"), "UTF-8");
                        GodSDK.getInstance().getDebugger().d("订单信息：" + response);
                        // 解析jsonString(订单)数据
                        JSONObject responseJSON = new JSONObject(response);
                        // getString throws when RET or MSG is missing, which routes the reply to
                        // the parse-failure callback below.
                        String RET = responseJSON.getString("RET");
                        String MSG = responseJSON.getString("MSG");
                        // RET "0" means the order was created; any other value fails the pay with
                        // the server's MSG as the message.
                        if ("0".equals(RET)) {
                            String orderId = responseJSON.getString("ORDER");
                            String pamount = responseJSON.getString("PAMOUNT");
                            String ext = responseJSON.getString("EXT");
                            String PMODE = responseJSON.getString("PMODE");

                            // The order number, ext and the caller's pmode are added to the
                            // caller's own params, which then become the JSON payload passed to
                            // the plugin.
                            parmasMap.put("order", orderId);
                            parmasMap.put("ext", ext);
                            parmasMap.put("pmode",pmode);

                            JSONObject payJSON = new JSONObject(parmasMap);

                            // The plugin is picked by the PMODE in the server reply, not by the
                            // caller's pmode. For example, a caller pmode A with a reply PMODE B
                            // runs plugin B with a payload whose pmode is A.
                            pay(activity, payJSON.toString(), PMODE);
                            return;
                        } else {
                            mDebug.d("create order failed:" + MSG);
                            responseCallbackPay(20100,
                                    -2,
                                    MSG);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mDebug.d("parse order response error:" + e.getMessage());
                        responseCallbackPay(20100,
                                -2,
                                "解析订单参数异常");
                        return;
                    }
                }
            }
        };
        createOrderTask.doGet(url);
    }


    /**
     * Builds the payload for the pmode 9999 plugin from a bare-code order reply. It runs inside
     * onPostExecute, whose catch turns any JSONException thrown here into a parse-failure
     * callback.
     */
    private void dealOrderInfo(final Activity activity, final String parmas, String response) throws JSONException {
        // 解析jsonString(订单)数据
        JSONObject responseJSON = new JSONObject(response);
        String RET = responseJSON.getString("RET");
        String MSG = responseJSON.getString("MSG");
        if ("0".equals(RET)) {// 下单成功
            String PAYTYPE = responseJSON.getString("PAYTYPE");
            String orderId = responseJSON.getString("ORDER");
            String pamount = responseJSON.getString("PAMOUNT");
            String ext = responseJSON.getString("EXT");
            // Optional fields use opt getters, so a missing key yields an empty string, and
            // SMS_COUNT yields 0.
            String itemId = responseJSON.optString("ITEM_ID");
            String getItemUrl = responseJSON.optString("URL");
            String smsReceiver = responseJSON.optString("SMS_RECEIVERS");
            String shield = responseJSON.optString("SHIELD");
            int smsCount = responseJSON.optInt("SMS_COUNT");
            JSONObject smsBody = new JSONObject();
            // Receivers are read only when SMS_RECEIVERS is present. It must then be a JSON object
            // string with keys address1 to addressN. For example, SMS_COUNT 2 collects address1
            // and address2 in that order.
            if (!TextUtils.isEmpty(smsReceiver)) {

                JSONObject smsReceiverJson = new JSONObject(smsReceiver);
                List<JSONObject> addresssList = new LinkedList<JSONObject>();
                // optJSONObject gives null for a key that is absent or not an object, so the list
                // can hold null entries when SMS_COUNT exceeds the addresses present.
                for (int i = 0; i < smsCount; ++i) {
                    addresssList.add(smsReceiverJson.optJSONObject("address"
                            + (i + 1)));
                }
                smsBody.put("smsbody", new JSONArray(addresssList));
            }
            mDebug.d("dealOrderInfo------------smsBody=" + smsBody);
            // 调用支付接口-传入订单信息
            JSONObject payJSON = new JSONObject(parmas);
            payJSON.put("paytype", PAYTYPE);
            // receivers is an empty JSON object when the reply has no SMS_RECEIVERS.
            payJSON.put("receivers", smsBody);
            payJSON.put("orderid", orderId);
            payJSON.put("pamount", pamount);
            payJSON.put("url", getItemUrl);
            payJSON.put("ext", ext);
            payJSON.put("shield", shield);
            payJSON.put("itemId", itemId);
            mDebug.d("dealOrderInfo------------payResult=" + payJSON);
            /* 条码订单，以 pmode 9999 调用支付 */
            pay(activity, payJSON.toString(),"9999");
        } else {
            mDebug.d("create order failed:" + MSG);
            responseCallbackPay(20100, -2, MSG);
        }
    }

    /**
     * Creates the instance on first use through syncInit, which re-checks under the class lock so
     * concurrent first calls build only one.
     */
    public static GodSDKIAP getInstance() {
		if (instance == null) {
            syncInit();
		}
		return instance;
	}

    /**
     * Returns null while the pmode map is unavailable. An unknown pmode passes a null class name
     * on to GodSDK.
     */
    private SDKPluginProtocol getPluginObjectByPmode(String pmode) throws Exception {
        Map<String, String> supportingPmodesMap = getSupportingPmodesMap();
        if (supportingPmodesMap == null) {
            return null;
        }
        String className = supportingPmodesMap.get(pmode);
        return GodSDK.getInstance().getPluginObjectByClassName(className);
    }

    /**
     * Asks the plugin's IAP object for its pmode string through the protocol's getPmode. Any
     * failure, including a result that is not a String, is logged and yields null.
     */
    private String getPmodeByClassName(String className) {
        try {
            SDKPluginProtocol pluginObject = GodSDK
                    .getInstance().getPluginObjectByClassName(className);
            Object mInstance = pluginObject.getPluginByType(PluginType.IAP);
            Object obj = ReflectUtils.invokeMethod(IAP_PLUGIN_PROTOCOL,
                    "getPmode", null, mInstance, null);
            return (String) obj;
        } catch (Exception e) {
            mDebug.e("getPmodeByClassName Exception", e);
        }
        return null;
    }

    private Map<String, String> getSupportingPmodesMap() {
        // 获取所有已加载的支付插件的pmode
        if (mSupportingPmodesMap == null || !isInitPmodesCompleted) {
            initSupporingPmodes();
        }
        return mSupportingPmodesMap;
    }

    /**
     * Scans GodSDK's full plugin list and filters it by type here. The list is created once and
     * only appended to. getDefaultPmode calls this only while the list is empty, so a finished
     * list is not rescanned.
     */
    private synchronized void initDefaultPmodePriorityList() {
        if (mPmodePriorityList == null) {
            mPmodePriorityList = new ArrayList<String>();
        }
        List<Plugin> pluginList = GodSDK.getInstance().getPluginList();
        Plugin plugin = null;
        try {
            for (Iterator iterator = pluginList.iterator(); iterator.hasNext();) {
                plugin = (Plugin) iterator.next();
                int pluginTypeValue = 0x00000000;
                try {
                    // The plugin type is a numeric string; a value that does not parse throws
                    // NumberFormatException, which skips only this plugin.
                    pluginTypeValue = Integer.valueOf(plugin.getPluginType());
                    int type = getPluginType().getType();
                    // Bitmask test: the plugin qualifies when its type value has every bit of the
                    // IAP type set, even if it also has other bits.
                    if ((pluginTypeValue & type) == type) {
                        String pmodes = getPmodeByClassName(plugin.getClassName());
                        pmodes = null == pmodes ? null : pmodes.trim();
                        if (!TextUtils.isEmpty(pmodes)) {
                            // One pmode string may name several pmodes separated by comma,
                            // underscore, hyphen or semicolon. For example, "a,b;c" adds a, b and
                            // c, and the empty piece from "a,,b" is skipped.
                            for (String pmode : pmodes.split("[,_\\-;]")) {
                                if (!TextUtils.isEmpty(pmode)) {
                                    mPmodePriorityList.add(pmode);
                                }
                            }
                        }
                        mDebug.i("initDefaultPmodePriorityList pmodes list="
                                + Arrays.asList(mPmodePriorityList));
                    }
                } catch (NumberFormatException e) {
                    mDebug.e("initDefaultPmodePriorityList Plugin Type NumberFormatException plugin.getPluginType() = "
                            + plugin.getPluginType(), e);
                }
            }
        } catch (Exception e) {
            mDebug.e("initDefaultPmodePriorityList Exception", e);
        }
    }

    /**
     * Synchronized so that two threads cannot build the map at once. The list comes from
     * getPluginListByType, already filtered to this plugin's type.
     */
    private synchronized void initSupporingPmodes() {
        mDebug.d("initSupporingPmodes isPluginInit=" + isInitSupporingPmodes());
        // Until setInitSupporingPmodes(true) has been called this returns at once, leaving the map
        // as it was, null if never built.
        if (!isInitSupporingPmodes()) {
            return;
        }
        if (mSupportingPmodesMap == null || !isInitPmodesCompleted) {
            // A fresh map replaces the old one, so a retried build does not keep entries from a
            // failed attempt.
            mSupportingPmodesMap = new HashMap<String, String>();
            try {
                List<Plugin> listPlugin = GodSDK.getInstance()
                        .getPluginListByType(this);
                if (listPlugin != null) {
                    for (Plugin p : listPlugin) {
                        String plgClassName = p.getClassName();
                        // If getPmodeByClassName returns null, this plugin is skipped.
                        String pmodes = getPmodeByClassName(plgClassName);
                        pmodes = null == pmodes ? null : pmodes.trim();
                        if (!TextUtils.isEmpty(pmodes)) {
                            for (String pmode : pmodes.split("[,_\\-;]")) {
                                if (!TextUtils.isEmpty(pmode)) {
                                    mSupportingPmodesMap.put(pmode, plgClassName);
                                }
                            }
                        }
                    }
                } else {
                    mDebug.e("GodSDKIAP plugin is not parsed all");
                }
                // A null plugin list still counts as completed, so the empty map is kept and no
                // further rebuild happens.
                isInitPmodesCompleted = true;
            } catch (Exception e) {
                mDebug.e("initSupporingPmodes Exception", e);
                // A failed build leaves the partly filled map in place and forces a rebuild on the
                // next access.
                isInitPmodesCompleted = false;
            }
        }
    }

	/**
	 * Looks up the plugin for pmode and invokes its pay(Activity, String, IAPListener) on the IAP
	 * object, handing over the current listener. The plugin then reports success or failure to
	 * that listener.
	 */
	private void pay(final Activity activity, final String parmas, final String pmode) {
        try {
            SDKPluginProtocol pluginObject = getPluginObjectByPmode(pmode);
            Object mInstance = pluginObject.getPluginByType(PluginType.IAP);
            ReflectUtils.invokeMethod(IAP_PLUGIN_PROTOCOL, "pay",
                    new Class[]{Activity.class, String.class,
                            IAPListener.class}, mInstance, new Object[]{
                            activity, parmas, mIAPListener});
		} catch (Exception e) {
            mDebug.e("GodSDKIAP.pay Exception", e);
			if (mIAPListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus
                                .obtain();
                        callbackStatus.setMainStatus(20100);
                        callbackStatus.setSubStatus(-2);
                        callbackStatus.setMsg("请求支付异常");
                        mIAPListener.onPayFailed(callbackStatus, pmode);
                    }
                });
			}
		}
	}

    private static synchronized void syncInit() {
        if (instance == null) {
            instance = new GodSDKIAP();
        }
    }

    @Override
    public Object callSpecialMethod(String pmode, final String methodName, Map paramsMap, final SpecialMethodListener specialMethodListener) {
        String className;
        try {
            Map<String, String> supportingPmodesMap = getSupportingPmodesMap();
            if (supportingPmodesMap == null) {
                return null;
            }
            className = supportingPmodesMap.get(pmode);
            SDKPluginProtocol pluginProtocol = GodSDK.getInstance().getPluginObjectByClassName(className);
            Object mInstance = pluginProtocol.getPluginByType(PluginType.IAP);
            // The method is looked up on the concrete class, so it need not be part of the
            // protocol interface.
            String calssName = mInstance.getClass().getName();
            return ReflectUtils.invokeMethod(calssName,
                    methodName, new Class[]{Map.class, SpecialMethodListener.class},
                    mInstance, new Object[]{paramsMap, specialMethodListener});
        } catch (Exception e) {
            mDebug.e("callSpecialMethod " + methodName + "Exception", e);
            // On failure the listener gets status 30100/-2 on the main thread, and the call still
            // returns null.
            if (specialMethodListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus
                                .obtain();
                        callbackStatus.setMainStatus(30100);
                        callbackStatus.setSubStatus(-2);
                        callbackStatus.setMsg("callSpecialMethod发生异常");
                        specialMethodListener.onCallFailed(callbackStatus, null);
                    }
                });
            }
            return null;
        }
    }

    @Override
    public Object callSpecialMethod(final String methodName, Map paramsMap, final SpecialMethodListener specialMethodListener) {
        // Uses the default pmode; when there is none, null is returned and the listener is not
        // called.
        String loginTag = getDefaultPmode();
        if (TextUtils.isEmpty(loginTag)) {
            return null;
        }
        return callSpecialMethod(loginTag, methodName, paramsMap,
                specialMethodListener);
    }

    @Override
    public boolean getDebugMode() {
		return mDebugMode;
	}

    @Override
    public String getDebugTag() {
        return TAG;
    }

    @Override
    public String getDefaultPmode() {
        // Fills the priority list only while it is empty. If no plugin declares a pmode, every
        // call scans again and returns null.
        if (mPmodePriorityList == null || mPmodePriorityList.size() == 0) {
            initDefaultPmodePriorityList();
        }
        mDebug.i("getDefaultLoginTag mLoginTagPriorityList == " + mPmodePriorityList);
        if (mPmodePriorityList != null && mPmodePriorityList.size() > 0) {
            return mPmodePriorityList.get(0);
        }
        return null;
    }

    public IAPListener getIAPListener() {
        return mIAPListener;
    }

    @Override
    public PluginType getPluginType() {
        return PluginType.IAP;
    }

    @Override
    public Set<String> getSupportingPmodes() {
        Map<String, String> supportingPmodesMap = getSupportingPmodesMap();
        if (supportingPmodesMap == null) {
            return null;
        }
        // Returns the map's live key view, not a copy. A later rebuild replaces the map, so an
        // earlier view keeps showing the old keys.
        Set<String> supportingPmodes = supportingPmodesMap.keySet();
        return supportingPmodes;
    }

    public boolean isInitSupporingPmodes() {
        return isInitSupporingPmodes;
    }

    /**
     * Returns the login tag the plugin demands for payment, or null when the plugin cannot be
     * reached or the call fails. Callers treat null or empty as no login needed.
     */
    public String isLoginRequired(String pmode) {
        try {
            SDKPluginProtocol pluginObject = getPluginObjectByPmode(pmode);
            Object mInstance = pluginObject.getPluginByType(PluginType.IAP);
            Object obj = ReflectUtils.invokeMethod(IAP_PLUGIN_PROTOCOL,
                    "isLoginRequired", null, mInstance, null);
            String loginRequired = (String) obj;
            mDebug.i("GoDSDKIAP isLoginRequired == " + loginRequired);
            return loginRequired;
        } catch (Exception e) {
            mDebug.e("GoDSDKIAP getPmode isLoginRequired", e);
        }
        return null;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Checks against the default pmode and returns false when none exists.
        String loginTag = getDefaultPmode();
        if (TextUtils.isEmpty(loginTag)) {
            return false;
        }
        return isSupportMethod(loginTag, methodName);
    }

    @Override
    public boolean isSupportMethod(String pmode, String methodName) {
        String className;
        try {
            Map<String, String> supportingPmodesMap = getSupportingPmodesMap();
            if (supportingPmodesMap == null) {
                return false;
            }
            className = supportingPmodesMap.get(pmode);
            SDKPluginProtocol pluginProtocol = GodSDK.getInstance().getPluginObjectByClassName(className);
            Object mInstance = pluginProtocol.getPluginByType(PluginType.IAP);
            String pluginClassName = mInstance.getClass().getName();
            mDebug.i("isSupportMethod className == " + pluginClassName +
                    " isLocalClass == " + mInstance.getClass().isLocalClass() +
                    ", isMemberClass == " + mInstance.getClass().isMemberClass());
            // Only checks that a method with the (Map, SpecialMethodListener) signature exists on
            // the concrete class; it does not call it.
            Method callSpecialMethodMethod = ReflectUtils.getMethod(
                    pluginClassName, methodName, new Class[]{Map.class, SpecialMethodListener.class});
            return callSpecialMethodMethod != null;
        } catch (Exception e) {
            mDebug.e("isSupportMethod Exception", e);
        }
        return false;
    }

    @Override
    public void requestPay(final Activity activity, String parmas) {
        String pmode = null;
        try {
            // getString throws JSONException both for malformed params and for a missing pmode
            // field, and both go to the catch below.
            JSONObject jsonObject = new JSONObject(parmas);
            pmode = jsonObject.getString("pmode");
        } catch (JSONException e) {
            CallbackStatus callbackStatus = CallbackStatus.obtain();
            callbackStatus.setMainStatus(20100);
            callbackStatus.setSubStatus(-2);
            callbackStatus.setMsg("支付参数异常，没有pmode字段");
            // Called directly, not on the main thread, if a listener is set.
            if (mIAPListener != null) {
                mIAPListener.onPayFailed(callbackStatus, null);
            }
            return;
        }
        requestPay(activity, parmas, pmode);
    }

    @Override
    public void requestPay(final Activity activity, final String parmas,
                           final String pmode) {
        mDebug.i("GodSDKIAP.requestPay parmas == " + parmas + ", pmode = " + pmode);
        // Before GodSDK reports a successful init, the pay fails with status 20100/-4 and the
        // plugin is never reached.
        if (!GodSDK.getInstance().isInitSuccess()) {
            if (mIAPListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus.obtain();
                        callbackStatus.setMainStatus(20100);
                        callbackStatus.setSubStatus(-4);
                        callbackStatus.setMsg("支付失败，GodSDK未初始化");
                        mIAPListener.onPayFailed(callbackStatus, pmode);
                    }
                });
            }
            return;
        }
        // A non-empty tag means the plugin demands login. GodSDKAccount must report the user as
        // logged in for that tag, or the pay fails with 20100/-3.
        String loginRequired = isLoginRequired(pmode);
        if (!TextUtils.isEmpty(loginRequired)) {
            if (GodSDKAccount.getInstance().isLogined(activity, loginRequired)) {
                // 已经登录了
                pay(activity, parmas, pmode);
            } else {
                // 没登录
                if (mIAPListener != null) {
                    GodSDK.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            CallbackStatus callbackStatus = CallbackStatus
                                    .obtain();
                            callbackStatus.setMainStatus(20100);
                            callbackStatus.setSubStatus(-3);
                            callbackStatus.setMsg("支付需要登录，但未登录");
                            mIAPListener.onPayFailed(callbackStatus, pmode);
                        }
                    });
                }
            }
        } else {
            // No login demanded, or the lookup failed and gave null: the pay goes straight to the
            // plugin, and pay reports any lookup failure itself.
            pay(activity, parmas, pmode);
        }
    }

    @Override
    public void requestPayDirectly(Activity activity, String parmas) {
        String pmode = null;
        try {
            JSONObject jsonObject = new JSONObject(parmas);
            // Same pmode extraction as requestPay; failures are reported synchronously with a null
            // pmode.
            pmode = jsonObject.getString("pmode");
        } catch (JSONException e) {
            CallbackStatus callbackStatus = CallbackStatus.obtain();
            callbackStatus.setMainStatus(20100);
            callbackStatus.setSubStatus(-2);
            callbackStatus.setMsg("支付参数异常，没有pmode字段");
            if (mIAPListener != null) {
                mIAPListener.onPayFailed(callbackStatus, null);
            }
            return;
        }
        requestPayDirectly(activity, parmas, pmode);
    }

    @Override
    public void requestPayDirectly(final Activity activity, final String parmas,
                      final String pmode) {
        // 判断是否已经初始化，是否已经登录，下单并调用支付接口
        mDebug.i("GodSDKIAP.requestPayDirectly parmas == " + parmas + ", pmode = " + pmode);
        // Same init and login gates as requestPay, but a successful check creates a server order
        // before paying instead of calling pay directly.
        if (!GodSDK.getInstance().isInitSuccess()) {
            if (mIAPListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus.obtain();
                        callbackStatus.setMainStatus(20100);
                        callbackStatus.setSubStatus(-4);
                        callbackStatus.setMsg("支付失败，GodSDK未初始化");
                        mIAPListener.onPayFailed(callbackStatus, pmode);
                    }
                });
            }
            return;
        }
        String loginRequired = isLoginRequired(pmode);
        if (!TextUtils.isEmpty(loginRequired)) {
            if (GodSDKAccount.getInstance().isLogined(activity, loginRequired)) {
                // 已经登录了
                try {
                     /* pmode 为 9999 时走条码下单 */
                    if (!"9999".equals(pmode)) {
                        createOrderAndPay(activity, parmas, pmode);
                    } else {
                        createBareCodeOrderAndPay(activity, parmas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    responseCallbackPay(20100, -2, "创建订单失败");
                }
            } else {
                // 没登录
                if (mIAPListener != null) {
                    GodSDK.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            CallbackStatus callbackStatus = CallbackStatus
                                    .obtain();
                            callbackStatus.setMainStatus(20100);
                            callbackStatus.setSubStatus(-3);
                            callbackStatus.setMsg("支付需要登录，但未登录");
                            mIAPListener.onPayFailed(callbackStatus, pmode);
                        }
                    });
                }
            }
        } else {
            try {
                if (!"9999".equals(pmode)) {
                    createOrderAndPay(activity, parmas, pmode);
                } else {
                    createBareCodeOrderAndPay(activity, parmas);
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseCallbackPay(20100, -2, "创建订单失败");
            }
        }
    }

    /**
     * Posts an onPayFailed with the given statuses to the main thread, always with a null pmode.
     * It does nothing when no listener is set.
     */
    public void responseCallbackPay(final int main, final int sub,
                                    final String msg) {
        if (mIAPListener != null) {
            GodSDK.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    CallbackStatus callbackStatus = CallbackStatus.obtain();
                    callbackStatus.setMainStatus(main);
                    callbackStatus.setSubStatus(sub);
                    callbackStatus.setMsg(msg);
                    mIAPListener.onPayFailed(callbackStatus, null);
                }
            });
        }
    }

	@Override
	public void setDebugMode(boolean debugMode) {
		mDebugMode = debugMode;
	}

    @Override
    public void setIAPListener(IAPListener listener) {
        mIAPListener = listener;
    }

    /**
     * Must be set to true before the pmode map can be built; every lookup by pmode depends on that
     * map.
     */
    public void setInitSupporingPmodes(boolean isInitSupporingPmodes) {
        this.isInitSupporingPmodes = isInitSupporingPmodes;
    }

}
