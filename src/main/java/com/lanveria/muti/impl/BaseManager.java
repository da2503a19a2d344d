/*
 * Loads the plugins named in res/raw/config.properties and passes lifecycle, intent, share and
 * sprite calls on to them. onApplicationCreate must run first: it sets the class loader and
 * application context, parses the config into maps keyed by plugin id, and creates each listed
 * plugin through loadPlugin, which keeps only plugins whose carrier type fits curSimType. Most
 * other methods loop over pluginList, a SparseArray that keeps its keys sorted, so plugins are
 * called in ascending plugin id order. sendSdkCall goes the other way, calling a static method on
 * the game side by reflection.
 */
package com.lanveria.muti.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.lanveria.muti.constant.PluginUtil;
import com.lanveria.muti.inteface.IManager;
import com.lanveria.muti.inteface.IResultListener;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {插件管理器的基类对象}<br>
 * 实现IManager接口<br>
 * */
public abstract class BaseManager implements IManager
{
	public static final String TAG = BasePlugin.class.getName();

	/**
	 * 当前Activity对象
	 */
	private Activity mActivity = null;
	/**
	 * 当前Application对象
	 */
	private Context appContext = null;
	/**
	 * 平台内插件的ID
	 */
	private String[] pluginIds;
	
	/**
	 * SDK调用游戏的入口类<br>
	 * 通过反射调用该类的静态方法sdkCallMethod
	 */
	private String sdkCallEntrance = "com.lanveria.made.LuaEvent";
	
    /**
     * sendSdkCall looks this name up with two String parameters, so the target must be static with
     * exactly that signature; setSdkCallEntrance can replace both names.
     */
    private String sdkCallMethod = "OnSdkCall";

	
	/**
	 * 平台内插件的配置文件名<br>
	 * SparseArray用于当数据小于1000时优化HashMap方法
	 */
	private SparseArray<String> pluginConfigMap = new SparseArray<String>();
	
	/**
	 * 平台内插件对应的LoginID<br>
	 * SparseArray用于当数据小于1000时优化HashMap方法
	 */
	private SparseArray<Integer> pluginLoginMap = new SparseArray<Integer>();
	
	/**
	 * 平台内插件对应的PayID<br>
	 * SparseArray用于当数据小于1000时优化HashMap方法
	 */
	private SparseArray<Integer> pluginPayMap = new SparseArray<Integer>();
	
	/**
	 * 加载的插件对象集合<br>
	 * SparseArray用于当数据小于1000时优化HashMap方法
	 */
	private SparseArray<BasePlugin> pluginList = new SparseArray<BasePlugin>();
	
	/**
	 * 值为config配置中“currPlatform”的值<br>
	 * 在res/raw/config.properties文件里编辑
	 */
	private int platformId = 1;
	/**
	 * 一些带计费插件需要知道运营商的类型，再去加载不同的插件<br>
	 * 默认为0
	 */
	private int curSimType = 0;
	
	private static final int YDJD_PLUGIN_ID = 3;
	
	/**
	 * 用于解析ID时候所用
	 */
	private static int PLUGIN_RADIX = 10; // 不要改动这个值
	
	private boolean isDebug = true;
	
	/**
	 * Plugins receive this only if they are already in pluginList, which stays empty until
	 * onApplicationCreate has loaded them.
	 */
	public void attachBaseContext(Context paramContext)
	{
		for (int i = 0; i < pluginList.size(); i++)
		{
			getPluginByIndex(i).attachBaseContext(paramContext);
		}
	}
	
	public int getCurSimType()
	{
		return curSimType;
	}

	/**
	 * Returns the first loaded plugin, in ascending plugin id order, whose login id matches, or
	 * null if none does; if two plugins share a login id, the one with the lower plugin id wins.
	 */
	public BasePlugin getLoginPlugin(int loginID)
	{
		for (int i = 0; i < pluginList.size(); i++)
		{
			BasePlugin plugin = getPluginByIndex(i);
			if (plugin.getLoginId() == loginID)
				return getPluginByIndex(i);
		}

		return null;
	}

	public BasePlugin getPayPlugin(int payId)
	{
		for (int i = 0; i < pluginList.size(); i++)
		{
			BasePlugin plugin = getPluginByIndex(i);
			if (plugin.getPayId() == payId)
				return getPluginByIndex(i);
		}

		return null;
	}

