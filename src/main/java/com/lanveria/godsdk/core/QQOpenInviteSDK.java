/*
 * Implements the QQ invite plugin. invite() checks the Tencent instance injected through
 * setTecentApi and parses the JSON invite parameters, reporting failures through onInviteCallBack.
 * BaseUIListener receives results from the Tencent SDK, passes them through its Handler and also
 * ends in onInviteCallBack. onInviteCallBack maps a main status to onComplete, onCancel or onError
 * of the listener saved by the latest invite() call, then drops that listener. setTecentApi must
 * run first: with no instance, invite reports a session error and isQQInstalled returns false.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.InviteListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.protocol.InvitePluginProtocol;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QQOpenInviteSDK implements InvitePluginProtocol {

    /**
     * Channel name returned by getInviteChannel and passed with every listener callback;
     * onInviteCallBack also locks on this interned string literal.
     */
    private static final String INVITE_TAG = "qq";//邀请的渠道
    /**
     * Null until setTecentApi runs; QQOpenSDK.initSDK injects the same instance into the account
     * and share plugins too.
     */
    private Tencent mTencent;
    /**
     * Listener from the latest invite() call; each call replaces it, and it is cleared after one
     * callback is dispatched.
     */
    private InviteListener mInviteListener;

    @Override
    public void invite(Activity activity, String obj, InviteListener l) {
        GodSDK.getInstance().getDebugger().d("qq invite params:" + obj);
        // Stored before any validation so that even the error paths below report to this listener.
        mInviteListener = l;
        try {
            // Parsing and the bundle build run only with a live Tencent instance, a valid session
            // and a non-null open id; otherwise the listener saved above gets an error callback.
            if (null != mTencent && mTencent.isSessionValid() && mTencent.getOpenId() != null) {
                JSONObject json = new JSONObject(obj);
                String picurl = json.getString("picurl");//图片url
                String desc = json.getString("desc");//描述
                String appcustom = json.optString("appcustom", "");//自定义字段
                String act = json.optString("act", "");

                Bundle params = new Bundle();
                params.putString("picurl", picurl);
                params.putString("desc", desc);
                params.putString("appcustom", appcustom);
                params.putString("act", act);
                GodSDK.getInstance().getDebugger().d("qq invite");
            } else {
                // A missing instance, an invalid session or an absent open id all give main and
                // sub status 80200, which onInviteCallBack routes to onError.
                onInviteCallBack(80200, 80200,
                        "QQ invite session invalid");
            }
        } catch (JSONException e) {
            printExceptionMsg(e, "QQ邀请异常：");
            // A JSON failure, a missing "picurl" or "desc" (getString throws) or malformed input,
            // is reported as main status 80200, sub status -2.
            onInviteCallBack(80200, -2,
                    "QQ invite params error");
        }
    }

    /**
     * 邀请分享回调
     *
     * @param status 回调状态
     * @param err    错误代码
     * @param obj    其它信息
     */
    public void onInviteCallBack(int status, int err, String obj) {
        // The lock only serialises posting the Runnable; the listener itself is read later, on the
        // main thread, inside it.
        synchronized (INVITE_TAG) {
            final int fStatus = status;
            final String fObj = obj;
            final int fErr = err;
            GodSDK.runOnMainThread(new Runnable() {
                public void run() {
                    if (mInviteListener != null) {
                        CallbackStatus cbState = CallbackStatus.obtain();
                        cbState.setMainStatus(fStatus);
                        cbState.setSubStatus(fErr);
                        cbState.setMsg(fObj);

                        // 80000 means success, 80100 user cancel, and every other status is an
                        // error; e.g. the params error 80200/-2 from invite() lands in onError
                        // with sub status -2.
                        if (fStatus == 80000) {
                            mInviteListener.onComplete(cbState, INVITE_TAG);
                        } else if (fStatus == 80100) {
                            mInviteListener.onCancel(cbState, INVITE_TAG);
                        } else {
                            mInviteListener.onError(cbState, INVITE_TAG);
                        }
                    }

                    // Cleared whether or not it was set, so a second result arriving without a new
                    // invite() call reaches no listener.
                    mInviteListener = null;
                }
            });
        }
    }

    public void setTecentApi(Tencent tencentApi) {
        mTencent = tencentApi;
    }

    /**
     * 打印异常信息
     *
     * @param e       异常
     * @param summary 日志前缀
     */
    private void printExceptionMsg(Throwable e, String summary) {
        // Writes the stack trace of e and then of each cause in turn into one string, logged as an
        // error after the summary and "-->".
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        Throwable cause = e.getCause();
        while (null != cause) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        String result = sw.toString();
        GodSDK.getInstance().getDebugger().e(summary + "-->" + result);
    }

    /**
     * 判断QQ是否已安装
     *
     * @param params   参数
     * @param listener 特殊方法监听器
     * @return true or false
     */
    public boolean isQQInstalled(Map params, SpecialMethodListener listener) {
        // A null map, or one without an "activity" key, is rejected with false and only a debug
        // log.
        if (null == params || !params.containsKey("activity")) {
            GodSDK.getInstance().getDebugger().d("QQOpenInviteSDK SpecialMethod isQQInstalled: " + "非法参数");
            return false;
        }
        // The value must be an Activity or this cast throws ClassCastException.
        Activity activity = (Activity) params.get("activity");
        boolean isInstalled = false;
        // Before setTecentApi has supplied an instance the answer is false, not an error.
        if (null != mTencent) {
            isInstalled = mTencent.isQQInstalled(activity);
        }
        return isInstalled;
    }

    @Override
    public String getInviteChannel() {
        return INVITE_TAG;
    }

    /**
     * 邀请回调接口处理
     */
    public class BaseUIListener implements IUiListener {
        //回调事件
        private Handler mHandler = new Handler() {
            // The Handler is created without an explicit looper, so this runs on the looper of the
            // thread that built the listener. Each message kind maps to one status: complete gives
            // 80000 with the response JSON, error gives 80200 with the UiError text, cancel gives
            // 80100.
            @Override
            public void handleMessage(Message msg) {
                //回调正常处理
                switch (msg.what) {
                    case ON_COMPLETE:
                        // Relies on the SDK delivering a JSONObject; any other response type fails
                        // this cast.
                        JSONObject jsonResponse = (JSONObject) msg.obj;
                        onInviteCallBack(80000, 80000, jsonResponse.toString());
                        break;
                    case ON_ERROR:
                        UiError uiError = (UiError) msg.obj;
                        onInviteCallBack(80200, 80200, "errorMsg:" + uiError.errorMessage + "errorDetail:" + uiError.errorDetail);
                        break;
                    case ON_CANCEL:
                        onInviteCallBack(80100, 80100, "user cancel invite");
                        break;
                    default:
                        break;
                }
            }
        };
        private static final int ON_COMPLETE = 0;
        private static final int ON_ERROR = 1;
        private static final int ON_CANCEL = 2;

        /**
         * Set once by cancel() and never reset; afterwards each SDK callback is still logged but
         * no longer forwarded.
         */
        private boolean mIsCaneled;

        /**
         * 取消后不再回调
         */
        public void cancel() {
            mIsCaneled = true;
        }

        public void onComplete(Object response) {
            GodSDK.getInstance().getDebugger().d("qq invite success");
            if (mIsCaneled) {
                return;
            }
            // Posting the message means onInviteCallBack runs from the Handler's looper rather
            // than directly on the thread the SDK called back on.
            Message msg = mHandler.obtainMessage();
            msg.what = ON_COMPLETE;
            msg.obj = response;
            mHandler.sendMessage(msg);
        }

        public void onError(UiError e) {
            GodSDK.getInstance().getDebugger().d("qq invite error");
            if (mIsCaneled) {
                return;
            }
            Message msg = mHandler.obtainMessage();
            msg.what = ON_ERROR;
            msg.obj = e;
            mHandler.sendMessage(msg);
        }

        public void onCancel() {
            GodSDK.getInstance().getDebugger().d("qq invite cancel");
            if (mIsCaneled) {
                return;
            }
            Message msg = mHandler.obtainMessage();
            msg.what = ON_CANCEL;
            mHandler.sendMessage(msg);
        }

        /**
         * Warnings are ignored and never reach the invite listener.
         */
        public void onWarning(int code) {
        }
    }
}
