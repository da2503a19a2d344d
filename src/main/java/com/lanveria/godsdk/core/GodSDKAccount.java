/*
 * Routes account requests (login, logout, account switch, login state, token, extra info, floating
 * view and custom methods) to account plugins, choosing each plugin by its login tag. A lazily
 * built map from login tag to plugin class name drives the lookups: GodSDK resolves the class name
 * to a plugin wrapper, and its account part is called through ReflectUtils. A separate priority
 * list, built from GodSDK's full plugin list in its order, supplies the default tag as its first
 * entry for the overloads that take no tag. Plugin exceptions are caught and logged, so callers
 * get null or false. Login, logout, switch and special-method failures are reported to the
 * registered listener, mostly posted to the main thread.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.AccountListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.utils.AppropriateMethodNameAdapter;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.protocol.AccountPluginProtocol;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * Account manager, dispatches account requests to the account plugins by login tag.
 */
public class GodSDKAccount implements IAccountPlugin {
	/**
	 * Single shared instance, created on first use by syncInit.
	 */
	private static GodSDKAccount instance = null;

	private static final String TAG = "GodSDKAccount";

	/**
	 * Only stored by setDebugMode and returned by getDebugMode.
	 */
	private boolean mDebugMode = false;

	/**
	 * Handed to the plugin's login, logout and switchAccount calls, and used for the callbacks
	 * this class builds itself; while it is null those built callbacks are skipped.
	 */
	private AccountListener mAccountListener = null;

  /**
   * Class that ReflectUtils uses to resolve protocol methods by name and parameter types (login,
   * logout, isLogined, getLoginTag and so on); the plugin object is the receiver of each call.
   */
  private static final Class ACCOUNT_PLUGIN_PROTOCOL = AccountPluginProtocol.class;

	private Debug mDebug = new Debug(this);

	/**
	 * Login tag to plugin class name, filled once by initSupportingLoginTags; being a HashMap, its
	 * key order is not the plugin order.
	 */
	private Map<String, String> mSupportingLoginTagsMap;
	/**
	 * Login tags in plugin-list order; index 0 is the default tag. Once created, even if empty, it
	 * is not rebuilt.
	 */
	private List<String> mLoginTagPriorityList;

	/**
	 * Private so that instances come only from getInstance.
	 */
	private GodSDKAccount() {
	}

	/**
	 * 对不支持的方法名字进行匹配，转为适配的方法名字
	 * 
	 * @param method
	 * @param loginTag
	 * @return
	 */
	private String findAppropriateMethodName(String method, String loginTag) {
		// The name returned here is then checked with isSupportMethod and called with the (Map,
		// SpecialMethodListener) signature.
		return AppropriateMethodNameAdapter.getSuitableMethod(method, loginTag);
	}

	/**
	 * Singleton instantiation
	 * 
	 * @return Singleton GodSDKAccount
	 */
	public static GodSDKAccount getInstance() {
		// Fast path without locking; syncInit repeats the null check under the class lock, so
		// concurrent first calls still create one instance.
		if (instance == null)
			syncInit();
		return instance;
	}

  /**
   * Resolves the plugin wrapper for the class name, takes its account plugin and calls its
   * no-argument getLoginTag; any failure, including a missing wrapper or a non-String result, is
   * logged and yields null.
   */
  private String getLoginTagByClassName(String className) {
    String retLoginTag = null;
    try {
      SDKPluginProtocol pluginProtocol = GodSDK.getInstance().getPluginObjectByClassName(className);
      Object objectTmp = pluginProtocol.getPluginByType(getPluginType());
      retLoginTag = (String) ReflectUtils.invokeMethod(ACCOUNT_PLUGIN_PROTOCOL, "getLoginTag", null, objectTmp, null);
    } catch (Exception e) {
      mDebug.e("getLoginTagByClassName Exception", e);
    }
    return retLoginTag;
  }

  private SDKPluginProtocol getPluginObjectByLoginTag(String loginTag) throws Exception {
		// 获取对应的包名.类名
		Map<String, String> supportLoginTagsMap = getSupportLoginTagsMap();
		// A tag absent from the map gives a null class name, which is passed on unchecked; every
		// caller wraps this in a try block.
		String className = supportLoginTagsMap.get(loginTag);
		return GodSDK.getInstance().getPluginObjectByClassName(className);
	}