	public int getPlatformId()
	{
		return platformId;
	}

	/**
	 * Compares against each plugin's own getPlatformId, not the platformId read from config; the
	 * parameter hides that field here.
	 */
	public BasePlugin getPlatformPlugin(int platformId)
	{
		for (int i = 0; i < pluginList.size(); i++)
		{
			BasePlugin plugin = getPluginByIndex(i);
			if (plugin.getPlatformId() == platformId)
				return getPluginByIndex(i);
		}

		return null;
	}

	/**
	 * 获取插件对象
	 * 
	 * @param pluginId
	 *            插件ID
	 * @return 插件对象
	 */
	public BasePlugin getPluginById(int pluginId)
	{
		for (int i = 0; i < pluginList.size(); i++)
		{
			BasePlugin plugin = getPluginByIndex(i);
			if (plugin.getPluginId() == pluginId)
				return getPluginByIndex(i);
		}

		return null;
	}

	public BasePlugin getPluginByIndex(int index)
	{
		return pluginList.valueAt(index);
	}

	/**
	 * These getters hand out the live maps, so changes made by callers affect later loadPlugin
	 * calls.
	 */
	public SparseArray<String> getPluginConfigMap()
	{
		return pluginConfigMap;
	}

	public SparseArray<BasePlugin> getPluginList()
	{
		return pluginList;
	}

	public SparseArray<Integer> getPluginLoginMap()
	{
		return pluginLoginMap;
	}

	public SparseArray<Integer> getPluginPayMap()
	{
		return pluginPayMap;
	}
	
	public void handleIntent(Intent intent,Object api)
	{
		for (int i = 0; i < pluginList.size(); i++)
		{
			getPluginByIndex(i).handleIntent(intent,api);
		}
	}
	
	public void hideSprite()
	{
		for (int i = 0; i < pluginList.size(); i++)
		{
		   getPluginByIndex(i).hideSprite();
		}
	}
	
	public boolean init(Context context)
	{
		return true;
	}
	
	public void isDebug(boolean isDebug)
	{
		this.isDebug = isDebug;
	}
	
	public boolean isWxInstalled()
	{
		for (int i = 0; i < pluginList.size(); i++)
		{
			if (getPluginByIndex(i).isWxInstalled())
			{
				return true;
			}
		}	
		
		return false;
	}
	
