/*
 * Connects the SDK's payment and sharing protocol to the WeChat open SDK. Share requests arrive as
 * untyped maps, are unpacked with WeChatConstants keys, and are handed to WeChatShare. Pay
 * requests arrive as a JSON string, are turned into a PayReq and are sent through WeChat.mWXApi.
 * Results come back later through the static onSendMsg* and onPay* methods, which notify the
 * listener stored by the most recent request and then clear it. So each listener gets at most one
 * result through them, and a new request replaces any listener still waiting.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.protocol.IAPPluginProtocol;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;

import org.json.JSONObject;

public class WeChatIAP implements IAPPluginProtocol {

    /**
     * Holds the listener for the payment awaiting a result, or null when none is pending. Reads
     * and writes are synchronized on WeChatConstants.PMODE. mSendMsgListener has no lock and plays
     * the same role for sharing.
     */
    private static IAPListener mIapListener = null;
    private static SpecialMethodListener mSendMsgListener = null;

    // 判断微信客户端版本是否支持支付API
    private boolean isWXAppSupportPayment() {
        boolean result = false;
        // Payment counts as supported only when the client's reported API level reaches this fixed
        // threshold. WeChat.mWXApi must be non-null whenever this is called.
        if (WeChat.mWXApi.getWXAppSupportAPI() >= 570425345) {
            result = true;
        }
        return result;
    }

    public boolean isSupportSendToFriendsCircle() {
        boolean result = false;
        // 判断是否支持微信朋友圈
        if (WeChat.mWXApi.getWXAppSupportAPI() >= WeChatConstants.TIMELINE_SUPPORTED_VERSION) {
            result = true;
        }
        return result;
    }

    /**
     * Both map-and-listener overloads ignore their arguments, never invoke the listener, and only
     * return the boolean from the no-argument check.
     */
    public boolean isWXAppSupportPayment(
            @SuppressWarnings("rawtypes")
            Map mapRequest, SpecialMethodListener listener) {
        return isWXAppSupportPayment();
    }

    public boolean isSupportSendToFriendsCircle(
            @SuppressWarnings("rawtypes")
            Map mapRequest, SpecialMethodListener listener) {

        return isSupportSendToFriendsCircle();
    }

    @SuppressWarnings("rawtypes")
    public void sendText(Map mapRequest, SpecialMethodListener listener) {
        // Every share method sets this to 0 first, even when it later fails because WeChat is not
        // installed.
        WeChat.ShareType = 0;
        // 获取参数
        byte[] thumbData = null;
        String text = (String) mapRequest.get(WeChatConstants.TEXT);
        String openId = (String) mapRequest.get(WeChatConstants.OPONE_ID);
        String title = (String) mapRequest.get(WeChatConstants.TITLE);
        // Unboxing happens outside the try block. A missing scene therefore throws
        // NullPointerException, and a non-Integer value throws ClassCastException, straight to the
        // caller. In both cases no listener callback is made.
        int scene = (Integer) mapRequest.get(WeChatConstants.SCENE);
        String thumbDataBase64Str = (String) mapRequest.get(WeChatConstants.THUMB_DATA);
        // 如果thumbData 不为空
        if (!TextUtils.isEmpty(thumbDataBase64Str)) {
            // 进行base64解码，得到byte
            thumbData = Base64.decode(thumbDataBase64Str, Base64.DEFAULT);
        }

        // The listener must be stored before the install check so that onSendMsgFailed can reach
        // it.
        setSendMsgListener(listener);
        // 未安装微信
        if (!WeChat.isWXAppInstalled()) {
            onSendMsgFailed(-1, "请先安装微信");
            return;
        }
        // The flag is set only after the install check passes, just before the share request is
        // handed off.
        WeChat.isShareCancel = true;

        try {
            WeChatShare.getInstance().sendText(text, openId, title, scene, thumbData);

        } catch (Exception e) {
            // Any exception from WeChatShare is reported with main status -1, sub status 30100 and
            // the exception text as the message.
            onSendMsgFailed(-1, e.toString());
        }
    }

    @SuppressWarnings("rawtypes")
    public void sendImage(Map mapRequest, SpecialMethodListener listener) {
        WeChat.ShareType = 0;
        // 获取参数
        byte[] thumbData = null;
        Bitmap bitmap = (Bitmap) mapRequest.get(WeChatConstants.BITMAP);
        String thumbDataBase64Str = (String) mapRequest.get(WeChatConstants.THUMB_DATA);
        String openId = (String) mapRequest.get(WeChatConstants.OPONE_ID);
        int scene = (Integer) mapRequest.get(WeChatConstants.SCENE);

        setSendMsgListener(listener);
        // 未安装微信
        if (!WeChat.isWXAppInstalled()) {
            onSendMsgFailed(-1, "请先安装微信");
            return;
        }
        WeChat.isShareCancel = true;

        // Priority order: a non-empty Base64 thumbnail string wins over a Bitmap. With neither,
        // the image is sent with null bytes. Decoding happens inside the try block here, so
        // invalid Base64 is reported through onSendMsgFailed.
        try {

            // 判断是否接收到了byte数据
            if (!TextUtils.isEmpty(thumbDataBase64Str)) {
                // 进行base64解码，得到byte
                thumbData = Base64.decode(thumbDataBase64Str, Base64.DEFAULT);
                WeChatShare.getInstance().sendImageWithByte(thumbData, openId, scene);
            } else {
                // 判断是否接受到了Bitmap类型数据
                if (bitmap != null) {
                    // 开始发送
                    WeChatShare.getInstance().sendImageWithBitmap(bitmap, openId, scene);
                } else {
                    WeChatShare.getInstance().sendImageWithByte(null, openId, scene);
                }
            }
        } catch (Exception e) {
            onSendMsgFailed(-1, e.toString());
        }
    }

    @SuppressWarnings("rawtypes")
    public void sendWebPage(Map mapRequest, SpecialMethodListener listener) {
        WeChat.ShareType = 0;

        // 获取参数
        byte[] thumbData = null;
        String url = (String) mapRequest.get(WeChatConstants.WEB_URL);
        Bitmap bitmap = (Bitmap) mapRequest.get(WeChatConstants.BITMAP);
        String thumbDataBase64Str = (String) mapRequest.get(WeChatConstants.THUMB_DATA);
        String title = (String) mapRequest.get(WeChatConstants.TITLE);
        String description = (String) mapRequest.get(WeChatConstants.DESC);
        String openId = (String) mapRequest.get(WeChatConstants.OPONE_ID);
        int scene = (Integer) mapRequest.get(WeChatConstants.SCENE);

        setSendMsgListener(listener);
        // 未安装微信
        if (!WeChat.isWXAppInstalled()) {
            onSendMsgFailed(-1, "请先安装微信");
            return;
        }
        WeChat.isShareCancel = true;

        // Uses the same order as sendImage: a Base64 thumbnail first, then a Bitmap, and otherwise
        // the bitmap variant with a null image.
        try {

            // 判断是否接收到了byte数据
            if (!TextUtils.isEmpty(thumbDataBase64Str)) {
                // 进行base64解码，得到byte
                thumbData = Base64.decode(thumbDataBase64Str, Base64.DEFAULT);
                WeChatShare.getInstance().sendWebPageWithByte(url, title, description, openId, scene, thumbData);
            } else {
                // 判断是否接受到了Bitmap类型数据
                if (bitmap != null) {
                    // 开始发送
                    WeChatShare.getInstance().sendWebPageWithBitmap(url, title, description, openId, scene, bitmap);

                } else {
                    WeChatShare.getInstance().sendWebPageWithBitmap(url, title, description, openId, scene, null);

                }
            }
        } catch (Exception e) {
            onSendMsgFailed(-1, e.toString());
        }
    }

    // 传入异步回调接口
    public static void setSendMsgListener(SpecialMethodListener l) {
        mSendMsgListener = l;
    }

    /**
     * On success, both main and sub status are 30000. The listener is cleared whether or not one
     * was set, so a second success or failure call reaches no one.
     */
    public static void onSendMsgSuccess() {

        if (mSendMsgListener != null) {
            CallbackStatus cs = CallbackStatus.obtain();
            cs.setMainStatus(30000);
            cs.setSubStatus(30000);
            cs.setMsg("微信分享成功");

            mSendMsgListener.onCallSuccess(cs, null);
        }

        // 为空
        mSendMsgListener = null;
    }

    /**
     * The caller's main status is passed through, and the sub status is fixed at 30100. A missing
     * WeChat client, for example, yields -1/30100 with the message "请先安装微信".
     */
    public static void onSendMsgFailed(int mainStatus, String msg) {

        if (mSendMsgListener != null) {
            CallbackStatus cs = CallbackStatus.obtain();
            cs.setMainStatus(mainStatus);
            cs.setSubStatus(30100);
            cs.setMsg(msg);

            mSendMsgListener.onCallFailed(cs, null);
        }

        // 为空

        mSendMsgListener = null;
    }

    @Override
    public String getPmode() {

        return WeChatConstants.PMODE;
    }

    @Override
    public String isLoginRequired() {

        return null;
    }

    public static void onPaySuccess(int subStatus, String msg, Map extra) {
        // Checking, notifying and clearing mIapListener all happen under the same lock that pay
        // uses to set it, so a listener cannot receive two results.
        synchronized (WeChatConstants.PMODE) {
            if (mIapListener != null) {
                CallbackStatus cs = CallbackStatus.obtain();
                cs.setMainStatus(20000);
                cs.setSubStatus(20000);
                cs.setMsg("支付成功:" + msg);
                cs.setExtras(extra);

                mIapListener.onPaySuccess(cs, WeChatConstants.PMODE);

                mIapListener = null;
            }

        }
    }

    /**
     * Both statuses are passed through unchanged and the message gets a "支付失败:" prefix. The
     * missing-client path in pay, for example, produces -1/20100 with "支付失败:请先安装微信".
     */
    public static void onPayFailed(int mainStatus, int subStatus, String msg, Map extras) {
        synchronized (WeChatConstants.PMODE) {
            if (mIapListener != null) {
                CallbackStatus cs = CallbackStatus.obtain();
                cs.setMainStatus(mainStatus);
                cs.setSubStatus(subStatus);
                cs.setMsg("支付失败:" + msg);
                cs.setExtras(extras);

                mIapListener.onPayFailed(cs, WeChatConstants.PMODE);
                mIapListener = null;
            }

        }
    }

    // req 为 JSON 字符串，各字段同时兼容全小写与驼峰两种键名：
    // appId、partnerId、prepayId、nonceStr、timeStamp、packageValue(package)、extData、sign
    @Override
    @SuppressWarnings({"unchecked"})
    public void pay(Activity activity, String req, IAPListener l) {
        try {
            // The listener is stored before any check so that the missing-client branch below can
            // report to it through onPayFailed.
            synchronized (WeChatConstants.PMODE) {
                mIapListener = l;
            }

            if (!WeChat.isWXAppInstalled()) {
                onPayFailed(-1, 20100, "请先安装微信", null);
                return;
            }
            GodSDK.getInstance().getDebugger().d("Wechat3.0 pay params=" + req);
            // A malformed string throws JSONException here, which the catch block below handles.
            JSONObject json = new JSONObject(req);

            // appId falls back to WeChat.APPID and extData to null; every other field throws
            // JSONException when neither key is present.
            String appId = json.has("appid") ? json.optString("appid", WeChat.APPID) : json.optString("appId", WeChat.APPID);
            // The lowercase key is checked first, so it wins when both spellings are present. For
            // example, {"partnerid":"a","partnerId":"b"} yields "a".
            String partnerId = json.has("partnerid") ? json.getString("partnerid") : json.getString("partnerId");
            String prepayId = json.has("prepayid") ? json.getString("prepayid") : json.getString("prepayId");
            String nonceStr = json.has("noncestr") ? json.getString("noncestr") : json.getString("nonceStr");
            String timeStamp = json.has("timestamp") ? json.getString("timestamp") : json.getString("timeStamp");

            String packageValue = json.has("package") ? json.getString("package") : json.getString("packageValue");

            // extData is optional: if both keys are absent, it stays null and the
            // payment is still sent.
            String extData = json.has("extdata") ? json.getString("extdata") : json.optString("extData", null);
            // sign is accepted under only this one key, and its absence throws JSONException.
            String sign = json.getString("sign");

            // 调用微信支付SDK 进行支付
            PayReq requestMode = new PayReq();

            // 商户应用的唯一ID
            requestMode.appId = appId;
            requestMode.partnerId = partnerId;

            // 预支付交易会话id
            requestMode.prepayId = prepayId;
            // 随机字符串
            requestMode.nonceStr = nonceStr;
            // 时间戳
            requestMode.timeStamp = timeStamp;
            requestMode.packageValue = packageValue;
            // 签名
            requestMode.sign = sign;

            // 扩展数据
            requestMode.extData = extData;

            // The flag is set to true just before the request goes out.
            WeChat.isPayCancel = true;

            // 调用sendReq方法将应用拉起微信并进行支付
            WeChat.mWXApi.sendReq(requestMode);
        } catch (Exception e) {
            // Parse errors are reported straight to l on the main thread with 20100/20103,
            // bypassing onPayFailed. As a result, mIapListener keeps the value stored at the start
            // of pay.
            GodSDK.getInstance().getDebugger().d("Wechat3.0 pay Exception =" + e.toString());

            if (l != null) {
                GodSDK.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        CallbackStatus cs = CallbackStatus.obtain();
                        cs.setMainStatus(20100);
                        cs.setSubStatus(20103);
                        cs.setMsg("WechatIAP支付参数错误");

                        // getPmode here resolves to the enclosing WeChatIAP instance and returns
                        // WeChatConstants.PMODE.
                        l.onPayFailed(cs, getPmode());
                    }
                });
            }
        }

    }

}
