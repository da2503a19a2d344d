/*
 * Serves as the QQ plugin entry point. The constructor builds the account, invite and share
 * sub-plugins, and initSDK creates one Tencent instance from the QQ_APP_ID config value and hands
 * it to all three. getPluginByType returns the sub-plugin for a requested type. The lifecycle
 * listener routes activity results to the matching sub-plugin by request code. initSDK must
 * succeed before the sub-plugins can use the Tencent instance; until then it stays null in each of
 * them.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

public class QQOpenSDK implements SDKPluginProtocol {
    private static final String TAG = "QQOpenSDK";

    /**
     * The sub-plugins are created once in the constructor and are not replaced anywhere in this
     * class.
     */
    private QQOpenAccountSDK mQQOpenAccountSDK;
    private QQOpenInviteSDK mQQOpenInviteSDK;
    private QQOpenShareSDK mQQOpenShareSDK;

    private ActivityLifeCycleListener mLifeCycleListener;
    /**
     * Null until initSDK succeeds; the same instance is injected into each sub-plugin.
     */
    private Tencent mTencent;

    public QQOpenSDK() {
        GodSDK.getInstance().getDebugger().d("QQ OpenSDK constructor");
        mQQOpenAccountSDK = new QQOpenAccountSDK();
        mQQOpenInviteSDK = new QQOpenInviteSDK();
        mQQOpenShareSDK = new QQOpenShareSDK();
        // Anonymous listener closing over the three sub-plugins; only onActivityResult has
        // behaviour.
        mLifeCycleListener = new ActivityLifeCycleListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                GodSDK.getInstance().getDebugger().d(TAG + "-->" + "onActivityResult " + " requestCode=" + requestCode + " ,resultCode=" + resultCode);
                // Login request codes are handed to the account plugin's loginListener.
                if (requestCode == 11101 ||
                        requestCode == 10102) {
                    Tencent.onActivityResultData(requestCode, resultCode, data, mQQOpenAccountSDK.loginListener);
                } else if (requestCode == 11105) {
                    GodSDK.getInstance().getDebugger().d(TAG + "-->" + "onActivityResult invite result");
                    // A fresh BaseUIListener is made per result, so no earlier cancel() affects
                    // it; its callbacks end in QQOpenInviteSDK.onInviteCallBack.
                    Tencent.onActivityResultData(requestCode, resultCode, data, mQQOpenInviteSDK.new BaseUIListener());
                } else if (requestCode == 10103 ||
                        requestCode == 10104) {
                    // For share requests, a result code of 430 with no data intent is reported as
                    // a successful share, 70000 with an empty shareInfo entry, without going
                    // through the Tencent result parser.
                    if (resultCode == 430 && data == null) {
                        Map<String, Object> shareInfo = new HashMap<>();
                        shareInfo.put("shareInfo", "");
                        if (null != mQQOpenShareSDK) {
                            mQQOpenShareSDK.callbackShareStatus(70000, 70000,
                                    "qq share success.", shareInfo);
                        }
                    } else {
                        Tencent.onActivityResultData(requestCode, resultCode, data, mQQOpenShareSDK.qqShareListener);
                    }
                } else if (requestCode == 431) {//qq选择视频
                    // Video picker result: a path is resolved only when resultCode is -1
                    // (RESULT_OK) and the intent carries a URI. E.g. a user who backs out gives
                    // resultCode 0, so path stays null and the share reports failure 70200.
                    String path = null;
                    if (resultCode == -1) {
                        if (null != data && data.getData() != null) {
                            path = Util.getPath(activity, data.getData());
                        }
                    }
                    GodSDK.getInstance().getDebugger().d(TAG + " onActivityResult path=" + path);
                    if (!TextUtils.isEmpty(path) && mQQOpenShareSDK != null) {
                        mQQOpenShareSDK.doShareToQQAfterPickVideo(activity, path);
                    } else {
                        mQQOpenShareSDK.callbackShareStatus(70200, 70200,
                                "非法视频,请重新选择.", null);
                    }
                } else if (requestCode == 430) {//qq选择图片
                    // Image picker branch, same flow as the video one; request code 430 here is
                    // distinct from the share branch's result code 430 above.
                    String path = null;
                    if (resultCode == -1) {
                        if (null != data && data.getData() != null) {
                            path = Util.getPath(activity, data.getData());
                        }
                    }
                    GodSDK.getInstance().getDebugger().d(TAG + " onActivityResult path=" + path);
                    if (!TextUtils.isEmpty(path) && mQQOpenShareSDK != null) {
                        mQQOpenShareSDK.doShareToQQAfterPickImage(activity, path);
                    } else {
                        mQQOpenShareSDK.callbackShareStatus(70200, 70200,
                                "非法图片,请重新选择.", null);
                    }
                } else {
                    // Any other request code is only logged.
                    GodSDK.getInstance().getDebugger().d(TAG + " onActivityResult 对此请求不做处理.");
                }
            }

            // The remaining lifecycle callbacks do nothing.
            @Override
            public void onStart(Activity activity) {
            }

            @Override
            public void onPause(Activity activity) {
            }

            @Override
            public void onNewIntent(Activity activity, Intent intent) {
            }

            @Override
            public void onDestroy(Activity activity) {
            }

            @Override
            public void onCreate(Activity activity) {
            }

            @Override
            public void onRestart(Activity activity) {
            }

            @Override
            public void onResume(Activity activity) {
            }

            @Override
            public void onStop(Activity activity) {
            }

            @Override
            public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            }
        };
    }

    /**
     * 获取生命周期监听器
     *
     * @return 生命周期监听器
     */
    @Override
    public ActivityLifeCycleListener getActivityLifeCycleListener() {
        return mLifeCycleListener;
    }

    /**
     * 获取指定插件类型的实现插件类
     *
     * @param pluginType 插件类型
     * @return 指定插件实现类
     */
    @Override
    public Object getPluginByType(PluginType pluginType) throws Exception {
        // SDK returns this plugin itself; a type not listed yields null rather than an exception.
        Object result = null;
        switch (pluginType) {
            case SDK:
                result = this;
                break;
            case ACCOUNT:
                result = mQQOpenAccountSDK;
                break;
            case INVITE:
                result = mQQOpenInviteSDK;
                break;
            case SHARE:
                result = mQQOpenShareSDK;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 返回插件是否需要退出sdk
     *
     * @return true=需要,false=不需要
     */
    @Override
    public boolean isQuitRequired() {
        // Always false, so this plugin never asks for a quit step.
        return false;
    }

    /**
     * 初始化
     *
     * @param activity    界面
     * @param configparam 参数
     * @param listener    初始化监听器
     * @return 初始化状态 true=成功,false=失败
     */
    @Override
    public boolean initSDK(Activity activity, Map<String, String> configparam, SDKListener listener) {
        GodSDK.getInstance().getDebugger().d(TAG + " init");
        // configparam must be non-null; absent keys come back as null.
        String qqAppId = configparam.get("QQ_APP_ID");
        String loginModel = configparam.get("QQ_LOGIN_MODEL");
        String checkLogin = configparam.get("QQ_CHECK_LOGIN_STATUS");
        // Login model and status check go into static fields before the app id check, so they are
        // set even when init fails.
        QQOpenAccountSDK.longinModel = loginModel;
        QQOpenAccountSDK.checkLoginStatus = checkLogin;
        // A missing or empty app id reports main 100, sub -4 through onInitFailed and leaves
        // mTencent null.
        if (TextUtils.isEmpty(qqAppId)) {
            callbackSdkInitStatus(100, -4, "QQ APP_ID为空", listener);
            GodSDK.getInstance().getDebugger().e(TAG + " init failed");
            return false;
        }
        // Marks permission as granted on the Tencent SDK before the instance is created.
        Tencent.setIsPermissionGranted(true);
        // The file provider authority is derived from the host package, e.g. com.example.game
        // gives com.example.game.qqopenFileProvider.
        mTencent = Tencent.createInstance(qqAppId, activity, activity.getPackageName() + ".qqopenFileProvider");
        // All three sub-plugins share this instance; calling initSDK again replaces it in each of
        // them.
        mQQOpenShareSDK.setTecentApi(mTencent);
        mQQOpenAccountSDK.setTecentApi(mTencent);
        mQQOpenInviteSDK.setTecentApi(mTencent);
        mQQOpenAccountSDK.setAppId(qqAppId);
        GodSDK.getInstance().getDebugger().d(TAG + " init success");
        callbackSdkInitStatus(0, 0, "QQ OpenSDK初始化成功", listener);
        return true;
    }

    /**
     * 初始化回调接口
     *
     * @param mainStatus 主返回码
     * @param subStatus  子返回码
     * @param msg        消息
     * @param listener   初始化监听器
     */
    private void callbackSdkInitStatus(int mainStatus, int subStatus, String msg, SDKListener listener) {
        // Only main status 0 (onInitSuccess) and 100 (onInitFailed) reach the listener; any other
        // status is built and then dropped. The listener must be non-null.
        CallbackStatus status = CallbackStatus.obtain();
        status.setMainStatus(mainStatus);
        status.setSubStatus(subStatus);
        status.setMsg(msg);
        switch (mainStatus) {
            case 0:
                listener.onInitSuccess(status);
                break;
            case 100:
                listener.onInitFailed(status);
                break;
            default:
                break;
        }
    }

    /**
     * 退出游戏
     *
     * @param activity     界面
     * @param quitListener 退出监听器
     */
    @Override
    public void quit(Activity activity, SDKListener quitListener) {

    }

    @Override
    public void release(Activity activity) {

    }
}
