/*
 * Routes push operations from the app to a configured plugin that declares the push type, through
 * a lazily created singleton. On first use it scans GodSDK's plugin list and keeps, in config
 * order, the class names whose type bits include PUSH; the first one becomes the default channel.
 * Most operations fetch that plugin object and call the matching PushPluginProtocol method by name
 * through ReflectUtils. Alias and tag calls first ask the plugin whether the feature is supported,
 * then report a refusal or an exception to the shared PushListener through GodSDK.runOnMainThread.
 * Two static helpers broadcast registration IDs and raw push data as Intents keyed by the Action
 * and BundleKey constants.
 */
package com.lanveria.godsdk.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.PushListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.protocol.PushPluginProtocol;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息推送统一插件对象<br>
 *
 */
public class GodSDKPush implements IPushPlugin {
	private static final String TAG = "GodSDKPush";
	/**
	 * Returned by getDebugMode and changed only through setDebugMode.
	 */
	private boolean mDebugMode = false;
	/**
	 * Reflective calls look methods up on this protocol class, not on the plugin's own class, so
	 * each call relies on a method the protocol declares with exactly the given parameter types.
	 */
	private static final Class PUSH_PLUGIN_PROTOCOL = PushPluginProtocol.class;
	
	/**
	 * 推送插件名称
	 */
	private String mPushName;
	/**
	 * 推送类名优先级列表
	 */
	private List<String> mPushClassNamePriorityList;
	
	/**
	 * Shared by every alias and tag call: it is passed into the plugin for results and is also the
	 * target of the failure callbacks built here. A null listener means failures are only logged.
	 */
	private PushListener mPushListener;
	
	private static GodSDKPush instance = null;
	private Debug mDebug = new Debug(this);

	/**
	 * Intent actions used by the two broadcast helpers; receivers filter on these strings.
	 */
	public final class Action{
		/**
		 * 收到服务器推送来的Raw Data
		 */
		public static final String RECEIVE_RAW_DATA = "com.lanveria.godsdk.action.GodSDKPush.RECEIVE_RAW_DATA";
		/**
		 * 获得到推送的注册ID
		 */
		public static final String RECEIVE_REGISTRATION_ID = "com.lanveria.godsdk.action.GodSDKPush.RECEIVE_REGISTRATION_ID";
	}
	/**
	 * Extra keys written into those broadcasts. PUSH_NAME goes with both actions, so a receiver
	 * can tell which channel produced the data.
	 */
	public final class BundleKey{
		/**
		 * 注册成功后，返回的注册ID
		 */
		public static final String REGISTRATION_ID = "registrationId";
		/**
		 * 收到服务器推送的Raw Data
		 */
		public static final String RAW_DATA = "rawData";
		/**
		 * 推送通道名称
		 */
		public static final String PUSH_NAME = "pushName";
	}
	/**
	 * Private so that the single instance comes only from getInstance.
	 */
	private GodSDKPush() {
	}
	
