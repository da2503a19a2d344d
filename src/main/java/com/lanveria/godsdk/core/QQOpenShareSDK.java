/*
 * Bridges a JSON share request to the Tencent QQ open SDK, posting either to a QQ friend or to
 * QZone. share() stores the caller's listener, parses the JSON and routes on "type" to shareToQQ
 * or shareToQZone. Those build a Bundle and hand it to the Tencent object through
 * GodSDK.runOnMainThread; setTecentApi must supply that object first, or each share is skipped.
 * When "isOpenAlbum" is set, the request data is kept in instance fields and a system picker opens
 * instead; doShareToQQAfterPickImage or doShareToQQAfterPickVideo later finish the share from that
 * stored state. Every Tencent result goes through qqShareListener into callbackShareStatus, which
 * maps it onto the stored ShareListener.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.ShareListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.protocol.SharePluginProtocol;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于QQ开放平台的其他接口
 *
 */
public class QQOpenShareSDK implements SharePluginProtocol {

    /**
     * Set only in the album branch of shareToQQ and read by doShareToQQAfterPickImage, so they
     * carry the app name and cflag across the picker round trip.
     */
    private String mAppName;
    private int mExtarFlag;
    /**
     * QZone bundle saved before the album picker opens; doShareToQQAfterPickVideo adds the video
     * path to it. It stays null until an album-mode QZone share has run.
     */
    private Bundle mShareToQQZoneParams;
    /**
     * Injected through setTecentApi; every Tencent call in this class checks it for null at run
     * time and does nothing when it is unset.
     */
    private Tencent mTencent;
    /**
     * Replaced on each share() call, so only the latest request's listener receives results from
     * qqShareListener.
     */
    public ShareListener mShareListener;
    private static final String CHANNEL = "qq";

    /**
     * Values of the JSON "shareType" field for QQ-friend shares; only shareToQQ uses these names,
     * while shareToQZone switches on bare numbers.
     */
    private static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
    private static final int SHARE_TO_QQ_TYPE_IMAGE = 2;
    private static final int SHARE_TO_QQ_TYPE_AUDIO = 3;
    private static final int SHARE_TO_QQ_MINI_PROGRAM = 4;

    @Override
    public void authorize(Activity activity, String params, ShareListener listener) {

    }

