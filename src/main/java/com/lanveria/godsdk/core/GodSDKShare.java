/*
 * Routes share operations (authorize, share, follow, friend list, user info and plugin-specific
 * methods) to whichever loaded plugin serves the requested share channel. A channel is resolved to
 * a plugin class name through a lazily built map. The plugin object is then fetched from GodSDK,
 * and its share part is invoked by reflection through the SharePluginProtocol interface. Public
 * entry points either take the channel directly or read it from the "ShareChannel" key of the JSON
 * parameters. Failures go to the single registered ShareListener with an action code naming the
 * failed operation. The default channel is the first channel found among share-capable plugins in
 * GodSDK's plugin list.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.ShareListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;
import com.lanveria.godsdk.protocol.SharePluginProtocol;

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
 * Process-wide singleton obtained through getInstance(), so the listener, channel map and priority
 * list held here are shared by every caller.
 */
public class GodSDKShare implements ISharePlugin {

    /**
     * Action codes passed as the last argument of ShareListener.onError so the listener can tell
     * which operation failed: authorize reports 1, listFriend 2, followFriend 6, getUserInfo 8 and
     * share 9.
     */
    public static final int ACTION_AUTHORIZING = 1;

    public static final int ACTION_GETTING_FRIEND_LIST = 2;

    public static final int ACTION_SENDING_DIRECT_MESSAGE = 5;

    public static final int ACTION_FOLLOWING_USER = 6;

    public static final int ACTION_TIMELINE = 7;

    public static final int ACTION_USER_INFOR = 8;

    public static final int ACTION_SHARE = 9;

    // log tag
    private static final String TAG = GodSDKShare.class.getSimpleName();

    // sdk实例
    private static GodSDKShare instance = null;

    /**
     * Reflection target for the standard operations: the methods are looked up on this interface,
     * so it is the plugin's implementation of that interface that gets invoked.
     */
    private static final Class SHARE_PLUGIN_PROTOCOL = SharePluginProtocol.class;

    /**
     * Single listener for every result and error of this class; when it is null, errors are not
     * reported anywhere. It is handed to the plugin on each request.
     */
    private ShareListener mShareListener = null;

    /**
     * Maps each share channel name to the class name of the plugin serving it; it is built once,
     * on first use, by initSupporingShareChannels.
     */
    private Map<String, String> mSupportingShareChannelsMap;

    /**
     * Channels in the order their share-capable plugins appear in GodSDK's plugin list; the first
     * entry is the default channel.
     */
    private List<String> mShareChannelPriorityList;

    private boolean mDebugMode = false;

    private Debug mDebug;

    /**
     * Private, so syncInit is the only place an instance is created.
     */
    private GodSDKShare() {
        mDebug = new Debug(this);
    }

    /**
     * The unlocked null check avoids taking the class lock on every call; syncInit repeats the
     * check under the lock so two racing first callers still get one instance.
     */
    public static GodSDKShare getInstance() {
        if (instance == null) {
            syncInit();
        }
        return instance;
    }

    /**
     * An unknown channel yields a null class name, which is passed on to GodSDK as is.
     */
    private SDKPluginProtocol getPluginObjectByShareChannel(String shareChannel) throws Exception {
        String className = getSupportingShareChannelsMap().get(shareChannel);
        return GodSDK.getInstance().getPluginObjectByClassName(className);
    }

    /**
     * Returns null on any failure. Both callers check the result for null before calling trim()
     * on it, so a failing plugin is skipped.
     */
    private String getShareChannelByClassName(String className) {
        try {
            SDKPluginProtocol sdkPluginProtocol = GodSDK.getInstance().getPluginObjectByClassName(className);
            Object sharePluginProtocol = sdkPluginProtocol.getPluginByType(PluginType.SHARE);
            // Calls getShareChannel with no arguments; the returned string may name several
            // channels joined by separators, which the callers split.
            return (String) ReflectUtils.invokeMethod(SHARE_PLUGIN_PROTOCOL, "getShareChannel", null, sharePluginProtocol, null);
        } catch (Exception e) {
            mDebug.e("getShareChannelByClassName Exception", e);
        }
        return null;
    }

