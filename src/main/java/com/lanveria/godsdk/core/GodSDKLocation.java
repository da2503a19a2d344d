/*
 * Routes location requests from the host app to the plugin that claims a given location channel,
 * calling that plugin through reflection. Channel tags come from each plugin's getLocationChannel
 * string and are cached lazily in a tag-to-class-name map and an ordered priority list; the list's
 * first tag is the default channel. Starting and stopping are asynchronous: results go to the
 * shared LocationListener, and failures go to its onFailed along with ACTION_START_LOCATE or
 * ACTION_STOP_LOCATE. getLocation is instead a synchronous call that returns the plugin's string,
 * or null. One process-wide instance holds the listener, the debug flag and both caches, and the
 * listener should be set before start or stop is called.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.LocationListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.protocol.LocationPluginProtocol;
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

public class GodSDKLocation implements ILocationPlugin {

	private static final String TAG = "GodSDKLocation";
	/**
	 * Passed to ReflectUtils for getLocationChannel, startLocate and stopLocate, so those methods
	 * are looked up by the protocol's signatures.
	 */
	private static final Class LOCATION_PLUGIN_PROTOCOL = LocationPluginProtocol.class;

	/**
	 * Third argument of onFailed, telling the listener whether a start (1) or a stop (2) failed.
	 */
	public final static int ACTION_START_LOCATE = 1;
	public final static int ACTION_STOP_LOCATE = 2;
	/**
	 * Created on the first getInstance call through syncInit.
	 */
	private static GodSDKLocation instance = null;
	private LocationListener mLocationListener = null;
	/**
	 * Element 0 is the default channel; tags follow GodSDK's plugin-list order, duplicates kept.
	 */
	private List<String> mLocationChannelPriorityList;// 默认需要启动的Location渠道优先级列表
	/**
	 * Built once; a tag reported by two plugins maps to the later plugin's class name.
	 */
	private Map<String, String> mSupportingLocationChannelsMap;// 支持的Location渠道列表，格式为 LocationChannel : 插件类名
	private boolean mDebugMode = false;

	/**
	 * Given this object, which supplies getDebugTag and getDebugMode.
	 */
	private Debug mDebug = new Debug(this);

	public static GodSDKLocation getInstance() {
		if (instance == null) {
			syncInit();
		}
		return instance;
	}

	/**
	 * 调用Location插件的接口，获取LocationChannel
	 */
	private String getLocationChannelByClassName(final String className) {
		// Any failure in the lookup or the reflective call is logged and returns null, which
		// callers treat as "no channel".
		try {
			SDKPluginProtocol mSDKPluginProtocol = GodSDK.getInstance()
					.getPluginObjectByClassName(className);
			Object mOpenSDK = mSDKPluginProtocol
					.getPluginByType(PluginType.LOCATION);
			String mLocationChannel = (String) ReflectUtils.invokeMethod(
					LOCATION_PLUGIN_PROTOCOL, "getLocationChannel", null,
					mOpenSDK, null);
			return mLocationChannel;
		} catch (Exception e) {
			mDebug.e("getLocationChannelByClassName Exception", e);
			return null;
		}
	}

	private SDKPluginProtocol getPluginObjectByLocationChannel(
			String pluginObjectTag) throws Exception {
		// The method declares Exception so the request methods and getLocation can catch a failed
		// lookup in one place.
		String className = getSupportingLocationChannelsMap().get(
				pluginObjectTag);
		return GodSDK.getInstance().getPluginObjectByClassName(className);
	}

	/**
	 * 获取当前Location插件所有成功配置的渠道列表，渠道列表以LocationChannel来表示，格式为：LocationChannel :
	 * 插件类名
	 */
	private Map<String, String> getSupportingLocationChannelsMap() {
		// Unlocked null check; the synchronized init tests again before building.
		if (mSupportingLocationChannelsMap == null) {
			initSupporingLocationChannels();
		}
		return mSupportingLocationChannelsMap;
	}

	/**
	 * 获取默认的Location渠道优先级，比对支持的Location渠道列表，获取对应的可用Location渠道列表
	 */
	private void initDefaultLocationChannelPriorityList() {
		// Only a null or empty list is replaced; a non-empty list is kept and the scan below
		// appends to it.
		if (this.mLocationChannelPriorityList == null
				|| this.mLocationChannelPriorityList.size() == 0) {
			mLocationChannelPriorityList = new ArrayList<String>();
		}
		List<GodSDKConfigParser.Plugin> list = GodSDK.getInstance().getPluginList();
		try {
			for (GodSDKConfigParser.Plugin plugin : list) {
				try {
					// A non-numeric plugin type is logged and that plugin skipped; the loop
					// continues.
					int pluginTypeInt = Integer.valueOf(plugin.getPluginType());
					int pluginType = this.getPluginType().getType();
					// Bitmask test: if the location type value were 8, a config type of "12"
					// passes (12 & 8 = 8) and "4" fails (4 & 8 = 0).
					if ((pluginTypeInt & pluginType) == pluginType) {
						// 开始加载插件对外接口
						String mLocationChannel = getLocationChannelByClassName(plugin
								.getClassName());

						// Null stays null here; TextUtils.isEmpty treats null as empty, so the
						// plugin is skipped.
						mLocationChannel = null == mLocationChannel ? null : mLocationChannel.trim();
						if (!TextUtils.isEmpty(mLocationChannel)) {
							// Splits on comma, underscore, hyphen or semicolon: "gps-net" gives
							// gps then net; empty pieces from "gps,,net" are dropped below.
							String[] mLocationChannels = mLocationChannel
									.split("[,_\\-;]");
							for (String tag : mLocationChannels) {
								if (!TextUtils.isEmpty(tag)) {
									mLocationChannelPriorityList.add(tag);
								}
							}
						}

						mDebug.i("initDefaultLocationChannelPriorityList locationChannels list="
								+ Arrays.asList(mLocationChannelPriorityList));
					}
				} catch (NumberFormatException e) {
					mDebug.e(
							"initDefaultLocationChannelPriorityList Plugin Type NumberFormatException plugin.getPluginType() = "
									+ plugin.getPluginType(), e);
				}
			}
		} catch (Exception e) {
			mDebug.e("initDefaultLocationChannelPriorityList Exception", e);
		}
	}

	/**
	 * 获取Location插件所有成功配置的渠道列表，渠道列表以LocationChannel来表示，格式为：LocationChannel :
	 * 插件类名
	 */
	private synchronized void initSupporingLocationChannels() {
		// Under the lock, only the first caller builds the map; it is assigned before filling, so
		// a mid-scan exception leaves it partly filled for good.
		if (this.mSupportingLocationChannelsMap == null) {
			this.mSupportingLocationChannelsMap = new HashMap<String, String>();
			try {
				List<GodSDKConfigParser.Plugin> pluginList = GodSDK.getInstance()
						.getPluginListByType(this);
				for (GodSDKConfigParser.Plugin plugin : pluginList) {
					String className = plugin.getClassName();
					// 开始加载插件对外接口
					String mLocationChannel = getLocationChannelByClassName(className);
					// Example: class L reporting "gps;net " trims to "gps;net" and maps gps→L and
					// net→L.
					mLocationChannel = null == mLocationChannel ? null : mLocationChannel.trim();
					if (!TextUtils.isEmpty(mLocationChannel)) {
						String[] mLocationChannels = mLocationChannel
								.split("[,_\\-;]");
						for (String tag : mLocationChannels) {
							if (!TextUtils.isEmpty(tag)) {
								mSupportingLocationChannelsMap.put(tag,
										className);
							}
						}
					}

				}
			} catch (Exception e) {
				mDebug.e("initSupporingLocationChannelTags Exception", e);
			}
		}
	}

	private void requestStartLocation(final Activity activity,
			final String locationChannel, final String startParams) {
		Object mOpenSDKObject;
		try {
			// The channel tag is resolved to its plugin and the location part of that plugin is
			// taken; a failure anywhere goes to the catch.
			SDKPluginProtocol mLocationSDKPluginProtocolObject = getPluginObjectByLocationChannel(locationChannel);
			mOpenSDKObject = mLocationSDKPluginProtocolObject
					.getPluginByType(PluginType.LOCATION);
			// Calls startLocate(Activity, String, LocationListener) and passes the listener held
			// at this moment, which the plugin uses to report fixes.
			ReflectUtils
					.invokeMethod(LOCATION_PLUGIN_PROTOCOL, "startLocate",
							new Class[] { Activity.class, String.class,
									LocationListener.class }, mOpenSDKObject,
							new Object[] { activity, startParams,
									mLocationListener });
		} catch (Exception e) {
			mDebug.e("GodSDKLocation.startLocate Exception", e);
			if (mLocationListener != null) {
				// Posted to the main thread with the requested channel and ACTION_START_LOCATE.
				GodSDK.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(-2);
						status.setSubStatus(90101);
						status.setMsg("startLocate异常");
						mLocationListener.onFailed(status, locationChannel,
								ACTION_START_LOCATE);
					}
				});
			}
		}
	}

	private void requestStopLocation(final Activity activity,
			final String locationChannel) {

		Object mOpenSDKObject;
		try {
			SDKPluginProtocol mLocationSDKPluginProtocolObject = getPluginObjectByLocationChannel(locationChannel);
			mOpenSDKObject = mLocationSDKPluginProtocolObject
					.getPluginByType(PluginType.LOCATION);
			// The stop call has no params string: its signature is (Activity, LocationListener).
			ReflectUtils
					.invokeMethod(LOCATION_PLUGIN_PROTOCOL, "stopLocate",
							new Class[] { Activity.class,
									LocationListener.class }, mOpenSDKObject,
							new Object[] { activity, mLocationListener });
		} catch (Exception e) {
			mDebug.e("GodSDKLocation.stopLocate Exception", e);
			if (mLocationListener != null) {
				GodSDK.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(-2);
						status.setSubStatus(90101);
						status.setMsg("stopLocate异常");
						// A stop failure reports a null channel rather than the one requested.
						mLocationListener.onFailed(status, null,
								ACTION_STOP_LOCATE);
					}
				});
			}
		}
	}

	private static void syncInit() {
		if (instance == null) {
			instance = new GodSDKLocation();
		}
	}

	@Override
	public Object callSpecialMethod(String locationChannel, String methodName,
			Map paramesMap, SpecialMethodListener listener) {
		Object mOpenSDKObject = null;
		try {
			// Invoked on the plugin's concrete class with the fixed signature (Map,
			// SpecialMethodListener); the return value passes through unchanged.
			String className = getSupportingLocationChannelsMap().get(
					locationChannel);
			SDKPluginProtocol mSDKPluginProtocol = GodSDK.getInstance()
					.getPluginObjectByClassName(className);
			mOpenSDKObject = mSDKPluginProtocol
					.getPluginByType(PluginType.LOCATION);
			Object obj = ReflectUtils.invokeMethod(mOpenSDKObject.getClass()
					.getName(), methodName, new Class[] { Map.class,
					SpecialMethodListener.class }, mOpenSDKObject,
					new Object[] { paramesMap, listener });
			return obj;
		} catch (Exception e) {
			mDebug.e("callSpecialMethod " + methodName + "Exception", e);
			if (listener != null) {
				// On failure the listener, if any, gets onCallFailed on the main thread, and null
				// is returned.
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
	public Object callSpecialMethod(String methodName, Map paramesMap,
			SpecialMethodListener listener) {
		String defaultLocationChannel = this.getDefaultLocationChannel();
		// Without a default channel, null is returned and no callback is made.
		if (TextUtils.isEmpty(defaultLocationChannel)) {
			return null;
		}
		return callSpecialMethod(defaultLocationChannel, methodName,
				paramesMap, listener);
	}

	@Override
	public boolean getDebugMode() {
		return this.mDebugMode;
	}

	@Override
	public String getDebugTag() {
		return TAG;
	}

	@Override
	public String getDefaultLocationChannel() {

		// Built only while the list is null; once it exists, even empty, this getter does not
		// rebuild it.
		if (mLocationChannelPriorityList == null) {
			initDefaultLocationChannelPriorityList();
		}
		mDebug.i("getDefaultLocationChannel mLocationChannelPriorityList == "
				+ mLocationChannelPriorityList);
		if (mLocationChannelPriorityList != null
				&& mLocationChannelPriorityList.size() > 0) {
			// The first tag of the first matching plugin.
			return mLocationChannelPriorityList.get(0);
		}
		return null;
	}

	@Override
	public String getLocation(Activity activity, String locationChannel) {
		mDebug.i("GodSDKLocation.getLocation locationChannel = " + locationChannel);

		Object pluginObject = null;
		String location = null;
		try {
			// An unknown channel, a missing method or a non-String result all end in the catch, so
			// the caller sees only null.
			SDKPluginProtocol mLocationSDKPluginProtocolObject = getPluginObjectByLocationChannel(locationChannel);

			pluginObject = mLocationSDKPluginProtocolObject
					.getPluginByType(PluginType.LOCATION);

			// Looked up on the plugin's concrete class with a single Activity parameter and called
			// on the caller's thread; no listener is involved.
			location = (String) ReflectUtils.invokeMethod(
					pluginObject.getClass(), "getLocation",
					new Class[] { Activity.class }, pluginObject,
					new Object[] { activity });
		} catch (Exception e) {
			mDebug.e("getLocation " + locationChannel + " Exception ", e);
		}

		return location;
	}

	@Override
	public PluginType getPluginType() {
		return PluginType.LOCATION;
	}

	@Override
	public Set<String> getSupportingLocationChannels() {
		// A live key view of the cached map; callers see the tags found when the map was first
		// built.
		return getSupportingLocationChannelsMap().keySet();
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		String defaultLocationChannel = getDefaultLocationChannel();
		if (TextUtils.isEmpty(defaultLocationChannel)) {
			return false;
		}
		return isSupportMethod(defaultLocationChannel, methodName);
	}

	@Override
	public boolean isSupportMethod(String locationChannel, String methodName) {
		Object mOpenSDKObject = null;
		Method method = null;
		try {
			// Any failure from here to the method lookup makes the answer false instead of
			// throwing.
			String className = getSupportingLocationChannelsMap().get(
					locationChannel);
			SDKPluginProtocol mSDKPluginProtocol = GodSDK.getInstance()
					.getPluginObjectByClassName(className);
			mOpenSDKObject = mSDKPluginProtocol
					.getPluginByType(PluginType.LOCATION);
			String SDKClassName = mOpenSDKObject.getClass().getName();
			mDebug.i("isSupportMethod className == " + SDKClassName
					+ " isLocalClass == "
					+ mOpenSDKObject.getClass().isLocalClass()
					+ ", isMemberClass == "
					+ mOpenSDKObject.getClass().isMemberClass());
			// Only a (Map, SpecialMethodListener) signature counts as supported.
			method = ReflectUtils.getMethod(SDKClassName, methodName, new Class[] { Map.class,
					SpecialMethodListener.class });
		} catch (Exception e) {
			mDebug.e("isSupportMethod Exception", e);
			return false;
		}
		return null != method;
	}

	@Override
	public void setDebugMode(boolean mode) {
		this.mDebugMode = mode;
	}

	@Override
	public void setLocationListener(LocationListener mLocationListener) {
		this.mLocationListener = mLocationListener;
	}

	@Override
	public void startLocate(Activity activity, String startParams) {
		try {
			// A missing or non-string LocationChannel makes getString throw JSONException, so
			// unparseable and incomplete params both end in the catch.
			JSONObject jsonObject = new JSONObject(startParams);
			// location json need a LocationChannel in it
			String locationChannel = jsonObject
					.getString("LocationChannel");
			// The full params string is forwarded unchanged, channel field included.
			startLocate(activity, startParams, locationChannel);
		} catch (JSONException e) {
			// 回调给用户层
			if (mLocationListener != null) {
				// This failure is reported on the caller's thread with a null channel, not posted
				// to the main thread.
				CallbackStatus status = CallbackStatus.obtain();
				status.setMainStatus(-2);
				status.setSubStatus(-2);
				status.setMsg("startLocate参数异常，没有LocationChannel字段");
				mLocationListener.onFailed(status, null, ACTION_START_LOCATE);
			}
		}

	}

	@Override
	public void startLocate(Activity activity, String startParams,
			final String locationChannel) {
		mDebug.i("GodSDKLocation.startLocate parmas == " + startParams + ", locationChannel = " + locationChannel);
		// The not-initialised error is posted only when a listener exists; in either case
		// execution continues to requestStartLocation below.
		if (!GodSDK.getInstance().isInitSuccess() && mLocationListener != null) {
			GodSDK.runOnMainThread(new Runnable() {

				@Override
				public void run() {
					CallbackStatus status = CallbackStatus.obtain();
					status.setMainStatus(90101);
					status.setSubStatus(-4);
					status.setMsg("startLocate失败，GodSDK未初始化");
					mLocationListener.onFailed(status, locationChannel,
							ACTION_START_LOCATE);
				}
			});
		}
		requestStartLocation(activity, locationChannel, startParams);
	}

	@Override
	public void stopLocate(Activity activity) {
	}

	@Override
	public void stopLocate(Activity activity, final String locationChannel) {
		mDebug.i("GodSDKLocation.stopLocate locationChannel = " + locationChannel);
		// As in startLocate, the error is posted only with a listener, and requestStopLocation
		// still runs afterwards.
		if (!GodSDK.getInstance().isInitSuccess() && mLocationListener != null) {
			GodSDK.runOnMainThread(new Runnable() {

				@Override
				public void run() {
					CallbackStatus status = CallbackStatus.obtain();
					status.setMainStatus(90101);
					status.setSubStatus(-4);
					status.setMsg("stopLocate失败，GodSDK未初始化");
					mLocationListener.onFailed(status, locationChannel,
							ACTION_STOP_LOCATE);
				}
			});
		}
		requestStopLocation(activity, locationChannel);
	}

}