    @Override
    public void share(Activity activity, String params, ShareListener listener) {
        try {
            // Locks on the interned CHANNEL string while storing the listener; the reads in
            // callbackShareStatus take no lock.
            synchronized (CHANNEL) {
                mShareListener = listener;
            }

            // Malformed params, or a missing required field in either share path, throws
            // JSONException. It is caught below and only printed, so the listener gets no
            // callback.
            JSONObject jsonObj = new JSONObject(params);
            // A missing type defaults to 1 (QQ); any value other than 1 or 2 falls through and
            // nothing is shared.
            int type = jsonObj.optInt("type", 1);
            if (type == 1) {
                shareToQQ(activity, jsonObj);
            } else if (type == 2) {
                shareToQZone(activity, jsonObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void listFriend(Activity activity, String params, ShareListener listener) {

    }

    @Override
    public void followFriend(Activity activity, String params, ShareListener listener) {

    }

    @Override
    public String getShareChannel() {
        return CHANNEL;
    }

    @Override
    public Map<String, Object> getUserInfo(Activity activity, String params, ShareListener listener) {
        return null;
    }

    /**
     * Builds the QZone bundle. "title" and "targetUrl" are required through getString, and the
     * other fields default to empty strings or 0. The same "shareType" value is stored as req_type
     * and also selects which Tencent call is made.
     */
    private void shareToQZone(Activity activity, JSONObject jsonObj) throws JSONException {
        String title = jsonObj.getString("title");
        String url = jsonObj.getString("targetUrl");
        String summary = jsonObj.optString("summary");

        String imageUrl = jsonObj.optString("imageUrl");
        String videoPath = jsonObj.optString("videoPath");
        int shareType = jsonObj.optInt("shareType");

        String extra_scene = jsonObj.optString("scene");
        String extra_callback = jsonObj.optString("callback");
        boolean isOpenAlbum = jsonObj.optBoolean("isOpenAlbum", false);

        Bundle bundle = new Bundle();
        bundle.putInt("req_type", shareType);
        // The comma-separated imageUrl becomes a reversed list; an empty value yields a list
        // holding one empty string.
        bundle.putStringArrayList("imageUrl", getImgUrls(imageUrl));
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", url);

        Bundle extBundle = new Bundle();
        extBundle.putString("hulian_extra_scene", extra_scene);
        extBundle.putString("hulian_call_back", extra_callback);
        bundle.putBundle("extMap", extBundle);

        // Album mode saves the bundle and opens a picker: shareType 5 picks an image (request code
        // 430) and 4 picks a video (431). Any other type saves the bundle without opening
        // anything.
        if (isOpenAlbum) {
            setShareToQZoneParams(bundle);
            if (shareType == 5) {
                startPickLocaleImage(activity, 430);

            } else if (shareType == 4) {
                startPickLocaleVedio(activity, 431);
            }

        } else {
            // Direct mode: 1 and 7 go through shareToQzone, while 3, 4 and 5 go through
            // publishToQzone, and 4 also carries videoPath. Any other shareType sends nothing.
            switch (shareType) {
                case 1:
                    doShareToQZone(activity, bundle);
                    break;
                case 3:
                case 5:
                    doPublishToQzone(activity, bundle);
                    break;
                case 4:
                    bundle.putString("videoPath", videoPath);
                    doPublishToQzone(activity, bundle);
                    break;
                // Mini-program fields are read from the et_-prefixed JSON keys and stored under
                // the same keys without that prefix.
                case 7:
                    String appId = jsonObj.optString("et_mini_program_appid");
                    String path = jsonObj.optString("et_mini_program_path");
                    String mini_proogram_type = jsonObj.optString("et_mini_program_type");
                    bundle.putString("mini_program_appid", appId);
                    bundle.putString("mini_program_path", path);
                    bundle.putString("mini_program_type", mini_proogram_type);
                    doShareToQZone(activity, bundle);
                    break;
            }
        }
    }

    /**
     * Posts publishToQzone through GodSDK.runOnMainThread. The null check runs when the Runnable
     * executes, not when it is posted.
     */
    private void doPublishToQzone(final Activity activity, final Bundle params) {
        GodSDK.runOnMainThread(new Runnable() {
            public void run() {
                if (mTencent != null) {
                    mTencent.publishToQzone(activity, params, qqShareListener);
                }
            }
        });
    }

    /**
     * Builds the QQ-friend bundle. Optional fields default to empty strings, while imageLocalUrl
     * (image type) and targetUrl (all other types) are required.
     */
    private void shareToQQ(Activity activity, JSONObject jsonObj) throws JSONException {
        int shareType = jsonObj.optInt("shareType");
        String title = jsonObj.optString("title");
        String summary = jsonObj.optString("summary");
        String imageUrl = jsonObj.optString("imageUrl");

        String appName = jsonObj.optString("appName");
        boolean isOpenAlbum = jsonObj.optBoolean("isOpenAlbum", false);

        // Inverted mapping: an extarFlag of 0, or none at all, gives cflag 2, and any other value
        // (for example 1 or 5) gives 1.
        int cflag = (jsonObj.optInt("extarFlag") == 0) ? 2 : 1;

        // Image shares never read targetUrl and always send req_type 5 with a local path.
        if (shareType == SHARE_TO_QQ_TYPE_IMAGE) {
            // Album mode only stores appName and cflag; the share itself happens in
            // doShareToQQAfterPickImage once a picked path is available.
            if (isOpenAlbum) {
                mAppName = appName;
                mExtarFlag = cflag;
                startPickLocaleImage(activity, 430);

            } else {
                Bundle bundle1 = new Bundle();
                String imageLocalUrl = jsonObj.getString("imageLocalUrl");

                bundle1.putInt("req_type", 5);
                bundle1.putString("imageLocalUrl", imageLocalUrl);
                bundle1.putString("appName", appName);
                bundle1.putInt("cflag", cflag);
                doShareToQQ(activity, bundle1);
            }

        } else {
            String targetUrl = jsonObj.getString("targetUrl");

            Bundle params = new Bundle();

            params.putString("title", title);
            params.putString("summary", summary);
            params.putString("imageUrl", imageUrl);
            params.putString("appName", appName);
            params.putInt("cflag", cflag);
            params.putString("targetUrl", targetUrl);

            // Maps shareType to req_type: 1 becomes 1, and 3 becomes 2 with audio_url; 4 becomes
            // req_type 7 and returns early. Other values, such as 5, leave req_type unset but are
            // still sent.
            switch (shareType) {
                case SHARE_TO_QQ_TYPE_DEFAULT:
                    params.putInt("req_type", 1);
                    break;
                case SHARE_TO_QQ_TYPE_AUDIO:
                    String audioUrl = jsonObj.getString("audioUrl");

                    params.putInt("req_type", 2);
                    params.putString("audio_url", audioUrl);
                    break;

                case SHARE_TO_QQ_MINI_PROGRAM:
                    String appId = jsonObj.optString("et_mini_program_appid");
                    String path = jsonObj.optString("et_mini_program_path");
                    String mini_proogram_type = jsonObj.optString("et_mini_program_type");

                    params.putString("mini_program_appid", appId);
                    params.putString("mini_program_path", path);
                    params.putString("mini_program_type", mini_proogram_type);

                    params.putInt("req_type", 7);
                    doShareToQQ(activity, params);
                    // Returning here means mini-program shares never carry arkInfo.
                    return;
            }

            // arkInfo is attached only when non-empty.
            String arkInfo = jsonObj.optString("arkInfo");
            if (!TextUtils.isEmpty(arkInfo) && shareType != SHARE_TO_QQ_TYPE_IMAGE) {
                params.putString("share_to_qq_ark_info", arkInfo);// 分享带ArkInfo链接到好友
            }
            doShareToQQ(activity, params);
        }
    }

    /**
     * Same deferred pattern as doPublishToQzone, using shareToQQ instead.
     */
    private void doShareToQQ(final Activity activity, final Bundle params) {
        GodSDK.runOnMainThread(new Runnable() {
            public void run() {
                if (mTencent != null) {
                    mTencent.shareToQQ(activity, params, qqShareListener);
                }
            }
        });
    }

    /**
     * Deferred shareToQzone call, used for QZone shareType 1 and 7.
     */
    private void doShareToQZone(final Activity activity, final Bundle params) {
        GodSDK.runOnMainThread(new Runnable() {
            public void run() {
                if (mTencent != null) {
                    mTencent.shareToQzone(activity, params, qqShareListener);
                }
            }
        });
    }

    /**
     * Completes an album-mode QQ image share from the fields saved in shareToQQ. If shareToQQ
     * never ran in album mode, appName is null and cflag is 0.
     */
    public void doShareToQQAfterPickImage(final Activity activity, String img) {
        final Bundle bundle1 = new Bundle();
        bundle1.putInt("req_type", 5);
        bundle1.putString("imageLocalUrl", img);
        bundle1.putString("appName", mAppName);
        bundle1.putInt("cflag", mExtarFlag);

        GodSDK.runOnMainThread(new Runnable() {
            public void run() {
                if (mTencent != null) {
                    mTencent.shareToQQ(activity, bundle1, qqShareListener);
                }
            }
        });
    }

    private void setShareToQZoneParams(Bundle bundle) {
        mShareToQQZoneParams = bundle;
    }

    /**
     * Completes an album-mode QZone video share by adding the picked path to the saved bundle. The
     * same bundle object is reused, so a second call overwrites its videoPath.
     */
    public void doShareToQQAfterPickVideo(final Activity activity, String video) {
        if (mShareToQQZoneParams != null) {
            mShareToQQZoneParams.putString("videoPath", video);
            doPublishToQzone(activity, mShareToQQZoneParams);
        } else {
            GodSDK.getInstance().getDebugger().e("QQOpenShareSDK doShareToQQAfterPickVideo : mShareToQQZoneParams 没有初始化 !");
        }

    }

    /**
     * Dispatches on mainStatus: 70000 goes to onComplete, 70200 to onError and 70100 to onCancel,
     * each with channel "qq" and the value 9. Any other value builds a status and reports nothing.
     * The listener is checked before posting, so nothing is posted until share() has set one.
     */
    public void callbackShareStatus(final int mainStatus, final int subStatus, final String msg, final Map<String, Object> extras) {
        if (mShareListener != null) {
            GodSDK.runOnMainThread(new Runnable() {
                public void run() {
                    CallbackStatus cbStatus = CallbackStatus.obtain();
                    cbStatus.setMainStatus(mainStatus);
                    cbStatus.setSubStatus(subStatus);
                    cbStatus.setMsg(msg);
                    cbStatus.setExtras(extras);

                    switch (mainStatus) {
                        case 70000:
                            mShareListener.onComplete(cbStatus, CHANNEL, 9);
                            break;

                        case 70200:
                            mShareListener.onError(cbStatus, CHANNEL, 9);
                            break;

                        case 70100:
                            mShareListener.onCancel(cbStatus, CHANNEL, 9);
                            break;
                    }
                }
            });
        }

    }

    /**
     * A single callback shared by every Tencent call in this class; each method turns the Tencent
     * result into one callbackShareStatus call.
     */
    public IUiListener qqShareListener = new IUiListener() {
        public void onComplete(Object response) {
            GodSDK.getInstance().getDebugger().d("QQOpenShareSDK qqShareListener onComplete response=" + response.toString());
            Map<String, Object> extras = new HashMap<>();
            extras.put("shareInfo", response);
            // Success uses 70000 as both main and sub status and passes the raw response under
            // "shareInfo".
            callbackShareStatus(70000, 70000, "qq share success. response=" + response, extras);
        }

        public void onWarning(int errorCode) {
            String msg = "QQOpenShareSDK qqShareListener onWarning. code =" + errorCode;
            GodSDK.getInstance().getDebugger().w(msg);
            // Warning code -19 swaps the message for a prompt asking the user to grant QQ read
            // access to the shared file. Every warning is reported as an error (70200), with the
            // warning code as sub status.
            switch (errorCode) {
                case -19:
                    msg = "QQOpenShareSDK qqShareListener onWarning : 请授权手Q访问分享的文件的读取权限!";
                    break;
            }
            callbackShareStatus(70200, errorCode, msg, null);
        }

        public void onError(UiError error) {
            GodSDK.getInstance().getDebugger().d("QQOpenShareSDK qqShareListener onError. error=" + error.toString());
            Map<String, Object> extras = new HashMap<>();
            JSONObject errorJSON = null;
            // The error fields are serialized into a JSON string under "shareInfo", and the
            // Tencent error code becomes the sub status.
            try {
                errorJSON = new JSONObject();
                errorJSON.put("errorCode", error.errorCode);
                errorJSON.put("errorDetail", error.errorDetail);
                errorJSON.put("errorMessage", error.errorMessage);
                extras.put("shareInfo", errorJSON.toString());

                callbackShareStatus(70200, error.errorCode,
                        "qq share failed. errotMessage=" + error.errorMessage + " errorDetail=" + error.errorDetail, extras);
            } catch (JSONException e) {
                // On a JSON failure, the partial JSON plus the exception text is sent instead, so
                // the listener is still told of the error.
                extras.put("shareInfo", errorJSON.toString() + e.toString());
                callbackShareStatus(70200, error.errorCode,
                        "qq share failed. errotMessage=" + error.errorMessage + " errorDetail=" + error.errorDetail, extras);
            }
        }

        // Cancel reports 70100 as both statuses, with no extras.
        public void onCancel() {
            GodSDK.getInstance().getDebugger().d("QQOpenShareSDK qqShareListener onCancel");
            callbackShareStatus(70100, 70100, "qq share cancel", null);
        }

    };

    /**
     * Splits on commas and adds the parts last to first: "a.jpg,b.jpg" gives [b.jpg, a.jpg]. Empty
     * parts in the middle are kept, but String.split drops trailing ones.
     */
    private ArrayList<String> getImgUrls(String imageUrl) {
        ArrayList<String> arrayList = new ArrayList<>();
        String[] images = imageUrl.split(",");
        for (int i = images.length - 1; i >= 0; i--) {
            arrayList.add(images[i]);
        }
        return arrayList;
    }

    /**
     * Requires a non-null map and reads the Activity from the key "Activity". The answer comes
     * from a package-manager lookup of com.tencent.mobileqq, not from the Tencent object.
     */
    public boolean isSupportQQ(Map<String, Object> params, SpecialMethodListener listener) {
        if (params == null) {
            throw new NullPointerException("Parmas map must not be null");
        }
        Activity activity = (Activity) params.get("Activity");
        boolean isAvailable = isApkInstalled(activity, "com.tencent.mobileqq");
        return isAvailable;
    }

    // 是否安装了相应apk
    public final boolean isApkInstalled(Context context, String packageName) {
        // The lookup returns normally when the package is known; NameNotFoundException means it is
        // absent and gives false.
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Builds a chooser for openable images. At SDK levels at or above Util.Build_VERSION_KITKAT
     * the action becomes Util.ACTION_OPEN_DOCUMENT; below that it stays ACTION_GET_CONTENT. The
     * pick result returns to the activity under the given request code.
     */
    private final void startPickLocaleImage(Activity activity, int curReq) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (Build.VERSION.SDK_INT >= Util.Build_VERSION_KITKAT) {
            intent.setAction(Util.ACTION_OPEN_DOCUMENT);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "本地图片"), curReq);
    }

    private static final void startPickLocaleVedio(Activity activity, int curReq) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (Build.VERSION.SDK_INT >= Util.Build_VERSION_KITKAT) {
            intent.setAction(Util.ACTION_OPEN_DOCUMENT);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("video/*");
        activity.startActivityForResult(Intent.createChooser(intent, "本地视频"), curReq);
    }

    /**
     * Reads the Activity from the lowercase key "activity" and asks the Tencent object. It returns
     * false while that object is unset, and logs only when the map is null or lacks the key.
     */
    public boolean isQQInstalled(Map params, SpecialMethodListener listener) {
        if (params != null && params.containsKey("activity")) {
            Activity activity = (Activity) params.get("activity");
            if (mTencent != null) {
                boolean isQQInstalled = mTencent.isQQInstalled(activity);
                return isQQInstalled;
            }
        } else {
            GodSDK.getInstance().getDebugger().d("QQOpenShareSDK SpecialMethod isQQInstalled: 非法参数");
        }

        return false;
    }

    /**
     * Must be called before any share or isQQInstalled call; until then, those calls do nothing or
     * return false.
     */
    public void setTecentApi(Tencent tencentApi) {
        mTencent = tencentApi;
    }
}
