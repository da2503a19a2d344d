/*
 * GodSDKAds is a lazily created singleton that routes advertisement calls (show, hide, preload,
 * points and plugin-specific methods) to plugin objects obtained from GodSDK. It builds two lazy
 * caches from the plugin configuration: a map from channel tag to plugin class name, and an
 * ordered priority list whose first tag is the default channel. Public methods take a channel tag
 * directly or read it from the "AdsChannel" field of a JSON params string. Show, hide and preload
 * first check GodSDK.isInitSuccess; then a private request method resolves the plugin, takes its
 * ADVERTISEMENT object and invokes the AdsPluginProtocol method by reflection. Failures are logged
 * and reported to the registered listener with a CallbackStatus, mostly posted through
 * GodSDK.runOnMainThread.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.AdsListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.protocol.AdsPluginProtocol;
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

public class GodSDKAds implements IAdsPlugin {
	private static final String TAG = "GodSDKAds";

	/**
	 * 广告接口类
	 */
	private static final Class ADS_PLUGIN_PROTOCOL = AdsPluginProtocol.class;

	/**
	 * 单实例
	 */
	private static GodSDKAds instance = null;

	/**
	 * 广告回调监听器
	 */
	private AdsListener mAdsListener = null;

	/**
	 * 广告渠道优先级链表
	 */
	private List<String> mAdsChannelPriorityList;

	/**
	 * SDK支持的广告渠道，先默认为空
	 */
	private Map<String, String> mSupportingAdsChannelsMap;

	/**
	 * Stored by setDebugMode and exposed through getDebugMode; the Debug helper is handed this
	 * instance in the constructor.
	 */
	private boolean mDebugMode = false;
	private Debug mDebug;

	private GodSDKAds() {
		// Only syncInit calls this constructor, so there is a single Debug helper bound to the
		// singleton.
		mDebug = new Debug(this);
	}

	/**
	 * 获取广告渠道
	 * 
	 * @param className
	 * @return
	 */
	private String getAdsChannelByClassName(String className) {
		// Resolves the plugin by class name, takes its ADVERTISEMENT object and calls
		// getAdsChannel with no arguments; any exception, including one from a null plugin, is
		// logged and turned into null, which both callers treat as "no channel".
		try {
			SDKPluginProtocol commonPlugin = GodSDK.getInstance()
					.getPluginObjectByClassName(className);
			// 实例化广告插件
			Object attributeObj = commonPlugin.getPluginByType(PluginType.ADVERTISEMENT);
			// The returned string may list several tags; callers split it on comma, underscore,
			// hyphen or semicolon.
			return ((String) ReflectUtils.invokeMethod(ADS_PLUGIN_PROTOCOL, "getAdsChannel",
					null, attributeObj, null));
		} catch (Exception e) {
			mDebug.e("getAdsChannelByClassName Exception", e);
			return null;
		}

	}

	public static GodSDKAds getInstance() {
		// Unlocked first check; syncInit repeats the null check under the class lock, so only one
		// instance is created.
		if (instance == null) {
			syncInit();
		}
		return instance;
	}

	private SDKPluginProtocol getPluginObjectByAdsChannel(String adsChannelTag) throws Exception {
		// An unknown tag gives a null class name that is passed on; any resulting exception is
		// caught by the calling request method.
		String className = getSupportingAdsChannelsMap().get(adsChannelTag);
		return GodSDK.getInstance().getPluginObjectByClassName(className);
	}

	private Map<String, String> getSupportingAdsChannelsMap() {
		// initSupporingAdsChannels is synchronized and re-checks the field, so concurrent first
		// calls build the map once.
		if (mSupportingAdsChannelsMap == null) {
			initSupporingAdsChannels();
		}
		return mSupportingAdsChannelsMap;
	}

	/**
	 * 获取默认广告渠道的列表
	 */
	private synchronized void initDefaultAdsChannelPriorityList() {
		// The list is reused rather than cleared; getDefaultAdsChannel calls this only while the
		// list is null or empty.
		if (mAdsChannelPriorityList == null)
			mAdsChannelPriorityList = new ArrayList<String>();

		List<GodSDKConfigParser.Plugin> pluginList = GodSDK.getInstance().getPluginList();
		try {
			for (GodSDKConfigParser.Plugin plugin : pluginList) {
				try {
					// The configured type is a decimal string parsed as a bit mask.
					int plugintype = Integer.valueOf(plugin.getPluginType());
					// A plugin counts when it has every bit of the ADVERTISEMENT type; for a type
					// value of 4, a plugin type of 5 (4|1) passes and 3 does not.
					if ((plugintype & getPluginType().getType()) == getPluginType().getType()) {
						// A null channel skips this plugin; the scan goes on with the next one.
						String adsChannels = getAdsChannelByClassName(plugin.getClassName());
						adsChannels = null == adsChannels ? null : adsChannels.trim();
						if (!TextUtils.isEmpty(adsChannels)) {
							// For "a-b;c" this yields a, b, c in order; adjacent separators as in
							// "a,,b" produce empty pieces that the check below drops. Tags keep
							// the plugin list order, so the first plugin's first tag becomes the
							// default, and repeats are appended again.
							String[] tempStringArry = adsChannels.split("[,_\\-;]");
							for (String tag : tempStringArry) {
								if (!TextUtils.isEmpty(tag)) {
									mAdsChannelPriorityList.add(tag);
								}
							}
						}
						mDebug.i("initDefaultAdsChannelPriorityList AdsChannels list="
								+ Arrays.asList(mAdsChannelPriorityList));
					}
				} catch (NumberFormatException e) {
					mDebug.e("initDefaultAdsChannelPriorityList Plugin Type NumberFormatException "
							+ "plugin.getPluginType() = " + plugin.getPluginType(), e);
				}
			}
		} catch (Exception e) {
			mDebug.e("initDefaultAdsChannelPriorityList Exception", e);
		}
	}

	/**
	 * 初始化SDK支持的广告渠道集合
	 */
	private synchronized void initSupporingAdsChannels() {
		// Assigning the map before filling it makes the build run at most once: later calls return
		// at once, even if filling stopped early on an exception.
		if (mSupportingAdsChannelsMap == null) {
			mSupportingAdsChannelsMap = new HashMap<String, String>();
		} else {
			return;
		}

		try {
			// Unlike the priority list, which filters by bit mask itself, this asks GodSDK for the
			// plugins matching this plugin's type.
			List<GodSDKConfigParser.Plugin> list = GodSDK.getInstance().getPluginListByType(this);
			for (GodSDKConfigParser.Plugin plugin : list) {
				String className = plugin.getClassName();
				// A null channel from getAdsChannelByClassName skips this plugin only.
				String adsChannelTag = getAdsChannelByClassName(className);
				adsChannelTag = null == adsChannelTag ? null : adsChannelTag.trim();
				if (!TextUtils.isEmpty(adsChannelTag)) {
					String[] adsTags = adsChannelTag.split("[,_\\-;]");
					if (adsTags.length > 0) {
						for (String tag : adsTags) {
							if (!TextUtils.isEmpty(tag)) {
								// If two plugins declare the same tag, the later one in the list
								// overwrites the earlier class name.
								mSupportingAdsChannelsMap.put(tag, className);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			mDebug.e("initSupporingAdsChannelTags Exception", e);
		}
	}

	/**
	 * 隐藏广告
	 * 
	 * @param activity
	 * @param adsChannelTag
	 * @param adsType
	 * @param adsMode
	 * @param params
	 */
	private void requestHideAds(Activity activity, final String adsChannelTag, AdsType adsType,
			AdsMode adsMode, String params) {
		try {
			SDKPluginProtocol commonPlugin = getPluginObjectByAdsChannel(adsChannelTag);
			// 实例化广告插件
			Object attributeObj = commonPlugin.getPluginByType(PluginType.ADVERTISEMENT);
			// The plugin's argument order is Activity, AdsType, params, AdsMode, listener, which
			// differs from this method's parameter order; mAdsListener is passed so the plugin
			// reports to the same listener.
			ReflectUtils.invokeMethod(ADS_PLUGIN_PROTOCOL, "hideAds", new Class[] { Activity.class,
					AdsType.class, String.class, AdsMode.class, AdsListener.class }, attributeObj,
					new Object[] { activity, adsType, params, adsMode, mAdsListener });
		} catch (Exception e) {
			// Any failure, such as an unknown tag, a null plugin or a reflection error, is
			// reported asynchronously with main status -2 and sub status 50800.
			mDebug.e("GodSDKAds.hideAds Exception", e);
			if (mAdsListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(-2);
						status.setSubStatus(50800);
						status.setMsg("请求隐藏广告异常");
						mAdsListener.onCallBack(status, adsChannelTag);
					}
				});
			}
		}
	}
	/**
	 * 预加载广告
	 * 
	 * @param activity
	 * @param adsChannelTag
	 * @param adsType
	 * @param adsMode
	 * @param params
	 */
	private void requestPreloadAds(Activity activity, final String adsChannelTag, AdsType adsType,
			AdsMode adsMode, String params) {
		try {
			SDKPluginProtocol commonPlugin = getPluginObjectByAdsChannel(adsChannelTag);
			// 实例化广告插件
			Object attributeObj = commonPlugin.getPluginByType(PluginType.ADVERTISEMENT);
			// Same lookup and argument layout as requestHideAds, calling preloadAds on the plugin.
			ReflectUtils.invokeMethod(ADS_PLUGIN_PROTOCOL, "preloadAds", new Class[] {
					Activity.class, AdsType.class, String.class, AdsMode.class, AdsListener.class },
					attributeObj, new Object[] { activity, adsType, params, adsMode, mAdsListener });
		} catch (Exception e) {
			mDebug.e("GodSDKAds.preloadAds Exception", e);
			if (mAdsListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(-2);
						status.setSubStatus(50800);
						status.setMsg("请求预加载广告异常");
						mAdsListener.onCallBack(status, adsChannelTag);
					}
				});
			}
		}
	}

	/**
	 * 查询积分
	 * 
	 * @param adsChannelTag
	 * @return
	 */
	private float requestQueryPoints(final String adsChannelTag) {
		try {
			SDKPluginProtocol commonPlugin = getPluginObjectByAdsChannel(adsChannelTag);
			// 实例化广告插件
			Object attributeObj = commonPlugin.getPluginByType(PluginType.ADVERTISEMENT);
			// The plugin result is cast to Integer and widened to the float return type.
			return ((Integer) ReflectUtils.invokeMethod(ADS_PLUGIN_PROTOCOL, "queryPoints", null,
					attributeObj, null)).intValue();
		} catch (Exception e) {
			mDebug.e("GodSDKAds.queryPoints Exception", e);
			if (mAdsListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(-2);
						status.setSubStatus(50800);
						status.setMsg("查询积分异常");
						mAdsListener.onCallBack(status, adsChannelTag);
					}
				});
			}
			// After a failure the caller gets 0 while the listener is notified, so a 0 result may
			// mean either no points or an error.
			return 0;
		}
	}

	/**
	 * 显示广告
	 * 
	 * @param activity
	 * @param adsChannelTag
	 * @param adsType
	 * @param adsMode
	 * @param params
	 */
	private void requestShowAds(Activity activity, final String adsChannelTag, AdsType adsType,
			AdsMode adsMode, String params) {
		try {
			SDKPluginProtocol commonPlugin = getPluginObjectByAdsChannel(adsChannelTag);
			// 实例化广告插件
			Object attributeObj = commonPlugin.getPluginByType(PluginType.ADVERTISEMENT);
			// Same lookup and argument layout as requestHideAds, calling showAds on the plugin.
			ReflectUtils.invokeMethod(ADS_PLUGIN_PROTOCOL, "showAds", new Class[] { Activity.class,
					AdsType.class, String.class, AdsMode.class, AdsListener.class }, attributeObj,
					new Object[] { activity, adsType, params, adsMode, mAdsListener });
		} catch (Exception e) {
			mDebug.e("GodSDKAds.showAds Exception", e);
			if (mAdsListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(-2);
						status.setSubStatus(50800);
						status.setMsg("请求广告显示异常");
						mAdsListener.onCallBack(status, adsChannelTag);
					}
				});
			}
		}
	}

	/**
	 * 消费积分
	 * 
	 * @param adsChannelTag
	 * @param pointsSpend
	 */
	private void requestSpendPoints(final String adsChannelTag, int pointsSpend) {
		try {
			SDKPluginProtocol commonPlugin = getPluginObjectByAdsChannel(adsChannelTag);
			// 实例化广告插件
			Object attributeObj = commonPlugin.getPluginByType(PluginType.ADVERTISEMENT);
			// pointsSpend is boxed into the argument array and matched against the int parameter
			// type.
			ReflectUtils.invokeMethod(ADS_PLUGIN_PROTOCOL, "spendPoints",
					new Class[] { int.class }, attributeObj, new Object[] { pointsSpend });
		} catch (Exception e) {
			mDebug.e("GodSDKAds.spendPoints Exception", e);
			if (mAdsListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(-2);
						status.setSubStatus(50800);
						status.setMsg("消费积分异常");
						mAdsListener.onCallBack(status, adsChannelTag);
					}
				});
			}
		}
	}

	/**
	 * 同步初始化
	 */
	private static synchronized void syncInit() {
		// Runs under the class lock, so a thread that lost the race in getInstance finds the
		// instance already set.
		if (instance == null) {
			instance = new GodSDKAds();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object callSpecialMethod(String adsChannelTag, String methodName, Map params,
			final SpecialMethodListener listener) {
		// Unlike the request methods, failures here go to the given SpecialMethodListener via
		// onCallFailed, with main status 30100 and sub status -2, and null is returned.
		try {
			String className = getSupportingAdsChannelsMap().get(adsChannelTag);
			SDKPluginProtocol commonPlugin = GodSDK.getInstance().getPluginObjectByClassName(
					className);
			// 实例化广告插件
			Object attributeObj = commonPlugin.getPluginByType(PluginType.ADVERTISEMENT);

			// The method is looked up on the plugin's concrete class rather than on
			// AdsPluginProtocol, so a plugin can expose extra methods that take (Map,
			// SpecialMethodListener); isSupportMethod checks for the same signature.
			return ReflectUtils.invokeMethod(attributeObj.getClass().getName(), methodName,
					new Class[] { Map.class, SpecialMethodListener.class }, attributeObj,
					new Object[] { params, listener });
		} catch (Exception e) {
			mDebug.e("callSpecialMethod " + methodName + "Exception", e);
			if (listener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(30100);
						status.setSubStatus(-2);
						status.setMsg("callSpecialMethod发生异常");
						listener.onCallFailed(status, null);
					}
				});
			}
			return null;
		}
	}

	@Override
	public Object callSpecialMethod(String methodName, Map params, SpecialMethodListener listener) {
		String adsTag = getDefaultAdsChannel();
		// With no default channel nothing is invoked and the listener is not called.
		if (TextUtils.isEmpty(adsTag))
			return null;
		return callSpecialMethod(adsTag, methodName, params, listener);
	}

	public AdsListener getAdsListener() {
		return mAdsListener;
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
	public String getDefaultAdsChannel() {
		// If the scan finds no tags the list stays empty, so every call rescans the plugin list.
		if (mAdsChannelPriorityList == null || mAdsChannelPriorityList.size() == 0) {
			initDefaultAdsChannelPriorityList();
		}
		mDebug.i("getDefaultAdsChannelTag mAdsChannelPriorityList == " + mAdsChannelPriorityList);
		if (mAdsChannelPriorityList != null && mAdsChannelPriorityList.size() > 0) {
			// The first tag added during the scan is the highest priority.
			return mAdsChannelPriorityList.get(0);
		} else {
			return null;
		}
	}

	@Override
	public PluginType getPluginType() {
		return PluginType.ADVERTISEMENT;
	}

	@Override
	public Set<String> getSupportingAdsChannels() {
		// Returns the map's live key set, so it reflects the map rather than a snapshot.
		return getSupportingAdsChannelsMap().keySet();
	}

	@Override
	public void hideAds(Activity activity, AdsType adsType, AdsMode adsMode, String params) {
		try {
			// params must be JSON with an "AdsChannel" string field; malformed JSON or a missing
			// field throws JSONException.
			String adsChannelTag = new JSONObject(params).getString("AdsChannel");
			hideAds(activity, adsChannelTag, adsType, adsMode, params);
		} catch (JSONException e) {
			// This failure callback runs on the calling thread, unlike the posted callbacks used
			// after the channel is known.
			CallbackStatus status = CallbackStatus.obtain();
			status.setMainStatus(-2);
			status.setSubStatus(-2);
			status.setMsg("广告参数异常，没有AdsChannel字段");
			if (mAdsListener != null) {
				mAdsListener.onCallBack(status, null);
			}
		}
	}

	@Override
	public void hideAds(Activity activity, AdsType adsType, String params) {
		try {
			String adsChannelTag = new JSONObject(params).getString("AdsChannel");
			// Overloads without an AdsMode default to ADS_MODE_PAUSE.
			hideAds(activity, adsChannelTag, adsType, AdsMode.ADS_MODE_PAUSE, params);
		} catch (JSONException e) {
			CallbackStatus status = CallbackStatus.obtain();
			status.setMainStatus(-2);
			status.setSubStatus(-2);
			status.setMsg("广告参数异常，没有AdsChannel字段");
			if (mAdsListener != null) {
				mAdsListener.onCallBack(status, null);
			}
		}
	}

	@Override
	public void hideAds(Activity activity, final String adsChannelTag, AdsType adsType,
			AdsMode adsMode, String params) {
		mDebug.i("GodSDKAds.hideAds parmas == " + params + ", AdsChannel = " + adsChannelTag);
		// Before GodSDK reports a successful init, no plugin is touched; the listener gets main
		// status 50800 and sub status -4.
		if (!GodSDK.getInstance().isInitSuccess()) {
			if (mAdsListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(50800);
						status.setSubStatus(-4);
						status.setMsg("调用广告系统失败，GodSDK未初始化");
						mAdsListener.onCallBack(status, adsChannelTag);
					}
				});
			}
			return;
		}
		requestHideAds(activity, adsChannelTag, adsType, adsMode, params);
	}

	@Override
	public void hideAds(Activity activity, String adsChannelTag, AdsType adsType, String params) {
		mDebug.i("GodSDKAds.hideAds parmas == " + params + ", AdsChannel = " + adsChannelTag);
		// Defaults the mode to ADS_MODE_PAUSE and delegates to the full overload, which also
		// performs the init check.
		hideAds(activity, adsChannelTag, adsType, AdsMode.ADS_MODE_PAUSE, params);
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		// Uses the default channel; with none, the method is reported as unsupported without any
		// reflection.
		String adsTag = getDefaultAdsChannel();
		if (TextUtils.isEmpty(adsTag))
			return false;
		return isSupportMethod(adsTag, methodName);
	}

	@Override
	public boolean isSupportMethod(String adsChannelTag, String methodName) {
		try {
			String className = getSupportingAdsChannelsMap().get(adsChannelTag);
			SDKPluginProtocol commonPlugin = GodSDK.getInstance().getPluginObjectByClassName(
					className);
			// 实例化广告插件
			Object attributeObj = commonPlugin.getPluginByType(PluginType.ADVERTISEMENT);
			// The concrete class name is used because plugin-specific methods need not be declared
			// on AdsPluginProtocol.
			String adsPluginClassName = attributeObj.getClass().getName();
			mDebug.i("isSupportMethod className == " + adsPluginClassName
					+ " isLocalClass == " + attributeObj.getClass().isLocalClass()
					+ ", isMemberClass == " + attributeObj.getClass().isMemberClass());
			Method attributeObjMehod = ReflectUtils.getMethod(adsPluginClassName, methodName,
					new Class[] { Map.class, SpecialMethodListener.class });
			// True only when ReflectUtils finds a method with the (Map, SpecialMethodListener)
			// signature that callSpecialMethod invokes; any exception on the way yields false.
			return (attributeObjMehod != null);
		} catch (Exception e) {
			mDebug.e("isSupportMethod Exception", e);
			return false;
		}
	}

	@Override
	public void preloadAds(Activity activity, AdsType adsType, AdsMode adsMode, String params) {
		try {
			// Same JSON channel extraction as the hideAds overloads.
			String adsChannelTag = new JSONObject(params).getString("AdsChannel");
			preloadAds(activity, adsChannelTag, adsType, adsMode, params);
		} catch (JSONException e) {
			CallbackStatus status = CallbackStatus.obtain();
			status.setMainStatus(-2);
			status.setSubStatus(-2);
			status.setMsg("广告参数异常，没有AdsChannel字段");
			if (mAdsListener != null) {
				mAdsListener.onCallBack(status, null);
			}
		}
	}

	@Override
	public void preloadAds(Activity activity, AdsType adsType, String params) {
		try {
			String adsChannelTag = new JSONObject(params).getString("AdsChannel");
			preloadAds(activity, adsChannelTag, adsType, AdsMode.ADS_MODE_PAUSE, params);
		} catch (JSONException e) {
			CallbackStatus status = CallbackStatus.obtain();
			status.setMainStatus(-2);
			status.setSubStatus(-2);
			status.setMsg("广告参数异常，没有AdsChannel字段");
			if (mAdsListener != null) {
				mAdsListener.onCallBack(status, null);
			}
		}
	}

	@Override
	public void preloadAds(Activity activity, final String adsChannelTag, AdsType adsType,
			AdsMode adsMode, String params) {
		mDebug.i("GodSDKAds.preloadAds parmas == " + params + ", AdsChannel = " + adsChannelTag);
		// Same init guard as hideAds, with its own message text.
		if (!GodSDK.getInstance().isInitSuccess()) {
			if (mAdsListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(50800);
						status.setSubStatus(-4);
						status.setMsg("预加载广告系统失败，GodSDK未初始化");
						mAdsListener.onCallBack(status, adsChannelTag);
					}
				});
			}
			return;
		}
		requestPreloadAds(activity, adsChannelTag, adsType, adsMode, params);
	}

	@Override
	public void preloadAds(Activity activity, String adsChannelTag, AdsType adsType, String params) {
		mDebug.i("GodSDKAds.preloadAds parmas == " + params + ", AdsChannel = " + adsChannelTag);
		// Defaults the mode to ADS_MODE_PAUSE and delegates to the guarded overload.
		preloadAds(activity, adsChannelTag, adsType, AdsMode.ADS_MODE_PAUSE, params);
	}

	public float queryPoints() {
		// Targets the default channel; when none exists, null is passed on as the tag.
		return requestQueryPoints(getDefaultAdsChannel());
	}

	@Override
	public float queryPoints(String adsChannelTag) {
		// Unlike show, hide and preload, the points calls skip the GodSDK init check.
		return requestQueryPoints(adsChannelTag);
	}

	@Override
	public void setAdsListener(AdsListener listener) {
		// Posted callbacks read this field when they run, not when they are posted, so replacing
		// the listener redirects reports that are still pending.
		mAdsListener = listener;
	}

	@Override
	public void setDebugMode(boolean flag) {
		mDebugMode = flag;
	}

	@Override
	public void showAds(Activity activity, AdsType adsType, AdsMode adsMode, String params) {
		try {
			// Same JSON channel extraction as the hideAds overloads.
			String adsChannelTag = new JSONObject(params).getString("AdsChannel");
			showAds(activity, adsChannelTag, adsType, adsMode, params);
		} catch (JSONException e) {
			CallbackStatus status = CallbackStatus.obtain();
			status.setMainStatus(-2);
			status.setSubStatus(-2);
			status.setMsg("广告参数异常，没有AdsChannel字段");
			if (mAdsListener != null) {
				mAdsListener.onCallBack(status, null);
			}
		}
	}

	@Override
	public void showAds(Activity activity, AdsType adsType, String params) {
		try {
			String adsChannelTag = new JSONObject(params).getString("AdsChannel");
			showAds(activity, adsChannelTag, adsType, AdsMode.ADS_MODE_PAUSE, params);
		} catch (JSONException e) {
			CallbackStatus status = CallbackStatus.obtain();
			status.setMainStatus(-2);
			status.setSubStatus(-2);
			status.setMsg("广告参数异常，没有AdsChannel字段");
			if (mAdsListener != null) {
				mAdsListener.onCallBack(status, null);
			}
		}
	}

	@Override
	public void showAds(Activity activity, final String adsChannelTag, AdsType adsType,
			AdsMode adsMode, String params) {
		mDebug.i("GodSDKAds.showAds parmas == " + params + ", AdsChannel = " + adsChannelTag);
		// Same init guard as hideAds before the plugin is resolved.
		if (!GodSDK.getInstance().isInitSuccess()) {
			if (mAdsListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(50800);
						status.setSubStatus(-4);
						status.setMsg("调用广告系统失败，GodSDK未初始化");
						mAdsListener.onCallBack(status, adsChannelTag);
					}
				});
			}
			return;
		}
		// Only reached after a successful init; lookup and invocation errors are handled inside
		// requestShowAds.
		requestShowAds(activity, adsChannelTag, adsType, adsMode, params);
	}

	@Override
	public void showAds(Activity activity, String adsChannelTag, AdsType adsType, String params) {
		mDebug.i("GodSDKAds.showAds parmas == " + params + ", AdsChannel = " + adsChannelTag);
		showAds(activity, adsChannelTag, adsType, AdsMode.ADS_MODE_PAUSE, params);
	}

	public void spendPoints(int pointsSpend) {
		// Spends on the default channel; when none exists, null is passed on as the tag.
		requestSpendPoints(getDefaultAdsChannel(), pointsSpend);
	}

	@Override
	public void spendPoints(String adsChannelTag, int pointsSpend) {
		// Spends on the given channel; an unknown tag ends in the failure callback of
		// requestSpendPoints.
		requestSpendPoints(adsChannelTag, pointsSpend);
	}
}
