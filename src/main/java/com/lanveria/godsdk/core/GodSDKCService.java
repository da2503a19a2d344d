/*
 * Routes customer-service requests from the app to whichever plugin serves a given chat channel,
 * as a lazily created singleton. Channel tags are collected by reflectively calling getChatChannel
 * on each plugin's CUSTOMSERVICE part and splitting the returned string. A map sends each tag to
 * its plugin class name, and a separate list keeps tags in plugin order to pick a default channel.
 * The public methods take the channel from a JSON field or an argument, check that GodSDK is
 * initialised, then call the plugin through reflection. Failures in the chat, offline-count and
 * environment paths are reported to the single CServiceListener, when one is set.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.CServiceListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.GodSDKConfigParser.Plugin;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.protocol.CServicePluginProtocol;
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

public class GodSDKCService implements ICServicePlugin {

	private static final String TAG = "GodSDKCService";
	/**
	 * Interface on which chat, getOfflineMsgNum, setEnvParams and getChatChannel are looked up by
	 * name, so those calls resolve against the protocol rather than the plugin's concrete class,
	 * unlike the special-method calls below.
	 */
	private static final Class<?> CSERVICE_PLUGIN_PROTOCOL = CServicePluginProtocol.class;
	private static GodSDKCService instance = null;
	private CServiceListener mCServiceListener = null;
	/**
	 * Always read through getSupportingChatChannelsMap, which builds it on first use.
	 */
	private Map<String, String> mSupportingChatChannelsMap; // k=客服渠道,
															// v=提供该客服渠道的插件类名
	private List<String> mChatChannelPriorityList;
	private boolean mDebugMode = false;
	private Debug mDebug = new Debug(this);

	private GodSDKCService() {
	}

	/**
	 * 通过祖宗方法获取客服渠道，给各个客服插件用
	 */
	private String getChatChannelByClassName(String className) {
		// Returns null if the plugin lookup or the reflective call fails. Callers check the
		// result for null before calling trim() on it, so a failing plugin is skipped.
		String chatChannel = null;
		try {
			SDKPluginProtocol protocol = GodSDK.getInstance()
					.getPluginObjectByClassName(className);
			Object cservicePlugin = protocol
					.getPluginByType(PluginType.CUSTOMSERVICE);
			Object channel = ReflectUtils.invokeMethod(
					CSERVICE_PLUGIN_PROTOCOL, "getChatChannel", null,
					cservicePlugin, null);
			chatChannel = (String) channel;
		} catch (Exception e) {
			mDebug.e("getChatChannelByClassName Exception", e);
		}
		return chatChannel;
	}

	/**
	 * 获取单例
	 * 
	 * @return GodSDKCService
	 */
	public static GodSDKCService getInstance() {
		// The unsynchronized null check avoids locking after the first call; syncInit repeats the
		// check under the class lock, so two racing first calls still create one instance.
		if (instance == null)
			syncInit();
		return instance;
	}

	private SDKPluginProtocol getPluginObjectByChatChannel(String chatChannel)
			throws Exception {
		// An unknown channel gives a null class name here; any exception from the lookup
		// propagates, and each caller catches Exception around this call.
		String classNameString = getSupportingChatChannelsMap().get(chatChannel);
		return GodSDK.getInstance().getPluginObjectByClassName(classNameString);
	}

	private Map<String, String> getSupportingChatChannelsMap() {
		// Checked without the lock; initSupporingChatChannels repeats the check while
		// synchronized, so its scan runs at most once.
		if (mSupportingChatChannelsMap == null) {
			initSupporingChatChannels();
		}
		return mSupportingChatChannelsMap;
	}

	/**
	 * Appends rather than replacing, and getDefaultChatChannel calls it only while the list is
	 * null or empty, so each scan starts from an empty list; with no matching plugin the list
	 * stays empty and the next call scans again.
	 */
	private synchronized void initDefaultChatChannelPriorityList() {
		if (mChatChannelPriorityList == null) {
			mChatChannelPriorityList = new ArrayList<String>();
		}
		List<Plugin> cserList = GodSDK.getInstance().getPluginList();
		try {
			for (Plugin plugin : cserList) {
				try {
					// pluginType is an integer bit mask stored as a string; a non-numeric value
					// skips only that plugin through the inner catch.
					int supportType = Integer.valueOf(plugin.getPluginType());
					int currentType = getPluginType().getType();
					// A plugin qualifies when it has every bit of the CUSTOMSERVICE type: if that
					// type were 4, pluginType "6" passes (6 & 4 == 4) and "3" does not (3 & 4 ==
					// 0).
					if ((supportType & currentType) == currentType) {
						// 包含客服
						String chatChannel = getChatChannelByClassName(
								plugin.getClassName());
						chatChannel = null == chatChannel ? null : chatChannel.trim();
						if (!TextUtils.isEmpty(chatChannel)) {
							// Splits on comma, underscore, hyphen or semicolon: " qq,web;;app "
							// trims to "qq,web;;app" and yields qq, web, "", app, where the empty
							// piece is skipped below.
							String[] chatChannels = chatChannel
									.split("[,_\\-;]");
							for (String tag : chatChannels) {
								if (!TextUtils.isEmpty(tag)) {
									mChatChannelPriorityList.add(tag);
								}
							}
						}
						// Logs once per matching plugin, showing the list built so far.
						mDebug.i("initDefaultChatChannelPriorityList ChatChannels list="
								+ Arrays.asList(mChatChannelPriorityList));
					}
				} catch (NumberFormatException e) {
					mDebug.e(
							"initDefaultChatChannelPriorityList Plugin Type NumberFormatException plugin.getPluginType() = "
									+ plugin.getPluginType(), e);
				}
			}
		} catch (Exception e) {
			// Catches failures outside a single plugin, such as a null plugin list; tags gathered
			// before the failure stay in the list.
			mDebug.e("initDefaultChatChannelPriorityList Exception", e);
		}
	}

	private synchronized void initSupporingChatChannels() {
		if (mSupportingChatChannelsMap == null) {
			// Created before the scan, so a failure partway leaves the tags found so far, and the
			// null check keeps the scan from running again.
			mSupportingChatChannelsMap = new HashMap<String, String>();
			List<Plugin> plugins;
			try {
				plugins = GodSDK.getInstance().getPluginListByType(this);
				for (Plugin plugin : plugins) {
					String className = plugin.getClassName();
					String chatChannel = getChatChannelByClassName(className);
					chatChannel = null == chatChannel ? null : chatChannel.trim();
					if (!TextUtils.isEmpty(chatChannel)) {
						String[] chatChannels = chatChannel
								.split("[,_\\-;]");
						for (String tag : chatChannels) {
							if (!TextUtils.isEmpty(tag)) {
								// put overwrites: for a tag reported by two plugins the later
								// plugin serves it, while the priority list keeps both entries.
								mSupportingChatChannelsMap.put(tag, className);
							}
						} 
					}
				}
			} catch (Exception e) {
				mDebug.e("initSupporingChatChannels Exception", e);
			}
		}
	}

	/**
	 * 进入客服聊天入库
	 * 
	 * @param activity
	 * @param parmas
	 */
	private void requestChat(final Activity activity, final String chatChannel,
			final String parmas) {
		try {
			// Same reflective path as requestGetOfflineMsg and requestSetEnv: find the plugin by
			// channel, take its CUSTOMSERVICE part and call the protocol method with (Activity,
			// String, CServiceListener), passing the listener set at call time.
			SDKPluginProtocol protocol = getPluginObjectByChatChannel(chatChannel);
			Object cservicePlugin = protocol
					.getPluginByType(PluginType.CUSTOMSERVICE);
			Class<?> parameterTypes[] = { Activity.class, String.class,
					CServiceListener.class };
			Object arguments[] = { activity, parmas, mCServiceListener };
			ReflectUtils.invokeMethod(CSERVICE_PLUGIN_PROTOCOL, "chat",
					parameterTypes, cservicePlugin, arguments);
		} catch (Exception e) {
			mDebug.e("GodSDKCService.requestChat Exception", e);
			// 进入客服异常
			if (mCServiceListener != null) {
				// Any failure, including an unknown channel, is posted to the main thread as main
				// status 100100 and sub status -2; with no listener the failure is only logged.
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus
								.obtain();
						callbackStatus
								.setMainStatus(100100);
						callbackStatus
								.setSubStatus(-2);
						callbackStatus.setMsg("请求进入客服异常");
						mCServiceListener.onError(callbackStatus, chatChannel);
					}
				});
			}
		}
	}

	/**
	 * 请求获取离线消息数
	 * 
	 * @param activity
	 * @param parmas
	 */
	private void requestGetOfflineMsg(final Activity activity,
			final String chatChannel, final String parmas) {
		try {
			SDKPluginProtocol protocol = getPluginObjectByChatChannel(chatChannel);
			Object cservicePlugin = protocol
					.getPluginByType(PluginType.CUSTOMSERVICE);
			Class<?> parameterTypes[] = { Activity.class, String.class,
					CServiceListener.class };
			Object arguments[] = { activity, parmas, mCServiceListener };
			ReflectUtils.invokeMethod(CSERVICE_PLUGIN_PROTOCOL,
					"getOfflineMsgNum", parameterTypes, cservicePlugin,
					arguments);
		} catch (Exception e) {
			mDebug.e("GodSDKCService.requestGetOfflineMsg Exception", e);
			if (mCServiceListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus
								.obtain();
						// Codes here are main -2 and sub 100300; 100300 is the main status of the
						// not-initialized report in getOfflineMsgNum.
						callbackStatus
								.setMainStatus(-2);
						callbackStatus
								.setSubStatus(100300);
						callbackStatus.setMsg("请求进入客服异常");
						mCServiceListener.onError(callbackStatus, chatChannel);
					}
				});
			}
		}
	}

	/**
	 * 请求设置环境
	 * 
	 * @param activity
	 * @param parmas
	 */
	private void requestSetEnv(final Activity activity,
			final String chatChannel, final String parmas) {
		try {
			SDKPluginProtocol protocol = getPluginObjectByChatChannel(chatChannel);
			Object cservicePlugin = protocol
					.getPluginByType(PluginType.CUSTOMSERVICE);
			Class<?> parameterTypes[] = { Activity.class, String.class,
					CServiceListener.class };
			Object arguments[] = { activity, parmas, mCServiceListener };
			ReflectUtils.invokeMethod(CSERVICE_PLUGIN_PROTOCOL,
					"setEnvParams", parameterTypes, cservicePlugin, arguments);
		} catch (Exception e) {
			mDebug.e("GodSDKCService.setEnvParams Exception", e);
			// 设置环境异常
			if (mCServiceListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus
								.obtain();
						// Codes here are main -2 and sub 100200; 100200 is the main status of both
						// setEnvParams error reports.
						callbackStatus
								.setMainStatus(-2);
						callbackStatus
								.setSubStatus(100200);
						callbackStatus.setMsg("请求进入客服异常");
						mCServiceListener.onError(callbackStatus, chatChannel);
					}
				});
			}
		}
	}

	/**
	 * 同步创建单例
	 */
	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new GodSDKCService();
		}
	}

	@Override
	public Object callSpecialMethod(String chatChannel, String methodName,
			Map params, final SpecialMethodListener listener) {
		try {
			// 根据客服渠道找对应那个插件
			String className = getSupportingChatChannelsMap().get(chatChannel);
			SDKPluginProtocol protocol = GodSDK.getInstance()
					.getPluginObjectByClassName(className);
			Object cservicePluginObj = protocol
					.getPluginByType(PluginType.CUSTOMSERVICE);
			// methodName is resolved on the plugin's concrete class rather than the protocol
			// interface, so a plugin can expose methods the protocol does not declare, as long as
			// they take (Map, SpecialMethodListener).
			String cservicePlugin = cservicePluginObj.getClass().getName();//取出该插件CService实现名称
			Class<?> parameterTypes[] = { Map.class, SpecialMethodListener.class };
			Object arguments[] = { params, listener };
			Object obj = ReflectUtils.invokeMethod(cservicePlugin, methodName,
					parameterTypes, cservicePluginObj, arguments);
			// Returns whatever the plugin method returns; on any failure the method returns null
			// after posting onCallFailed (30100/-2) to the listener on the main thread.
			return obj;
		} catch (Exception e) {
			mDebug.e("callSpecialMethod " + methodName + "Exception", e);
			// 调用特殊方法
			if (listener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus
								.obtain();
						callbackStatus
								.setMainStatus(30100);
						callbackStatus
								.setSubStatus(-2);
						callbackStatus.setMsg("callSpecialMethod发生异常");
						listener.onCallFailed(callbackStatus, null);
					}
				});
			}
		}
		return null;
	}

	@Override
	public Object callSpecialMethod(String methodName, Map params,
			SpecialMethodListener listener) {
		// With no default channel this returns null without calling the listener, unlike a failure
		// inside the four-argument overload.
		String chatChannel = getDefaultChatChannel();
		if (TextUtils.isEmpty(chatChannel)) {
			return null;
		}
		return callSpecialMethod(chatChannel, methodName, params, listener);
	}

	@Override
	public void enterChat(Activity activity, String parmas) {
		String chatChannel = null;
		try {
			// The channel name must be in the JSON field "CServiceChannel". If parmas is not JSON
			// or has no such field, the listener is called synchronously if one is set, as on the
			// other error paths.
			JSONObject json = new JSONObject(parmas);
			chatChannel = json
					.getString("CServiceChannel");
			enterChat(activity, parmas, chatChannel);
		} catch (JSONException e) {
			// 客服参数异常，没有CServiceChannel字段
			CallbackStatus callbackStatus = CallbackStatus.obtain();
			callbackStatus
					.setMainStatus(100100);
			callbackStatus
					.setSubStatus(-2);
			callbackStatus.setMsg("客服参数异常，没有CServiceChannel字段");
			if (mCServiceListener != null) {
				mCServiceListener.onError(callbackStatus, null);
			}
		}
	}

	@Override
	public void enterChat(Activity activity, String parmas,
			final String chatChannel) {
		mDebug.i("GodSDKCService.enterChat parmas == " + parmas
				+ ", chatChannel = " + chatChannel);

		// Posts the not-initialized error (100100/-4) but does not return, so requestChat runs
		// afterwards either way.
		if (!GodSDK.getInstance().isInitSuccess() && mCServiceListener != null) {
			GodSDK.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					CallbackStatus callbackStatus = CallbackStatus.obtain();
					callbackStatus
							.setMainStatus(100100);
					callbackStatus
							.setSubStatus(-4);
					callbackStatus.setMsg("进入客服失败，GodSDK未初始化");
					mCServiceListener.onError(callbackStatus, chatChannel);
				}
			});
		}
		requestChat(activity, chatChannel, parmas);
	}

	public CServiceListener getCServiceListener() {
		return mCServiceListener;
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
	public String getDefaultChatChannel() {
		// Rebuilt only while empty, so once it holds tags it is never refreshed.
		if (mChatChannelPriorityList == null
				|| mChatChannelPriorityList.size() == 0) {
			initDefaultChatChannelPriorityList();
		}

		mDebug.i("getDefaultChatChannelTag mChatChannelPriorityList == "
				+ mChatChannelPriorityList);

		// 默认返回顺序的第一个客服插件
		if (mChatChannelPriorityList != null
				&& mChatChannelPriorityList.size() > 0) {
			return mChatChannelPriorityList.get(0);
		} else {
			return null;
		}

	}

	@Override
	public void getOfflineMsgNum(Activity activity, String parmas) {
		String chatChannel = null;
		try {
			// Same parsing as enterChat; a missing CServiceChannel field is reported here as
			// -2/-2.
			JSONObject json = new JSONObject(parmas);
			chatChannel = json
					.getString("CServiceChannel");
			getOfflineMsgNum(activity, parmas, chatChannel);
		} catch (JSONException e) {
			// 客服参数异常，没有CServiceChannel字段
			CallbackStatus callbackStatus = CallbackStatus.obtain();
			callbackStatus.setMainStatus(-2);
			callbackStatus.setSubStatus(-2);
			callbackStatus.setMsg("客服参数异常，没有CServiceChannel字段");
			if (mCServiceListener != null) {
				mCServiceListener.onError(callbackStatus, null);
			}
		}

	}

	@Override
	public void getOfflineMsgNum(Activity activity, String parmas,
			final String chatChannel) {

		mDebug.i("GodSDKCService.getOfflineMsgNum parmas == " + parmas
				+ ", chatChannel = " + chatChannel);

		// Same pattern as enterChat, with main status 100300; the request is still sent
		// afterwards.
		if (!GodSDK.getInstance().isInitSuccess() && mCServiceListener != null) {
			GodSDK.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					CallbackStatus callbackStatus = CallbackStatus.obtain();
					callbackStatus
							.setMainStatus(100300);
					callbackStatus
							.setSubStatus(-4);
					callbackStatus.setMsg("进入客服失败，GodSDK未初始化");
					mCServiceListener.onError(callbackStatus, chatChannel);
				}
			});
		}
		requestGetOfflineMsg(activity, chatChannel, parmas);
	}

	@Override
	public PluginType getPluginType() {
		return PluginType.CUSTOMSERVICE;
	}

	@Override
	public Set<String> getSupportingChatChannels() {
		return getSupportingChatChannelsMap().keySet();
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		// Only the default channel is checked; with no known channel the answer is false.
		String chatChannel = getDefaultChatChannel();
		if (TextUtils.isEmpty(chatChannel)) {
			return false;
		}
		return isSupportMethod(chatChannel, methodName);

	}

	@Override
	public boolean isSupportMethod(String chatChannel, String methodName) {
		Method method = null;
		try {
			// 根据客服渠道找对应那个插件
			String className = getSupportingChatChannelsMap().get(chatChannel);
			SDKPluginProtocol protocol = GodSDK.getInstance()
					.getPluginObjectByClassName(className);
			Object cservicePluginObj = protocol
					.getPluginByType(PluginType.CUSTOMSERVICE);
			String cservicePlugin = cservicePluginObj.getClass().getName();// 取出该插件CService实现名称
			mDebug.i("isSupportMethod className == " + cservicePlugin
					+ " isLocalClass == "
					+ cservicePluginObj.getClass().isLocalClass()
					+ ", isMemberClass == "
					+ cservicePluginObj.getClass().isMemberClass());
			// Checks existence only, using the same concrete class and (Map,
			// SpecialMethodListener) signature that callSpecialMethod passes.
			Class<?> parameterTypes[] = { Map.class, SpecialMethodListener.class };
			method = ReflectUtils.getMethod(cservicePlugin, methodName,
					parameterTypes);
		} catch (Exception e) {
			mDebug.e("isSupportMethod Exception", e);
			// Any lookup failure, including an unknown channel, counts as unsupported.
			return false;
		}
		return method == null ? false : true;
	}

	@Override
	public void setCServiceListener(CServiceListener l) {
		// Read at each call; with null, the error paths of the chat, offline-count and environment
		// requests only log.
		this.mCServiceListener = l;
	}

	@Override
	public void setDebugMode(boolean mode) {
		this.mDebugMode = mode;
	}

	@Override
	public void setEnvParams(Activity activity, String parmas) {
		String chatChannel = null;
		try {
			JSONObject json = new JSONObject(parmas);
			chatChannel = json
					.getString("CServiceChannel");
			setEnvParams(activity, parmas, chatChannel);
		} catch (JSONException e) {
			// 客服参数异常，没有CServiceChannel字段
			CallbackStatus callbackStatus = CallbackStatus.obtain();
			callbackStatus
					.setMainStatus(100200);
			callbackStatus
					.setSubStatus(-2);
			callbackStatus.setMsg("客服参数异常，没有CServiceChannel字段");
			if (mCServiceListener != null) {
				mCServiceListener.onError(callbackStatus, null);
			}
		}

	}

	@Override
	public void setEnvParams(Activity activity, String parmas,
			final String chatChannel) {

		mDebug.i("GodSDKCService.setEnvParams parmas == " + parmas
				+ ", chatChannel = " + chatChannel);

		// Same pattern as enterChat, with main status 100200; requestSetEnv runs afterwards either
		// way.
		if (!GodSDK.getInstance().isInitSuccess() && mCServiceListener != null) {
			GodSDK.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					CallbackStatus callbackStatus = CallbackStatus.obtain();
					callbackStatus
							.setMainStatus(100200);
					callbackStatus
							.setSubStatus(-4);
					callbackStatus.setMsg("进入客服失败，GodSDK未初始化");
					mCServiceListener.onError(callbackStatus, chatChannel);
				}
			});
		}
		requestSetEnv(activity, chatChannel, parmas);
	}

}