	/**
	 * Builds the map on first use, so the first account call pays for querying every account
	 * plugin.
	 */
	private Map<String, String> getSupportLoginTagsMap() {
		if (mSupportingLoginTagsMap == null)
			initSupportingLoginTags();
		return mSupportingLoginTagsMap;
	}

	/**
	 * Unlike initSupportingLoginTags, this walks GodSDK's full plugin list and filters by type
	 * bits itself. With an expected type of 2, for example, a plugin type string "6" passes (6 & 2
	 * == 2), "4" fails (4 & 2 == 0) and "abc" is logged and skipped.
	 */
	private synchronized void initDefaultLoginTagPriorityList() {
		if (mLoginTagPriorityList == null)
			mLoginTagPriorityList = new ArrayList<String>();
		List<GodSDKConfigParser.Plugin> list = GodSDK.getInstance().getPluginList();
		try {
			for (GodSDKConfigParser.Plugin plugin : list) {
        int pluginType;
				try {
          pluginType = Integer.valueOf(plugin.getPluginType());
        } catch (NumberFormatException e) {
          mDebug.e("Plugin Type NumberFormatException plugin.getPluginType() = " + plugin.getPluginType(), e);
          continue;
        }
        int expectedType = getPluginType().getType();
			  // Every bit of the account type must be set in the plugin's type; a plugin may carry
			  // other type bits as well.
			  if ((pluginType & expectedType) == expectedType) {
					String loginTag = getLoginTagByClassName(plugin.getClassName());
					// Null and empty tags are both left out here, while the tag map drops only
					// null.
					if (!TextUtils.isEmpty(loginTag))
						mLoginTagPriorityList.add(loginTag);
				}
			}
		} catch (Exception e) {
			// An exception past the per-plugin parse handling ends the loop, and the list keeps
			// the tags added so far.
			mDebug.e("initDefaultLoginTagPriorityList Exception", e);
		}
	}

	/**
	 * 初始化登录渠道
	 * 
	 */
	private synchronized void initSupportingLoginTags() {
		// Checked again inside the synchronized method, so two threads that both saw null build
		// the map only once.
		if (mSupportingLoginTagsMap == null) {
			mSupportingLoginTagsMap = new HashMap<String, String>();
			try {
				// GodSDK selects the plugins matching this manager; each plugin's class name is
				// keyed by the login tag it reports.
				List<GodSDKConfigParser.Plugin> pluginList = GodSDK.getInstance().getPluginListByType(this);
				for (GodSDKConfigParser.Plugin plugin : pluginList) {
					String className = plugin.getClassName();
					String loginTag = getLoginTagByClassName(className);
					if (loginTag != null) {
						// If two plugins report the same tag, the later one's class name replaces
						// the earlier one.
						mSupportingLoginTagsMap.put(loginTag, className);
					}
				}
			} catch (Exception e) {
				// A failure leaves whatever was put so far; the map is non-null, so it is not
				// built again.
				mDebug.e("initSupporingLoginTags Exception", e);
			}
		}
	}

	/**
	 * 判断是否支持传入的无Map参数方法
	 * 
	 * @param method
	 * @param loginTag
	 * @return
	 */
	private boolean isSupportAppointMethod(String method, String loginTag) {
        // True only when the concrete plugin class has the named method taking a single Activity.
        // An unknown tag, a missing plugin or a missing method all end in false, whether the
        // lookup throws or returns null.
        try {
            // 获取对应的包名.类名
            Map<String, String> supportLoginTagsMap = getSupportLoginTagsMap();
            String className = supportLoginTagsMap.get(loginTag);
            SDKPluginProtocol pluginProtocol = GodSDK.getInstance().getPluginObjectByClassName(className);
            Object pluginObject = pluginProtocol.getPluginByType(getPluginType());
            String pluginClass = pluginObject.getClass().getName();
            Method methodObject = null;
            
            //打印检查插件的类
            mDebug.i("isSupportAppointMethod className == " + pluginClass + " isLocalClass == " + pluginObject.getClass().isLocalClass()
                    + ", isMemberClass == " + pluginObject.getClass().isMemberClass());
            
            // Resolved on the plugin's runtime class name, so methods beyond the protocol
            // interface can be found.
            methodObject = ReflectUtils.getMethod(pluginClass, method, new Class[]{Activity.class});
            return methodObject != null;
        } catch (Exception e) {
            mDebug.e("isSupportAppointMethod Exception", e);
            return false;
        }
	}

