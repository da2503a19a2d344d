/*
 * Forwards analytics calls to the analytics plugins listed in GodSDK's plugin list, choosing a
 * plugin by channel name. A public call either takes a channel or falls back to the default
 * channel, which is the first entry of a lazily built priority list. The channel is mapped to a
 * plugin class name through a lazily built map, GodSDK returns the plugin object for that class,
 * and the protocol method is invoked on it by reflection. Both structures come from asking each
 * analytics plugin for its name string, which may list several channels. Lookup and invocation
 * errors are logged, not thrown.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.protocol.AnalyticsPluginProtocol;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GodSDKAnalytics implements IAnalyticsPlugin {

	private static final String TAG = "GodSDKAnalytics";
	/**
	 * Protocol interface used as the declaring type for reflective calls, so the method is
	 * resolved against the protocol signature rather than the plugin's concrete class.
	 */
	private static final Class ANALYTICS_PLUGIN_PROTOCOL = AnalyticsPluginProtocol.class;

	/**
	 * Created on first getInstance call and kept for the life of the process.
	 */
	private static GodSDKAnalytics instance = null;
	
	private boolean mDebugMode = false;

	/**
	 * Plugin class names in plugin-list order, filled only by initAnalyticClassNamePriorityList;
	 * index 0 is the default class.
	 */
	private List<String> mAnalyticsClassNamePriorityList;
	/**
	 * Channels in plugin-list order, duplicates kept; index 0 is the default channel used by every
	 * overload without a channel argument.
	 */
	private List<String> mAnalyticsChannelPriorityList;
	/**
	 * Channel to plugin class name; built once, the first time it is read while still null, and
	 * never rebuilt, even if it comes out empty.
	 */
	private Map<String, String> mSupportAnalyticsChannleMap;
	
	private Debug mDebug;
	
	private GodSDKAnalytics() {
		mDebug = new Debug(this);
	}

	/**
	 * Sync initialize GodSDKAnalytics Only call once for the first time
	 */
	private static synchronized void syncInit() {
		// Checked again under the class lock so that two threads passing getInstance's unlocked
		// check at the same time still create only one instance.
		if (instance == null) {
			instance = new GodSDKAnalytics();
		}
	}

	public static GodSDKAnalytics getInstance() {
		if (instance == null) {
			syncInit();
		}
		return instance;
	}

	@Override
	public boolean getDebugMode() {
		return mDebugMode;
	}
	
	@Override
	public void setDebugMode(boolean enabled) {
		mDebugMode = enabled;
	}
	
	@Override
	public PluginType getPluginType() {
		return PluginType.ANALYTICS;
	}
	
	@Override
	public String getDebugTag() {
		return TAG;
	}

	@Override
	public Object callSpecialMethod(final String channel, String methodName,
			Map params, final SpecialMethodListener listener) {
		// An unknown channel gives a null class name here; whatever the plugin lookup then throws
		// is caught below.
		String className = getSupportAnalyticChannelMap().get(channel);
		try {
			Object analyticObject = GodSDK.getInstance()
					.getPluginObjectByClassName(className)
					.getPluginByType(PluginType.ANALYTICS);
			// Unlike the other forwarding methods, this resolves the method on the plugin's
			// runtime class, so plugin-specific methods with a (Map, SpecialMethodListener)
			// signature can be reached; the plugin's return value is passed back unchanged.
			return ReflectUtils
					.invokeMethod(analyticObject.getClass().getName(),
							methodName, new Class[] { Map.class,
									SpecialMethodListener.class },
							analyticObject, new Object[] { params, listener });
		} catch (Exception e) {
			mDebug.e("callSpecialMethod " + methodName + " Exception ", e);
			// The failure callback is posted to the main thread, and the method still returns
			// null; a null listener means the failure is only logged.
			if(listener != null){
				GodSDK.runOnMainThread(new Runnable() {
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						// Fixed status values reported for every failure of this method, whatever
						// the exception was.
						status.setMainStatus(30100);
						status.setSubStatus(-2);
						status.setMsg("callSpecialMethod发生异常");
						listener.onCallFailed(status, null);
					}
				});
			}
		}
		return null;
	}

	@Override
	public Object callSpecialMethod(String methodName,
			Map params, final SpecialMethodListener listener) {
		// params must be non-null, and an analyticsChannel value that is not a String throws
		// ClassCastException here, before any catch.
		String analyticsChannel = (String) params
				.get("analyticsChannel");
		// An explicit channel in params takes precedence over the default channel.
		if(!TextUtils.isEmpty(analyticsChannel)){
			return callSpecialMethod(analyticsChannel, methodName, params, listener);
		}
		// With no analytics plugin exposing a channel, nothing is invoked and null is returned.
		String channel = getDefaultAnalyticsChannel();
		if(TextUtils.isEmpty(channel)){
			return null;
		}
		return callSpecialMethod(channel, methodName, params, listener);
	}

	@Override
	public void onEvent(Activity activity, String eventName,
			Map<String, String> eventValue) {
		// Every overload without a channel follows this pattern: resolve the default channel,
		// return silently when there is none, else delegate to the channel overload.
		String channel = getDefaultAnalyticsChannel();
		if(TextUtils.isEmpty(channel)){
			return;
		}
		onEvent(activity, channel, eventName, eventValue);
	}
	
	public void onEvent(Activity activity, String channel, String eventName,
			Map<String, String> eventValue) {
		String className = getSupportAnalyticChannelMap().get(channel);
		try {
			Object analyticObject = GodSDK.getInstance()
					.getPluginObjectByClassName(className)
					.getPluginByType(PluginType.ANALYTICS);
			// Arguments are passed to the protocol's onEvent(Activity, String, Map) in that order.
			ReflectUtils.invokeMethod(ANALYTICS_PLUGIN_PROTOCOL, "onEvent", new Class[] {
					Activity.class, String.class, Map.class }, analyticObject,
					new Object[] { activity, eventName, eventValue });
		} catch (Exception e) {
			mDebug.e("GodSDKAnalytics.onEvent Exception", e);
		}
	}
	
	@Override
	public void onEvent(Activity activity, String eventName) {
		String channel = getDefaultAnalyticsChannel();
		if(TextUtils.isEmpty(channel)){
			return;
		}
		onEvent(activity, channel, eventName);
	}
	
	public void onEvent(Activity activity, String channel, String eventName) {
		String className = getSupportAnalyticChannelMap().get(channel);
		try {
			Object analyticObject = GodSDK.getInstance()
					.getPluginObjectByClassName(className)
					.getPluginByType(PluginType.ANALYTICS);
			// This overload resolves onEvent(String, Activity, String) on the protocol and passes
			// the channel as the first argument, so the plugin receives the channel as well as the
			// event name.
			ReflectUtils.invokeMethod(ANALYTICS_PLUGIN_PROTOCOL, "onEvent", new Class[] {
					String.class, Activity.class, String.class }, analyticObject,
					new Object[] { channel, activity, eventName });
		} catch (Exception e) {
			mDebug.e("GodSDKAnalytics.onEvent Exception", e);
		}
	}

	@Override
	public void onKillProcess(Context context) {
		String channel = getDefaultAnalyticsChannel();
		if(TextUtils.isEmpty(channel)){
			return;
		}
		onKillProcess(context, channel);
	}
	
	/**
	 * Like every channel overload, an exception from the map lookup, plugin retrieval or
	 * invocation is logged and the call returns normally.
	 */
	public void onKillProcess(Context context, String channel) {
		String className = getSupportAnalyticChannelMap().get(channel);
		try {
			Object analyticObject = GodSDK.getInstance()
					.getPluginObjectByClassName(className)
					.getPluginByType(PluginType.ANALYTICS);
			ReflectUtils.invokeMethod(ANALYTICS_PLUGIN_PROTOCOL, "onKillProcess",
					new Class[] { Context.class }, analyticObject,
					new Object[] { context });
		} catch (Exception e) {
			mDebug.e("GodSDKAnalytics.onKillProcess Exception", e);
		}
	}

	@Override
	public void onPauseSession(Activity activity) {
		String channel = getDefaultAnalyticsChannel();
		if(TextUtils.isEmpty(channel)){
			return;
		}
		onPauseSession(activity, channel);
	}
	
	public void onPauseSession(Activity activity, String channel) {
		String className = getSupportAnalyticChannelMap().get(channel);
		try {
			Object analyticObject = GodSDK.getInstance()
					.getPluginObjectByClassName(className)
					.getPluginByType(PluginType.ANALYTICS);
			ReflectUtils.invokeMethod(ANALYTICS_PLUGIN_PROTOCOL, "onPauseSession",
					new Class[] { Activity.class }, analyticObject,
					new Object[] { activity });
		} catch (Exception e) {
			mDebug.e("GodSDKAnalytics.onPauseSession Exception", e);
		}
	}

	@Override
	public void onResumeSession(Activity activity) {
		String channel = getDefaultAnalyticsChannel();
		if(TextUtils.isEmpty(channel)){
			return;
		}
		onResumeSession(channel, activity);
	}

	/**
	 * Parameter order is channel then activity here, the reverse of onPauseSession(Activity,
	 * String).
	 */
	public void onResumeSession(String channel, Activity activity) {
		String className = getSupportAnalyticChannelMap().get(channel);
		try {
			Object analyticObject = GodSDK.getInstance()
					.getPluginObjectByClassName(className)
					.getPluginByType(PluginType.ANALYTICS);
			ReflectUtils.invokeMethod(ANALYTICS_PLUGIN_PROTOCOL, "onResumeSession",
					new Class[] { Activity.class }, analyticObject,
					new Object[] { activity });
		} catch (Exception e) {
			mDebug.e("GodSDKAnalytics.onResumeSession Exception", e);
		}
	}

	/**
	 * The two reportError channel overloads differ only in the third protocol parameter type,
	 * String versus Throwable, which decides which protocol method is resolved.
	 */
	public void reportError(Context context, String channel,
			String errorCategoryID, String errorDescription) {
		String className = getSupportAnalyticChannelMap().get(channel);
		try {
			Object analyticObject = GodSDK.getInstance()
					.getPluginObjectByClassName(className)
					.getPluginByType(PluginType.ANALYTICS);
			ReflectUtils.invokeMethod(ANALYTICS_PLUGIN_PROTOCOL, "reportError", new Class[] {
					Context.class, String.class, String.class }, analyticObject,
					new Object[] { context, errorCategoryID, errorDescription });
		} catch (Exception e) {
			mDebug.e("GodSDKAnalytics.reportError Exception", e);
		}
	}

	@Override
	public void reportError(Context context, String errorCategoryID,
			String errorDescription) {
		String channel = getDefaultAnalyticsChannel();
		if(TextUtils.isEmpty(channel)){
			return;
		}
		reportError(context, channel, errorCategoryID, errorDescription);
	}

	public void reportError(Context context, String channel,
			String errorCategoryID, Throwable throwable) {
		String className = getSupportAnalyticChannelMap().get(channel);
		try {
			Object analyticObject = GodSDK.getInstance()
					.getPluginObjectByClassName(className)
					.getPluginByType(PluginType.ANALYTICS);
			ReflectUtils.invokeMethod(ANALYTICS_PLUGIN_PROTOCOL, "reportError", new Class[] {
					Context.class, String.class, Throwable.class }, analyticObject,
					new Object[] { context, errorCategoryID, throwable });
		} catch (Exception e) {
			mDebug.e("GodSDKAnalytics.reportError Exception", e);
		}
	}

	@Override
	public void reportError(Context context, String errorCategoryID,
			Throwable throwable) {
		String channel = getDefaultAnalyticsChannel();
		if(TextUtils.isEmpty(channel)){
			return;
		}
		reportError(context, channel, errorCategoryID, throwable);
	}

	@Override
	public void setCatchUncaughtExceptions(Context context,
			boolean catchUncaughtExceptions) {
		String channel = getDefaultAnalyticsChannel();
		if(TextUtils.isEmpty(channel)){
			return;
		}
		setCatchUncaughtExceptions(context, channel, catchUncaughtExceptions);
	}
	
	public void setCatchUncaughtExceptions(Context context, String channel,
			boolean catchUncaughtExceptions) {
		String className = getSupportAnalyticChannelMap().get(channel);
		try {
			Object analyticObject = GodSDK.getInstance()
					.getPluginObjectByClassName(className)
					.getPluginByType(PluginType.ANALYTICS);
			// The boolean argument is autoboxed to Boolean in the Object array, and the parameter
			// type array names Boolean.class to go with it.
			ReflectUtils.invokeMethod(ANALYTICS_PLUGIN_PROTOCOL,
					"setCatchUncaughtExceptions", new Class[] { Context.class,
							Boolean.class }, analyticObject, new Object[] {
							context, catchUncaughtExceptions });
		} catch (Exception e) {
			mDebug.e("GodSDKAnalytics.setCatchUncaughtExceptions Exception", e);
		}
	}
	
	@Override
	public void setSessionContinueMillis(long milliseconds) {
		String channel = getDefaultAnalyticsChannel();
		if(TextUtils.isEmpty(channel)){
			return;
		}
		setSessionContinueMillis(channel, milliseconds);
	}
	
	public void setSessionContinueMillis(String channel, long milliseconds) {
		String className = getSupportAnalyticChannelMap().get(channel);
		try {
			Object analyticObject = GodSDK.getInstance()
					.getPluginObjectByClassName(className)
					.getPluginByType(PluginType.ANALYTICS);
			// Here the parameter type is the primitive long.class, and the autoboxed Long argument
			// is passed into it.
			ReflectUtils.invokeMethod(ANALYTICS_PLUGIN_PROTOCOL,
					"setSessionContinueMillis", new Class[] { long.class },
					analyticObject, new Object[] { milliseconds });
		} catch (Exception e) {
			mDebug.e("GodSDKAnalytics.setSessionContinueMillis Exception", e);
		}
	}

	/**
	 * 获取默认有效ClassName ClassName Priority
	 */
	private String getDefaultAnalyticClassName() {

		// Rescans on each call while the list is still empty, so a configuration with no analytics
		// plugins is scanned again every time.
		if (mAnalyticsClassNamePriorityList == null
				|| mAnalyticsClassNamePriorityList.size() == 0) {
			initAnalyticClassNamePriorityList();
		}
		
		mDebug.i("getDefaultAnalyticClassName mAnalyticClassNamePriorityList == "
						+ mAnalyticsClassNamePriorityList);

		// Null is returned when no analytics plugin has a non-empty class name.
		if (mAnalyticsClassNamePriorityList != null
				&& mAnalyticsClassNamePriorityList.size() > 0) {
			String className = mAnalyticsClassNamePriorityList.get(0);
			return className;
		}

		return null;
	}

	/**
	 * Fetches the plugin object for the default class name; exceptions from the lookup propagate
	 * to the caller.
	 */
	private Object getDefaultAnalyticsObject() throws Exception {
		String className = getDefaultAnalyticClassName();
		Object analyticObject = GodSDK.getInstance()
				.getPluginObjectByClassName(className)
				.getPluginByType(PluginType.ANALYTICS);
		return analyticObject;
	}

	/**
	 * 获取默认有效ClassName Channels Priority
	 */
	private String getDefaultAnalyticsChannel() {
		// Same lazy pattern as the class-name list: an empty list triggers a fresh scan on every
		// call until some plugin yields a channel.
		if (mAnalyticsChannelPriorityList == null
				|| mAnalyticsChannelPriorityList.size() == 0) {
			initAnalyticsChannelPriorityList();
		}
		
		mDebug.i("getDefaultAnalyticChannel mAnalyticChannelPriorityList == "
						+ mAnalyticsChannelPriorityList);

		// For example, if the first analytics plugin reports "a,b" and the second "c", the default
		// channel is "a".
		if (mAnalyticsChannelPriorityList != null
				&& mAnalyticsChannelPriorityList.size() > 0) {
			String analyticsChannel = mAnalyticsChannelPriorityList.get(0);
			return analyticsChannel;
		}

		return null;
	}

	/**
	 * 初始化默认允许调用的ClassName优先级列表
	 */
	@SuppressWarnings("unused")
	private synchronized void initAnalyticClassNamePriorityList() {
		// Not cleared before scanning; entries are only added, and a call is made only while the
		// list is null or empty.
		if (mAnalyticsClassNamePriorityList == null) {
			mAnalyticsClassNamePriorityList = new ArrayList<String>();
		}

		String className = null;
		List<GodSDKConfigParser.Plugin> pluginList = GodSDK.getInstance().getPluginList();
		try {
			for (GodSDKConfigParser.Plugin plugin : pluginList) {
				try {
					// The plugin type is stored as a string; a non-numeric value skips just that
					// plugin through the inner catch.
					int pluginType = Integer.valueOf(plugin.getPluginType());
					int thisPluginType = getPluginType().getType();
					// A plugin qualifies when its type has every bit of the analytics type set, so
					// a combined type counts. For example, if the analytics type were 4, a
					// declared type of 6 (binary 110) passes and 3 (binary 011) fails.
					if ((pluginType & thisPluginType) == thisPluginType) {
						className = plugin.getClassName();
						if (!TextUtils.isEmpty(className)) {
							mAnalyticsClassNamePriorityList.add(className);
						}
					}
				} catch (NumberFormatException e) {
					mDebug.e("initDefaultAnalyticsPriorityList Plugin Type NumberFormatException plugin.getPluginType() = "
							+ plugin.getPluginType(), e);
				}
			}
		} catch (Exception e) {
			mDebug.e("initDefaultAnalyticsPriorityList Exception", e);
		}
	}
	
	/**
	 * 初始化默认允许调用的Channel优先级列表
	 */
	private synchronized void initAnalyticsChannelPriorityList() {
		// Guarded the same way as the class-name list and filled in plugin-list order, so earlier
		// plugins' channels come first.
		if (mAnalyticsChannelPriorityList == null) {
			mAnalyticsChannelPriorityList = new ArrayList<String>();
		}
		
		String className = null;
		List<GodSDKConfigParser.Plugin> pluginList = GodSDK.getInstance().getPluginList();
		try {
			for (GodSDKConfigParser.Plugin plugin : pluginList) {
				try {
					int pluginType = Integer.valueOf(plugin.getPluginType());
					int thisPluginType = getPluginType().getType();
					if ((pluginType & thisPluginType) == thisPluginType) {
						className = plugin.getClassName();
						if (!TextUtils.isEmpty(className)) {
							String analyticChannels = getAnalyticsChannelByClassName(className);
							// getAnalyticsChannelByClassName returns null when the plugin lookup
							// or reflective call fails; that plugin is skipped.
							analyticChannels = null == analyticChannels ? null : analyticChannels.trim();
							if (!TextUtils.isEmpty(analyticChannels)) {
								// Splits on comma, underscore, hyphen or semicolon: "a,b_c-d;e"
								// gives a, b, c, d and e, so a channel name can never contain
								// those characters.
								String[] channels = analyticChannels.split("[,_\\-;]");
								for (String channel : channels) {
									if (!TextUtils.isEmpty(channel)) {
										// Empty pieces such as the middle of "a,,b" are skipped; a
										// channel reported by two plugins appears twice.
										mAnalyticsChannelPriorityList.add(channel);
									}
								}
								mDebug.i("initAnalyticsChannelPriorityList AdsChannels list="
										+ Arrays.asList(mAnalyticsChannelPriorityList));
							}
						}
					}
				} catch (NumberFormatException e) {
					mDebug.e("initDefaultAnalyticsPriorityList Plugin Type NumberFormatException plugin.getPluginType() = "
							+ plugin.getPluginType(), e);
				}
			}
		} catch (Exception e) {
			mDebug.e("initDefaultAnalyticsPriorityList Exception", e);
		}
	}
	
	/**
	 * 初始化支持的类型
	 */
	private synchronized void initSupportAnalyticChannleMap() {
		// Built on the same scan as the channel list, but records which plugin class owns each
		// channel.
		if (mSupportAnalyticsChannleMap == null) {
			mSupportAnalyticsChannleMap = new HashMap<String, String>();
		}

		String className = null;
		List<GodSDKConfigParser.Plugin> pluginList = GodSDK.getInstance().getPluginList();
		try {
			for (GodSDKConfigParser.Plugin plugin : pluginList) {
				try {
					int pluginType = Integer.valueOf(plugin.getPluginType());
					int thisPluginType = getPluginType().getType();
					if ((pluginType & thisPluginType) == thisPluginType) {
						className = plugin.getClassName();
						if (!TextUtils.isEmpty(className)) {
							String analyticChannels = getAnalyticsChannelByClassName(className);
							// A null name skips this plugin; the map is filled from the rest.
							analyticChannels = null == analyticChannels ? null : analyticChannels.trim();
							if (!TextUtils.isEmpty(analyticChannels)) {
								// Uses the same separators as the channel list, so each channel in
								// the list has a matching key here.
								String[] channels = analyticChannels.split("[,_\\-;]");
								for (String channel : channels) {
									if (!TextUtils.isEmpty(channel)) {
										// If two plugins report the same channel, the plugin later
										// in the list overwrites the earlier mapping, while the
										// priority list still points to the first occurrence.
										mSupportAnalyticsChannleMap.put(channel, className);
									}
								}
							}
						}
					}
				} catch (NumberFormatException e) {
					mDebug.e("initSupportAnalyticChannleMap Plugin Type NumberFormatException plugin.getPluginType() = "
							+ plugin.getPluginType(), e);
				}
			}
		} catch (Exception e) {
			mDebug.e("initSupportAnalyticChannleMap Exception", e);
		}
	}
	
	/**
	 * Returns the raw name string the plugin reports, possibly a separated list of channels, or
	 * null if any step throws.
	 */
	private String getAnalyticsChannelByClassName(String analyticClassName) {
		try {
			Object analyticObject = GodSDK.getInstance()
					.getPluginObjectByClassName(analyticClassName)
					.getPluginByType(PluginType.ANALYTICS);
			// Null parameter types and arguments select the protocol's no-argument
			// getAnalyticName.
			return (String) ReflectUtils.invokeMethod(ANALYTICS_PLUGIN_PROTOCOL, "getAnalyticName",
					null, analyticObject, null);
		} catch (Exception e) {
			mDebug.e("getAnalyticsChannelByClassName Exception", e);
		}
		return null;
	}
	
	/**
	 * Every channel overload reads through this method, so the first such call triggers the plugin
	 * scan.
	 */
	private Map<String, String> getSupportAnalyticChannelMap(){
		// Only null triggers a build; an empty map from a configuration with no analytics plugins
		// stays empty.
		if(mSupportAnalyticsChannleMap == null){
			initSupportAnalyticChannleMap();
		}
		return mSupportAnalyticsChannleMap;
	}
	
	@Override
	public String getAnalyticName(){
		String channel = getDefaultAnalyticsChannel();
		if(TextUtils.isEmpty(channel)){
			return null;
		}
		return getAnalyticName(channel);
	}

	/**
	 * Returns the full reported name string of the plugin owning the channel, not the channel
	 * itself, or null when the lookup or call fails.
	 */
	public String getAnalyticName(String channel){
		String analyticName = null;
		String className = getSupportAnalyticChannelMap().get(channel);
		try {
			Object analyticObject = GodSDK.getInstance().getPluginObjectByClassName(className).getPluginByType(PluginType.ANALYTICS);
			analyticName = (String) ReflectUtils.invokeMethod(ANALYTICS_PLUGIN_PROTOCOL, "getAnalyticName", null, analyticObject, null);
		} catch (Exception e) {
			mDebug.e("GodSDKAnalytics.getAnalyticName Exception", e);
		}
		return analyticName;
	}

	@Override
	public boolean isSupportMethod(String method) {
		String channel = getDefaultAnalyticsChannel();
		if(TextUtils.isEmpty(channel)){
			return false;
		}
		return isSupportMethod(channel, method);
	}
	
	/**
	 * True only when the plugin owning the channel exposes the named method with a (Map,
	 * SpecialMethodListener) signature, the same signature callSpecialMethod invokes.
	 */
	@Override
	public boolean isSupportMethod(String channel, String method) {
		Object analyticObject;
		String className = getSupportAnalyticChannelMap().get(channel);
		try {
			analyticObject = GodSDK.getInstance().getPluginObjectByClassName(className).getPluginByType(PluginType.ANALYTICS);
			String name = analyticObject.getClass().getName();
			
			mDebug.i("isSupportMethod className == " + name + " isLocalClass == " + analyticObject.getClass().isLocalClass() + ", isMemberClass == " + analyticObject.getClass().isMemberClass());
			
			// The method is looked up by the plugin's runtime class name, matching how
			// callSpecialMethod resolves it.
			Method m = ReflectUtils.getMethod(name, method, new Class[]{Map.class, SpecialMethodListener.class});
			if (m != null) {
				return true;
			}
		} catch (Exception e) {
			mDebug.e("isSupportMethod Exception", e);
			// An unknown channel or any lookup failure reports the method as unsupported instead
			// of throwing.
			return false;
		}
		return false;
	}

}
