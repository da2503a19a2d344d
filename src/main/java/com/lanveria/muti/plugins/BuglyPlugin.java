/*
 * Connects the Bugly crash-reporting library to the plugin lifecycle, and leaves the login, logout
 * and pay hooks empty. init stores the app id and debug flag, onApplicationCreate stores the
 * platform tag, and onCreate builds a user strategy from both and starts CrashReport. So init and
 * onApplicationCreate must run before onCreate, or Bugly starts with a null app id or the fallback
 * channel. The reportErrorMsg overloads post script errors as caught exceptions, each with a cause
 * whose message serves as a short grouping head.
 */
package com.lanveria.muti.plugins;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.lanveria.muti.impl.BaseManager;
import com.lanveria.muti.impl.BasePlugin;
import com.lanveria.muti.inteface.IResultListener;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BuglyPlugin extends BasePlugin
{
	public static final String TAG = BuglyPlugin.class.getName();

	/**
	 * BuglyLog tag shared by the two-argument and three-argument reportErrorMsg calls.
	 */
	private static String LUA_ERROR = "LUA_ERROR";

	private String appId;
	private String platformTag;
	private boolean isDebug;

	public BuglyPlugin(BaseManager mActivity, int loginIndex, int shareIndex, int payIndex)
	{
		super(mActivity, loginIndex, shareIndex, payIndex);
	}

	/**
	 * Returns msg up to the end of its first run of digits, so "main.lua:42: bad" gives
	 * "main.lua:42". If msg has no digit, the result is "other error.".
	 */
	private String getErrorMsgHead(String msg)
	{
		Pattern r = Pattern.compile("[0-9]+");
		Matcher matcher = r.matcher(msg);
		String ret = "";
		if(matcher.find())
		{
			ret = msg.substring(0, matcher.end());
		}
		if(ret.equals(""))
		{
			ret = "other error.";
		}

		return ret;
	}

	/**
	 * Builds the strategy with the channel name for tag, plus the version name and package name
	 * from the installed package.
	 */
	private CrashReport.UserStrategy getStrategy(Application app,String tag){
		CrashReport.UserStrategy strategy  = new CrashReport.UserStrategy(app.getApplicationContext());
		try {
			String appChannel = null;
			// An unknown tag, a null tag or an empty mapping falls back to the "main" entry's
			// name.
			if(Constants.pluginNameMap.get(tag)==null||Constants.pluginNameMap.get(tag).equals("")){
				appChannel = Constants.pluginNameMap.get("main");
			}else{
				appChannel = Constants.pluginNameMap.get(tag);
			}
			System.out.println("channel name:"+appChannel+", platformTag:"+tag);
			PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(),0);
			// Bugly-AppVersion
			String appVersion = packageInfo.versionName;
			// Bugly-AppPackageName
			String appPackageName = packageInfo.packageName;
			strategy.setAppVersion(appVersion);
			strategy.setAppChannel(appChannel);
			strategy.setAppPackageName(appPackageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strategy;
	}

	/**
	 * Only reads the "appId" property and always reports success. Bugly itself is started later,
	 * in onCreate.
	 */
	public boolean init(Context context, Properties prop, boolean isDebug)
	{
		appId = prop.getProperty("appId");
		this.isDebug = isDebug;
		return true;
	}

	public boolean isNeedWechatShare()
	{
		return false;
	}

	public void login(JSONObject info, IResultListener listener) throws JSONException
	{

	}

	public void logout(JSONObject info, IResultListener listener) throws JSONException
	{

	}

	public boolean ownPay()
	{
		return false;
	}

	public void pay(JSONObject info, IResultListener listener) throws JSONException
	{

	}

	/**
	 * A null mid is ignored, so any user id set earlier stays in place.
	 */
	public void reportMid(String mid)
	{
		if(mid != null){
			CrashReport.setUserId(mid);
		}
	}

	/**
	 * Tags the report with the LuaThreads scene and writes msg to the Bugly log. It then posts msg
	 * with getErrorMsgHead(msg) as the cause message.
	 */
	public void reportErrorMsg(String msg, int LuaThreads)
	{
		CrashReport.setUserSceneTag(mActivity, LuaThreads);
		BuglyLog.e(LUA_ERROR, msg);

		String head = getErrorMsgHead(msg);

		CrashReport.postCatchedException(new Throwable(msg, new Throwable(head)));
	}

	/**
	 * Same as above, but msgType is used as the cause message in place of the derived head.
	 */
	public void reportErrorMsg(String msg, int LuaThreads, String msgType)
	{
		CrashReport.setUserSceneTag(mActivity, LuaThreads);
		BuglyLog.e(LUA_ERROR, msg);

		CrashReport.postCatchedException(new Throwable(msg, new Throwable(msgType)));
	}

	/**
	 * Skips the scene tag and the log entry, and posts only the exception.
	 */
	public void reportErrorMsg(String msg)
	{
		String head = getErrorMsgHead(msg);

		CrashReport.postCatchedException(new Throwable(msg, new Throwable(head)));
	}

	/**
	 * Saves tag for getStrategy, which runs later in onCreate.
	 */
	public void onApplicationCreate(final Application application, String tag){
		super.onApplicationCreate(application, tag);
		platformTag = tag;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Uses appId and platformTag, which init and onApplicationCreate must set first.
		CrashReport.UserStrategy strategy = getStrategy(mActivity.getApplication(),platformTag);
		CrashReport.initCrashReport(mActivity.getApplicationContext(), appId, isDebug, strategy);

		System.out.println("bugly init complete, appid: " + appId);
	}

	public void onResume()
	{
		super.onResume();
	}

	public void onDestroy()
	{

	}

	public void onPause()
	{
		super.onPause();
	}
}
