/*
 * Sends text, image and web-page shares to WeChat through the open SDK's SendMessageToWX requests,
 * choosing a send method from the "type" field of the JSON string passed to share. When an image
 * must first be loaded from a local path or a URL, a GetBitmapTask thread decodes it and posts it
 * to mHandler, whose handleMessage calls the bitmap-based send method and then recycles the
 * bitmap. Every send path goes through WeChat.mWXApi.sendReq. Results reach the caller through the
 * static onShareSuccess, onShareFailed and onShareCancel methods, which post to the main thread
 * and call the listener stored by the latest share call.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.ShareListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.protocol.SharePluginProtocol;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class WeChatShare implements SharePluginProtocol {

    /**
     * Type codes are matched against the JSON "type" field in share and against the bundle "type"
     * key in handleMessage, so both places must use the same values.
     */
    private final static int T_TEXT = 1;
    private final static int T_IMG = 2;
    private final static int T_WEB = 3;
    /**
     * While this is null, which is the case before the first share call, the three static result
     * methods do nothing.
     */
    private static ShareListener mShareListener;
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static WeChatShare sWeChatShare;
    /**
     * Written by GetBitmapTask inside its synchronized block and copied into message.obj there;
     * handleMessage reads the bitmap from the message, not from this field.
     */
    private Bitmap mBitmap;
    /**
     * Holds the most recent loader thread; share refuses to start another while this one is still
     * alive.
     */
    private GetBitmapTask mGetBitmapTask;
    
    /** 外链缩略图允许的最大字节数 */
   
    private static final int MAX_BYTE_SIZE = 32000;
    
    /**
     * Private, so instances come only from getInstance.
     */
    private WeChatShare() {
    }

    public static WeChatShare getInstance() {
        if (sWeChatShare == null) {
            sWeChatShare = new WeChatShare();
        }
        return sWeChatShare;
    }

    /**
     * Empty body: authorization does nothing and never calls the callback.
     */
    @Override
    public void authorize(Activity activity, String params, ShareListener callback) {

    }

    @Override
    public void share(Activity activity, String params, ShareListener callback) {
        // These static WeChat flags are set before the install check, so they change even when the
        // share fails at once.
        WeChat.isShareCancel = true;
        WeChat.ShareType = 1;
        GodSDK.getInstance().getDebugger().d("WeChatShare share ...");
        try {
            // The listener is static and is replaced on every call, so results go to the callback
            // passed to the most recent share.
            mShareListener = callback;
            // The listener is assigned just above, so an install failure reaches this caller's
            // callback.
            if (!WeChat.isWXAppInstalled()) {
                onShareFailed(-1, 70200, "请先安装微信！");
                return;
            }
            // Malformed params make the constructor throw JSONException, which the catch at the
            // bottom reports as a failure.
            JSONObject json = new JSONObject(params);
            // optInt returns 0 when "type" is absent, which falls to the default case, so nothing
            // is sent and no callback fires.
            int type = json.optInt("type");
            String openId = json.optString("openId");
            // The scene defaults to 1 when the key is missing.
            int scene = json.optInt("scene", 1);
            // optString returns an empty string for a missing key, so the isEmpty checks below
            // treat missing and empty the same way.
            String thumbData = json.optString("thumbData");
            GodSDK.getInstance().getDebugger().d("WeChatShare share type = " + type);
            switch (type) {
            case T_TEXT: // 文字分享
                String text = json.optString("text");
                String title = json.optString("title");
                byte[] thumbDataByteArray = null;
                if (!TextUtils.isEmpty(thumbData)) {
                    // Flag 0 is Base64.DEFAULT; bad Base64 throws IllegalArgumentException, which
                    // the outer catch handles.
                    thumbDataByteArray = android.util.Base64.decode(thumbData, 0);
                }
                sendText(text, openId, title, scene, thumbDataByteArray);
                break;
            case T_IMG: // 图片分享
                String imgUrl = json.optString("imgUrl");
                if (!TextUtils.isEmpty(thumbData)) { // 参数带有图片数据
                    byte[] imageDataByteArray = android.util.Base64.decode(thumbData, 0);
                    // The decoded bytes serve as both the full image and the thumbnail inside
                    // sendImageWithByte.
                    sendImageWithByte(imageDataByteArray, openId, scene);
                } else if (!TextUtils.isEmpty(imgUrl)) { // 参数带有url地址，需要url获取数据
                    // mShareListener has already been replaced above, so the running task's later
                    // result goes to this newer callback, while this request returns without
                    // sending anything.
                    if (mGetBitmapTask != null && mGetBitmapTask.isAlive()) {
                        // 如果线程正在运行中
                        GodSDK.getInstance().getDebugger().e("WeChatShare share mGetBitmapTask isRunning...");
                        return;
                    }
                    mGetBitmapTask = null;
                    // Web URL, title and desc are null because the image branch of handleMessage
                    // reads only openId and scene.
                    mGetBitmapTask = new GetBitmapTask(T_IMG, null, imgUrl, null, null, openId, scene);
                    // share returns right away; the send and its outcome happen later, after the
                    // thread posts to mHandler.
                    mGetBitmapTask.start();
                } else {
                    sendImageWithByte(null, openId, scene); // 图片都没有的发图片，多半出错
                }
                break;
            case T_WEB: // web分享
                String webUrl = json.optString("webUrl");
                String webImgUrl = json.optString("imgUrl");
                String webTitle = json.optString("title");
                String desc = json.optString("desc");
                if (!TextUtils.isEmpty(thumbData)) { // 参数带有图片数据
                    byte[] webImageDataByteArray = android.util.Base64.decode(thumbData, 0);
                    // Supplied thumbnail bytes go out unchanged, without the MAX_BYTE_SIZE check
                    // that the bitmap path applies.
                    sendWebPageWithByte(webUrl, webTitle, desc, openId, scene, webImageDataByteArray);
                } else if (!TextUtils.isEmpty(webImgUrl)) { // 参数带有url地址，需要url获取数据
                    if (mGetBitmapTask != null && mGetBitmapTask.isAlive()) {
                        // 如果线程正在运行中
                        GodSDK.getInstance().getDebugger().e("WeChatShare share mGetBitmapTask isRunning...");
                        return;
                    }
                    mGetBitmapTask = null;
                    // The web task carries every page field so that handleMessage can rebuild the
                    // request from the bundle.
                    mGetBitmapTask = new GetBitmapTask(T_WEB, webUrl, webImgUrl, webTitle, desc, openId, scene);
                    mGetBitmapTask.start();
                } else {
                    // With neither bytes nor an image URL, the page is sent without a thumbnail.
                    sendWebPageWithBitmap(webUrl, webTitle, desc, openId, scene, null);
                }
                break;
            default:
                break;
            }
        } catch (Exception e) {
            GodSDK.getInstance().getDebugger().e("WeChatShare share exception = " + printExceptionMsg(e));
            // The message embeds the full stack trace built by printExceptionMsg.
            onShareFailed(70200, -2, "exception= " + printExceptionMsg(e));
        }
    }

    /**
     * Builds a text message whose description repeats the text; a thumbnail is attached only when
     * bytes were given.
     */
    public void sendText(String text, String openId, String title, int scene, byte[] thumbDataByteArray) {
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.title = title;
        msg.description = text;
        if (thumbDataByteArray != null)
            msg.thumbData = thumbDataByteArray;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Example: "text" joined with a clock value of 123 gives "text123".
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = scene;
        // The text and image requests put openId in userOpenId, while the web-page methods set
        // req.openId instead.
        req.userOpenId = openId;
        WeChat.mWXApi.sendReq(req);
    }

    public void sendImageWithBitmap(Bitmap bitmap, String openId, int scene) {
        // The image object is built from the bitmap before that bitmap is recycled below.
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // 设置缩略图
        double scale = (double) bitmap.getHeight() / bitmap.getWidth();
        // The thumbnail is 200 pixels wide with the aspect ratio kept: an 800x600 source gives
        // scale 0.75 and a 200x150 thumbnail. createScaledBitmap can return the source itself when
        // the size is unchanged, which is why the identity check guards the recycle.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, (int) (200 * scale), true);
        if (bitmap != thumbBmp) {
            bitmap.recycle();
        }
        // Compresses the thumbnail to JPEG at quality 50 and recycles it; this overload applies no
        // size cap.
        msg.thumbData = bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene;
        req.userOpenId = openId;
        WeChat.mWXApi.sendReq(req);

    }

    /**
     * The same byte array is used as the image and as the thumbnail; with null data no thumbnail
     * is set.
     */
    public void sendImageWithByte(byte[] imageData, String openId, int scene) {
        WXImageObject imgObj = new WXImageObject(imageData);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // 设置缩略图

        if (imageData != null) {
            msg.thumbData = imageData;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene;
        req.userOpenId = openId;
        WeChat.mWXApi.sendReq(req);

    }

    /**
     * @param title
     *            标题
     * @param desc
     *            描述
     * @param bitmap
     *            缩略图
     * @param openId
     *            搜索微信号
     */
    public void sendWebPageWithBitmap(String webUrl, String title, String desc, String openId, int scene, Bitmap bitmap) {
        // With a bitmap, the thumbnail is capped at MAX_BYTE_SIZE; without one, the page is sent
        // bare.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        if (bitmap != null) {

            try {
                // This overload recycles the bitmap and may return null when even the
                // 200-pixel-wide version is too large, in which case the page goes out with no
                // thumbnail.
                msg.thumbData = bmpToByteArray(bitmap, MAX_BYTE_SIZE,true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = scene;
                req.openId = openId;
                WeChat.mWXApi.sendReq(req);
          }
            catch (IllegalStateException e){
                GodSDK.getInstance().getDebugger().i("IllegalStateException: " + e.toString());
                // On IllegalStateException, for example when Bitmap.compress meets a recycled
                // bitmap, the call repeats with a null bitmap and takes the else branch below.
                sendWebPageWithBitmap(webUrl, title, desc, openId, scene, null);
            }
        } else {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = scene;
            req.openId = openId;
            WeChat.mWXApi.sendReq(req);
        }
    }

    /**
     * @param title
     *            标题
     * @param desc
     *            描述
     * @param openId
     *            搜索微信号
     */
    public void sendWebPageWithByte(String webUrl, String title, String desc, String openId, int scene, byte[] thumbData) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        // May be null, which leaves the page without a thumbnail.
        msg.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        req.openId = openId;
        WeChat.mWXApi.sendReq(req);
    }

    @Override
    public String getShareChannel() {
        // Same channel string that the result callbacks pass to the listener.
        return "weixin";
    }

    /**
     * 判断微信是否支持分享到朋友圈
     */
    public boolean isSupportSendToFriendsCircle(Map<String, Object> params, SpecialMethodListener specialMethodListener) {
        // Returns true when the API level reported by the installed WeChat is at or above the
        // fixed threshold; params and the listener are not used.
        int wxSdkVersion = WeChat.mWXApi.getWXAppSupportAPI();
        if (wxSdkVersion >= 553779201) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isSupportWeixin(Map<String, Object> params, SpecialMethodListener specialMethodListener) {
        GodSDK.getInstance().getDebugger().e("WeChatShare isSupportWeixin...");
        // A null map throws instead of being reported through the listener, and the map must hold
        // an Activity under the "Activity" key.
        if (params == null) {
            throw new NullPointerException("Parmas map must not be null");
        }
        Activity activity = (Activity) params.get("Activity");
        boolean isSupport = isApkInstalled(activity, "com.tencent.mm");
        return isSupport;
    }

    /**
     * getApplicationInfo throws NameNotFoundException for an unknown package;
     * GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their data.
     */
    public final boolean isApkInstalled(Context ct, String packageName) {
        try {
            PackageManager pm = ct.getPackageManager();
            pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public String printExceptionMsg(Throwable throwable) {

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // printStackTrace already writes the chain of causes, and the loop then writes each
        // cause's own trace again, so causes appear more than once in the string.
        throwable.printStackTrace(pw);
        Throwable cause = throwable.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        return sw.toString();
    }

    /**
     * mShareListener is read when the runnable runs on the main thread, not when it is posted, so
     * a share call made in between receives this result.
     */
    public static void onShareFailed(final int mainStatus, final int subStatus, final String error) {
        if (mShareListener != null) {
            GodSDK.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    CallbackStatus status = CallbackStatus.obtain();
                    status.setMainStatus(mainStatus);
                    status.setSubStatus(subStatus);
                    status.setMsg("Wechat share failed." + error);
                    mShareListener.onError(status, "weixin", 9);
                }
            });

        }
    }

    public static void onShareSuccess() {
        if (mShareListener != null) {
            GodSDK.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    CallbackStatus status = CallbackStatus.obtain();
                    // Success uses 70000 for both codes, cancel uses 70100, and most failures in
                    // this class use 70200.
                    status.setMainStatus(70000);
                    status.setSubStatus(70000);
                    status.setMsg("Wechat share success.");
                    mShareListener.onComplete(status, "weixin", 9);
                }
            });

        }
    }

    public static void onShareCancel() {
        if (mShareListener != null) {
            GodSDK.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    CallbackStatus status = CallbackStatus.obtain();
                    status.setMainStatus(70100);
                    status.setSubStatus(70100);
                    status.setMsg("Wechat share cancel.");
                    mShareListener.onCancel(status, "weixin", 9);
                }
            });

        }
    }

    /**
     * An inner class, so it can write the outer mBitmap, post to the outer mHandler and call
     * printExceptionMsg.
     */
    class GetBitmapTask extends Thread {
        private int mType;
        private String mTitle;
        private String mDesc;
        private String mOpenId;
        private int mScene;
        private String mImgUrl;
        private String mWebUrl;

        public GetBitmapTask(int type, String webUrl, String imgUrl, String title, String desc, String openId, int scene) {
            mType = type;
            mWebUrl = webUrl;
            mImgUrl = imgUrl;
            mTitle = title;
            mDesc = desc;
            mOpenId = openId;
            mScene = scene;
        }

        @Override
        public void run() {
            // All fetches across every instance serialize on this one interned string literal, so
            // only one download or decode runs at a time. The decoded bitmap is attached to the
            // message, so a later task cannot swap it before the handler reads it.
            synchronized ("weixin") {
                // A path starting with "/" is read as a local file; anything else goes to new URL,
                // so "pic.png" throws MalformedURLException for lack of a protocol and lands in
                // the catch.
                if (mImgUrl.startsWith("/")) { // 是本地图片
                    File file = new File(mImgUrl);
                    if (file.exists()) {
                        // decodeFile returns null for undecodable data; the task still posts, and
                        // handleMessage then reports "bitmap 为null".
                        mBitmap = BitmapFactory.decodeFile(mImgUrl);
                    } else {
                        GodSDK.getInstance().getDebugger().e("WechatShare GetBitmapTask imgPath:" + mImgUrl + " not exist.");
                        // Called from the worker thread; onShareFailed itself moves the callback
                        // onto the main thread.
                        WeChatShare.onShareFailed(70200, 70200, "imgPath:" + mImgUrl
                                + " not exist.");
                        return;
                    }
                } else {
                    try {
                        // decodeStream also yields null for data it cannot decode, which leads to
                        // the same null report in handleMessage.
                        mBitmap = BitmapFactory.decodeStream(new URL(mImgUrl).openStream());
                    } catch (Exception e) {
                        GodSDK.getInstance().getDebugger().e("WechatShare GetBitmapTask exception = " + printExceptionMsg(e));
                        WeChatShare.onShareFailed(70200, 70200, "get image: "
                                + mImgUrl + " failed.");
                        return;
                    }
                }
                GodSDK.getInstance().getDebugger().d("WechatShare GetBitmapTask bmp = " + mBitmap);
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putInt("type", mType);
                bundle.putString("title", mTitle);
                bundle.putString("desc", mDesc);
                bundle.putString("openId", mOpenId);
                bundle.putInt("scene", mScene);
                bundle.putString("webUrl", mWebUrl);
                message.setData(bundle);
                message.obj = mBitmap;
                // Delivery goes through mHandler, so the send and the recycle in handleMessage run
                // on the thread that built the handler, not on this worker thread. The bundle
                // carries no image; the bitmap travels in message.obj.
                mHandler.sendMessageDelayed(message, 100);
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton in
     * getInstance; that thread must have a Looper, or construction throws a RuntimeException.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            Bitmap bitmap = (Bitmap) msg.obj;
            // Falls back to T_IMG when the key is missing, although every posted task sets it.
            int type = bundle.getInt("type", T_IMG);
            String openId = bundle.getString("openId");
            int scene = bundle.getInt("scene");
            switch (type) {
            case T_IMG:
                // Returning here skips the final recycle, which has nothing to release for a null
                // bitmap.
                if (bitmap == null) {
                    WeChatShare.onShareFailed(70200, 70200, "bitmap 为null");
                    return;
                }
                sendImageWithBitmap(bitmap, openId, scene);
                break;
            case T_WEB:
                String desc = bundle.getString("desc");
                String title = bundle.getString("title");
                String webUrl = bundle.getString("webUrl");
                if (bitmap == null) {
                    WeChatShare.onShareFailed(70200, 70200, "bitmap 为null");
                    return;
                }
                sendWebPageWithBitmap(webUrl, title, desc, openId, scene, bitmap);
                break;
            }
            // Any send path may already have recycled the bitmap, and isRecycled keeps this from
            // recycling it a second time. When the message type matches neither case, this is the
            // only place the bitmap is released.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

        };
    };

    /**
     * Scales by the ratio of the target to the current size: 1000x500 to 200x100 gives factors 0.2
     * and 0.2 and a 200x100 result. With an identity matrix on an immutable source, createBitmap
     * can return the source itself.
     */
    private Bitmap scaleImage(Bitmap src, double newWidth, double newHeight) {

        // 记录src的宽高
        float width = (float) src.getWidth();
        float height = (float) src.getHeight();
        // 创建一个matrix容器
        Matrix matrix = new Matrix();
        // 计算缩放比例
        float scaleWidth = (float) (newWidth) / width;
        float scaleHeight = (float) (newHeight) / height;
        // 开始缩放
        matrix.postScale(scaleWidth, scaleHeight);
        // 创建缩放后的图片
        Bitmap dstbmp = Bitmap.createBitmap(src, 0, 0, (int) width, (int) height, matrix, true);
        return dstbmp;

    }
    /**
     * Compresses to JPEG at quality 50; when the result exceeds maxByte, it scales to 200 pixels
     * wide, compresses again, and returns null if that is still too large.
     */
    private byte[] bmpToByteArray(Bitmap bmp, int maxByte, boolean needRecycle) {
        // 将图片压缩成二进制数据
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, output);
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
        }
        int bufferSize = result.length;

        // 如果超过限定的大小，则压缩一下，再压缩一下，还大就没办法了，只好放弃！
        if (bufferSize > maxByte) {
            // 压缩指定的大小
            double scale = (double) bmp.getHeight() / bmp.getWidth();
            // The height is truncated: a 300x200 source gives scale 0.667 and a 200x133 target.
            Bitmap newBmp = scaleImage(bmp, 200, (int) (200 * scale));
            if (needRecycle) {
                // Skips the recycle when scaleImage returned the same object, since newBmp is
                // still compressed below.
                if (newBmp != bmp) {
                    bmp.recycle();
                }
            }
            output = new ByteArrayOutputStream();
            newBmp.compress(Bitmap.CompressFormat.JPEG, 50, output);
            newBmp.recycle();
            result = output.toByteArray();
            try {
              output.close();
            } catch (Exception e) {
            }
            // Example: a photo that compresses to 90000 bytes is cut down to 200 pixels wide; if
            // that still exceeds 32000 bytes, null is returned.
            if(result.length>maxByte){
                result=null;
            }
        } else {
            if (needRecycle) {
                bmp.recycle();
            }
        }
        return result;
    }
    
    /**
     * Static, always quality 50 with no size cap; the recycle happens only after compress has
     * written the bytes into the stream.
     */
    public static byte[]  bmpToByteArray(Bitmap bmp, boolean needRecycle) {

        // 将图片压缩成二进制数据
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Empty body: following a friend does nothing and never calls the listener.
     */
    @Override
    public void followFriend(Activity activity, String params, ShareListener listener) {
        
    }

    @Override
    public void listFriend(Activity activity, String params, ShareListener listener) {
        
    }

    /**
     * Always returns null; the listener is not called.
     */
    @Override
    public Map<String, Object> getUserInfo(Activity activity, String params, ShareListener listener) {
        return null;
    }

    /**
     * 构造唯一统一标识
     */
    private String buildTransaction(final String type) {
        // A null type gives only the clock value; otherwise the type comes first, so "img" at
        // clock 123 gives "img123".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
