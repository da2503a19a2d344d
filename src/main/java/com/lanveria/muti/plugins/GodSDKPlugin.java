/*
 * Connects the host plugin interface to the GodSDK singletons for account, payment, share, ads,
 * push, analytics and activity-center features. init stores the config and debug flag, and
 * onCreate then builds the account, pay and share listeners, registers them together with the
 * in-class SDK, ads and activity-center listeners, sets debug mode on each module and starts SDK
 * initialisation. Login, logout, pay and share requests store the caller's IResultListener in one
 * shared field, and the callback methods report to it. Activity lifecycle events go to
 * ActivityAgent and analytics. Channel-specific actions go through the BasePlatform looked up by
 * the current login tag.
 */
package com.lanveria.muti.plugins;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanveria.godsdk.callback.ActivityCenterListener;
import com.lanveria.godsdk.callback.AdsListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.core.ActivityAgent;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.godsdk.core.GodSDKActivityCenter;
import com.lanveria.godsdk.core.GodSDKAds;
import com.lanveria.godsdk.core.GodSDKAnalytics;
import com.lanveria.godsdk.core.GodSDKIAP;
import com.lanveria.godsdk.core.GodSDKPush;
import com.lanveria.godsdk.core.GodSDKShare;
import com.lanveria.muti.impl.BaseManager;
import com.lanveria.muti.impl.BasePlugin;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.listener.AccountSysListener;
import com.lanveria.muti.plugins.listener.PaySysListener;
import com.lanveria.muti.plugins.listener.ShareSysListener;
import com.lanveria.muti.plugins.platform.BasePlatform;
import com.lanveria.muti.plugins.platform.PlatformFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GodSDKPlugin extends BasePlugin  {

	public static final String TAG = "com.lanveria.muti.plugins.GodSDKPlugin";
	private boolean isDebug = false;
	/**
	 * Shared by login, logout, pay and share, so a later callback is delivered to whichever of
	 * these requests ran most recently.
	 */
	private IResultListener resultListener;
	/**
	 * Must be set through setGodInitListener before initialisation succeeds for the login tag
	 * checked in onInitSuccess, because that path calls initSuccess on it without a null check.
	 */
	private GodInitListener godInitListener;
	/**
	 * Set by login; while it is null or empty, the float-view calls and every platform action
	 * below do nothing.
	 */
	private String mLoginTag;
	/**
	 * Filled by init from the "appId" property, or null when it is absent; it is static, so it
	 * holds the last value read across all instances.
	 */
	public static String weChatAppId = "";

	private AccountSysListener mAccountSysListener;
	private PaySysListener mPaySysListener;
	private ShareSysListener mShareSysListener;
	
	private SDKListener mSDKListner = new SDKListener() {
		// On a confirmed quit, the manager is sent the MutiExit call; a cancelled quit has no
		// effect.
		@Override
		public void onQuitSuccess(CallbackStatus status) {
			// SDK退出接口的回调方法
			manager.sendSdkCall("MutiExit", null);
		}

		@Override
		public void onQuitCancel(CallbackStatus status) {
			// SDK退出接口的回调方法
		}

		@Override
		public void onInitSuccess(CallbackStatus callbackStatus) {
			// 初始化成功的回调
			if (callbackStatus != null) {
				// The extras are cast without a check, so a value that is not a Map would throw
				// ClassCastException here.
				Map<String, Object> map = (Map<String, Object>) callbackStatus
						.getExtras();
				if (map != null) {
					String tag = (String) map.get("loginTag");
					// Only this one login tag forwards init success to godInitListener; for other
					// tags success is only examined for the channel key below.
					if ("huawei_hms_cn".equals(tag)) {
						String result = (String) map.get("result");
						GodSDK.getInstance().getDebugger().i(
								"logintag: " + tag + " ; result:  " + result);
						godInitListener.initSuccess();
					}

                    if (map.containsKey("channel")) {
                        String channel = (String) map.get("channel");
                        GodSDK.getInstance().getDebugger().d("GodSDK:  " + channel + " 渠道初始化成功");
                        if ("vivo_online".equals(channel)) {
                            // Reads a consent flag that defaults to false when it was never
                            // stored; only a stored true leads to the special call that receives
                            // the activity.
                            boolean agreePrivacy = mActivity.getSharedPreferences("PrivacyConfig", Context.MODE_PRIVATE).getBoolean("checked_PrivacyConfig",false);
                            if (agreePrivacy){
                                Map<String, Object> data = new HashMap<>();
                                data.put("activity", mActivity);
                                Log.d("GodSDK", "setVivoPassPrivacy");
                                GodSDKAccount.getInstance().callSpecialMethod(channel, "setVivoPassPrivacy", data, null);
                            }
                        }
                    }
				}
			}
		}

		@Override
		public void onInitFailed(CallbackStatus callbackStatus) {
			// 初始化失败的回调
			if (callbackStatus != null) {
				Map<String, Object> map = (Map<String, Object>) callbackStatus
						.getExtras();
				if (map != null) {
					String tag = (String) map.get("loginTag");
					if ("huawei_hms_cn".equals(tag)) {
						int subCode = callbackStatus.getSubStatus();
						String result = (String) map.get("result");
						GodSDK.getInstance().getDebugger().i(
								"logintag: " + tag + " ; result:  " + result);				
						// For this login tag, sub-status 7401 finishes the activity when there is
						// one and then kills the process; other sub-statuses are only logged.
						if (subCode == 7401) {	
							if (mActivity != null)							
							   mActivity.finish();									
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}
				}
			}
		}
	};

	/**
	 * Shows the URL passed back by the activity center as a short toast.
	 */
	private ActivityCenterListener mActivityCenterListener = new ActivityCenterListener() {
		@Override
		public void onCallBack(CallbackStatus callbackStatus, String url) {
			// 活动中心的回调
			Toast.makeText(mActivity, "活动中心：" + url, Toast.LENGTH_SHORT).show();
		}
	};

	public AdsListener mAdsListener = new AdsListener() {
		@Override
		public void onCallBack(CallbackStatus status,String adsChannel) {
			// 广告回调
			GodSDK.getInstance().getDebugger().i("status:" + status);
			// Main status 50900 releases the SDK and ends the process; every other status is only
			// shown as a toast.
			if (status.getMainStatus() == 50900) {
				GodSDK.getInstance().release(mActivity); //退出时，执行GodSDK的release方法
				android.os.Process.killProcess(android.os.Process.myPid());
			} else {
				Toast.makeText(mActivity, status.toString(),Toast.LENGTH_SHORT).show();
			}
		}
	};

	public GodSDKPlugin(BaseManager mgr, int pluginType, int accId, int salerId) {
		super(mgr, pluginType, accId, salerId);
	}

	/**
	 * Each listener is created once and then reused, so later calls keep the instances that were
	 * bound to the activity present at their creation.
	 */
	private void initListener() {
		/************************ 初始化游戏内账号系统的入口 ***************************/
		if (mAccountSysListener == null) {
			mAccountSysListener = new AccountSysListener(mActivity,this);
		}
		/************************ 初始化游戏内支付系统的入口 ***************************/
		if (mPaySysListener == null) {
			mPaySysListener = new PaySysListener(mActivity,this);
		}
		/*************************** 初始游戏内分享系统的入口 **************************/
		if (mShareSysListener == null) {
			mShareSysListener = new ShareSysListener(mActivity,this);
		}	
	}

	/**
	 * Listeners are registered before initThirdSDK starts initialisation, so its callbacks already
	 * have a receiver; isDebug comes from init, which therefore has to run before onCreate.
	 */
	private void initSDK() {
		/************************** SDK初始化系统的入口 ********************************/
		GodSDK.getInstance().setSDKListener(mSDKListner); // 回调监听器

		GodSDKAccount.getInstance().setAccountListener(mAccountSysListener);

		GodSDKIAP.getInstance().setIAPListener(mPaySysListener);

		GodSDKAds.getInstance().setAdsListener(mAdsListener); // 广告回调监听器

		GodSDKShare.getInstance().setShareListener(mShareSysListener);

		GodSDKActivityCenter.getInstance().setActivityCenterListener(mActivityCenterListener);

		GodSDK.getInstance().setDebugMode(isDebug);

		GodSDKAccount.getInstance().setDebugMode(isDebug);

		GodSDKIAP.getInstance().setDebugMode(isDebug);

		GodSDKPush.getInstance().setDebugMode(isDebug);

		GodSDKAds.getInstance().setDebugMode(isDebug);

		GodSDKShare.getInstance().setDebugMode(isDebug);

		GodSDKActivityCenter.getInstance().setDebugMode(isDebug);

		GodSDKAnalytics.getInstance().setDebugMode(isDebug);

		initThirdSDK();
	}

	private void initThirdSDK() {
		// The iterator starts at 20000 and next pre-increments it, so it yields 20001 through
		// 20100, 100 values; hasNext turns false once i equals 20100.
		GodSDK.getInstance().initSDK(mActivity, new GodSDK.IGodSDKIterator<Integer>() {
			
			private int i = 20000;
			
			private final int end = 20100;
			
			@Override
			public boolean hasNext() {
				return i < end;
			}
			
			@Override
			public Integer next() {
				return ++i;
			}
		});
	}

	@Override
	public boolean init(Context context, Properties sdkConf, boolean isDebug) {
		this.weChatAppId = sdkConf.getProperty("appId");
		this.isDebug = isDebug;
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Listeners must exist before initSDK registers them; then ActivityAgent and
		// PlatformFactory are given the activity.
		initListener();
		initSDK();
		ActivityAgent.onCreate(mActivity);
		PlatformFactory.getInstance().intContext(mActivity, this);
	}

	@Override
	public void pay(JSONObject info, IResultListener l) throws JSONException {
		// 开始支付
		// info 支付参数
		this.resultListener = l;
		// Upper-case PMODE takes priority, with lower-case pmode as the fallback; if neither is
		// present the mode is the empty string.
		String pmode = info.optString("PMODE",info.optString("pmode"));
		// Only pay mode 889 has its info rewritten before the request, and the rewritten JSON is
		// what gets sent.
		if(TextUtils.equals(pmode,"889")){
			VivoSignTest.modifySign(info);
		}
		GodSDKIAP.getInstance().requestPay(mActivity, info.toString(), pmode);
	}
	
	@Override
	public void login(JSONObject info, IResultListener l) throws JSONException {
		// 开始登录
		// info 账号参数
		this.resultListener = l;
		this.mLoginTag = info.optString("loginTag");
		boolean islogout = info.optBoolean("logout", false);
		boolean switchaccount = info.optBoolean("switch", false);
		
		// While the SDK is not yet initialised, login only starts initialisation again and
		// returns; the request is not retried afterwards.
		if (!GodSDK.getInstance().isInitSuccess()) {
			initThirdSDK();
			return;
		}
		// For this tag, a logout is issued first whenever the channel supports it, before the
		// logged-in checks below.
		if (TextUtils.equals(mLoginTag, "vivo_online")
				&& GodSDKAccount.getInstance().isSupportLogout(mLoginTag)) {
			GodSDKAccount.getInstance().requestLogout(mActivity, mLoginTag);
		}

		// Three cases: the switch flag plus an active login leads to an account switch; an active
		// login without the flag leads to logout and then a delayed login; otherwise a plain login
		// runs.
		if (switchaccount
				&& GodSDKAccount.getInstance().isLogined(mActivity, mLoginTag)) { //切换账号
			GodSDKAccount.getInstance().requestSwitchAccount(mActivity,
					mLoginTag);
		}else if (GodSDKAccount.getInstance().isLogined(mActivity, mLoginTag)) { //已登录时先注销再登录
			GodSDK.getInstance().getDebugger().i("login--- requestLogout");
			
			GodSDKAccount.getInstance().requestLogout(mActivity);
			    // Login runs on a new thread 500 ms after the logout; if the sleep is interrupted,
			    // the catch block still issues the login.
			    new Thread(){
				 @Override
				 public void run() {
					try {
						Thread.sleep(500);
						GodSDK.getInstance().getDebugger().i("login---0- requestLogin");
						GodSDKAccount.getInstance().requestLogin(mActivity,mLoginTag);
					} catch (InterruptedException e) {
						e.printStackTrace();		
						GodSDK.getInstance().getDebugger().i("login--1- requestLogin");
						GodSDKAccount.getInstance().requestLogin(mActivity,mLoginTag);						
					}				
				}				
			}.start();			
		} else {			
			GodSDK.getInstance().getDebugger().i("login--2- requestLogin");
			GodSDKAccount.getInstance().requestLogin(mActivity, mLoginTag);
		}
	}

	@Override
	public void logout(JSONObject info, IResultListener l) throws JSONException {
		this.resultListener = l;
		// Uses the loginTag from info when present, otherwise the tag from the last login.
		GodSDKAccount.getInstance().requestLogout(mActivity, info.optString("loginTag", mLoginTag));
	}
	
	@Override
	public void startShare(JSONObject shareData, String platform, IResultListener l) {
		// 打开分享界面
		// shareData 分享参数
		this.resultListener = l;
		GodSDKShare.getInstance().share(mActivity, shareData.toString(), platform);
	}

	@Override
	public void onPause() {
		super.onPause();
		ActivityAgent.onPause(mActivity);
		// The float view is hidden on pause and shown again in onResume, for channels that require
		// it.
		hideSprite();
		if (mActivity != null) {
			GodSDKAnalytics.getInstance().onPauseSession(mActivity);
		}		
	}

	@Override
	public void onStart() {
		super.onStart();
		ActivityAgent.onStart(mActivity);
		// Reports an enter event without a player id on each start; nothing is sent before a login
		// tag exists.
		recordEnterEvent(null);
	}

	@Override
	public void onStop() {
		super.onStop();
		ActivityAgent.onStop(mActivity);
		recordQuitEvent();
	}

	@Override
	public void onResume() {
		super.onResume();
		ActivityAgent.onResume(mActivity);
		showSprite();
		if (mActivity != null) {
			GodSDKAnalytics.getInstance().onResumeSession(mActivity);
		}		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityAgent.onDestroy(mActivity);
		GodSDK.getInstance().release(mActivity);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		ActivityAgent.onRestart(mActivity);
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		ActivityAgent.onNewIntent(mActivity, newIntent);

	}

	/**
	 * 是否使用官方支付SDK 如果使用，返回true，否则返回false
	 */
	@Override
	public boolean ownPay() {
		return true;
	}

	/**
	 * 退出游戏，渠道需要时走SDK的退出流程
	 */
	@Override
	public void onExitGame() {
		// Both branches record the kill with analytics; when the channel requires its own quit
		// flow, a confirmed quit later reaches MutiExit through mSDKListner, and otherwise the
		// base exit runs.
		if (GodSDK.getInstance().isQuitRequired()) {
			GodSDKAnalytics.getInstance().onKillProcess(mActivity);	
			GodSDK.getInstance().quit(mActivity);
		} else {
			GodSDKAnalytics.getInstance().onKillProcess(mActivity);	
			super.onExitGame();
		}
	}

	@Override
	public void showSprite() {
		if (mLoginTag != null) {
			if (GodSDKAccount.getInstance().isFloatViewRequired(mLoginTag)) { // 检查渠道是否需要显示浮标,如果为true,再显示浮标
				GodSDKAccount.getInstance().showFloatView(mActivity, mLoginTag);
			}
		}
	}

	@Override
	public void hideSprite() {
		if (mLoginTag != null) {
			if (GodSDKAccount.getInstance().isFloatViewRequired(mLoginTag)) { // 检查渠道是否需要显示浮标,如果为true,再隐藏浮标
				GodSDKAccount.getInstance().hideFloatView(mActivity, mLoginTag);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ActivityAgent.onActivityResult(this.mActivity, requestCode, resultCode,
				data);
	}

	/**
	 * Each callback below forwards to the listener of the latest request; when no request has been
	 * made, they do nothing.
	 */
	public void loginCallback(final IResultListener.Result status) {
		if (resultListener != null) {
			resultListener.onResult(status);
		}
	}
	
	public void logoutCallback(final IResultListener.Result status) {
		if (resultListener != null) {
			resultListener.onResult(status);
		}
	}

	public void payCallback(final IResultListener.Result status) {
		// For these two tags, the result is marked as not tipable before it is forwarded.
		if ("ali_uc".equals(mLoginTag) || "ali_wandoujia".equals(mLoginTag)) {
			status.setTipable(false);
		}
		// Unlike the other callbacks, this one has no null check on resultListener.
		resultListener.onResult(status);
	}

	/**
	 * After forwarding, the manager is sent MutiShare with status 1 whatever the share result was;
	 * nothing is sent when no listener is set.
	 */
	public void shareCallback(final IResultListener.Result status) {
		if (resultListener != null) {
			resultListener.onResult(status);
			JSONObject callssdkResult = new JSONObject();
			try {
				callssdkResult.put("status", 1);
				manager.sendSdkCall("MutiShare", callssdkResult);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void switchAccountCallback(final IResultListener.Result status) {
		if (resultListener != null) {
			resultListener.onResult(status);
		}
	}
	
	
	@Override
	public boolean isWxInstalled() {
		boolean b = false;
		// Returns false unless the share module supports the check method; otherwise it passes the
		// activity under the "Activity" key and unboxes the returned Boolean.
		boolean methodResult = GodSDKShare.getInstance().isSupportMethod("weixin",
				"isSupportWeixin");
		if (methodResult) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Activity", mActivity);
			b = (Boolean) GodSDKShare.getInstance().callSpecialMethod("weixin",
					"isSupportWeixin", map, null);
		}
		return b;
	}

    @Override
    public void onApplicationCreate(Application app, String appid) {
        super.onApplicationCreate(app, appid);
    }

    /**
     * Does nothing without a login tag or a matching platform; with a platform, iQueryPlayInfo
     * must already be set, or a RuntimeException is thrown.
     */
    public void queryPlayInfo() {
		//查询游戏更新信息
		if(!TextUtils.isEmpty(mLoginTag)){
			BasePlatform plat = PlatformFactory.getInstance().getPlatform(mLoginTag);
			if(plat != null){
				BasePlatform.CommonCallBack cb = this.iQueryPlayInfo;
				if(cb == null){
					throw new RuntimeException("must set iQueryPlayInfo field");
				}
				plat.setAction2Callback(cb);
				plat.doAction2(null);
			}
		}
	}

	public void setGodInitListener(GodInitListener godInitListener) {
		this.godInitListener = godInitListener;
	}

	public void recordEnterEvent(final String playerId) {
		//记录用户登入游戏事件
		if(!TextUtils.isEmpty(mLoginTag)){
			BasePlatform plat = PlatformFactory.getInstance().getPlatform(mLoginTag);
			if(plat != null){
				// TreeMap keeps the keys sorted; the actionName entry selects what doAction1
				// reports.
				Map<String, Object> data = new TreeMap<String, Object>();
				data.put("actionName", "reportPlayerEnterGame");
				if(!TextUtils.isEmpty(playerId)){
					data.put("playerId", playerId);
				}
				plat.doAction1(data);
			}
		}	
	}

	public void recordQuitEvent() {
		//记录用户退出游戏事件
		if(!TextUtils.isEmpty(mLoginTag)){
			BasePlatform plat = PlatformFactory.getInstance().getPlatform(mLoginTag);
			if(plat != null){
				Map<String, Object> data = new TreeMap<String, Object>();
				data.put("actionName", "reportPlayerQuitGame");
				plat.doAction1(data);
			}
		}
	}

	////////////////////////////////////////////////VIVO///////////////////////////////////////////
	public BasePlatform.CommonCallBack iQueryPlayInfo = null;
	public BasePlatform.CommonCallBack iQueryOrderInfo = null;
	public BasePlatform.CommonCallBack iConsumeGood = null;
	public BasePlatform.CommonCallBack iVivoCheckOrderInfo = null;

	public void checkOrderInfo(){
		//查询订单状态
		if(!TextUtils.isEmpty(mLoginTag)){
			BasePlatform plat = PlatformFactory.getInstance().getPlatform(mLoginTag);
			if(plat != null){
				// This method and the next both install their callback as the action-3 callback,
				// so the last call made decides where the action-3 result goes.
				BasePlatform.CommonCallBack cb = this.iQueryOrderInfo;
				if(cb == null){
					throw new RuntimeException("must set iQueryPlayInfo field");
				}
				plat.setAction3Callback(cb);
				plat.doAction3(null);
			}
		}
	}

	public void vivoCheckOrderInfo(Map<String, Object> param){
		//查询vivo订单状态
		if(!TextUtils.isEmpty(mLoginTag)){
			BasePlatform plat = PlatformFactory.getInstance().getPlatform(mLoginTag);
			if(plat != null){
				BasePlatform.CommonCallBack cb = this.iVivoCheckOrderInfo;
				if(cb == null){
					throw new RuntimeException("must set iVivoCheckOrderInfo field");
				}
				plat.setAction3Callback(cb);
				plat.doAction3(param);
			}
		}
	}

	public void consumeGood(String inAppPurchaseData){
		//消耗品调用消耗接口
		if(TextUtils.isEmpty(mLoginTag))
			return;
		BasePlatform plat = PlatformFactory.getInstance().getPlatform(mLoginTag);
		if(plat != null){
			// Requires iConsumeGood; the purchase string is wrapped in a map under
			// "inAppPurchaseData" and passed to action 4.
			BasePlatform.CommonCallBack cb = this.iConsumeGood;
			if(cb == null){
				throw new RuntimeException("must set iQueryPlayInfo field");
			}
			plat.setAction4Callback(cb);

			Map<String, Object> param = new TreeMap<String, Object>();
			param.put("inAppPurchaseData", inAppPurchaseData);
			plat.doAction4(param);
		}
	}

	public void vivoConsumeGood(Map<String, Object> inAppPurchaseData){
		if(TextUtils.isEmpty(mLoginTag))
			return;
		BasePlatform plat = PlatformFactory.getInstance().getPlatform(mLoginTag);
		if(plat != null){
			// Passes the caller's map through as it is and sets no action-4 callback.
			plat.doAction4(inAppPurchaseData);
		}
	}

	public void AnalytcisSetDebugMode(boolean isDebug) {
		GodSDKAnalytics.getInstance().setDebugMode(isDebug);
	}

	/**
	 * 事件上传服务点，事件ID，事件参数
	 * @param s
	 * @param hashMap
	 */
	@Override
	public void UmengOnEvent1(String s, HashMap<String, String> hashMap) {
		if(this.mActivity != null){
			System.out.println("UmengOnEvent1===>" +s);
			GodSDKAnalytics.getInstance().onEvent(this.mActivity, s, hashMap);
		}
	}
	/**
	 * 事件上传服务点，事件ID
	 * @param eventId
	 * @param eventLable
	 */
	@Override
	public void UmengOnEvent2(String eventId, String eventLable) {
		if(this.mActivity != null){
			HashMap<String, String> temMap = new HashMap<String, String>();
			// The label is used as both the key and the value of the only parameter.
			temMap.put(eventLable, eventLable);
			GodSDKAnalytics.getInstance().onEvent(mActivity, eventId, temMap);
		}
	}
	

	/**
	 * 事件上传服务点，事件ID
	 * @param sEventId
	 */
	@Override
	public void UmengOnEvent3(String sEventId) {
		if(this.mActivity != null){
			GodSDKAnalytics.getInstance().onEvent(mActivity, sEventId);
		}
	}
	/**
	 * 杀进程时调用
	 */
	public void UmengOnKillProgress() {
		if(this.mActivity != null){
			GodSDKAnalytics.getInstance().onKillProcess(this.mActivity);
		}
	}

	
	/**
	 * 获取刘海屏尺寸
	 */
	@Override
	public int[] getNotchSize(String notchTag) {
		// Returns {0,0} when there is no activity or no platform for notchTag; otherwise returns
		// whatever array the platform gives.
		int result[] = {0,0};
		if(this.mActivity != null){
			BasePlatform plat = PlatformFactory.getInstance().getPlatform(notchTag);
			if(plat != null){
				return plat.getNotchSize(notchTag);
			}
		}
		return result;
	}

	/**
	 * 错误事件上报
	 * @param eventMsg
	 */
	@Override
	public void UmengReportErrorMsg(String eventMsg) {
		if(this.mActivity != null){
			System.out.println("UMreportErrorMsg===>" +eventMsg);
			// Reported with the fixed error type "1".
			GodSDKAnalytics.getInstance().reportError(this.mActivity, "1", eventMsg);
		}
	}

	@Override
	public void UmengStatistics(String eventId) {
		if(this.mActivity != null){
			GodSDKAnalytics.getInstance().onEvent(mActivity, eventId);
		}
	}
}