	/**
	 * 利用pluginClassName来生成相应插件对象<br>
	 * 如果SimType不一致，则不进行加载<BR>
	 * 
	 * @param pluginId
	 *            插件ID
	 * @param pluginClassName
	 *            插件类对象名称
	 */
	public BasePlugin loadPlugin(int pluginId, String pluginClassName)
	{
		BasePlugin resultPlugin = null;
		try
		{
			// A null class name loads nothing and returns null.
			if (pluginClassName != null)
			{
                // Class names containing "ydjd" in any case first load the native library megjb,
                // before the class is created.
                if(pluginClassName.toLowerCase().contains("ydjd")) {
                    System.loadLibrary("megjb");
                }
				// These get calls unbox to int, so a pluginId that was not parsed from allplugins
				// yields null and a NullPointerException, which is rethrown below as a
				// RuntimeException.
				int loginId = pluginLoginMap.get(pluginId);
				int payId = pluginPayMap.get(pluginId);
				// 加载指定类名的插件
				Class<?> pluginClass = pluginLoader.loadClass(pluginClassName);
				// 获取这个类中的指定的构造方法
				Constructor<?> ctor = pluginClass.getConstructor(BaseManager.class, int.class, int.class, int.class);
				// pluginLoader must already be set by onApplicationCreate, and the plugin class
				// needs a public (BaseManager, int, int, int) constructor, because getConstructor
				// finds only public ones.
				resultPlugin = (BasePlugin) ctor.newInstance(this, pluginId, loginId, payId);
				if (resultPlugin == null)
					return null;
				
				// SimType为0表示不区分运营商
				if (resultPlugin.getSimType() == 0 || resultPlugin.getSimType() == getCurSimType())
				{
					// Only plugins whose sim type is 0 or equal to curSimType get here; with
					// curSimType 2, a plugin reporting 1 is created and returned but never
					// initialised or added to pluginList. The config resource is the lowercased
					// path, so path Ali needs res/raw/ali.
					String path = pluginConfigMap.get(pluginId).toLowerCase();
					Properties prop = PluginUtil.getRawPropByName(appContext, path);
					resultPlugin.init(appContext,prop,isDebug);
					pluginList.put(pluginId, resultPlugin);
				}
			}

		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		return resultPlugin;

	}
	
	/**
	 * Empty in this class, as are logout and pay: neither data nor listener is used, so the
	 * listener is not called here.
	 */
	public void login(JSONObject data, IResultListener listener) throws JSONException{
		
	}
	
	public void logout(JSONObject data, IResultListener listener) throws JSONException{
		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		for (int i = 0; i < pluginList.size(); i++)
		{
			getPluginByIndex(i).onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 新建Application时，会自动触发此方法
	 * 
	 * @param application
	 *            Application对象
	 */
	public void onApplicationCreate(Application application, String propName)
	{
		// Both fields must be set before the loop below calls loadPlugin, which uses them.
		this.pluginLoader = application.getClassLoader();
		this.appContext = application.getApplicationContext();

		try
		{
			// 文件在res/raw/config.properties里进行编辑
			Properties platformProperties = PluginUtil.getRawPropByName(appContext, "config");
			// 获取渠道ID
			platformId = Integer.parseInt(platformProperties.getProperty("currPlatform", "1"), PLUGIN_RADIX);
			// 获取插件包名
			String packageName = platformProperties.getProperty("package");
			// 获取全部能识别的三方插件配置文件名
			String[] allplugins = platformProperties.getProperty("allplugins").split(",");
			// 获取此渠道包，所包含的三方插件ID
			pluginIds = platformProperties.getProperty("plugins").split(",");
			// 把前面所获取到的字符串进行解析，并加载到内存中
			for (int i = 0; i < allplugins.length; i++)
			{
				// Each allplugins entry has the form path-pluginId-loginId-payId; for example "
				// Ali-2-3-4 " gives path Ali, plugin id 2, login id 3 and pay id 4. Fewer than
				// four fields or a non-decimal number throws an exception that is not caught here.
				String[] params = allplugins[i].trim().split("-");
				String path = params[0].trim();
				int pluginId = Integer.parseInt(params[1].trim(), PLUGIN_RADIX);
				int loginId = Integer.parseInt(params[2].trim(), PLUGIN_RADIX);
				int payId = Integer.parseInt(params[3].trim(), PLUGIN_RADIX);
				// append also accepts keys out of order, and a repeated plugin id overwrites the
				// earlier entry's path, login id and pay id.
				pluginConfigMap.append(pluginId, path);
				pluginLoginMap.append(pluginId, loginId);
				pluginPayMap.append(pluginId, payId);
			}
			
			// 通过反射，生产三方插件类对象
			for (int i = 0; i < pluginIds.length; i++)
			{
				// Only ids listed under plugins are loaded; each must also appear in allplugins,
				// or loadPlugin fails with a RuntimeException.
				int pluginId = Integer.parseInt(pluginIds[i].trim(), PLUGIN_RADIX);
				// 根据类名反射
				String pluginClassPath = packageName.trim() + pluginConfigMap.get(pluginId);
				// The class name is package and path joined with nothing between them, so the
				// package value must end in a dot; for example com.x. and Ali give com.x.Ali.
				loadPlugin(pluginId,pluginClassPath);
			}
			
		}
		catch (Resources.NotFoundException e)
		{
			throw new RuntimeException(e);
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}

		// Plugins get onApplicationCreate only after all of them have been loaded and initialised,
		// and only those kept in pluginList.
		for (int i = 0; i < pluginList.size(); i++)
		{
			getPluginByIndex(i).onApplicationCreate(application, propName);
		}
		
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		for (int i = 0; i < pluginList.size(); i++)
		{
			getPluginByIndex(i).onConfigurationChanged(newConfig);
		}
	}

	public void onCreate(Bundle savedInstanceState)
	{
		for (int i = 0; i < pluginList.size(); i++)
		{
			getPluginByIndex(i).onCreate(savedInstanceState);
		}
	}

	public void onDestroy()
	{
		for (int i = 0; i < pluginList.size(); i++)
		{
			getPluginByIndex(i).onDestroy();
		}
	}

	public void onExitGame()
	{
		for (int i = 0; i < pluginList.size(); i++)
		{
			getPluginByIndex(i).onExitGame();
		}
	}

	/**
	 * Stops at the first plugin, in ascending id order, that consumes the key, so later plugins
	 * never see it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		for (int i = 0; i < pluginList.size(); i++)
		{
			if (getPluginByIndex(i).onKeyDown(keyCode, event))
			{
				return true;
			}
		}

		return false;
	}

	public void onNewIntent(Intent intent)
	{

		for (int i = 0; i < pluginList.size(); i++)
		{
			getPluginByIndex(i).onNewIntent(intent);
		}
	}

	public void onPause()
	{
		for (int i = 0; i < pluginList.size(); i++)
		{
			getPluginByIndex(i).onPause();
		}
	}
	
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		for (int i = 0; i < pluginList.size(); i++)
		{
			getPluginByIndex(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public void onRestart()
	{
		for (int i = 0; i < pluginList.size(); i++)
		{
			getPluginByIndex(i).onRestart();
		}
	}

	public void onResume()
	{
		for (int i = 0; i < pluginList.size(); i++)
		{
			getPluginByIndex(i).onResume();
		}
	}

	public void onStart()
	{
		for (int i = 0; i < pluginList.size(); i++)
		{
			getPluginByIndex(i).onStart();
		}
	}

	public void onStop()
	{
		for (int i = 0; i < pluginList.size(); i++)
		{
			getPluginByIndex(i).onStop();
		}
	}
	
	public void onWechatResp(Object o){
		for (int i = 0; i < pluginList.size(); i++)
		{
			getPluginByIndex(i).onWechatResp(o);
		}
	}
	
	public void onYiXinResp(Object o){
		for (int i = 0; i < pluginList.size(); i++)
		{
			getPluginByIndex(i).onYiXinResp(o);
		}
	}
	
	public void pay(JSONObject data, IResultListener listener) throws JSONException{
		
	}
	
	/**
	 * Passes type and the params JSON text, or an empty string when params is null. Lookup
	 * failures and exceptions thrown by the game method, which arrive wrapped in
	 * InvocationTargetException, are only printed, so the caller gets no sign that the call
	 * failed.
	 */
	public void sendSdkCall(String type, JSONObject params)
	{
		try
        {
            Class<?> entranceClass = Class.forName(sdkCallEntrance);
            Method method = entranceClass.getMethod(sdkCallMethod, new Class<?>[] { String.class, String.class });
            method.invoke(null, new Object[] { type, params == null ? "" : params.toString() });
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
	}

	/**
	 * Only plugins already loaded receive the activity, so this call has to follow
	 * onApplicationCreate.
	 */
	public void setActivity(Activity mainActivity)
	{
		mActivity = mainActivity;
		for (int i = 0; i < pluginList.size(); i++)
		{
			getPluginByIndex(i).setActivity(mainActivity);
		}
	}
	
	/**
	 * Has an effect only if set before onApplicationCreate, because loadPlugin compares against it
	 * only while loading.
	 */
	public void setCurSimType(int simType)
	{
		this.curSimType = simType;
	}
	
	public void setSdkCallEntrance(String clsPath, String methodName)
	{
		sdkCallEntrance = clsPath;
		sdkCallMethod = methodName;
	}

	public void showSprite()
	{
		for (int i = 0; i < pluginList.size(); i++)
		{
			getPluginByIndex(i).showSprite();
		}
	}
	
	/**
	 * 开始进行分享
	 * 
	 * @param pluginId
	 *            插件ID
	 * @param shareFlag
	 *            进行什么样的分享
	 * @param param
	 *            分享参数，一般是JSONObject的格式
	 */
	public void startShare(int pluginId, int shareFlag,Object param)
	{
		// An id with no loaded plugin is ignored without notice.
		final BasePlugin plugin = getPluginById(pluginId);
		if (plugin != null)
		{
			plugin.startShare(shareFlag,param);
		}
	}
	
	public void startShare(int shareFlag,Object param)
	{
		// Sends the same share request to every loaded plugin, not to one chosen plugin.
		for (int i = 0; i < pluginList.size(); i++)
		{
			getPluginByIndex(i).startShare(shareFlag,param);
		}
	}
	
	public void viewMore()
	{
		for (int i = 0; i < pluginList.size(); i++)
		{
			getPluginByIndex(i).viewMore();
		}
	}
	
	/**
	 * 初始化三方插件装载对象ClassLoader
	 */
	private ClassLoader pluginLoader;

}