    /**
     * The first call builds the map. Later calls return that same map even if building it failed
     * part way, because the map object is created before its loop runs.
     */
    private Map<String, String> getSupportingShareChannelsMap() {
        if (null == mSupportingShareChannelsMap) {
            initSupporingShareChannels();
        }
        return mSupportingShareChannelsMap;
    }

    /**
     * Appends to the list rather than replacing it, so it relies on getDefaultShareChannel calling
     * it only while the list is null or empty; calling it on a filled list would add every channel
     * again.
     */
    private synchronized void initDefaultShareChannelPriorityList() {
        if (null == mShareChannelPriorityList) {
            mShareChannelPriorityList = new ArrayList<String>();
        }
        List<GodSDKConfigParser.Plugin> pluginList = GodSDK.getInstance().getPluginList();
        try {
            for (GodSDKConfigParser.Plugin plugin : pluginList) {
                try {
                    // The plugin type string is read as an integer bit mask; a value that is not
                    // an integer is logged, that plugin is skipped, and the loop continues.
                    int type = Integer.valueOf(plugin.getPluginType());
                    int shareType = getPluginType().getType();
                    // Passes when every bit of the share type is set, so one plugin can combine
                    // several types; e.g. with a share value of 4, a type of 6 passes (6 & 4 = 4)
                    // and a type of 2 fails (2 & 4 = 0).
                    if ((type & shareType) == shareType) {
                        // 此插件实现了分享功能
                        String className = plugin.getClassName();
                        // 通过类名获取channel
                        String shareChannels = getShareChannelByClassName(className);
                        shareChannels = null == shareChannels ? null : shareChannels.trim();
                        if (!TextUtils.isEmpty(shareChannels)) {
                            // Splits on comma, underscore, hyphen or semicolon, so channel names
                            // cannot contain any of these; e.g. "a,b;c" gives a, b, c, and ",a--b"
                            // gives "", a, "", b, whose empty tokens are dropped below.
                            String[] shareChannelArray = shareChannels.split("[,_\\-;]");
                            for (String shareChannel : shareChannelArray) {
                                if (!TextUtils.isEmpty(shareChannel)) {
                                    // Duplicates across plugins are kept, and the earliest one
                                    // decides the default.
                                    mShareChannelPriorityList.add(shareChannel);
                                }
                            }
                        }
                        mDebug.i("initDefaultShareChannelPriorityList ShareChannels list=" + Arrays.asList(mShareChannelPriorityList));
                    }
                } catch (NumberFormatException e) {
                    mDebug.e("initDefaultShareChannelPriorityList Plugin Type" + " NumberFormatException plugin.getPluginType() = " + plugin.getPluginType(), e);
                }
            }
        } catch (Exception e) {
            // Any exception other than a bad type number ends the whole scan, keeping the channels
            // already added.
            mDebug.e("initDefaultShareChannelPriorityList Exception", e);
        }
    }

