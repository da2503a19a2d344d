/*
 * Routes invite requests from the host app to whichever configured plugin claims a given invite
 * channel, calling that plugin through reflection. Channels are found lazily: each invite plugin
 * reports a channel string, which is split into tags. The tags fill two caches: a
 * tag-to-class-name map used for every lookup, and an ordered priority list whose first entry is
 * the default channel. One process-wide instance holds the listener, the debug flag and both
 * caches. The listener is read at call time, so it must be set before invite for results to reach
 * the caller. Request failures are logged and posted to the listener on the main thread; a
 * malformed params JSON is reported straight away on the caller's thread.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.InviteListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.protocol.InvitePluginProtocol;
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

public class GodSDKInvite implements IInvitePlugin {

	private static final String TAG = "GodSDKInvite";
	/**
	 * The protocol class is passed to ReflectUtils for getInviteChannel and invite, so those
	 * methods are looked up by the protocol's signatures rather than by the plugin's concrete
	 * class.
	 */
	private static final Class INVITE_PLUGIN_PROTOCOL = InvitePluginProtocol.class;
	/**
	 * Created on first getInstance call; getInstance tests it without a lock and syncInit tests it
	 * again under the class lock, so only one instance is built.
	 */
	private static GodSDKInvite instance = null;
	private InviteListener mInviteListener = null;
	/**
	 * Filled in the order of GodSDK's plugin list, duplicates kept; element 0 is what
	 * getDefaultInviteChannel returns.
	 */
	private List<String> mInviteChannelPriorityList;// 默认需要启动的Invite渠道优先级列表
	/**
	 * Built once; if two plugins report the same tag, the later plugin in the list wins because
	 * put overwrites the earlier class name.
	 */
	private Map<String, String> mSupportingInviteChannelsMap;// 支持的Invite渠道列表，格式为 InviteChannel : 插件类名
	private boolean mDebugMode = false;

	/**
	 * Given this object, which supplies getDebugTag and getDebugMode.
	 */
	private Debug mDebug = new Debug(this);

	private GodSDKInvite() {
	}

	public static GodSDKInvite getInstance() {
		if (instance == null) {
			syncInit();
		}
		return instance;
	}

	/**
	 * 调用Invite插件的接口，获取InviteChannel
	 */
	private String getInviteChannelByClassName(final String className) {
		// Any failure, such as an unknown class, a plugin with no invite part or a non-String
		// result, is logged and turned into null, which both callers treat as "no channel".
		try {
			SDKPluginProtocol mSDKPluginProtocol = GodSDK.getInstance()
					.getPluginObjectByClassName(className);
			Object mOpenSDK = mSDKPluginProtocol
					.getPluginByType(PluginType.INVITE);
			String InviteChannel = (String) ReflectUtils.invokeMethod(
					INVITE_PLUGIN_PROTOCOL, "getInviteChannel", null, mOpenSDK,
					null);
			return InviteChannel;
		} catch (Exception e) {
			mDebug.e("getInviteChannelByClassName Exception", e);
			return null;
		}
	}

	private SDKPluginProtocol getPluginObjectByInviteChannel(
			String pluginObjectTag) throws Exception {
		// An unknown tag yields a null class name here; the method declares Exception so
		// requestInvite can catch the failure and report it.
		String className = getSupportingInviteChannelsMap().get(
				pluginObjectTag);
		return GodSDK.getInstance().getPluginObjectByClassName(className);
	}

	/**
	 * 获取当前Invite插件所有成功配置的渠道列表，渠道列表以InviteChannel来表示，格式为：InviteChannel :
	 * 插件类名
	 */
	private Map<String, String> getSupportingInviteChannelsMap() {
		// Unlocked null check; the synchronized init repeats it so concurrent first callers build
		// the map once.
		if (mSupportingInviteChannelsMap == null) {
			initSupporingInviteChannels();
		}
		return mSupportingInviteChannelsMap;
	}

	/**
	 * 获取默认的Invite渠道优先级，比对支持的Invite渠道列表，获取对应的可用Invite渠道列表
	 */
	private synchronized void initDefaultInviteChannelPriorityList() {
		// The existing list is reused, not replaced, so a second run appends the same tags again;
		// getDefaultInviteChannel only calls this while the list is empty.
		if (this.mInviteChannelPriorityList == null) {
			mInviteChannelPriorityList = new ArrayList<String>();
		}
		List<GodSDKConfigParser.Plugin> list = GodSDK.getInstance().getPluginList();
		try {
			for (GodSDKConfigParser.Plugin plugin : list) {
				try {
					// A non-numeric plugin type throws NumberFormatException, which is logged; the
					// loop then moves on to the next plugin.
					int pluginTypeInt = Integer.valueOf(plugin.getPluginType());
					int pluginType = this.getPluginType().getType();
					// Bitmask test: if the invite type value were 4, a config type of "6" passes
					// (6 & 4 = 4) while "3" fails (3 & 4 = 0).
					if ((pluginTypeInt & pluginType) == pluginType) {
						// 开始加载插件对外接口
						String InviteChannel = getInviteChannelByClassName(plugin
								.getClassName());

						// Null is turned into "" so trim never runs on null and isEmpty skips the
						// plugin.
						InviteChannel = InviteChannel == null ? "" : InviteChannel.trim();
						if (!TextUtils.isEmpty(InviteChannel)) {
							// Splits on comma, underscore, hyphen or semicolon: "wx,qq" gives wx
							// then qq; "a,,b" gives a, "", b, and the empty piece is dropped
							// below.
							String[] InviteChannels = InviteChannel
									.split("[,_\\-;]");
							for (String tag : InviteChannels) {
								if (!TextUtils.isEmpty(tag)) {
									mInviteChannelPriorityList.add(tag);
								}
							}
						}

						mDebug.i("initDefaultInviteChannelPriorityList InviteChannels list="
								+ Arrays.asList(mInviteChannelPriorityList));
					}
				} catch (NumberFormatException e) {
					mDebug.e(
							"initDefaultInviteChannelPriorityList Plugin Type NumberFormatException plugin.getPluginType() = "
									+ plugin.getPluginType(), e);
				}
			}
		} catch (Exception e) {
			mDebug.e("initDefaultInviteChannelPriorityList Exception", e);
		}
	}

	/**
	 * 获取Invite插件所有成功配置的渠道列表，渠道列表以InviteChannel来表示，格式为：InviteChannel :
	 * 插件类名
	 */
	private synchronized void initSupporingInviteChannels() {
		// The map is assigned before it is filled, so an exception partway leaves a partly filled
		// map that is never rebuilt.
		if (this.mSupportingInviteChannelsMap == null) {
			this.mSupportingInviteChannelsMap = new HashMap<String, String>();
			try {
				List<GodSDKConfigParser.Plugin> pluginList = GodSDK.getInstance()
						.getPluginListByType(this);
				for (GodSDKConfigParser.Plugin plugin : pluginList) {
					String className = plugin.getClassName();
					// 开始加载插件对外接口
					String InviteChannel = getInviteChannelByClassName(className);
					// Example: className C reporting " wx;qq " trims to "wx;qq" and maps wx→C and
					// qq→C.
					InviteChannel = InviteChannel == null ? "" : InviteChannel.trim();
					if (!TextUtils.isEmpty(InviteChannel)) {
						String[] InviteChannels = InviteChannel
								.split("[,_\\-;]");
						for (String tag : InviteChannels) {
							if (!TextUtils.isEmpty(tag)) {
								mSupportingInviteChannelsMap.put(tag,
										className);
							}
						}
					}
				}
			} catch (Exception e) {
				mDebug.e("initSupporingInviteChannelTags Exception", e);
			}
		}
	}

	private void requestInvite(final Activity activity,
			final String InviteChannel, String inviteParams) {
		Object mOpenSDKObject;
		try {
			// The channel tag is resolved to its plugin and the invite part of that plugin is
			// taken; any throw here or in the call falls to the catch below.
			SDKPluginProtocol mInviteSDKPluginProtocolObject = getPluginObjectByInviteChannel(InviteChannel);
			mOpenSDKObject = mInviteSDKPluginProtocolObject
					.getPluginByType(PluginType.INVITE);
			// The current listener is handed to the plugin, which reports the invite result
			// through it directly.
			ReflectUtils.invokeMethod(INVITE_PLUGIN_PROTOCOL, "invite",
					new Class[] { Activity.class, String.class,
							InviteListener.class }, mOpenSDKObject, new Object[] {
							activity, inviteParams, mInviteListener });
		} catch (Exception e) {
			mDebug.e("GodSDKInvite.invite Exception", e);
			if (mInviteListener != null) {
				// The error status is posted to the main thread and carries the requested channel
				// so the caller can tell which request failed.
				GodSDK.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(-2);
						status.setSubStatus(80200);
						status.setMsg("请求邀请异常");
						mInviteListener.onError(status, InviteChannel);
					}
				});
			}
		}
	}

	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new GodSDKInvite();
		}
	}

	@Override
	public Object callSpecialMethod(String InviteChannel, String methodName,
			Map paramesMap, SpecialMethodListener listener) {
		Object mOpenSDKObject = null;
		try {

			// Special methods are resolved on the plugin's concrete class by name, with the fixed
			// signature (Map, SpecialMethodListener); the plugin's return value is passed back
			// unchanged.
			String className = getSupportingInviteChannelsMap().get(
					InviteChannel);
			SDKPluginProtocol mSDKPluginProtocol = GodSDK.getInstance()
					.getPluginObjectByClassName(className);
			mOpenSDKObject = mSDKPluginProtocol
					.getPluginByType(PluginType.INVITE);

			Object obj = ReflectUtils.invokeMethod(mOpenSDKObject.getClass()
					.getName(), methodName, new Class[] { Map.class,
					SpecialMethodListener.class }, mOpenSDKObject,
					new Object[] { paramesMap, listener });
			return obj;
		} catch (Exception e) {
			mDebug.e("callSpecialMethod " + methodName + "Exception", e);
			if (listener != null) {
				// On failure the listener, if any, gets onCallFailed on the main thread and the
				// method returns null.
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
		String defaultInviteChannel = this.getDefaultInviteChannel();
		// With no default channel this returns null without calling the listener at all.
		if (TextUtils.isEmpty(defaultInviteChannel)) {
			return null;
		}
		return callSpecialMethod(defaultInviteChannel, methodName, paramesMap,
				listener);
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
	public String getDefaultInviteChannel() {

		// Also rebuilds when the list is empty, so with no invite plugins every call rescans
		// GodSDK's plugin list.
		if (mInviteChannelPriorityList == null
				|| mInviteChannelPriorityList.size() == 0) {
			initDefaultInviteChannelPriorityList();
		}
		mDebug.i("getDefaultInviteChannelTag mInviteChannelPriorityList == "
				+ mInviteChannelPriorityList);
		if (mInviteChannelPriorityList != null
				&& mInviteChannelPriorityList.size() > 0) {
			// The first tag of the first matching plugin in list order.
			return mInviteChannelPriorityList.get(0);
		}
		return null;
	}

	public InviteListener getInviteListener() {
		return mInviteListener;
	}

	@Override
	public PluginType getPluginType() {
		return PluginType.INVITE;
	}

	@Override
	public Set<String> getSupportingInviteChannels() {
		return getSupportingInviteChannelsMap().keySet();
	}

	@Override
	public void invite(Activity activity, String inviteParams) {
		try {
			// org.json getString throws JSONException when the key is missing, so both unparseable
			// text and a missing InviteChannel end in the catch below.
			JSONObject jsonObject = new JSONObject(inviteParams);
			// invite json need a InviteChannel in it
			String inviteChannel = jsonObject
					.getString("InviteChannel");
			// The whole JSON string, channel field included, is forwarded as the plugin's params.
			invite(activity, inviteParams, inviteChannel);
		} catch (JSONException e) {
			// 回调给用户层
			if (mInviteListener != null) {
				// Unlike the other error paths, this callback runs on the caller's thread and
				// passes a null channel.
				CallbackStatus status = CallbackStatus.obtain();
				status.setMainStatus(-2);
				status.setSubStatus(-2);
				status.setMsg("邀请参数异常，没有InviteChannel字段");
				mInviteListener.onError(status, null);
			}
		}

	}

	@Override
	public void invite(Activity activity, String inviteParams,
			final String InviteChannel) {
		mDebug.i("GodSDKInvite.invite parmas == " + inviteParams + ", InviteChannel = " + InviteChannel);
		// Before a successful init only the not-initialized error is posted; no invite is requested.
		if (!GodSDK.getInstance().isInitSuccess()) {
			if (mInviteListener != null) {
				GodSDK.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(80200);
						status.setSubStatus(-4);
						status.setMsg("邀请失败，GodSDK未初始化");
						mInviteListener.onError(status, InviteChannel);
					}
				});
			}
			return;
		}

		requestInvite(activity, InviteChannel, inviteParams);
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		// The one-argument form checks only the default channel's plugin.
		String defaultInviteChannelTag = getDefaultInviteChannel();
		if (TextUtils.isEmpty(defaultInviteChannelTag)) {
			return false;
		}
		return isSupportMethod(defaultInviteChannelTag, methodName);
	}

	@Override
	public boolean isSupportMethod(String InviteChannel, String methodName) {
		Object mOpenSDKObject = null;
		Method method = null;
		try {
			String className = getSupportingInviteChannelsMap().get(
					InviteChannel);
			SDKPluginProtocol mSDKPluginProtocol = GodSDK.getInstance()
					.getPluginObjectByClassName(className);
			mOpenSDKObject = mSDKPluginProtocol
					.getPluginByType(PluginType.INVITE);
			String SDKClassName = mOpenSDKObject.getClass().getName();
			mDebug.i("isSupportMethod className == " + SDKClassName
					+ " isLocalClass == "
					+ mOpenSDKObject.getClass().isLocalClass()
					+ ", isMemberClass == "
					+ mOpenSDKObject.getClass().isMemberClass());
			// Only a method taking (Map, SpecialMethodListener) counts; a same-named method with
			// another signature is not reported as supported.
			method = ReflectUtils.getMethod(SDKClassName, methodName,
					new Class[] { Map.class, SpecialMethodListener.class });
		} catch (Exception e) {
			// Any failure in the lookup chain, including an unknown channel, is reported as
			// unsupported rather than thrown.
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
	public void setInviteListener(InviteListener mInviteListener) {
		// No null check; passing null turns off every callback path, since each one tests the
		// listener first.
		this.mInviteListener = mInviteListener;
	}
}
