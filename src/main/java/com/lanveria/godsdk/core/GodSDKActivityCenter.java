/*
 * Routes activity-center requests (show the center, force a push, count activities, switch server,
 * and arbitrary named methods) to the plugin that owns an activity-center tag, through one lazily
 * created singleton. Tags come from each plugin's getActivityCenter string, split on comma,
 * underscore, hyphen or semicolon. They feed two lazily built structures: a tag-to-class-name map
 * used for routing, and an ordered tag list whose first entry is the default. Each public request
 * first checks that GodSDK has initialized, then reflectively calls the same-named protocol method
 * with the shared listener. Failures are reported through that listener, so it should be set
 * before requests are made.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.ActivityCenterListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.protocol.ActivityCenterPluginProtocol;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动中心类
 */
public class GodSDKActivityCenter implements IActivityCenterPlugin {
    private static final String TAG = "GodSDKActivityCenter";
    /**
     * Reflection target for getActivityCenter, displayActivityCenter, forcePushing,
     * getNumOfActivity and switchServer; callSpecialMethod uses the plugin's runtime class
     * instead.
     */
    private static final Class ACTIVITY_CENTER_PLUGIN_PROTOCOL = ActivityCenterPluginProtocol.class;
    /**
     * Created by syncInit on the first getInstance call.
     */
    private static GodSDKActivityCenter instance = null;
    /**
     * Passed to every plugin call as the result callback and used for the failure callbacks built
     * here; while null, failures are only logged.
     */
    private ActivityCenterListener mActivityCenterListener = null;
    /**
     * Tags in plugin-list order, duplicates kept; index 0 is what getDefaultActivityCenter
     * returns.
     */
    private List<String> mActivityCenterPriorityList;
    /**
     * Tag to plugin class name; once created it is never rebuilt, even if it stays empty.
     */
    private Map<String, String> mSupportingActivityCentersMap;
    private boolean mDebugMode = false;
    private Debug mDebug = new Debug(this);
    //私有化构造方法
    private GodSDKActivityCenter() {
    }

    /**
     * 通过活动中心插件名获取其支持的活动中心
     */
    private String getActivityCenterByClassName(String className) {
        // Returns null when anything fails: the plugin lookup, the reflective call, or a
        // non-String result caught as ClassCastException.
        String activityCenter = null;
        try {
            SDKPluginProtocol sdkPluginProtocol = GodSDK.getInstance().getPluginObjectByClassName(className);
            Object activityCenterPlugin = sdkPluginProtocol.getPluginByType(PluginType.ACTIVITYCENTER);
            // No parameter types and no arguments: getActivityCenter is called as a no-arg method
            // on the plugin's activity-center object.
            activityCenter = (String) ReflectUtils.invokeMethod(ACTIVITY_CENTER_PLUGIN_PROTOCOL, "getActivityCenter", null, activityCenterPlugin, null);
        } catch (Exception e) {
            mDebug.e("getActivityCenterByClassName Exception", e);
        }
        return activityCenter;
    }

    public static GodSDKActivityCenter getInstance() {
        // The unsynchronized check skips locking once the instance exists; syncInit repeats the
        // check under the class lock so the creation path runs only once.
        if (instance == null) {
            syncInit();
        }
        return instance;
    }

    /**
     * 获取活动中心对应的插件对象
     */
    private SDKPluginProtocol getPluginObjectByActivityCenter(String activityCenter) throws Exception {
        // An unknown tag gives a null class name here; every caller wraps this in try/catch and
        // turns any exception into a failure callback.
        String className = getSupportingActivityCentersMap().get(activityCenter);
        SDKPluginProtocol sdkPluginProtocol = GodSDK.getInstance().getPluginObjectByClassName(className);
        return sdkPluginProtocol;
    }

    /**
     * 获取支持的活动中心
     */
    private Map<String, String> getSupportingActivityCentersMap() {
        // Builds the map on first use; initSupporingActivityCenters rechecks for null under its
        // lock.
        if (mSupportingActivityCentersMap == null) {
            initSupporingActivityCenters();
        }
        return mSupportingActivityCentersMap;
    }