    /**
     * Synchronized, with a second null check, so concurrent first callers of
     * getSupportingShareChannelsMap build the map only once.
     */
    private synchronized void initSupporingShareChannels() {
        if (null == mSupportingShareChannelsMap) {
            mSupportingShareChannelsMap = new HashMap<String, String>();
            try {
                // The plugins come from getPluginListByType with this object as the argument, not
                // from the type-bit filter used for the priority list, so the map and the list are
                // built from separately obtained lists.
                List<GodSDKConfigParser.Plugin> pList = GodSDK.getInstance().getPluginListByType(this);
                for (GodSDKConfigParser.Plugin plugin : pList) {
                    String className = plugin.getClassName();
                    // 通过类名获取channel
                    String shareChannels = getShareChannelByClassName(className);
                    shareChannels = null == shareChannels ? null : shareChannels.trim();
                    if (!TextUtils.isEmpty(shareChannels)) {
                        String[] shareChannelArray = shareChannels.split("[,_\\-;]");
                        for (String shareChannel : shareChannelArray) {
                            if (!TextUtils.isEmpty(shareChannel)) {
                                // A channel named by more than one plugin is overwritten, so the
                                // last plugin in the list serves it, while the priority list
                                // prefers the first.
                                mSupportingShareChannelsMap.put(shareChannel, className);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure leaves the map non-null and partly filled, and it is not rebuilt
                // later.
                mDebug.e("initSupporingShareChannelTags Exception", e);
            }
        }
    }

    /**
     * Takes the channel before the JSON, the reverse of the public methods. The current listener
     * is passed to the plugin, and any exception during lookup or invocation becomes an error
     * callback.
     */
    private void requestAuthorize(final Activity activity, final String shareChannel, final String jsonParams) {
        try {
            SDKPluginProtocol sdkPluginProtocol = getPluginObjectByShareChannel(shareChannel);
            Object sharePluginProtocol = sdkPluginProtocol.getPluginByType(PluginType.SHARE);
            // These parameter types must match the protocol method exactly for the reflective
            // lookup to find it.
            Class[] classes = new Class[]{Activity.class, String.class, ShareListener.class};
            Object[] params = new Object[]{activity, jsonParams, mShareListener};
            ReflectUtils.invokeMethod(SHARE_PLUGIN_PROTOCOL, "authorize", classes, sharePluginProtocol, params);
        } catch (Exception e) {
            mDebug.e("GodSDKShare.authorize Exception", e);
            if (null != mShareListener) {
                // Delivered through GodSDK.runOnMainThread rather than called inline.
                GodSDK.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus.obtain();
                        // Request failures use main status -2 with sub status 70200.
                        callbackStatus.setMainStatus(-2);
                        callbackStatus.setSubStatus(70200);
                        callbackStatus.setMsg("请求授权异常");
                        mShareListener.onError(callbackStatus, shareChannel, GodSDKShare.ACTION_AUTHORIZING);
                    }
                });
            }
        }
    }

    /**
     * Same reflective dispatch as requestAuthorize, but calling followFriend and reporting
     * ACTION_FOLLOWING_USER on failure.
     */
    private void requestFollowFriend(final Activity activity, final String shareChannel, final String jsonParams) {
        try {
            SDKPluginProtocol sdkPluginProtocol = getPluginObjectByShareChannel(shareChannel);
            Object sharePluginProtocol = sdkPluginProtocol.getPluginByType(PluginType.SHARE);
            Class[] classes = new Class[]{Activity.class, String.class, ShareListener.class};
            Object[] params = new Object[]{activity, jsonParams, mShareListener};
            ReflectUtils.invokeMethod(SHARE_PLUGIN_PROTOCOL, "followFriend", classes, sharePluginProtocol, params);
        } catch (Exception e) {
            mDebug.e("GodSDKShare.followFriend Exception", e);
            if (null != mShareListener) {
                GodSDK.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus.obtain();
                        callbackStatus.setMainStatus(-2);
                        callbackStatus.setSubStatus(70200);
                        callbackStatus.setMsg("关注好友异常");
                        mShareListener.onError(callbackStatus, shareChannel, GodSDKShare.ACTION_FOLLOWING_USER);
                    }
                });
            }
        }
    }

    private Map<String, Object> requestGetUserInfo(final Activity activity, final String shareChannel, final String jsonParams) {
        try {
            SDKPluginProtocol sdkPluginProtocol = getPluginObjectByShareChannel(shareChannel);
            Object sharePluginProtocol = sdkPluginProtocol.getPluginByType(PluginType.SHARE);
            Class[] classes = new Class[]{Activity.class, String.class, ShareListener.class};
            Object[] params = new Object[]{activity, jsonParams, mShareListener};
            // The generic cast does not check entry types, and a result that is not a Map throws
            // ClassCastException here, which the catch below turns into an error callback and a
            // null return.
            return (Map<String, Object>) ReflectUtils.invokeMethod(SHARE_PLUGIN_PROTOCOL, "getUserInfo", classes, sharePluginProtocol, params);
        } catch (Exception e) {
            mDebug.e("GodSDKShare.getUserInfo Exception", e);
            if (null != mShareListener) {
                GodSDK.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus.obtain();
                        callbackStatus.setMainStatus(-2);
                        callbackStatus.setSubStatus(70200);
                        callbackStatus.setMsg("请求获取用户资料异常");
                        mShareListener.onError(callbackStatus, shareChannel, GodSDKShare.ACTION_USER_INFOR);
                    }
                });
            }
        }
        return null;
    }

    /**
     * Same dispatch, calling listFriend; a failure is reported as ACTION_GETTING_FRIEND_LIST.
     */
    private void requestListFriend(final Activity activity, final String shareChannel, final String jsonParams) {
        try {
            SDKPluginProtocol sdkPluginProtocol = getPluginObjectByShareChannel(shareChannel);
            Object sharePluginProtocol = sdkPluginProtocol.getPluginByType(PluginType.SHARE);
            Class[] classes = new Class[]{Activity.class, String.class, ShareListener.class};
            Object[] params = new Object[]{activity, jsonParams, mShareListener};
            ReflectUtils.invokeMethod(SHARE_PLUGIN_PROTOCOL, "listFriend", classes, sharePluginProtocol, params);
        } catch (Exception e) {
            mDebug.e("GodSDKShare.listFriend Exception", e);
            if (null != mShareListener) {
                GodSDK.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus.obtain();
                        callbackStatus.setMainStatus(-2);
                        callbackStatus.setSubStatus(70200);
                        callbackStatus.setMsg("获取好友或关注列表异常");
                        mShareListener.onError(callbackStatus, shareChannel, GodSDKShare.ACTION_GETTING_FRIEND_LIST);
                    }
                });
            }
        }
    }

    /**
     * Same dispatch, calling share; a failure is reported as ACTION_SHARE.
     */
    private void requestShare(final Activity activity, final String shareChannel, final String jsonParams) {
        try {
            SDKPluginProtocol sdkPluginProtocol = getPluginObjectByShareChannel(shareChannel);
            Object sharePluginProtocol = sdkPluginProtocol.getPluginByType(PluginType.SHARE);
            Class[] classes = new Class[]{Activity.class, String.class, ShareListener.class};
            Object[] params = new Object[]{activity, jsonParams, mShareListener};
            ReflectUtils.invokeMethod(SHARE_PLUGIN_PROTOCOL, "share", classes, sharePluginProtocol, params);
        } catch (Exception e) {
            mDebug.e("GodSDKShare.share Exception", e);
            if (null != mShareListener) {
                GodSDK.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus.obtain();
                        callbackStatus.setMainStatus(-2);
                        callbackStatus.setSubStatus(70200);
                        callbackStatus.setMsg("请求分享异常");
                        mShareListener.onError(callbackStatus, shareChannel, GodSDKShare.ACTION_SHARE);
                    }
                });
            }
        }
    }

    /**
     * Runs under the class lock; the second null check stops a thread that waited on the lock from
     * replacing the instance another thread has just created.
     */
    private static synchronized void syncInit() {
        if (instance == null) {
            instance = new GodSDKShare();
        }
    }

    @Override
    public void authorize(final Activity activity, final String jsonParams) {
        String shareChannel = null;
        try {
            // A JSONException comes from malformed JSON or a missing ShareChannel key. Both are
            // reported at once on the calling thread, with channel null and status -2/-2.
            JSONObject jsonObject = new JSONObject(jsonParams);
            shareChannel = jsonObject.getString("ShareChannel");
            authorize(activity, jsonParams, shareChannel);
        } catch (JSONException e) {
            CallbackStatus callbackStatus = CallbackStatus.obtain();
            callbackStatus.setMainStatus(-2);
            callbackStatus.setSubStatus(-2);
            callbackStatus.setMsg("授权参数异常，没有ShareChannel字段");
            if (null != mShareListener) {
                mShareListener.onError(callbackStatus, null, GodSDKShare.ACTION_AUTHORIZING);
            }
        }
    }

    @Override
    public void authorize(final Activity activity, final String jsonParams, final String shareChannel) {
        mDebug.i("GodSDKShare.authorize parmas == " + jsonParams + ", ShareChannel = " + shareChannel);
        // When GodSDK has not finished initializing, an error with main status 70200 and sub
        // status -4 is sent, but only if a listener is set.
        if (!GodSDK.getInstance().isInitSuccess() && null != mShareListener) {
            GodSDK.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    CallbackStatus callbackStatus = CallbackStatus.obtain();
                    callbackStatus.setMainStatus(70200);
                    callbackStatus.setSubStatus(-4);
                    callbackStatus.setMsg("授权失败，GodSDK未初始化");
                    mShareListener.onError(callbackStatus, shareChannel, GodSDKShare.ACTION_AUTHORIZING);
                }
            });
        }
        requestAuthorize(activity, shareChannel, jsonParams);
    }

    @Override
    public Object callSpecialMethod(String shareChannel, String methodName, Map params, SpecialMethodListener callbackListener) {
        try {
            String className = getSupportingShareChannelsMap().get(shareChannel);
            SDKPluginProtocol sdkPluginProtocol = GodSDK.getInstance().getPluginObjectByClassName(className);
            Object sharePluginProtocol = sdkPluginProtocol.getPluginByType(PluginType.SHARE);
            Class[] classes = new Class[]{Map.class, SpecialMethodListener.class};
            Object[] args = new Object[]{params, callbackListener};
            // The method is looked up on the concrete class of the share object, not on
            // SharePluginProtocol, so plugins can offer extra methods. Only methods taking exactly
            // (Map, SpecialMethodListener) are found, and their return value is passed back
            // unchanged.
            return ReflectUtils.invokeMethod(sharePluginProtocol.getClass().getName(), methodName, classes, sharePluginProtocol, args);
        } catch (Exception e) {
            mDebug.e("callSpecialMethod " + methodName + "Exception", e);
            if (null != callbackListener) {
                final SpecialMethodListener finalCallbackListener = callbackListener;
                GodSDK.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus.obtain();
                        // Special-method failures use status 30100/-2 and go to onCallFailed of
                        // the listener given with the call, not to the share listener.
                        callbackStatus.setMainStatus(30100);
                        callbackStatus.setSubStatus(-2);
                        callbackStatus.setMsg("callSpecialMethod发生异常");
                        finalCallbackListener.onCallFailed(callbackStatus, null);
                    }
                });
            }
        }
        return null;
    }

    @Override
    public Object callSpecialMethod(String methodName, Map params, SpecialMethodListener callbackListener) {
        // With no default channel, the call returns null and callbackListener is not notified.
        String tag = getDefaultShareChannel();
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        return callSpecialMethod(tag, methodName, params, callbackListener);
    }

    @Override
    public void followFriend(final Activity activity, final String jsonParams) {
        String shareChannel = null;
        try {
            // Same parsing as authorize; a failure reports ACTION_FOLLOWING_USER synchronously.
            JSONObject jsonObject = new JSONObject(jsonParams);
            shareChannel = jsonObject.getString("ShareChannel");
            followFriend(activity, jsonParams, shareChannel);
        } catch (JSONException e) {
            CallbackStatus callbackStatus = CallbackStatus.obtain();
            callbackStatus.setMainStatus(-2);
            callbackStatus.setSubStatus(-2);
            callbackStatus.setMsg("关注好友异常，没有ShareChannel字段");
            if (null != mShareListener) {
                mShareListener.onError(callbackStatus, null, GodSDKShare.ACTION_FOLLOWING_USER);
            }
        }
    }

    @Override
    public void followFriend(final Activity activity, final String jsonParams, final String shareChannel) {
        mDebug.i("GodSDKShare.followFriend parmas == " + jsonParams + ", ShareChannel = " + shareChannel);
        if (!GodSDK.getInstance().isInitSuccess() && null != mShareListener) {
            GodSDK.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    CallbackStatus callbackStatus = CallbackStatus.obtain();
                    callbackStatus.setMainStatus(70200);
                    callbackStatus.setSubStatus(-4);
                    callbackStatus.setMsg("关注好友表失败，GodSDK未初始化");
                    mShareListener.onError(callbackStatus, shareChannel, GodSDKShare.ACTION_FOLLOWING_USER);
                }
            });
        }
        requestFollowFriend(activity, shareChannel, jsonParams);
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
    public String getDefaultShareChannel() {
        // Rebuilds only when the list is null or empty, so an empty first scan is retried on every
        // call, while a filled list is never refreshed.
        if (null == mShareChannelPriorityList || mShareChannelPriorityList.size() == 0) {
            initDefaultShareChannelPriorityList();
        }
        mDebug.i("getDefaultShareChannelTag mShareChannelPriorityList == " + mShareChannelPriorityList);
        if (null != mShareChannelPriorityList && mShareChannelPriorityList.size() > 0) {
            // E.g. if the first share plugin lists "a,b" and the next lists "c", the default is a.
            return mShareChannelPriorityList.get(0);
        }
        return null;
    }

    @Override
    public PluginType getPluginType() {
        return PluginType.SHARE;
    }

    public ShareListener getShareListener() {
        return mShareListener;
    }

    @Override
    public Set<String> getSupportingShareChannels() {
        // Returns the HashMap's own key set, so removing a key from it also removes that channel's
        // mapping.
        return getSupportingShareChannelsMap().keySet();
    }

    @Override
    public Map<String, Object> getUserInfo(final Activity activity, final String jsonParams) {
        String shareChannel = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            // Returns the plugin's result, or null when the JSON lacks ShareChannel or the request
            // fails.
            shareChannel = jsonObject.getString("ShareChannel");
            return getUserInfo(activity, jsonParams, shareChannel);
        } catch (JSONException e) {
            CallbackStatus callbackStatus = CallbackStatus.obtain();
            callbackStatus.setMainStatus(-2);
            callbackStatus.setSubStatus(-2);
            callbackStatus.setMsg("获取用户资料参数异常，没有ShareChannel字段");
            if (null != mShareListener) {
                mShareListener.onError(callbackStatus, null, GodSDKShare.ACTION_USER_INFOR);
            }
        }
        return null;
    }

    @Override
    public Map<String, Object> getUserInfo(final Activity activity, final String jsonParams, final String shareChannel) {
        mDebug.i("GodSDKShare.getUserInfo parmas == " + jsonParams + ", ShareChannel = " + shareChannel);
        if (!GodSDK.getInstance().isInitSuccess()) {
            if (null != mShareListener) {
                GodSDK.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus.obtain();
                        callbackStatus.setMainStatus(70200);
                        callbackStatus.setSubStatus(-4);
                        callbackStatus.setMsg("获取用户资料失败，GodSDK未初始化");
                        mShareListener.onError(callbackStatus, shareChannel, GodSDKShare.ACTION_USER_INFOR);
                    }
                });
            }
        }
        return requestGetUserInfo(activity, shareChannel, jsonParams);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Without a default channel, support is reported as false.
        String shareChannel = getDefaultShareChannel();
        if (TextUtils.isEmpty(shareChannel)) {
            return false;
        }
        return isSupportMethod(shareChannel, methodName);
    }

    @Override
    public boolean isSupportMethod(String shareChannel, String methodName) {
        try {
            String className = getSupportingShareChannelsMap().get(shareChannel);
            SDKPluginProtocol sdkPluginProtocol = GodSDK.getInstance().getPluginObjectByClassName(className);
            Object sharePluginProtocol = sdkPluginProtocol.getPluginByType(PluginType.SHARE);
            className = sharePluginProtocol.getClass().getName();
            mDebug.i("isSupportMethod className == " + className + " isLocalClass == " + sharePluginProtocol.getClass().isLocalClass() + ", isMemberClass == " + sharePluginProtocol.getClass().isMemberClass());
            // True only when the plugin's concrete share class has a method of this name taking
            // (Map, SpecialMethodListener), the same signature callSpecialMethod invokes; any
            // exception along the way yields false.
            Method method = ReflectUtils.getMethod(className, methodName, new Class[]{Map.class, SpecialMethodListener.class});
            return null != method;
        } catch (Exception e) {
            mDebug.e("isSupportMethod Exception", e);
        }
        return false;
    }

    @Override
    public void listFriend(final Activity activity, final String jsonParams) {
        String shareChannel = null;
        try {
            // Same parsing as authorize; a failure reports ACTION_GETTING_FRIEND_LIST
            // synchronously.
            JSONObject jsonObject = new JSONObject(jsonParams);
            shareChannel = jsonObject.getString("ShareChannel");
            listFriend(activity, jsonParams, shareChannel);
        } catch (JSONException e) {
            CallbackStatus callbackStatus = CallbackStatus.obtain();
            callbackStatus.setMainStatus(-2);
            callbackStatus.setSubStatus(-2);
            callbackStatus.setMsg("获取好友或关注列表异常，没有ShareChannel字段");
            if (null != mShareListener) {
                mShareListener.onError(callbackStatus, null, GodSDKShare.ACTION_GETTING_FRIEND_LIST);
            }
        }
    }

    @Override
    public void listFriend(final Activity activity, final String jsonParams, final String shareChannel) {
        mDebug.i("GodSDKShare.listFriend parmas == " + jsonParams + ", ShareChannel = " + shareChannel);
        if (!GodSDK.getInstance().isInitSuccess() && null != mShareListener) {
            GodSDK.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    CallbackStatus callbackStatus = CallbackStatus.obtain();
                    callbackStatus.setMainStatus(70200);
                    callbackStatus.setSubStatus(-4);
                    callbackStatus.setMsg("获取好友或关注列表失败，GodSDK未初始化");
                    mShareListener.onError(callbackStatus, shareChannel, GodSDKShare.ACTION_GETTING_FRIEND_LIST);
                }
            });
        }
        requestListFriend(activity, shareChannel, jsonParams);
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    @Override
    public void setShareListener(final ShareListener listener) {
        // The error Runnables read this field when they run, so replacing the listener also
        // redirects errors that were already queued but not yet delivered.
        mShareListener = listener;
    }

    @Override
    public void share(final Activity activity, final String jsonParams) {
        String shareChannel = null;
        try {
            // Same parsing as authorize; a failure reports ACTION_SHARE synchronously.
            JSONObject jsonObject = new JSONObject(jsonParams);
            shareChannel = jsonObject.getString("ShareChannel");
            share(activity, jsonParams, shareChannel);
        } catch (JSONException e) {
            CallbackStatus callbackStatus = CallbackStatus.obtain();
            callbackStatus.setMainStatus(-2);
            callbackStatus.setSubStatus(-2);
            callbackStatus.setMsg("分享参数异常，没有ShareChannel字段");
            if (null != mShareListener) {
                mShareListener.onError(callbackStatus, null, GodSDKShare.ACTION_SHARE);
            }
        }
    }

    @Override
    public void share(final Activity activity, final String jsonParams, final String shareChannel) {
        mDebug.i("GodSDKShare.share parmas == " + jsonParams + ", ShareChannel = " + shareChannel);
        if (!GodSDK.getInstance().isInitSuccess() && null != mShareListener) {
            GodSDK.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    CallbackStatus callbackStatus = CallbackStatus.obtain();
                    callbackStatus.setMainStatus(70200);
                    callbackStatus.setSubStatus(-4);
                    callbackStatus.setMsg("分享失败，GodSDK未初始化");
                    mShareListener.onError(callbackStatus, shareChannel, GodSDKShare.ACTION_SHARE);
                }
            });
        }
        requestShare(activity, shareChannel, jsonParams);
    }
}
