/*
 * Starts WeChat in-app payments through the Tencent IWXAPI. Each pay call copies the prepay fields
 * (app id, partner id, prepay id, nonce, timestamp, package, sign) into a PayReq and checks that
 * WeChat is installed and recent enough. It then registers the app id and sends the request, which
 * hands control to WeChat instead of returning a result. The order id, amount, api and app id are
 * stored on the WXTools instance. Every call overwrites the static APPID, so all instances share
 * the last app id used. init must run first, because each api is created with its stored context.
 */
package com.lanveria.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lanveria.constant.ConstantValue;
import com.lanveria.http.CreateOrderHttpRequest;
import com.lanveria.result.PayResult;
import com.lanveria.tools.WXTools;
import com.lanveria.ui.LanveriaPayProgressDialog;
import com.lanveria.util.ControllerUtils;
import com.lanveria.util.UtilTool;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class WeChatPay extends BasePay {
    private IWXAPI api;
    private Context m_context;
    /**
     * 微信支付的APPID（默认值，支付时由参数覆盖）
     */
    public static String APPID = "198";
    /**
     * Keys for the prepay fields, read from payMap in one pay method and from the JSON object in
     * the other.
     */
    public static final String PAY_APPID = "appId";
    public static final String PAY_PARTNERID = "partnerId";
    public static final String PAY_PREPAYID = "prepayId";
    public static final String PAY_NONCESTR = "nonceStr";
    public static final String PAY_TIMESTAMP = "timeStamp";
    public static final String PAY_PACKAGE = "package";
    public static final String PAY_SIGN = "sign";
    /**
     * Returned as a string by getPmode.
     */
    public static final int PMODE = 171;

    /**
     * Returns true only when WeChat is installed and reports an API level at or above the
     * threshold. Otherwise it shows a toast naming the reason and returns false, and the caller
     * decides how to report the failure.
     */
    private boolean isSupportWeChatPay(IWXAPI api) {
        // 判断是否安装微信软件
        boolean result = api.isWXAppInstalled();
        if (result) {
            // 如果安装微信 则判断是否支持支付（支付所需的最低微信SDK版本）
            boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
            if (isPaySupported) {
                // 支持
                ControllerUtils.LOG_D("payLog", "微信安装了，并且支持支付");
                return true;
            } else {
                UtilTool.showToast(m_context, "当前安装微信版本不支持支付");
                ControllerUtils.LOG_D("payLog", "当前安装微信版本不支持支付");
                return false;
            }
        } else {
            // 没有安装
            UtilTool.showToast(m_context, "未安装微信");
            ControllerUtils.LOG_D("payLog", "未安装微信");

            return false;
        }
    }

    /**
     * Unlike pay(String), this takes the amount from the CreateOrderHttpRequest.getParamMap JSON
     * (its param field, itself JSON) and the prepay fields from payMap. A missing payMap key gives
     * a null field in the request rather than an error. Returns 1 after sending, 2 when WeChat is
     * missing or unsupported, and -1 on JSON errors.
     */
    @Override
    public int pay(HashMap<String, String> payMap) {
        ControllerUtils.LOG_D("payLog", "微信支付");
        String orderId = payMap.get(ConstantValue.PARAM_ORDER);
        try {
            JSONObject httpParamJson = new JSONObject(CreateOrderHttpRequest
                    .getParamMap());
            String payParam = httpParamJson.getString(ConstantValue.PARAM_PARAM);
            JSONObject object = new JSONObject(payParam);
            String pamount = object.getString(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);
            // The app id must be set before the api is built, because isCanPay below builds
            // another api from the static APPID.
            APPID = payMap.get(PAY_APPID);
            api = WXAPIFactory.createWXAPI(m_context, APPID);
            // When WeChat is missing, the user sees this toast and the progress dialog is
            // cancelled, since no request is sent.
            if (!isCanPay()) {
                Toast.makeText(m_context, "检测您未安装微信，请安装后重试！", Toast.LENGTH_LONG)
                        .show();
                LanveriaPayProgressDialog.getInstance(m_context).cancel();
                return 2;
            }
            String partnerId = payMap.get(PAY_PARTNERID);
            String nonceStr = payMap.get(PAY_NONCESTR);
            String packageValue = payMap.get(PAY_PACKAGE);
            String prepayId = payMap.get(PAY_PREPAYID);
            String timeStamp = payMap.get(PAY_TIMESTAMP);
            String sign = payMap.get(PAY_SIGN);

            // WXTools receives the order id and amount here, and the api and app id further down.
            WXTools.getIntance().setOrderId(orderId);
            WXTools.getIntance().setPamout(pamount);

            PayReq req = new PayReq();
            req.appId = APPID;// 微信开放平台的应用APPID
            req.partnerId = partnerId;// 微信支付分配的商户号
            req.prepayId = prepayId;// 预支付订单号
            req.nonceStr = nonceStr;// 随机字符串
            req.timeStamp = timeStamp;// 时间戳
            req.packageValue = packageValue;
            req.sign = sign;// 签名

            ControllerUtils.LOG_D("payLog", "微信支付,准备调用API，当前的参数："+" appId" + APPID + " ,partnerId->" + partnerId
                    + " ,prepayId->" + prepayId + " ,nonceStr->"
                    + nonceStr + " ,timeStamp->" + timeStamp
                    + " , packageValue->" + packageValue + " ,sign->"
                    + sign);

            // These calls replace the api and app id WXTools held before; pay(String) checks
            // installation with that stored api.
            WXTools.getIntance().setOweApi(api);
            WXTools.getIntance().setAppid(APPID);

            // registerApp must come before sendReq for WeChat to accept the request. When the
            // check fails, nothing is sent, the dialog is cancelled and the method returns 2.
            if (isSupportWeChatPay(api)) {
                api.registerApp(APPID);
                api.sendReq(req);// 此处没直接输出支付结果，sdk内部跳转到微信界面
                ControllerUtils.LOG_D("payLog", "微信支付， 支付完毕了");
            } else {
                LanveriaPayProgressDialog.getInstance(m_context).cancel();
                return 2;
            }
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * Stores the context that every api creation uses, so init must come before any pay or
     * isCanPay call.
     */
    @Override
    public int init(Context context) {
        this.m_context = context;
        ControllerUtils.LOG_D("payLog", "微信支付无初始化逻辑处理");
        return 1;
    }

    @Override
    public int onBeforeInit(Context context) {
        ControllerUtils.LOG_D("payLog", "微信支付无提前初始化操作逻辑");
        return 1;
    }

    @Override
    public int onResume() {
        ControllerUtils.LOG_D("payLog", "微信支付无resume操作逻辑");
        return 1;
    }

    @Override
    public int onPause() {
        ControllerUtils.LOG_D("payLog", "微信支付无onPause操作逻辑");
        return 1;
    }

    /**
     * Payment results do not arrive through this hook; it only logs and returns 1.
     */
    @Override
    public int payCallBack(int requestCode, int resultCode, Intent data) {
        ControllerUtils.LOG_D("payLog", "微信平台支付payCallBack");
        return 1;
    }

    @Override
    public String getPmode() {
        return String.valueOf(WeChatPay.PMODE);
    }

    @Override
    public boolean getIsSms() {
        return false;
    }

    /**
     * This channel has no pay code table, so callers receive null.
     */
    @Override
    public HashMap<String, String> getPaycodeMap() {
        return null;
    }

    @Override
    public int behindInit() {
        return 1;
    }

    /**
     * Rebuilds api from the current static APPID on each call, replacing the field, and checks
     * only installation, not the API level.
     */
    @Override
    public boolean isCanPay() {
        api = WXAPIFactory.createWXAPI(m_context, APPID);
        return api.isWXAppInstalled();
    }

    /**
     * Checks installation with the api WXTools already holds, before the APPID in this JSON is
     * read. If WeChat is missing, it reports through PayResult.payFailed and returns PAY_FAILED.
     * Every prepay field is required here: getString throws JSONException for a missing key, and
     * the method then returns -1.
     */
    @Override
    public int pay(String payJsonParam) {
        ControllerUtils.LOG_D("payLog", "微信支付");
        if (!WXTools.getIntance().getOweApi().isWXAppInstalled()) {

            TreeMap<String, String> payMap = new TreeMap<String, String>();
            payMap.put("error_msg", "微信未安装，请选择其他支付方式");
            PayResult.payFailed(payMap);
            return ConstantValue.PAY_FAILED;
        } else {
            try {
                JSONObject httpParamJson = new JSONObject(payJsonParam);
                String orderId = httpParamJson
                        .getString(ConstantValue.PARAM_ORDER);
                String pamount = httpParamJson
                        .getString(ConstantValue.PARAM_HTTP_PAY_PAMOUNT);

                // Overwrites the static APPID shared by all instances before the api is built.
                APPID = httpParamJson.getString(PAY_APPID);
                api = WXAPIFactory.createWXAPI(m_context, APPID);
                // Unlike the first install check above, a failure here is reported only by the
                // toast and the dialog cancel, and the method returns 2 without calling PayResult.
                if (!isCanPay()) {
                    Toast.makeText(m_context, "检测您未安装微信，请安装后重试！",
                            Toast.LENGTH_LONG).show();
                    LanveriaPayProgressDialog.getInstance(m_context).cancel();
                    return 2;
                }
                String partnerId = httpParamJson.getString(PAY_PARTNERID);
                String nonceStr = httpParamJson.getString(PAY_NONCESTR);
                String packageValue = httpParamJson.getString(PAY_PACKAGE);
                String prepayId = httpParamJson.getString(PAY_PREPAYID);
                String timeStamp = httpParamJson.getString(PAY_TIMESTAMP);
                String sign = httpParamJson.getString(PAY_SIGN);

                WXTools.getIntance().setOrderId(orderId);
                WXTools.getIntance().setPamout(pamount);

                PayReq req = new PayReq();
                req.appId = APPID;// 微信开放平台的应用APPID
                req.partnerId = partnerId;// 微信支付分配的商户号
                req.prepayId = prepayId;// 预支付订单号
                req.nonceStr = nonceStr;// 随机字符串
                req.timeStamp = timeStamp;// 时间戳
                req.packageValue = packageValue;
                req.sign = sign;// 签名

                ControllerUtils.LOG_D("payLog", "微信支付,准备调用API，当前的参数："+" appId" + APPID + " ,partnerId->" + partnerId
                        + " ,prepayId->" + prepayId + " ,nonceStr->"
                        + nonceStr + " ,timeStamp->" + timeStamp
                        + " , packageValue->" + packageValue + " ,sign->"
                        + sign);

                WXTools.getIntance().setOweApi(api);
                WXTools.getIntance().setAppid(APPID);

                // The same order as in pay(HashMap) applies: register first, then send. When the
                // check blocks sending, the failure is reported through PayResult.payFailed.
                if (isSupportWeChatPay(api)) {
                    api.registerApp(APPID);
                    api.sendReq(req);// 此处没直接输出支付结果，sdk内部跳转到微信界面
                    ControllerUtils.LOG_D("payLog", "微信支付， 支付完毕了");
                } else {
                    TreeMap<String, String> payMap = new TreeMap<String, String>();
                    payMap.put("error_msg", "当前安装微信版本不支持支付");
                    PayResult.payFailed(payMap);
                    return ConstantValue.PAY_FAILED;
                }

                return 1;
            } catch (JSONException e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

}