    /**
     * 初始化默认活动中心的优先级列表
     */
    private synchronized void initDefaultActivityCenterPriorityList() {
        // The list is appended to, never cleared; getDefaultActivityCenter only calls this while
        // the list is empty, so tags are not added twice by repeated defaults.
        if (mActivityCenterPriorityList == null) {
            mActivityCenterPriorityList = new ArrayList<String>();
        }
        List<GodSDKConfigParser.Plugin> pluginList = GodSDK.getInstance().getPluginList();
        try {
            for (GodSDKConfigParser.Plugin plugin : pluginList) {
                try {
                    // Parses the plugin type as an int and requires every bit of the
                    // ACTIVITYCENTER type to be set. For example, with a type value of 4, "6"
                    // matches (6 & 4 = 4) and "2" does not (2 & 4 = 0).
                    if ((Integer.valueOf(plugin.getPluginType()) & getPluginType().getType()) == getPluginType().getType()) {
                        String activityCenter = getActivityCenterByClassName(plugin.getClassName());
                        // Trim removes only outer whitespace; "a, b" still splits into "a" and "
                        // b".
                        activityCenter = activityCenter == null ? null : activityCenter.trim();
                        if (!TextUtils.isEmpty(activityCenter)) {
                            // Any of , _ - ; separates tags, so "alpha_beta-gamma;delta" gives
                            // four tags and a tag can never contain one of those characters.
                            String[] strs = activityCenter.split("[,_\\-;]");
                            for (String tag : strs) {
                                // Adjacent separators such as "a,,b" leave empty pieces, which are
                                // dropped here.
                                if (!TextUtils.isEmpty(tag)) {
                                    mActivityCenterPriorityList.add(tag);
                                }
                            }
                        }
                        mDebug.i("initDefaultActivityCenterPriorityList ActivityCenters list=" + Arrays.asList(mActivityCenterPriorityList));
                    }
                } catch (NumberFormatException e) {
                    mDebug.e("initDefaultActivityCenterPriorityList Plugin Type NumberFormatException plugin.getPluginType() = " + plugin.getPluginType(), e);
                    continue;
                }
            }
        } catch (Exception e) {
            mDebug.e("initDefaultActivityCenterPriorityList Exception", e);
        }

    }