	/**
	 * Static and synchronized, so it locks on the class object.
	 */
	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new GodSDKAccount();
		}
	}
	
  /**
   * Calls the named (Map, SpecialMethodListener) method on the plugin's own class and returns its
   * result unchanged. If the lookup or invocation throws, it returns null and, when a listener was
   * given, posts onCallFailed with status 30100/-2 to the main thread.
   */
  @Override
	public Object callSpecialMethod(String loginTag, String specificMethod,
			Map parameters, SpecialMethodListener specificMethodListener) {
		try {
			// 获取对应的类名
			Map<String, String> supportLoginTagsMap = getSupportLoginTagsMap();
			String className = supportLoginTagsMap.get(loginTag);
			SDKPluginProtocol pluginProtocol = GodSDK.getInstance().getPluginObjectByClassName(className);
			Object pluginObject = pluginProtocol.getPluginByType(getPluginType());
			return ReflectUtils.invokeMethod(pluginObject.getClass().getName(), specificMethod, new Class[] { Map.class,
					SpecialMethodListener.class }, pluginObject, new Object[] { parameters, specificMethodListener });
		} catch (Exception e) {
			mDebug.e("callSpecialMethod " + specificMethod + "Exception", e);
			// 调用发生异常时，回调失败
			if (specificMethodListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						callbackStatus.setMainStatus(30100);
						callbackStatus.setSubStatus(-2);
						callbackStatus.setMsg("callSpecialMethod发生异常");
						specificMethodListener.onCallFailed(callbackStatus, null);
					}
				});

			}
			return null;
		}
	}

	/**
	 * With no default tag it returns null at once, and the listener is not called.
	 */
	@Override
	public Object callSpecialMethod(String specificMethod,
			Map parameters, SpecialMethodListener specificMethodListener) {
		String loginTag = getDefaultLoginTag();
		if (TextUtils.isEmpty(loginTag))
			return null;

		return callSpecialMethod(loginTag, specificMethod, parameters, specificMethodListener);
	}

	/**
	 * Get login token。
	 * 
	 * @param activity
	 * @return If login, return token, otherwise return null.
	 */
	@Override
	public String getAccessToken(Activity activity) {
		// A null default tag makes the lookup in the two-argument overload fail, so the result is
		// null.
		return getAccessToken(activity, getDefaultLoginTag());
	}

	/**
	 * Get login token。
	 * 
	 * @param activity
	 * @param loginTag
	 * @return If login, return token, otherwise return null.
	 */
	@Override
	public String getAccessToken(Activity activity, String loginTag) {
		// Prefers the plugin's own getAccessToken(Activity). Otherwise it maps the name through
		// the adapter and, if the plugin supports the adapted (Map, SpecialMethodListener) method,
		// calls it with the activity under the key "Activity" and a null listener. The result is
		// cast to String.
		String accessToken = null;

		try {
			SDKPluginProtocol pluginProtocol = getPluginObjectByLoginTag(loginTag);
			Object objectTmp = pluginProtocol.getPluginByType(getPluginType());
			if (isSupportAppointMethod("getAccessToken", loginTag)) {
                accessToken = (String) ReflectUtils.invokeMethod(objectTmp.getClass(), "getAccessToken", new Class[]{Activity.class},
                        objectTmp, new Object[]{activity});
			} else {
				String method = findAppropriateMethodName("getAccessToken", loginTag);
				if (isSupportMethod(loginTag, method)) {
					Map<String, Object> parameters = new HashMap<String, Object>();
					parameters.put("Activity", activity);
					accessToken = (String) ReflectUtils.invokeMethod(ACCOUNT_PLUGIN_PROTOCOL, method, new Class[] {
							Map.class, SpecialMethodListener.class }, objectTmp, new Object[] { parameters, null });
				}
			}
		} catch (Exception e) {
			// Lookup, invocation and cast failures all land here and leave the token null.
			mDebug.e("getAccessToken " + loginTag + " Exception ", e);
		}

		return accessToken;
	}

	/**
	 * Package-private, so other classes in this package can reach the current listener.
	 */
	AccountListener getAccountListener() {
		return mAccountListener;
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
	 * Get default login tag，即插件优先级列表中的第一个渠道。
	 * <BR>
	 * 
	 * @return null 一个渠道也没有集成
	 */
	@Override
	public String getDefaultLoginTag() {
		// Built lazily on first call; after that the stored list is reused as it is.
		if (mLoginTagPriorityList == null)
			initDefaultLoginTagPriorityList();
		mDebug.i("getDefaultLoginTag mLoginTagPriorityList == " + mLoginTagPriorityList);
		// The first configured account plugin that reported a non-empty tag is the default; with
		// none, the result is null.
		if ((mLoginTagPriorityList != null) && (mLoginTagPriorityList.size() > 0))
			return mLoginTagPriorityList.get(0);
		return null;
	}
	
	/**
	 * Get extra login info
	 * <BR>
	 * @param activity
	 * @return User extra login info ,otherwise return null.
	 */
	@Override
	public Map<String, Object> getLoginExtraInfos(Activity activity) {
		// Finds the first logged-in channel. If there is none, it starts a login for the default
		// tag and returns null; the login outcome comes only through the listener. Extras are
		// fetched only when the logged-in channel is the default one, and any other channel gives
		// null.
		String loginTag = isLogined(activity);
		Map<String, Object> loginExtraInfos = null;
		if(TextUtils.isEmpty(loginTag)){
			requestLogin(activity);
		} else {
			String defalueLoginTag = getDefaultLoginTag();
			if(defalueLoginTag.equals(loginTag)) {
				loginExtraInfos = getLoginExtraInfos(activity, loginTag);	
			}
		}
		return loginExtraInfos;
	}
	
	/**
	 * Get extra login info
	 * <BR>
	 * @param activity
	 * @param loginTag
	 * @return User extra login info ,otherwise return null.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Map<String, Object> getLoginExtraInfos(Activity activity, String loginTag) {
		// Returns null unless the tag's plugin reports a login. It then uses the same two-step
		// dispatch as getAccessToken: a direct getLoginExtraInfos(Activity) first, then the
		// adapted Map-based method with the activity under "Activity".
		Map<String, Object> loginExtraInfos = null;
		boolean isLogined = isLogined(activity, loginTag);
		if(isLogined) {
			try {
				SDKPluginProtocol pluginProtocol = getPluginObjectByLoginTag(loginTag);
				Object objectTmp = pluginProtocol.getPluginByType(getPluginType());
				if (isSupportAppointMethod("getLoginExtraInfos", loginTag)) {
	                loginExtraInfos = (Map<String, Object>) ReflectUtils.invokeMethod(objectTmp.getClass(), "getLoginExtraInfos", new Class[]{Activity.class},
	                        objectTmp, new Object[]{activity});
				} else {
					String method = findAppropriateMethodName("getLoginExtraInfos", loginTag);
					if (isSupportMethod(loginTag, method)) {
						Map<String, Object> parameters = new HashMap<String, Object>();
						parameters.put("Activity", activity);
						loginExtraInfos = (Map<String, Object>) ReflectUtils.invokeMethod(ACCOUNT_PLUGIN_PROTOCOL, method, new Class[] {
								Map.class, SpecialMethodListener.class }, objectTmp, new Object[] { parameters, null });
					}
				}
			} catch (Exception e) {
				mDebug.e("getLoginExtraInfos " + loginTag + " Exception ", e);
			}
		}
		return loginExtraInfos;
	}

	@Override
	public PluginType getPluginType() {
		return PluginType.ACCOUNT;
	}

	/**
	 * Get support login channel tag.
	 * 
	 * @return Tag
	 */
	@Override
	public Set<String> getSupportLoginTags() {
		// Returns the map's live key view, not a copy, so removing a tag from it also removes that
		// tag from routing.
		return getSupportLoginTagsMap().keySet();
	}

	@Override
	public String getUserId(Activity activity, String loginTag) {
		// Before GodSDK reports a successful init it returns null without touching any plugin. The
		// protocol method called is named getUserID.
		if (!GodSDK.getInstance().isInitSuccess())
			return null;

		String userId = null;
		try {
			SDKPluginProtocol pluginProtocol = getPluginObjectByLoginTag(loginTag);
			Object objectTmp = pluginProtocol.getPluginByType(getPluginType());
			userId = (String) ReflectUtils.invokeMethod(ACCOUNT_PLUGIN_PROTOCOL, "getUserID", new Class[] { Activity.class },
					objectTmp, new Object[] { activity });
		} catch (Exception e) {
			mDebug.e("GodSDKAccount.getUserId Exception", e);
		}
		return userId;
	}

	@Override
	public void hideFloatView(Activity activity) {
		// A null default tag is not checked here; the lookup in the overload fails and is only
		// logged.
		hideFloatView(activity, getDefaultLoginTag());
	}

	@Override
	public void hideFloatView(Activity activity, String loginTag) {
		try {
			SDKPluginProtocol pluginProtocol = getPluginObjectByLoginTag(loginTag);
			Object objectTmp = pluginProtocol.getPluginByType(getPluginType());
			ReflectUtils.invokeMethod(ACCOUNT_PLUGIN_PROTOCOL, "hideFloatView", new Class[] { Activity.class }, objectTmp,
					new Object[] { activity });
		} catch (Exception e) {
			mDebug.e("hideFloatView " + loginTag + " Exception ", e);
		}
	}

	/**
	 * Empty or missing default tag means false, with no plugin call.
	 */
	@Override
	public boolean isFloatViewRequired() {
		String loginTag = getDefaultLoginTag();
		if(TextUtils.isEmpty(loginTag))
			return false;
		return isFloatViewRequired(loginTag);
	}

	@Override
	public boolean isFloatViewRequired(String loginTag) {
		boolean result = false;
		try {
			SDKPluginProtocol pluginProtocol = getPluginObjectByLoginTag(loginTag);
			Object objectTmp = pluginProtocol.getPluginByType(getPluginType());
			// A null reflective result fails on unboxing; the exception is caught and the answer
			// stays false. The same holds for the other Boolean queries.
			result = (Boolean) ReflectUtils.invokeMethod(ACCOUNT_PLUGIN_PROTOCOL, "isFloatViewRequired", null, objectTmp, null);
		} catch (Exception e) {
			mDebug.e("isFloatViewRequired " + loginTag + " Exception ", e);
		}
		return result;
	}

	/**
	 * User is logined。
	 * <BR>
	 * @param activity
	 * @return the login tag of the first logined channel, otherwise null.
	 */
	@Override
	public String isLogined(Activity activity) {
		// Asks each supported channel in HashMap key order, not priority order, and returns the
		// first tag whose plugin reports a login. A plugin that throws is logged and skipped. The
		// result is null when GodSDK is not initialised or nothing is logged in.
		if (!GodSDK.getInstance().isInitSuccess())
			return null;
		String loginTag = null;
		Set<String> set = getSupportLoginTagsMap().keySet();
		boolean result = false;
		for(String tag : set) {
			try {
				SDKPluginProtocol pluginProtocol = getPluginObjectByLoginTag(tag);
				Object objectTmp = pluginProtocol.getPluginByType(getPluginType());
				result = (Boolean) ReflectUtils.invokeMethod(ACCOUNT_PLUGIN_PROTOCOL, "isLogined", new Class[] { Activity.class },
						objectTmp, new Object[] { activity });
				if(result) {
					loginTag = tag;
					break;
				}
			} catch (Exception e) {
				mDebug.e("GodSDKAccount.isLogined Exception", e);
			}
		}
		return loginTag;
	}

	/**
	 * User is logined
	 * <BR>
	 * @param activity
	 * @param loginTag
	 * @return true login, false not login.
	 */
	@Override
	public boolean isLogined(Activity activity, String loginTag) {
		// Returns false both when GodSDK is not initialised and when the tag cannot be resolved,
		// so callers cannot tell these cases from logged out.
		if (!GodSDK.getInstance().isInitSuccess())
			return false;

		boolean result = false;
		try {
			SDKPluginProtocol pluginProtocol = getPluginObjectByLoginTag(loginTag);
			Object objectTmp = pluginProtocol.getPluginByType(getPluginType());
			result = (Boolean) ReflectUtils.invokeMethod(ACCOUNT_PLUGIN_PROTOCOL, "isLogined", new Class[] { Activity.class },
					objectTmp, new Object[] { activity });
		} catch (Exception e) {
			mDebug.e("GodSDKAccount.isLogined(String loginTag) Exception loginTag == " + loginTag, e);
		}
		return result;
	}

	@Override
	public boolean isSupportLogout() {
		// No default tag means logout is reported as unsupported.
		String tag = getDefaultLoginTag();
		if (TextUtils.isEmpty(tag))
			return false;
		return isSupportLogout(tag);
	}

	@Override
	public boolean isSupportLogout(String loginTag) {
		boolean result = false;
		try {
			SDKPluginProtocol pluginProtocol = getPluginObjectByLoginTag(loginTag);
			Object objectTmp = pluginProtocol.getPluginByType(getPluginType());
			result = (Boolean) ReflectUtils.invokeMethod(ACCOUNT_PLUGIN_PROTOCOL, "isSupportLogout", null, objectTmp, null);
		} catch (Exception e) {
			mDebug.e("isSupportLogout loginTag == " + loginTag + " Exception", e);
		}
		return result;
	}

	/**
	 * 判断默认渠道的插件是否支持传入的 (Map, SpecialMethodListener) 方法
	 */
	@Override
	public boolean isSupportMethod(String methodName) {
		// Checks the default channel only; it is false when there is no default tag.
		String loginTag = getDefaultLoginTag();
		if (TextUtils.isEmpty(loginTag))
			return false;
		return isSupportMethod(loginTag, methodName);
	}

	/**
	 * 判断是否支持传入的方法
	 * 
	 * @param loginTag
	 * @param method
	 * @return
	 */
	@Override
	public boolean isSupportMethod(String loginTag, String method) {
		// True only when the concrete plugin class has the named method taking (Map,
		// SpecialMethodListener). This is the signature callSpecialMethod and the adapted-name
		// fallbacks invoke; any failure gives false.
		try {
			// 获取对应的包名.类名
			Map<String, String> supportLoginTagsMap = getSupportLoginTagsMap();
			String className = supportLoginTagsMap.get(loginTag);
			SDKPluginProtocol pluginProtocol = GodSDK.getInstance().getPluginObjectByClassName(className);
			Object pluginObject = pluginProtocol.getPluginByType(getPluginType());
			String pluginClass = pluginObject.getClass().getName();
			Method methodObject = null;
			
			//打印检查插件的类
			mDebug.i("isSupportMethod className == " + pluginClass + " isLocalClass == " + pluginObject.getClass().isLocalClass()
					+ ", isMemberClass == " + pluginObject.getClass().isMemberClass());
			
			methodObject = ReflectUtils.getMethod(pluginClass, method, new Class[]{Map.class, SpecialMethodListener.class});
			return methodObject != null;
        } catch (Exception e) {
            mDebug.e("isSupportMethod Exception", e);
            return false;
        }
	}

	@Override
	public boolean isSupportSwitchAccount() {
		String tag = getDefaultLoginTag();
		if (TextUtils.isEmpty(tag))
			return false;
		return isSupportSwitchAccount(tag);
	}

	@Override
	public boolean isSupportSwitchAccount(String loginTag) {
		boolean result = false;
		try {
			SDKPluginProtocol pluginProtocol = getPluginObjectByLoginTag(loginTag);
			Object objectTmp = pluginProtocol.getPluginByType(getPluginType());
			result = (Boolean) ReflectUtils.invokeMethod(ACCOUNT_PLUGIN_PROTOCOL, "isSupportSwitchAccount", null, objectTmp, null);
		} catch (Exception e) {
			mDebug.e("isSupportSwitchAccount loginTag == " + loginTag + " Exception", e);
		}
		return result;
	}
	
	/**
	 * Request user login, GodSDK recommends that apps use this method. <BR>
	 * This method is recommended when the user is not logged in or not known if the user logs，otherwise please use other similar methods
	 * 
	 * @param activity
	 */
	@Override
	public void requestLogin(Activity activity) {
		// If any channel is already logged in, it reports success (10000/10001) with that
		// channel's tag instead of logging in again. Otherwise it logs in on the default tag,
		// which may be null.
		final String loginTag = isLogined(activity);
		if(!TextUtils.isEmpty(loginTag)) {
			if (mAccountListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						callbackStatus.setMainStatus(10000);
						callbackStatus.setSubStatus(10001);
						callbackStatus.setMsg("请求登录时已经登录过了");
						mAccountListener.onLoginSuccess(callbackStatus, loginTag);
					}
				});
			}
		} else {
			requestLogin(activity, getDefaultLoginTag());
		}
	}

	/**
	 * Request user login for special login tag 
	 * 
	 * @param activity
	 * @param loginTag 渠道tag
	 */
	@Override
	public void requestLogin(Activity activity, final String loginTag) {
		// Steps in order: init check (failure 10100/-4), already-logged-in check (success
		// 10000/10001), then the plugin's login. Each early exit returns before the plugin is
		// called.
		mDebug.i("GodSDKAccount.requestLogin");
		if (!GodSDK.getInstance().isInitSuccess()) {
			if (mAccountListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						callbackStatus.setMainStatus(10100);
						callbackStatus.setSubStatus(-4);
						callbackStatus.setMsg("请求登录时GodSDK未初始化");
						mAccountListener.onLoginFailed(callbackStatus, loginTag);
					}
				});
			}
			return;
		}
		
		if(isLogined(activity, loginTag)) {
			if (mAccountListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						callbackStatus.setMainStatus(10000);
						callbackStatus.setSubStatus(10001);
						callbackStatus.setMsg("请求登录时已经登录过了");
						mAccountListener.onLoginSuccess(callbackStatus, loginTag);
					}
				});
			}
			return;
		}

		try {
			SDKPluginProtocol pluginProtocol = getPluginObjectByLoginTag(loginTag);
			Object objectTmp = pluginProtocol.getPluginByType(getPluginType());
			// The plugin receives the listener and reports the real login result itself; nothing
			// is called back here on success.
			ReflectUtils.invokeMethod(ACCOUNT_PLUGIN_PROTOCOL, "login", new Class[] { Activity.class, AccountListener.class },
					objectTmp, new Object[] { activity, mAccountListener });
		} catch (Exception e) {
			mDebug.e("GodSDKAccount.requestLogin Exception", e);
			// 调用login发生异常时，回调登录失败
			if (mAccountListener != null) {
				// A null or unknown tag also ends here, as a login failure 10100/-2 carrying that
				// tag.
				GodSDK.runOnMainThread(new Runnable() {
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						callbackStatus.setMainStatus(10100);
						callbackStatus.setSubStatus(-2);
						callbackStatus.setMsg("请求登录发生异常");
						mAccountListener.onLoginFailed(callbackStatus, loginTag);
					}
				});
			}
		}
	}

	/**
	 * Request user logout for the default login tag
	 * <BR>
	 * @param activity
	 */
	@Override
	public void requestLogout(Activity activity) {
		// With no default tag, logout fails with 10300/-1 and a null tag, and no plugin is called.
		String loginTag = getDefaultLoginTag();
		if (TextUtils.isEmpty(loginTag)) {
			if (mAccountListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						callbackStatus.setMainStatus(10300);
						callbackStatus.setSubStatus(-1);
						callbackStatus.setMsg("没有相应的LoginTag");
						mAccountListener.onLogoutFailed(callbackStatus, null);
					}
				});
			}
		} else {
			requestLogout(activity, loginTag);
		}
	}

	/**
	 * Request user logout for login tag
	 * 
	 * @param activity
	 * @param loginTag 渠道tag
	 */
	@Override
	public void requestLogout(Activity activity, final String loginTag) {
		// A channel that is not logged in, including every channel while GodSDK is not
		// initialised, is reported as a logout success with status 10200/-3 rather than a failure.
		if (!isLogined(activity, loginTag)) {
			if (mAccountListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						callbackStatus.setMainStatus(10200);
						callbackStatus.setSubStatus(-3);
						callbackStatus.setMsg("请求登出时并未登录");
						mAccountListener.onLogoutSuccess(callbackStatus, loginTag);
					}
				});

			}
			return;
		}

		try {
			SDKPluginProtocol pluginProtocol = getPluginObjectByLoginTag(loginTag);
			Object objectTmp = pluginProtocol.getPluginByType(getPluginType());
			// As with login, the plugin gets the listener and reports the outcome itself.
			ReflectUtils.invokeMethod(ACCOUNT_PLUGIN_PROTOCOL, "logout", new Class[] { Activity.class, AccountListener.class },
					objectTmp, new Object[] { activity, mAccountListener });
		} catch (Exception e) {
			mDebug.e("requestLogout " + loginTag + " Exception ", e);
			// 调用logout发生异常时，回调登出失败
			if (mAccountListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						callbackStatus.setMainStatus(10300);
						callbackStatus.setSubStatus(-2);
						callbackStatus.setMsg("请求退出发生异常");
						mAccountListener.onLogoutFailed(callbackStatus, loginTag);
					}
				});
			}
		}
	}
	
	/**
	 * Request user switch account; requests login if no channel is logined
	 * <BR>
	 * @param activity
	 */
	@Override
	public void requestSwitchAccount(Activity activity) {
		// No logged-in channel turns the switch into a login request. A logged-in default channel
		// is switched. If a different channel is logged in, nothing is called and no callback
		// fires.
		String loginTag = isLogined(activity);
		if(TextUtils.isEmpty(loginTag)) {
			requestLogin(activity);
		} else {
			String defalueLoginTag = getDefaultLoginTag();
			if(defalueLoginTag.equals(loginTag)) {
				requestSwitchAccount(activity, defalueLoginTag);
			}
		}
	}

	/**
	 * Request user switch account for special login channel
	 * 
	 * @param activity
	 * @param loginTag
	 */
	@Override
	public void requestSwitchAccount(Activity activity, final String loginTag) {
		mDebug.i("GodSDKAccount.requestSwitchAccount");
		
		if (!GodSDK.getInstance().isInitSuccess()) {
			if (mAccountListener != null) {
				CallbackStatus callbackStatus = CallbackStatus.obtain();
				callbackStatus.setMainStatus(10500);
				callbackStatus.setSubStatus(-4);
				callbackStatus.setMsg("请求切换账号时GodSDK未初始化");
				mAccountListener.onSwitchAccountFailed(callbackStatus, loginTag);
			}
		}
		
		// A logged-in channel is asked to switch through its plugin with the listener; otherwise
		// the request falls back to a login on the same tag.
		if(isLogined(activity, loginTag)) {
			try {
				SDKPluginProtocol pluginProtocol = getPluginObjectByLoginTag(loginTag);
				Object objectTmp = pluginProtocol.getPluginByType(getPluginType());
				ReflectUtils.invokeMethod(ACCOUNT_PLUGIN_PROTOCOL, "switchAccount", new Class[] { Activity.class, AccountListener.class },
						objectTmp, new Object[] { activity, mAccountListener });
			} catch (Exception e) {
				mDebug.e("requestSwitchAccount Exception ", e);
				// 调用switchAccount发生异常时，回调切换账号失败
				if (mAccountListener != null) {
					GodSDK.runOnMainThread(new Runnable() {
						public void run() {
							CallbackStatus callbackStatus = CallbackStatus.obtain();
							callbackStatus.setMainStatus(10500);
							callbackStatus.setSubStatus(-2);
							callbackStatus.setMsg("请求切换账号发生异常");
							mAccountListener.onSwitchAccountFailed(callbackStatus, loginTag);
						}
					});
				}
			}
		} else {
			requestLogin(activity, loginTag);
		}
	}

	@Override
	public void setAccountListener(AccountListener accountListener) {
		// Replaces any earlier listener. Later calls, and posted callbacks that have not yet run,
		// read the field at that point and so use the new value.
		mAccountListener = accountListener;
	}

	@Override
	public void setDebugMode(boolean debug) {
		mDebugMode = debug;
	}

	@Override
	public void showFloatView(Activity activity) {
		// A null default tag is passed on; the overload logs the resulting lookup failure.
		showFloatView(activity, getDefaultLoginTag());
	}

	@Override
	public void showFloatView(Activity activity, String loginTag) {
		// Errors are only logged; the caller is not told whether the view was shown.
		try {
			SDKPluginProtocol pluginProtocol = getPluginObjectByLoginTag(loginTag);
			Object objectTmp = pluginProtocol.getPluginByType(getPluginType());
			ReflectUtils.invokeMethod(ACCOUNT_PLUGIN_PROTOCOL, "showFloatView", new Class[] { Activity.class }, objectTmp,
					new Object[] { activity });
		} catch (Exception e) {
			mDebug.e("showFloatView " + loginTag + " Exception ", e);
		}
	}

	

}