	/**
	 * 
	 * 发送广播，通知给客户端，注册成功并获取RegistrationId
	 * @param context
	 * @param registrationId 注册成功后，获得的RegistrationId
	 * @param pushName 通道名称
	 */
	static void broadcastGetRegistrationId(Context context,String registrationId,String pushName){
		// The broadcast is limited to this app's own package, so only its receivers registered
		// for this action get the registration ID.
		Intent intent = new Intent();
		intent.setAction(Action.RECEIVE_REGISTRATION_ID);
		intent.setPackage(context.getPackageName());
		intent.putExtra(BundleKey.REGISTRATION_ID, registrationId);
		intent.putExtra(BundleKey.PUSH_NAME, pushName);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 
	 * 发送广播，通知客户端，收到后台发送过来的Raw Data
	 * @param context
	 * @param rawData 服务器推送过来的Raw Data
	 * @param pushName 通道名称
	 */
	static void broadcastReceiveRawData(Context context,String rawData,String pushName){
		// Receivers registered for RECEIVE_RAW_DATA get the raw payload and the channel name as
		// extras.
		Intent intent = new Intent();
		intent.setAction(Action.RECEIVE_RAW_DATA);
		intent.putExtra(BundleKey.RAW_DATA, rawData);
		intent.putExtra(BundleKey.PUSH_NAME, pushName);
		context.sendBroadcast(intent);
	}

	/**
	 * 获取插件内部默认优先级最高的消息推送插件对应的类名<br>
	 */
	private String getDefaultPushClassName(){
		// An empty list triggers a fresh scan on each call, so a config with no push plugin is
		// rescanned every time and this method returns null.
		if(mPushClassNamePriorityList == null || mPushClassNamePriorityList.size() == 0){
			initDefaultPushPriorityList();
		}
		mDebug.i("getDefaultPushClassName mPushClassNamePriorityList == "+mPushClassNamePriorityList);
		if(mPushClassNamePriorityList != null && mPushClassNamePriorityList.size() > 0){
			// Index 0 is the first push plugin in config order, which is the highest priority.
			return mPushClassNamePriorityList.get(0);
		}else{
			return null;
		}
	}
	/**
	 * 获取插件内部默认优先级最高的消息推送插件对象<br>
	 * @return Object对象
	 */
	private Object getDefaultPushObject()throws Exception{
		String pushClassName = getDefaultPushClassName();
		// Any failure while resolving the plugin is thrown to the caller, and each public caller
		// catches it.
		return GodSDK.getInstance().getPluginObjectByClassName(pushClassName).getPluginByType(PluginType.PUSH);
	}
	/**
	 * 获取GodSDKPush实例<br>
	 */
	public static GodSDKPush getInstance(){
		// The unsynchronized check avoids locking once the instance exists, and syncInit checks
		// again under the class lock so that concurrent first calls create only one object.
		if(instance == null){
			syncInit();
		}
		return instance;
	}
	/**
	 * 根据指定消息推送通道的名称，获取该插件的类名 （注：忽略大小写，类名包含该名称即匹配）<br>
	 *
	 * @param pushName
	 */
	private String getPushClassName(String pushName){
		// Unlike getDefaultPushClassName, only a null list triggers a scan here, so an empty list
		// gives null at once.
		if(mPushClassNamePriorityList == null){
			initDefaultPushPriorityList();
		}
		mDebug.i("getDefaultPushClassName mPushClassNamePriorityList == "+mPushClassNamePriorityList);
		if(mPushClassNamePriorityList != null && mPushClassNamePriorityList.size() > 0){
			for(String className:mPushClassNamePriorityList){
				// The match is a case-insensitive substring test, and the first hit in priority
				// order wins. For example, the pushName "foo" matches "com.example.FooPushPlugin"
				// because "FOO" occurs in the upper-cased class name.
				if(className.toUpperCase().contains(pushName.toUpperCase())){
					return className;
				}
			}
			return null;
		}else{
			return null;
		}
	}
	/**
	 * 根据指定消息推送通道名称，获取该插件对象<br>
	 * @param pushName
	 * @throws Exception
	 */
	private Object getPushObject(String pushName)throws Exception{
		String pushClassName = getPushClassName(pushName);
		return GodSDK.getInstance().getPluginObjectByClassName(pushClassName).getPluginByType(PluginType.PUSH);
	}
	/**
	 * 初始化消息推送插件优先级列表<br>
	 */
	private synchronized void initDefaultPushPriorityList(){
		// The list is created once and then appended to. Entries keep the config order that
		// getDefaultPushClassName relies on.
		if(mPushClassNamePriorityList == null){
			mPushClassNamePriorityList = new ArrayList<String>();
		}
		List<GodSDKConfigParser.Plugin> pluginList = GodSDK.getInstance().getPluginList();
		try{
			String className = "";
			for(GodSDKConfigParser.Plugin plugin:pluginList){
				try{
					// The type is a string holding a bit mask. A plugin qualifies when it has
					// every bit of the push type. With a push type of 2, a plugin type of 6 passes
					// (6 & 2 == 2), while 5 fails (5 & 2 == 0).
					int pluginType = Integer.valueOf(plugin.getPluginType());
					int myPluginType = getPluginType().getType();
					if((pluginType & myPluginType) == myPluginType){
						className = plugin.getClassName();
						if(!TextUtils.isEmpty(className)){
							mPushClassNamePriorityList.add(className);
						}
					}
				}catch(NumberFormatException e){
					// A non-numeric type skips only this plugin; the scan goes on with the next
					// one.
					mDebug.e("initDefaultPushPriorityList Plugin Type NumberFormatException plugin.getPluginType() = "+plugin.getPluginType(), e);
				}
			}
		}catch(Exception e){
			// Any other failure ends the scan early and keeps the names collected so far.
			mDebug.e("initDefaultPushPriorityList Exception", e);
		}
	}
	/**
	 * 初始化消息推送插件名称<br>
	 */
	private synchronized void initPushName(){
		// The name is cached only after a successful reflective call. After a failure it stays
		// null, so the next getPushName call tries again.
		if(this.mPushName == null){
			try {
				Object pushObj = getDefaultPushObject();
				// Null parameter types and null arguments select the no-argument getPushName on
				// the default plugin.
				this.mPushName = (String) ReflectUtils.invokeMethod(PUSH_PLUGIN_PROTOCOL, "getPushName", null, pushObj, null);
			} catch (Exception e) {
				mDebug.e("getPushName Exception", e);
			}
		}
	}
	/**
	 * 同步初始化GodSDKPush对象<br>
	 */
	private synchronized static void syncInit(){
		if(instance == null){
			instance = new GodSDKPush();
		}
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
	public PluginType getPluginType() {
		return PluginType.PUSH;
	}

	PushListener getPushListener(){
		return this.mPushListener;
	}
	
	@Override
	public void setPushListener(PushListener pushListener) {
		this.mPushListener = pushListener;
	}
	@Override
	public void addAlias(final Context context, String alias) {
		if(!isSupportAddAlias()){
			if(mPushListener != null){
				GodSDK.runOnMainThread(new Runnable(){
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						// Main status 40100 marks alias-add failures. Sub status 40101 means the
						// plugin declared the feature unsupported, while -2 below means the call
						// threw.
						callbackStatus.setMainStatus(40100);
						callbackStatus.setSubStatus(40101);
						callbackStatus.setMsg("不支持添加别名");
						GodSDKPush.this.mPushListener.onAddAliasFailed(callbackStatus, GodSDKPush.this.getPushName());
					}
				});
			}
			return;
		}
		try{
			Object pushObj = getDefaultPushObject();
			// The plugin receives mPushListener itself, so success and failure results from the
			// plugin go straight to the app's listener.
			ReflectUtils.invokeMethod(PUSH_PLUGIN_PROTOCOL, "addAlias", new Class[]{Context.class,String.class,PushListener.class}, pushObj, new Object[]{context,alias,mPushListener});
		}catch(Exception e){
			mDebug.e("GodSDKPush.addAlias Exception",e);
			if(mPushListener != null){
				GodSDK.runOnMainThread(new Runnable(){
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						callbackStatus.setMainStatus(40100);
						callbackStatus.setSubStatus(-2);
						callbackStatus.setMsg("添加别名异常");
						GodSDKPush.this.mPushListener.onAddAliasFailed(callbackStatus, GodSDKPush.this.getPushName());
					}
				});
			}
		}
	}
	@Override
	public Object callSpecialMethod(String methodName, Map params,
			final SpecialMethodListener listener) {
		try {
			Object pushObj = getDefaultPushObject();
			// This call looks the method up on the plugin's concrete class, not on the protocol,
			// so plugin-specific methods can be reached. They must take exactly (Map,
			// SpecialMethodListener), and their return value is passed back unchanged.
			return ReflectUtils.invokeMethod(pushObj.getClass().getName(), methodName, new Class[]{Map.class,SpecialMethodListener.class}, pushObj, new Object[]{params,listener});
		} catch(Exception e){
			mDebug.e("callSpecialMethod "+methodName+"Exception", e);
			if(listener != null){
				GodSDK.runOnMainThread(new Runnable(){
					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						// Status 30100 with sub status -2 reports the failure, and null is
						// returned to the caller.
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
	public Object callSpecialMethod(String pushName, String methodName,
			Map params, SpecialMethodListener listener) {
		// pushName is not used; the call always goes to the default plugin.
		return callSpecialMethod(methodName,params,listener);
	}
	@Override
	public String getRegistrationId(Context context) {
		try{
			Object pushObj = getDefaultPushObject();
			return (String) ReflectUtils.invokeMethod(PUSH_PLUGIN_PROTOCOL, "getRegistrationId", new Class[]{Context.class}, pushObj, new Object[]{context});
		}catch(Exception e){
			mDebug.e("GodSDKPush.getRegistrationId Exception", e);
			return null;
		}
	}
	public String getRegistrationId(Context context, String pushName) {
		try{
			// This overload resolves the plugin by name matching instead of using the default. An
			// unmatched name ends in the catch block and returns null.
			Object pushObj = getPushObject(pushName);
			return (String) ReflectUtils.invokeMethod(PUSH_PLUGIN_PROTOCOL, "getRegistrationId", new Class[]{Context.class}, pushObj, new Object[]{context});
		}catch(Exception e){
			mDebug.e("GodSDKPush.getRegistrationId pushName = "+pushName+" Exception", e);
			return null;
		}
	}
	@Override
	public String getPushName() {
		if(mPushName == null){
			initPushName();
		}
		return mPushName;
	}

	@Override
	public boolean isSupportAddAlias() {
		try{
			Object pushObj = getDefaultPushObject();
			// Any exception, including a failed cast of the reflective result, is logged and
			// yields false. Callers therefore treat an unreachable plugin as not supporting the
			// feature.
			return (Boolean) ReflectUtils.invokeMethod(PUSH_PLUGIN_PROTOCOL, "isSupportAddAlias", null, pushObj, null);
		}catch(Exception e){
			mDebug.e("GodSDKPush.isSupportAddAlias Exception", e);
		}
		return false;
	}
	@Override
	public boolean isSupportRemoveAlias() {
		try{
			Object pushObj = getDefaultPushObject();
			return (Boolean) ReflectUtils.invokeMethod(PUSH_PLUGIN_PROTOCOL, "isSupportRemoveAlias", null, pushObj, null);
		}catch(Exception e){
			mDebug.e("GodSDKPush.isSupportRemoveAlias Exception", e);
		}
		return false;
	}
	@Override
	public boolean isSupportMethod(String methodName) {
		Method isSupportMethod;
		try{
			// The same (Map, SpecialMethodListener) signature that callSpecialMethod uses is
			// looked up on the plugin's concrete class. A null result or a thrown lookup both give
			// false.
			isSupportMethod = ReflectUtils.getMethod(getDefaultPushObject().getClass().getName(), methodName, new Class[]{Map.class,SpecialMethodListener.class});
		}catch(Exception e){
			mDebug.e("isSupportMethod Exception", e);
			return false;
		}
		return isSupportMethod != null;
	}
	@Override
	public boolean isSupportMethod(String pushName, String methodName) {
		// pushName is not used, matching the callSpecialMethod overload.
		return isSupportMethod(methodName);
	}
	@Override
	public void removeAlias(final Context context, String alias) {
		if(!isSupportRemoveAlias()){
			if(mPushListener != null){
				GodSDK.runOnMainThread(new Runnable(){
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						// Remove-alias failures use main status 40300, with 40301 for unsupported
						// and -2 for a thrown call.
						callbackStatus.setMainStatus(40300);
						callbackStatus.setSubStatus(40301);
						callbackStatus.setMsg("不支持去除别名");
						GodSDKPush.this.mPushListener.onRemoveAliasFailed(callbackStatus, GodSDKPush.this.getPushName());
					}
				});
			}
			return;
		}
		try{
			Object pushObj = getDefaultPushObject();
			ReflectUtils.invokeMethod(PUSH_PLUGIN_PROTOCOL, "removeAlias", new Class[]{Context.class,String.class,PushListener.class}, pushObj, new Object[]{context,alias,mPushListener});
		}catch(Exception e){
			mDebug.e("GodSDKPush.removeAlias Exception",e);
			if(mPushListener != null){
				GodSDK.runOnMainThread(new Runnable(){
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						callbackStatus.setMainStatus(40300);
						callbackStatus.setSubStatus(-2);
						callbackStatus.setMsg("去除别名异常");
						GodSDKPush.this.mPushListener.onRemoveAliasFailed(callbackStatus, GodSDKPush.this.getPushName());
					}
				});
			}
		}
	}
	@Override
	public void setDebugMode(boolean debugMode) {
		this.mDebugMode = debugMode;	
	}
	@Override
	public boolean isSupportSetTags() {
		try{
			Object pushObj = getDefaultPushObject();
			return (Boolean) ReflectUtils.invokeMethod(PUSH_PLUGIN_PROTOCOL, "isSupportSetTags", null, pushObj, null);
		}catch(Exception e){
			mDebug.e("GodSDKPush.isSupportSetTags Exception", e);
		}
		return false;
	}
	@Override
	public boolean isSupportRemoveTags() {
		try{
			Object pushObj = getDefaultPushObject();
			// The protocol method is looked up by the exact name isSupportRemovetTags, so it only
			// resolves if PushPluginProtocol declares that spelling.
			return (Boolean) ReflectUtils.invokeMethod(PUSH_PLUGIN_PROTOCOL, "isSupportRemovetTags", null, pushObj, null);
		}catch(Exception e){
			mDebug.e("GodSDKPush.isSupportRemovetTags Exception", e);
		}
		return false;
	}
	@Override
	public void setTags(final Context context, List<String> tags) {
		if(!isSupportSetTags()){
			if(mPushListener != null){
				GodSDK.runOnMainThread(new Runnable(){
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						// Set-tags failures use main status 40500, with 40501 for unsupported and
						// -2 for a thrown call.
						callbackStatus.setMainStatus(40500);
						callbackStatus.setSubStatus(40501);
						callbackStatus.setMsg("不支持设置标签");
						GodSDKPush.this.mPushListener.onSetTagsFailed(callbackStatus, GodSDKPush.this.getPushName());
					}
				});
			}
			return;
		}
		try{
			Object pushObj = getDefaultPushObject();
			ReflectUtils.invokeMethod(PUSH_PLUGIN_PROTOCOL, "setTags", new Class[]{Context.class,List.class,PushListener.class}, pushObj, new Object[]{context,tags,mPushListener});
		}catch(Exception e){
			mDebug.e("GodSDKPush.setTags Exception",e);
			if(mPushListener != null){
				GodSDK.runOnMainThread(new Runnable(){
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						callbackStatus.setMainStatus(40500);
						callbackStatus.setSubStatus(-2);
						callbackStatus.setMsg("设置标签异常");
						GodSDKPush.this.mPushListener.onSetTagsFailed(callbackStatus, GodSDKPush.this.getPushName());
					}
				});
			}
		}
	}
	@Override
	public void setTags(final Context context, List<String> tags, String pushName) {
		// The support check and the target object are both the default plugin. pushName is only
		// passed on as a fourth argument.
		if(!isSupportSetTags()){
			if(mPushListener != null){
				GodSDK.runOnMainThread(new Runnable(){
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						callbackStatus.setMainStatus(40500);
						callbackStatus.setSubStatus(40501);
						callbackStatus.setMsg("不支持设置标签");
						GodSDKPush.this.mPushListener.onSetTagsFailed(callbackStatus, GodSDKPush.this.getPushName());
					}
				});
			}
			return;
		}
		try{
			Object pushObj = getDefaultPushObject();
			// This targets a four-parameter setTags(Context, List, PushListener, String) on the
			// protocol, separate from the three-parameter one.
			ReflectUtils.invokeMethod(PUSH_PLUGIN_PROTOCOL, "setTags", new Class[]{Context.class,List.class,PushListener.class,String.class}, pushObj, new Object[]{context,tags,mPushListener,pushName});
		}catch(Exception e){
			mDebug.e("GodSDKPush.setTags Exception",e);
			if(mPushListener != null){
				GodSDK.runOnMainThread(new Runnable(){
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						callbackStatus.setMainStatus(40500);
						callbackStatus.setSubStatus(-2);
						callbackStatus.setMsg("设置标签异常");
						GodSDKPush.this.mPushListener.onSetTagsFailed(callbackStatus, GodSDKPush.this.getPushName());
					}
				});
			}
		}
	}
	@Override
	public void removeTags(final Context context, List<String> tags) {
		if(!isSupportRemoveTags()){
			if(mPushListener != null){
				GodSDK.runOnMainThread(new Runnable(){
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						// Remove-tags failures use main status 40700, with 40701 for unsupported
						// and -2 for a thrown call.
						callbackStatus.setMainStatus(40700);
						callbackStatus.setSubStatus(40701);
						callbackStatus.setMsg("不支持去除标签");
						GodSDKPush.this.mPushListener.onRemoveTagsFailed(callbackStatus, GodSDKPush.this.getPushName());
					}
				});
			}
			return;
		}
		try{
			Object pushObj = getDefaultPushObject();
			ReflectUtils.invokeMethod(PUSH_PLUGIN_PROTOCOL, "removeTags", new Class[]{Context.class,List.class,PushListener.class}, pushObj, new Object[]{context,tags,mPushListener});
		}catch(Exception e){
			mDebug.e("GodSDKPush.removeTags Exception",e);
			if(mPushListener != null){
				GodSDK.runOnMainThread(new Runnable(){
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						callbackStatus.setMainStatus(40700);
						callbackStatus.setSubStatus(-2);
						callbackStatus.setMsg("去除标签异常");
						GodSDKPush.this.mPushListener.onRemoveTagsFailed(callbackStatus, GodSDKPush.this.getPushName());
					}
				});
			}
		}
	}
	@Override
	public void turnOffPush(Context context) {
		// There is no support check and no listener callback here. A failure is only logged, so
		// the caller cannot tell whether push was turned off.
		try{
			Object pushObj = getDefaultPushObject();
			ReflectUtils.invokeMethod(PUSH_PLUGIN_PROTOCOL, "turnOffPush", new Class[]{Context.class}, pushObj, new Object[]{context});
		}catch(Exception e){
			mDebug.e("GodSDKPush.turnOffPush Exception", e);
		}
	}
	@Override
	public void turnOnPush(Context context) {
		// Like turnOffPush, failures are logged and not reported to any listener.
		try{
			Object pushObj = getDefaultPushObject();
			ReflectUtils.invokeMethod(PUSH_PLUGIN_PROTOCOL, "turnOnPush", new Class[]{Context.class}, pushObj, new Object[]{context});
		}catch(Exception e){
			mDebug.e("GodSDKPush.turnOnPush Exception", e);
		}
	}
}