    /**
     * 初始化支持的活动中心与插件类名的对应关系
     */
    private synchronized void initSupporingActivityCenters() {
        // Unlike the priority list, plugins here are chosen by getPluginListByType rather than the
        // bitmask test.
        if (mSupportingActivityCentersMap == null) {
            // Assigned before the loop, so an exception midway leaves a partly filled map that is
            // never retried.
            mSupportingActivityCentersMap = new HashMap<String, String>();
            try {
                for (GodSDKConfigParser.Plugin plugin : GodSDK.getInstance().getPluginListByType(this)) {
                    String className = plugin.getClassName();
                    String activityCenter = getActivityCenterByClassName(className);
                    activityCenter = activityCenter == null ? null : activityCenter.trim();
                    if (!TextUtils.isEmpty(activityCenter)) {
                        String[] strs = activityCenter.split("[,_\\-;]");
                        for (String tag : strs) {
                            if (!TextUtils.isEmpty(tag)) {
                                // If two plugins declare the same tag, the later one overwrites
                                // it, while the priority list keeps both in order.
                                mSupportingActivityCentersMap.put(tag, className);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                mDebug.e("initSupporingActivityCenterTags Exception", e);
            }
        }

    }

    /**
     * 获取活动中心信息
     * 将需要展示的活动中心信息传入
     */
    private void requestDisplayActivityCenter(Activity activity, String parmas, String activityCenter) {
        try {
            // The resolved plugin receives the shared listener and reports its own result through
            // it.
            SDKPluginProtocol sdkPluginProtocol = getPluginObjectByActivityCenter(activityCenter);
            Object activityCenterPlugin = sdkPluginProtocol.getPluginByType(PluginType.ACTIVITYCENTER);
            // Looks up displayActivityCenter(Activity, String, ActivityCenterListener) on the
            // protocol class and invokes it on the plugin's activity-center object.
            ReflectUtils.invokeMethod(ACTIVITY_CENTER_PLUGIN_PROTOCOL, "displayActivityCenter", new Class[]{Activity.class, String.class, ActivityCenterListener.class},
                    activityCenterPlugin, new Object[]{activity, parmas, mActivityCenterListener});
        } catch (Exception e) {
            mDebug.e("GodSDKActivityCenter.displayActivityCenter Exception", e);
            // Failure is reported as main status -2, sub status 60400, with the requested tag,
            // posted to the main thread; the listener field is read again when the runnable runs.
            if (mActivityCenterListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CallbackStatus status = CallbackStatus.obtain();
                        status.setMainStatus(-2);
                        status.setSubStatus(60400);
                        status.setMsg("展示活动中心失败");
                        mActivityCenterListener.onCallBack(status, activityCenter);
                    }
                });
            }
        }
    }

    /**
     * 获取活动中心信息
     * 将需要强制推送的活动中心信息传入
     */
    private void requestForcePushing(Activity activity, String parmas, String activityCenter) {
        try {
            // Same routing and failure reporting as requestDisplayActivityCenter, calling
            // forcePushing instead.
            SDKPluginProtocol sdkPluginProtocol = getPluginObjectByActivityCenter(activityCenter);
            Object activityCenterPlugin = sdkPluginProtocol.getPluginByType(PluginType.ACTIVITYCENTER);
            ReflectUtils.invokeMethod(ACTIVITY_CENTER_PLUGIN_PROTOCOL, "forcePushing", new Class[]{Activity.class, String.class, ActivityCenterListener.class},
                    activityCenterPlugin, new Object[]{activity, parmas, mActivityCenterListener});
        } catch (Exception e) {
            mDebug.e("GodSDKActivityCenter.forcePushing Exception", e);
            if (mActivityCenterListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CallbackStatus status = CallbackStatus.obtain();
                        status.setMainStatus(-2);
                        status.setSubStatus(60400);
                        status.setMsg("强推失败");
                        mActivityCenterListener.onCallBack(status, activityCenter);
                    }
                });
            }
        }
    }

    /**
     * 获取活动数目
     */
    private void requestNumOfActivity(Activity activity, String parmas, String activityCenter) {
        try {
            // Same routing and failure reporting as requestDisplayActivityCenter, calling
            // getNumOfActivity; the count comes back only through the listener.
            SDKPluginProtocol sdkPluginProtocol = getPluginObjectByActivityCenter(activityCenter);
            Object activityCenterPlugin = sdkPluginProtocol.getPluginByType(PluginType.ACTIVITYCENTER);
            ReflectUtils.invokeMethod(ACTIVITY_CENTER_PLUGIN_PROTOCOL, "getNumOfActivity", new Class[]{Activity.class, String.class, ActivityCenterListener.class},
                    activityCenterPlugin, new Object[]{activity, parmas, mActivityCenterListener});
        } catch (Exception e) {
            mDebug.e("GodSDKActivityCenter.getNumOfActivity Exception", e);
            if (mActivityCenterListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CallbackStatus status = CallbackStatus.obtain();
                        status.setMainStatus(-2);
                        status.setSubStatus(60400);
                        status.setMsg("获取活动数目失败");
                        mActivityCenterListener.onCallBack(status, activityCenter);
                    }
                });
            }
        }
    }

    /**
     * 切换服务器
     */
    private void requestSwitchServer(Activity activity, String parmas, String activityCenter) {
        try {
            // Same routing and failure reporting as requestDisplayActivityCenter, calling
            // switchServer.
            SDKPluginProtocol sdkPluginProtocol = getPluginObjectByActivityCenter(activityCenter);
            Object activityCenterPlugin = sdkPluginProtocol.getPluginByType(PluginType.ACTIVITYCENTER);
            ReflectUtils.invokeMethod(ACTIVITY_CENTER_PLUGIN_PROTOCOL, "switchServer", new Class[]{Activity.class, String.class, ActivityCenterListener.class},
                    activityCenterPlugin, new Object[]{activity, parmas, mActivityCenterListener});
        } catch (Exception e) {
            mDebug.e("GodSDKActivityCenter.switchServer Exception", e);
            if (mActivityCenterListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CallbackStatus status = CallbackStatus.obtain();
                        status.setMainStatus(-2);
                        status.setSubStatus(60400);
                        status.setMsg("切换服务器失败");
                        mActivityCenterListener.onCallBack(status, activityCenter);
                    }
                });
            }
        }
    }


    /**
     * Static synchronized, so it locks on the class object.
     */
    private static synchronized void syncInit() {
        if (instance == null) {
            instance = new GodSDKActivityCenter();
        }

    }

    @Override
    public Object callSpecialMethod(String activityCenter, String actionName, Map actionParams, SpecialMethodListener specialMethodListener) {
        Object resultObject = null;
        try {
            // Returns whatever the named plugin method returns, or null after any failure;
            // failures are also sent to onCallFailed with null data.
            String className = getSupportingActivityCentersMap().get(activityCenter);
            SDKPluginProtocol sdkPluginProtocol = GodSDK.getInstance().getPluginObjectByClassName(className);
            Object activityCenterObject = sdkPluginProtocol.getPluginByType(PluginType.ACTIVITYCENTER);
            // Resolves the method on the plugin's concrete class by name with parameters (Map,
            // SpecialMethodListener), so a method missing from the protocol can still be called.
            resultObject = ReflectUtils.invokeMethod(activityCenterObject.getClass().getName(), actionName, new Class[]{Map.class, SpecialMethodListener.class}, activityCenterObject, new Object[]{actionParams, specialMethodListener});
            return resultObject;
        } catch (Exception e) {
            mDebug.e("callSpecialMethod " + actionName + "Exception", e);
            if (specialMethodListener != null) {
                // Copies the parameter into a final local so the anonymous Runnable can capture
                // it.
                final SpecialMethodListener newSpecialMethodListener = specialMethodListener;
                GodSDK.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CallbackStatus status = CallbackStatus.obtain();
                        // Here the main status is 30100 and the sub status -2, the reverse
                        // placement from the activity-center failures above.
                        status.setMainStatus(30100);
                        status.setSubStatus(-2);
                        status.setMsg("callSpecialMethod发生异常");
                        newSpecialMethodListener.onCallFailed(status, null);
                    }
                });
            }
        }
        return null;
    }

    /**
     * 调用默认活动中心对应插件的函数
     */
    @Override
    public Object callSpecialMethod(String operationActionName, Map actionParams, SpecialMethodListener specialMethodListener) {
        // With no default tag it returns null without calling the listener.
        String activityCenterTag = getDefaultActivityCenter();
        if (!TextUtils.isEmpty(activityCenterTag)) {
            return callSpecialMethod(activityCenterTag, operationActionName, actionParams, specialMethodListener);
        } else return null;
    }

    /**
     * 展示活动中心信息，活动中心从参数的activityCenter字段读取
     */
    @Override
    public void displayActivityCenter(Activity activity, String parmas) {
        try {
            // Both invalid JSON and a missing activityCenter field raise JSONException; the full
            // params string, field included, is still passed on.
            JSONObject jsonObjectParams = new JSONObject(parmas);
            String activityCenterTag = jsonObjectParams.getString("activityCenter");
            displayActivityCenter(activity, parmas, activityCenterTag);
        } catch (JSONException e) {
            // This error goes out on the caller's thread, not via runOnMainThread, with status
            // -2/-2 and a null tag.
            CallbackStatus status = CallbackStatus.obtain();
            status.setMainStatus(-2);
            status.setSubStatus(-2);
            status.setMsg("活动中心参数异常，没有activityCenter字段");
            if (mActivityCenterListener != null) mActivityCenterListener.onCallBack(status, null);
        }
    }

    @Override
    public void displayActivityCenter(Activity activity, String parmas, String activityCenter) {
        mDebug.i("GodSDKActivityCenter.displayActivityCenter parmas == " + parmas + ", ActivityCenter = " + activityCenter);
        // Before GodSDK reports success, nothing is routed; the listener gets main status 60400,
        // sub status -4, on the main thread.
        if (!GodSDK.getInstance().isInitSuccess()) {
            if (mActivityCenterListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CallbackStatus status = CallbackStatus.obtain();
                        status.setMainStatus(60400);
                        status.setSubStatus(-4);
                        status.setMsg("展示活动中心失败，GodSDK未初始化");
                        mActivityCenterListener.onCallBack(status, activityCenter);
                    }
                });
            }
            return;
        }
        // The request is made only when the check above passed.
        requestDisplayActivityCenter(activity, parmas, activityCenter);
    }

    /**
     * 强制推送，活动中心从参数的activityCenter字段读取
     */
    @Override
    public void forcePushing(Activity activity, String parmas) {
        // Same parsing and error reporting as displayActivityCenter(Activity, String).
        try {
            JSONObject jsonObjectParams = new JSONObject(parmas);
            String activityCenterTag = jsonObjectParams.getString("activityCenter");
            forcePushing(activity, parmas, activityCenterTag);
        } catch (JSONException e) {
            CallbackStatus status = CallbackStatus.obtain();
            status.setMainStatus(-2);
            status.setSubStatus(-2);
            status.setMsg("活动中心参数异常，没有activityCenter字段");
            if (mActivityCenterListener != null) mActivityCenterListener.onCallBack(status, null);
        }
    }

    /**
     * 强制推送
     */
    @Override
    public void forcePushing(Activity activity, String parmas, String activityCenter) {
        mDebug.i("GodSDKActivityCenter.forcePushing parmas == " + parmas + ", ActivityCenter = " + activityCenter);
        // Same uninitialized-SDK guard as displayActivityCenter, with its own message.
        if (!GodSDK.getInstance().isInitSuccess()) {
            if (mActivityCenterListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CallbackStatus status = CallbackStatus.obtain();
                        status.setMainStatus(60400);
                        status.setSubStatus(-4);
                        status.setMsg("强推失败，GodSDK未初始化");
                        mActivityCenterListener.onCallBack(status, activityCenter);
                    }
                });
            }
            return;
        }
        requestForcePushing(activity, parmas, activityCenter);
    }

    /**
     * 获取活动中心回调
     */
    public ActivityCenterListener getActivityCenterListener() {
        return mActivityCenterListener;
    }

    @Override
    public boolean getDebugMode() {
        return mDebugMode;
    }

    @Override
    public String getDebugTag() {
        return TAG;
    }

    /**
     * 获取默认的活动中心
     */
    @Override
    public String getDefaultActivityCenter() {
        // An empty list triggers a rebuild on every call, so a default missing at first can appear
        // once plugins report tags. Example: plugins yielding "x;y" then "z" give [x, y, z] and a
        // default of x.
        if (mActivityCenterPriorityList == null || mActivityCenterPriorityList.size() == 0) {
            initDefaultActivityCenterPriorityList();
        }
        mDebug.i("getDefaultActivityCenterTag mActivityCenterPriorityList == " + mActivityCenterPriorityList);

        if (mActivityCenterPriorityList != null && mActivityCenterPriorityList.size() > 0) {
            return mActivityCenterPriorityList.get(0);
        } else {
            return null;
        }
    }

    /**
     * 获取活动数目
     */
    @Override
    public void getNumOfActivity(Activity activity, String parmas) {
        // Same parsing and error reporting as displayActivityCenter(Activity, String).
        try {
            JSONObject jsonObjectParams = new JSONObject(parmas);
            String activityCenterTag = jsonObjectParams.getString("activityCenter");
            getNumOfActivity(activity, parmas, activityCenterTag);
        } catch (JSONException e) {
            CallbackStatus status = CallbackStatus.obtain();
            status.setMainStatus(-2);
            status.setSubStatus(-2);
            status.setMsg("活动中心参数异常，没有activityCenter字段");
            if (mActivityCenterListener != null) mActivityCenterListener.onCallBack(status, null);
        }
    }

    @Override
    public void getNumOfActivity(Activity activity, String parmas, String activityCenter) {
        mDebug.i("GodSDKActivityCenter.getNumOfActivity parmas == " + parmas + ", ActivityCenter = " + activityCenter);
        // Same uninitialized-SDK guard as displayActivityCenter.
        if (!GodSDK.getInstance().isInitSuccess()) {
            if (mActivityCenterListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CallbackStatus status = CallbackStatus.obtain();
                        status.setMainStatus(60400);
                        status.setSubStatus(-4);
                        status.setMsg("预加载活动中心失败，GodSDK未初始化");
                        mActivityCenterListener.onCallBack(status, activityCenter);
                    }
                });
            }
            return;
        }
        requestNumOfActivity(activity, parmas, activityCenter);
    }

    @Override
    public PluginType getPluginType() {
        return PluginType.ACTIVITYCENTER;
    }

    @Override
    public Set<String> getSupportingActivityCenters() {
        // HashMap.keySet is a live view, so removing from the returned set also removes that tag's
        // routing entry.
        return getSupportingActivityCentersMap().keySet();
    }

    /**
     * 判断特定插件方法是否存在
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        // With no default tag it returns false without any lookup.
        String activityCenterTag = getDefaultActivityCenter();
        if (!TextUtils.isEmpty(activityCenterTag)) {
            return isSupportMethod(activityCenterTag, methodName);
        } else return false;

    }

    @Override
    public boolean isSupportMethod(String activityCenter, String methodName) {
        try {
            // Checks the same name and (Map, SpecialMethodListener) parameter types that
            // callSpecialMethod uses, on the plugin's runtime class.
            String className = getSupportingActivityCentersMap().get(activityCenter);
            SDKPluginProtocol sdkPluginProtocol = GodSDK.getInstance().getPluginObjectByClassName(className);
            Object object = sdkPluginProtocol.getPluginByType(PluginType.ACTIVITYCENTER);
            String faceBookClassName = object.getClass().getName();
            mDebug.i("isSupportMethod className == " + faceBookClassName + " isLocalClass == " + object.getClass().isLocalClass() +
                    ", isMemberClass == " + object.getClass().isMemberClass());
            Method method = ReflectUtils.getMethod(faceBookClassName, methodName, new Class[]{Map.class, SpecialMethodListener.class});
            if (method != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // An unknown tag, a missing plugin or a lookup error all count as unsupported.
            mDebug.e("isSupportMethod Exception", e);
            return false;
        }
    }

    @Override
    public void setActivityCenterListener(ActivityCenterListener activityCenterListener) {
        // Read at call time by every request and again inside each posted failure runnable, so
        // replacing it affects callbacks still pending.
        mActivityCenterListener = activityCenterListener;
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        // Stored only; it is read back through getDebugMode.
        mDebugMode = debugMode;
    }

    @Override
    public void switchServer(Activity activity, String params) {
        // Same parsing and error reporting as displayActivityCenter(Activity, String).
        try {
            JSONObject jsonObjectParams = new JSONObject(params);
            String activityCenterTag = jsonObjectParams.getString("activityCenter");
            switchServer(activity, params, activityCenterTag);
        } catch (JSONException e) {
            CallbackStatus status = CallbackStatus.obtain();
            status.setMainStatus(-2);
            status.setSubStatus(-2);
            status.setMsg("活动中心参数异常，没有activityCenter字段");
            if (mActivityCenterListener != null) mActivityCenterListener.onCallBack(status, null);
        }
    }

    @Override
    public void switchServer(Activity activity, String params, String activityCenter) {
        mDebug.i("GodSDKActivityCenter.switchServer parmas == " + params + ", ActivityCenter = " + activityCenter);
        // Same uninitialized-SDK guard as displayActivityCenter, with its own message.
        if (!GodSDK.getInstance().isInitSuccess()) {
            if (mActivityCenterListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CallbackStatus status = CallbackStatus.obtain();
                        status.setMainStatus(60400);
                        status.setSubStatus(-4);
                        status.setMsg("切换服务器失败，GodSDK未初始化");
                        mActivityCenterListener.onCallBack(status, activityCenter);
                    }
                });
            }
            return;
        }
        requestSwitchServer(activity, params, activityCenter);
    }
}
