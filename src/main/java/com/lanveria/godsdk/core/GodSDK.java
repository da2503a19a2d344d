/*
 * Loads the plugin SDK classes listed in an XML asset, builds each one by reflection, and drives
 * their init, quit, release and named calls from one shared instance. initSDK checks the GodSDK
 * version in the manifest meta-data and parses the config. It then decides from the SIM operator
 * which plugins need init, and postInitRealSDK posts each pending plugin's initSDK to the main
 * thread. The shared counter count and the flag mHasInitFailed decide when overall success is set
 * and when the completion listener fires. Plugin callbacks reach an internal SDKListener, which
 * forwards them to the caller's listener on the main thread. A channel symbol is read from an
 * asset file or, failing that, from the APK's ZIP comment.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.BeforeInitEventListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.GodSDKConfigParser.Plugin;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.Operator;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.core.utils.SimUtils;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Only one instance exists: the constructor is private and getInstance creates the object lazily
 * under a class lock.
 */
public class GodSDK implements ISDKPlugin{

	private static final int GODSDK_VERSION_CODE = 2; //GodSDK版本号
	private static final String GODSDK_VERSION_NAME = "0.0.0.2beta"; //GodSDK版本号
	/**
	 * SDK配置文件名称
	 */
	public static String GODSDK_CONFIG_FILENAME = "GodSDKPlugins.xml";
	public static String GODSDK_ACTIVITYLIFECYCLE_LISTENER_FILENAME = "GodSDKLifelistener.txt";
	public static final String LANVERIA_GODSDK_VERSION_CODE = "LANVERIA_GODSDK_VERSION_CODE";
	public static final String LANVERIA_GODSDK_VERSION_NAME= "LANVERIA_GODSDK_VERSION_NAME";
	public static String GODSDK_CHANNEL_SYMBOL_FILENAME= "GodSDKChannelSymbol.txt";
	/**
	 * Cached channel symbol shared by all callers. Null means it has not been looked up yet; an
	 * empty string is stored after a failed asset read or a ZIP read error.
	 */
	private static String GODSDK_SYMBOL;
	public static final int GODSDK_PLUGIN_PARSE_COMPLETED = 100001;
	public static final int GODSDK_SIM_STATE_CHANGE = 100002;

	private static final String TAG = "GodSDK";
	private Activity mActivity; //主Activity
	private IGodSDKIterator<Integer> mActivityRequestCodeIterator; //获取不重复 Activity Request Code 的 Iterator
	private BeforeInitEventListener mBeforeInitEventListener;
	private SDKPluginCompletedListener mCompletedListener;

	/**
	 * Static but assigned in the constructor. The static readComment logs through it, so it is set
	 * only after an instance has been created.
	 */
	private static Debug mDebug; //日志 helper
	private boolean mDebugMode = false; //日志/Toast等 Debug 标志
	private Operator mOperator = Operator.NoneSimCard;
	/**
	 * Keyed by plugin class name. Every plugin built in initPluginInfo lands here, including those
	 * that also need init, and release, isQuitRequired, quit and callSpecialMethod all read this
	 * map.
	 */
	private Map<String,SDKPluginProtocol> mSDKObjectMap;	//SDK对象Map
	/**
	 * Holds only the objects queued for initSDK. initRealSDK looks them up here by class name, so
	 * an entry must exist before its posted init runs.
	 */
	private Map<String,SDKPluginProtocol> mSDKObjectNeedInitMap;	//需要初始化的SDK对象Map
	/**调用者设置的外部listener**/
	private SDKListener mOutsideSdkListener = null;
	private boolean mHasPermission;
	/**传给各插件SDK的内部listener，结果在主线程转发给外部listener**/
	private SDKListener mInsideListener = new SDKListener() {
		@Override
		public void onInitSuccess(final CallbackStatus status) {
			// Each plugin calls this on its own, so the outside listener gets one onInitSuccess
			// per successfully initialized plugin, not one overall.
			mDebug.i("真实第三方SDK 初始化成功");
			if(mOutsideSdkListener != null){
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						mOutsideSdkListener.onInitSuccess(status);
					}
				});
			}
			
		}
		
		@Override
		public void onInitFailed(final CallbackStatus status) {
			mDebug.i("真实第三方SDK 初始化失败");
			if(mOutsideSdkListener != null){
				runOnMainThread(new Runnable() {
					public void run() {
						mOutsideSdkListener.onInitFailed(status);
					}
				});
			}
		}

		@Override
		public void onQuitSuccess(final CallbackStatus status) {
			mDebug.i("真实第三方SDK 退出成功");
			// Quit success is reported only after every plugin in mQuitRequiredClassName has
			// confirmed. With two such plugins, the first callback raises the count to 1 and
			// forwards nothing; the second raises it to 2, which equals the list size, so the
			// second status is forwarded.
			mAlreadyQuitSDKNum++;
			if(mQuitRequiredClassName.size() == mAlreadyQuitSDKNum){
				runOnMainThread(new Runnable() {
				public void run() {
					if (mOutsideSdkListener != null) {
						mOutsideSdkListener.onQuitSuccess(status);
					}
				}
			});
			}

		}

		@Override
		public void onQuitCancel(final CallbackStatus status) {
			mDebug.i("真实第三方SDK 退出取消");
			// Unlike quit success, a single cancel from any plugin is forwarded at once, without
			// counting.
			runOnMainThread(new Runnable() {
				public void run() {
					if (mOutsideSdkListener != null) {
						mOutsideSdkListener.onQuitCancel(status);
					}
				}
			});
		}
	};
	private List<Plugin> mPluginList = null;
	private static Handler sMainThreadHandler;
	private boolean mIsInitSuccess = false;
	private Object mInitLock = new Object();
	private static Context sUIContext;
	private Object mOperatorLock = new Object();
	private boolean mIsQuitRequiredChecked = false;
	/**
	 * Filled by isQuitRequired with the class names whose plugin asked for a quit step. Its size
	 * is the number of onQuitSuccess callbacks that quit waits for.
	 */
	private List<String> mQuitRequiredClassName = new ArrayList<String>();
	/**
	 * Reset to zero by quit before the plugins are asked to quit, and raised by onQuitSuccess.
	 */
	private int mAlreadyQuitSDKNum =0;
    List<String> notInitSDKList = null;
    private int count ;
    private boolean mHasInitFailed = false;
    /**
     * Built anew by each initPluginInfo run and drained by postInitRealSDK. It stays null until
     * initPluginInfo has reached its plugin loop.
     */
    private LinkedList<Plugin> mNeedInitPluginList = null;
    /**动态注册SimStateReceiver**/
	private GodSDKSimStateReceiver mSimStateReceiver;
	/**
	 * Guards against registering or unregistering the SIM receiver twice. It only changes below
	 * Android Q, where the receiver is actually registered.
	 */
	private boolean simStateReceiveriIsRegister = false;

	/**
	 * Creates the Debug helper first, so mDebug is usable by every later call, including the
	 * static ZIP reader.
	 */
	private GodSDK() {
		mDebug = new Debug(this);
		mSimStateReceiver = new GodSDKSimStateReceiver();
	}

	/**
	 * Tries the asset file first, then the APK's ZIP comment only when the asset gave an empty or
	 * null result. The result may still be null or empty when neither source yields a value.
	 */
	public static String getChannelSymbol(Context context){
		if(TextUtils.isEmpty(GODSDK_SYMBOL)){
			syncInitChannelSymbol(context);
		}
		if(TextUtils.isEmpty(GODSDK_SYMBOL)){
			syncInitChannelSymbolByEOCDField(context);
		}
		return GODSDK_SYMBOL;
	}

	private static synchronized void syncInitChannelSymbol(Context context){
		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;
		// The asset is read only while the symbol is still null. After one failed read has stored
		// an empty string, later calls skip straight to the ZIP lookup.
		if (null == GODSDK_SYMBOL){
			try {
				String line = "";
				String resultString = "";
				inputStreamReader = new InputStreamReader(context.getResources().getAssets()
						.open(GODSDK_CHANNEL_SYMBOL_FILENAME));
				reader = new BufferedReader(inputStreamReader);
				while((line = reader.readLine()) != null){
					// Lines are joined without separators and then all spaces are removed. For
					// example, lines "  ab c" and " d " become "  ab c d " and then "abcd".
					resultString += line;
				}
				reader.close();
				inputStreamReader.close();
				GODSDK_SYMBOL = resultString.replace(" ","").trim();
			}catch (IOException e){
				GODSDK_SYMBOL ="";
			} finally {
				try {
					if(null != reader){
						reader.close();
					}
					if(null!= inputStreamReader){
						inputStreamReader.close();
					}
				} catch (IOException e) {
				}
			}
		}
	}


	/**
	 * Locates the installed APK through the package's sourceDir and hands it to readComment. If
	 * the package lookup fails, the symbol is left as it was.
	 */
	private static synchronized void syncInitChannelSymbolByEOCDField(Context context){
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(),0);
			String sourcedir = info.applicationInfo.sourceDir;
			File file = new File(sourcedir);
			GodSDK.readComment(file);
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 从apk(zip)的EOCD注释中读取渠道标识。
	 */
	private static void readComment(File zipFile){
		RandomAccessFile raf = null;
		try{
			raf = new RandomAccessFile(zipFile, "r");
			long fileLength = raf.length();
			// Scans backward one byte at a time from the last byte of the file. It looks for the
			// ZIP end-of-central-directory signature (0x50 0x4b 0x05 0x06) by first matching its
			// final byte 0x06 and then checking the three bytes before it.
			long searchStartPos = 1;
			while (true) {
				// Ends the scan once every position back to the start has been tried. If no
				// signature is found, the symbol is not changed.
				if (fileLength - searchStartPos < 0) {
					break;
				}
				raf.seek(fileLength - searchStartPos);
				if(raf.readByte() == 0x06){
					raf.seek(fileLength - searchStartPos - 3);
					byte[] EOCDFlag = new byte[4];
					raf.readFully(EOCDFlag);
					if(EOCDFlag[0]==0x50 && EOCDFlag[1]==0x4b && EOCDFlag[2]==0x05){
						// After the 4 signature bytes, 18 more bytes of the record are read, and
						// the file pointer is left at the start of the comment. The last two of
						// them hold the comment length.
						byte[] surplus = new byte[18];
						raf.readFully(surplus);
						int v0 = surplus[16]&0xff; 
						int v1 = surplus[17]&0xff; 
						// Little-endian 16-bit length. For example, v0 = 0x2C and v1 = 0x01 give
						// 44 + 256 = 300 comment bytes.
						int commentLen = v0+(v1<<8);
						if(commentLen>0){
							byte[] comment = new byte[commentLen];
							raf.readFully(comment);
							// The comment is split on commas or semicolons, and the value after
							// the first '=' of the first entry becomes the symbol. For example,
							// "k=abc;x=1" yields "abc".
							String[] metas = new String(comment,"UTF-8").split("[,;]");
							GODSDK_SYMBOL = metas[0].split("=")[1];
						}
						break;
					}else{
						searchStartPos++;
						continue;
					}
				}else{
					searchStartPos++;
					continue;
				}
			}
		}catch(Exception e) {
			// Any read or parse error stores an empty string rather than leaving a partial value.
			mDebug.e("readComment Exception ", e);
			GODSDK_SYMBOL ="";
		} finally {
			if(raf!=null){
				try {
					raf.close();
				} catch (IOException e) {
				}
			}
		}
		
	}
    
	/**
	 * Checks without locking first; syncInit re-checks under the class lock, so concurrent first
	 * calls still create a single instance.
	 */
	public static GodSDK getInstance() {
		if (null == instance) {
			syncInit();
		}
		return instance;
	}


	/**
	 * Creates the static handler once on the main looper. Every posted callback and delayed init
	 * in this class depends on it.
	 */
	private synchronized void initMainThreadHandler(Activity activity) {
		if (sMainThreadHandler == null) {
			sMainThreadHandler = new Handler(Looper.getMainLooper());
		}
	}

	/**
	 * 初始化插件
	 *
	 * @return 初始化成功返回true
	 */
	private boolean initPluginInfo(Activity activity,
								   String... excludeClassNames) {
		try {

			// The maps are created only if absent, so repeated init runs reuse them and overwrite
			// entries by class name.
			initSDKObjectMap();
			initSDKObjectNeedsMap();
			// A version mismatch reports onInitFailed with status 100/101 and stops before the XML
			// config is parsed.
			if(!isVersionConfigRight(activity)) {
				if (mOutsideSdkListener != null) {
					runOnMainThread(new Runnable() {
						@Override
						public void run() {
							CallbackStatus callbackStatus = CallbackStatus.obtain();
							callbackStatus.setMainStatus(100);
							callbackStatus.setSubStatus(101);
							callbackStatus.setMsg("GodSDK版本号配置不正确");
							mOutsideSdkListener.onInitFailed(callbackStatus);
						}
					});
				}
				return false;
			}
			long start = System.currentTimeMillis();
			// The XML asset is read as UTF-8. Any parse, class-loading or construction error below
			// falls to the catch block, which fails the whole init.
			List<Plugin> pluginList = GodSDKConfigParser.parse(activity
					.getAssets().open(GODSDK_CONFIG_FILENAME), "UTF-8");
			long end = System.currentTimeMillis();
			mDebug.d("解析xml文件耗时========" + (end - start)+"ms");
			mDebug.d("List=="+pluginList.size());
			mPluginList = pluginList;
			List<String> excludeArray = null;

			// The excluded class names are skipped entirely: they are neither constructed nor
			// stored in any map.
			if (null != excludeClassNames && excludeClassNames.length > 0) { // 包含有要排除的initSDK的class
				excludeArray = Arrays.asList(excludeClassNames);
			}
			// The operator must be set before the plugin loop, because isNeedToInit reads it. From
			// Android Q it is always null. On M through P it is read only when the phone-state
			// permission is granted. Below M it is read directly.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
				setOperator(null);
			}else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && Build.VERSION.SDK_INT<Build.VERSION_CODES.Q){
				boolean hasReadPhoneStatePermission = SimUtils.checkPermission(activity);
				mDebug.d("----hasReadPhoneStatePermission--- ="+hasReadPhoneStatePermission);
				setPermission(hasReadPhoneStatePermission);
				if(hasReadPhoneStatePermission){
					Operator mOperator = Operator.getCurrentOperator(activity);
					setOperator(mOperator);
					mDebug.d("----initPluginInfo operator="+ mOperator +";mOperator identity="+ mOperator.getIdInServer());
				}else{
					setOperator(null);
				}
			}else {
				Operator mOperator = Operator.getCurrentOperator(activity);
				setOperator(mOperator);
				mDebug.d("----initPluginInfo operator="+ mOperator +";mOperator identity="+ mOperator.getIdInServer());
			}

			// The queue and the failure flag are reset on every run, so results from an earlier
			// attempt do not carry over.
			mNeedInitPluginList = new LinkedList<>();
			mHasInitFailed = false;
			for (Plugin plugin : pluginList) {
				String className = plugin.getClassName();
				// 跳过要排除的SDK
				if (null != excludeArray && excludeArray.contains(className)) {
					mDebug.i("class class == " + plugin.getClassName()+ "does not init");
					continue;
				}
				// Each plugin object is built through ReflectUtils with null constructor
				// arguments, once per listed class.
				Class<?> clazz = ReflectUtils.getClass(className);
				// 初始化SDK对象
				SDKPluginProtocol sdkObj = (SDKPluginProtocol) ReflectUtils
						.constructObject(clazz, null, null);
				// sdkObj需要在initSDK方法内使用
				if (isNeedToInit(plugin)) {
					// Queued plugins also get their activity lifecycle listener registered with
					// ActivityAgent at this point, before their own initSDK has run.
					mNeedInitPluginList.add(plugin);
					mSDKObjectNeedInitMap.put(className,sdkObj);
					ActivityAgent.addListener(sdkObj.getActivityLifeCycleListener());
				// count is the number of pending real inits. initRealSDK decrements it, and init
				// success is set when it reaches zero with no failed init (postInitRealSDK sets it
				// at once when nothing is pending).
				count =  mNeedInitPluginList.size();
					mSDKObjectMap.put(className, sdkObj);
				} else {
					// Plugins that are filtered out by card type are still constructed and stored,
					// so quit, release and special calls can reach them.
					mSDKObjectMap.put(className, sdkObj);
				}
			}
			
			return true;
		} catch (Exception err) {
			mDebug.e("配置文件解析异常", err);
			if (mOutsideSdkListener != null) {
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						callbackStatus.setMainStatus(100);
						callbackStatus.setSubStatus(-2);
						callbackStatus.setMsg("解析配置文件异常");
						mOutsideSdkListener.onInitFailed(callbackStatus);
					}
				});
			}
			return false;
		}
	}


	/**
	 * 初始化真实第三方SDK
	 *
	 * @param activity
	 * @param plugin
	 * @return 初始化成功返回true
	 */
	private boolean initRealSDK(Activity activity, Plugin plugin) {
		try {
			String className = plugin.getClassName();
			// The object comes from mSDKObjectNeedInitMap, filled earlier by initPluginInfo. The
			// params map comes from the plugin's XML entry.
			Class<?> clazz = ReflectUtils.getClass(className);

			SDKPluginProtocol sdkObj = mSDKObjectNeedInitMap
					.get(className);
			mDebug.d("initRealSDK sdkObj:" + sdkObj);
			Map mParams = plugin.getParams();
			// 通过反射调用真实第三方SDK的initSDK方法
			Boolean result = (Boolean) ReflectUtils.invokeMethod(clazz,
					"initSDK", new Class<?>[] { Activity.class, Map.class,
							SDKListener.class }, sdkObj, new Object[] {
							activity, mParams, mInsideListener });
			mDebug.d("class class == " + plugin.getClassName()+ ", initSDK result == " + result);

			// The decrement happens before the result is checked, so a failed plugin still counts
			// toward completion. A later success that brings count to zero does not set init
			// success once an earlier plugin has failed.
			count--;
			if (!result) {
				throw new Exception(plugin.getClassName()+"初始化异常");
			} else if( count == 0 && !mHasInitFailed){
				if(mCompletedListener != null) {
					runOnMainThread(new Runnable() {
						@Override
						public void run() {

							mDebug.i("all plugin init complete");
							mCompletedListener.complete();
						}
					});
				}
				setIsInitSuccess(true);
			}
			return true;

		} catch (Exception err) {
			mDebug.e("真实第三方SDK初始化异常", err);
			// Marks the failure, so that later successes cannot set overall success, and reports
			// status 100/-2 to the outside listener.
			mHasInitFailed = true;
			setIsInitSuccess(false);
			if (mOutsideSdkListener != null) {
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						callbackStatus.setMainStatus(100);
						callbackStatus.setSubStatus(-2);
						callbackStatus.setMsg("真实第三方SDK初始化异常");
						mOutsideSdkListener.onInitFailed(callbackStatus);
					}
				});
			}
			return false;
		}

	}

	private void initSDKObjectMap(){
		if(mSDKObjectMap == null){
			mSDKObjectMap = new HashMap<String,SDKPluginProtocol>();
		}
	}

	private void initSDKObjectNeedsMap(){
		if(mSDKObjectNeedInitMap == null){
			mSDKObjectNeedInitMap = new HashMap<>();
		}
	}

	/**
	 * Decides by the plugin's cardType. An empty cardType always needs init. Otherwise the value
	 * is a comma-separated list that is compared, as decimal strings, with the current operator's
	 * server id. For example, "1,3" with id 3 matches on "3" and returns true, while id 2 returns
	 * false.
	 */
	private boolean isNeedToInit(Plugin plugin) {
		//获取配置文件的cardType
		String pluginCardType = plugin.getCardType();
		mDebug.i("----------InitPluginSDK isNeedInit cardType="+ pluginCardType);
		if(TextUtils.isEmpty(pluginCardType)){
			return true;
		}else{
			try {
				Operator currentPhoneCardType = getOperator();
				int currentPhoneCardIdentity ;
				if (currentPhoneCardType != null) {
					currentPhoneCardIdentity = currentPhoneCardType.getIdInServer();
				}else{
					// With no known operator, as always from Android Q on, any plugin that names a
					// card type is not initialized.
					return false;
				}
				mDebug.i("----------InitPluginSDK isNeedInit currentPhoneCardIdentity="+ currentPhoneCardIdentity);
				String[] cardTypeArray = pluginCardType.split(",");
				for (String cartType : cardTypeArray) {
					if(Integer.toString(currentPhoneCardIdentity).equals(cartType)){
						return true;
					}

				}
			}catch (Exception e){
				mDebug.e("cardtype is error type,"+e.getMessage());
				// An error while matching falls back to initializing the plugin.
				return true;
			}
		}
		return false;
	}


	/**
	 * 检测GodSDK的配置是否与插件SDK的配置一致
	 *
	 * @param
	 * @return
	 */
	private boolean isVersionConfigRight(Context activity) {
		// Compares the manifest meta-data entries LANVERIA_GODSDK_VERSION_NAME and
		// LANVERIA_GODSDK_VERSION_CODE with this class's constants. A missing meta-data bundle or
		// package returns false.
		PackageManager pkgManager = activity.getPackageManager();
		String packageName = activity.getPackageName();
		String versionName = getVersionName(); // GodSDK VersionName
		int versionCode = getVersionCode(); // GodSDK VersionCode

		try {
			int flag = PackageManager.GET_META_DATA;
			ApplicationInfo appInfo = pkgManager.getApplicationInfo(
					packageName, flag);
			Bundle bundle = appInfo.metaData;
			if (null == bundle) {
				return false;
			}
			int versionCode_Use = -1;
			String versionName_Use = null;
			versionName_Use = bundle.getString(LANVERIA_GODSDK_VERSION_NAME); // 在插件SDK中的配置的GodSDK
			// VersionName
			versionCode_Use = bundle.getInt(LANVERIA_GODSDK_VERSION_CODE); // 在插件SDK中的配置的GodSDK
			// VersionCode
			mDebug.i("GodSDK VersionCode == " + versionCode
					+ ", GodSDK Manifest VersionCode == " + versionCode_Use);
			mDebug.i("GodSDK VersionName == " + versionName
					+ ", GodSDK Manifest VersionName == " + versionName_Use);

			// Both the name and the code must match. For example, Bundle.getInt returns 0 for an
			// absent code key, and 0 is not equal to 2, so the result is false.
			return (versionName.equals(versionName_Use)
					&& (versionCode == versionCode_Use));
		} catch (PackageManager.NameNotFoundException e) {
			mDebug.e("isVersionConfigRight Exception ", e);
		}
		return false;
	}

	/**
	 * Registers for SIM_STATE_CHANGED only below Android Q, and only when the receiver is not
	 * already registered.
	 */
	private void registerSimStateReceiver(Activity activity) {
		if(mSimStateReceiver != null){
			if(!simStateReceiveriIsRegister) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
					simStateReceiveriIsRegister = true;
					mDebug.d("simStateReceiveriIsRegister=====" + simStateReceiveriIsRegister);
					IntentFilter filter = new IntentFilter();
					filter.addAction("android.intent.action.SIM_STATE_CHANGED");
					activity.registerReceiver(mSimStateReceiver,filter);
				}
			}
			}

	}

	/**
	 * Mirrors registerSimStateReceiver: it only unregisters when the flag shows an earlier
	 * registration below Android Q.
	 */
	private void unRegisterSimStateReceiver(Activity activity){
		if(mSimStateReceiver != null){
			if(simStateReceiveriIsRegister) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
					simStateReceiveriIsRegister = false;
					activity.unregisterReceiver(mSimStateReceiver);
				}
			}
		}
	}


	/**
	 * 设置主Activity
	 *
	 * @param mActivity
	 */
	public void setActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public boolean getDebugMode() {
		return this.mDebugMode;
	}

	/**
	 * Package-private access to the caller's listener, as set through setSDKListener.
	 */
	SDKListener getSDKListener() {
		return mOutsideSdkListener;
	}

	private static synchronized void syncInit() {
		if (null == instance) {
			instance = new GodSDK();
		}
	}

	//execute on main thread
	public static void runOnMainThread(Runnable runnable) {
		// Prefers the static main-thread handler. Without it, the call falls back to sUIContext
		// when that is an Activity; if neither is available, the runnable is not run.
		if (sMainThreadHandler != null) {
			sMainThreadHandler.post(runnable);
		} else if ((sUIContext != null)
				&& (sUIContext instanceof Activity)) {
			((Activity) sUIContext).runOnUiThread(runnable);
		}
	}

	public Handler getMainHandler() {
		return sMainThreadHandler;
	}




	/***********************
	 * ISDKPlugin implements
	 **********************/

	@Override
	public PluginType getPluginType() {
		return PluginType.SDK;
	}

	@Override
	public String getDebugTag() {
		return TAG;
	}

	@Override
	public String getVersionName() {
		return GODSDK_VERSION_NAME;
	}

	@Override
	public int getVersionCode() {
		return GODSDK_VERSION_CODE;
	}

	@Override
	public void setDebugMode(boolean isDebugMode) {
		mDebugMode = isDebugMode;
	}

	@Override
	public void setSDKListener(SDKListener sdkListener) {
		mOutsideSdkListener = sdkListener;
	}

	@Override
	public boolean initSDK(Activity activity,IGodSDKIterator<Integer> iterator,String... excludeClassNames) {
		// Returns early only after a completed successful init. Overall success is set
		// asynchronously by the posted plugin inits or by postInitRealSDK.
		if (isInitSuccess()) {
			mDebug.i("GodSDK.initSDK已经调用过");
			return true;
		}
		setActivity(activity);
		initMainThreadHandler(activity);

		boolean initRet = initPluginInfo(activity, excludeClassNames);
		// GodSDKIAP is told whether plugin parsing succeeded.
		GodSDKIAP.getInstance().setInitSupporingPmodes(initRet);
		
		if (initRet) {
			// The request-code iterator is stored only when parsing succeeded, so
			// getActivityRequestCode throws after a failed init.
			setActivityRequestCodeIterator(iterator);
		}
		
		// 检测配置是否正确
		boolean isVersionConfigRight = initRet;

		// Plugin inits are scheduled only when parsing succeeded. The returned true means they
		// were queued, not that they finished.
		boolean result = isVersionConfigRight && postInitRealSDK(activity) ? true
                : false;
		return result;

	}

	@Override
	public void release(Activity activity) {
		// Calls release on every stored plugin. An exception from one plugin is swallowed, so the
		// remaining plugins are still released.
		if(mSDKObjectMap != null && mSDKObjectMap.size() > 0){
			for(String className:mSDKObjectMap.keySet()){
				try {
					Class<?> clazz = SDKPluginProtocol.class;
					SDKPluginProtocol sdkObj = mSDKObjectMap.get(className);
					ReflectUtils.invokeMethod(clazz,
							"release", new Class<?>[] { Activity.class }, sdkObj,
							new Object[] { activity }
							);
				}catch (Exception e){
				}
			}
			
		}
		
	}

	@Override
	public boolean isQuitRequired() {
		synchronized (this){
			// After one check that finished without error, the cached list answers all later
			// calls; a check that threw is repeated on the next call.
			if(mIsQuitRequiredChecked){
				return !(null == mQuitRequiredClassName ||  0 == mQuitRequiredClassName.size());
			}
			boolean isQuitRequired= false;
			if(mQuitRequiredClassName != null) {
				mQuitRequiredClassName.clear();
			}else{
				mQuitRequiredClassName = new ArrayList<String>();
			}
			try {

				// Asks every stored plugin through SDKPluginProtocol.isQuitRequired and collects
				// the class names of those that return true.
				Class<?> clazz = SDKPluginProtocol.class;
				for(String className : mSDKObjectMap.keySet()){
					SDKPluginProtocol sdkObj = mSDKObjectMap.get(className);

					Boolean isQuit = (Boolean) ReflectUtils.invokeMethod(clazz,
							"isQuitRequired", null
							, sdkObj, null);
					if(isQuit){
						mQuitRequiredClassName.add(className);
						isQuitRequired = true;
					}

				}
				mIsQuitRequiredChecked = true;
			} catch (Exception e) {
				mDebug.e("isQuitRequired Exception", e);
			}
			return isQuitRequired;
		}
	}

	@Override
	public void quit(Activity activity) {
		if(isQuitRequired()){
			// Resets the confirmation counter before dispatching, so onQuitSuccess counts only
			// this round against mQuitRequiredClassName.
			mAlreadyQuitSDKNum = 0;
			for(String className:mQuitRequiredClassName){
				try {

					Class<?> clazz = SDKPluginProtocol.class;
					SDKPluginProtocol sdkObj = mSDKObjectMap.get(className);

					// Each plugin receives mInsideListener; its callbacks, not this loop, decide
					// when quit success reaches the caller.
					ReflectUtils.invokeMethod(clazz,
							"quit", new Class<?>[] { Activity.class, SDKListener.class }, sdkObj,
							new Object[] { activity, mInsideListener}
							);
				}catch (Exception e){
					mDebug.e(className+" quit Exception", e);
				}
			}

		}else{
			// With no plugin needing a quit step, success is reported directly with status
			// 200/200.
			final CallbackStatus status = CallbackStatus.obtain();
			status.setMainStatus(200);
			status.setSubStatus(200);
			status.setMsg("quit success");

			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					if (mOutsideSdkListener != null) {
						mOutsideSdkListener.onQuitSuccess(status);
					}
				}
			});

		}
	}

	/**
	 * Invokes a method named by the caller, with signature (Map, SpecialMethodListener), on the
	 * stored plugin object. It returns the method's result, or null when the class is not stored
	 * or the call throws. On an error the listener also gets onCallFailed with status 30100/-2 on
	 * the main thread.
	 */
	public Object callSpecialMethod(String sdkClassName, String methodName,
			Map params, SpecialMethodListener listener) {
		try {

			if (null == mSDKObjectMap || !mSDKObjectMap.containsKey(sdkClassName)) {
				return null;
			}
			SDKPluginProtocol sdkObj = mSDKObjectMap.get(sdkClassName);
			return ReflectUtils.invokeMethod(sdkClassName, methodName,
					new Class<?>[] { Map.class, SpecialMethodListener.class },
					sdkObj, new Object[] { params, listener });
		} catch (Exception e) {
			mDebug.e("callSpecialMethod " + methodName + "Exception", e);
			if (listener != null) {
				runOnMainThread(new Runnable() {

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
		}
		return null;
	}

	private void setActivityRequestCodeIterator(
			IGodSDKIterator<Integer> iterator) {
		mActivityRequestCodeIterator = iterator;
	}

	/**
	 * Synchronized so that concurrent callers never take the same value from the iterator. It
	 * throws when no iterator was set or when the iterator is exhausted.
	 */
	synchronized int getActivityRequestCode() throws Exception {
		if (null == mActivityRequestCodeIterator) {
			throw new Exception("没有设置可以获取Activity Request Code 的Iterator!");
		}
		if (!mActivityRequestCodeIterator.hasNext()) {
			throw new Exception("没有足够的Activity Request Code可供使用!");
		} else {
			return mActivityRequestCodeIterator.next();
		}
	}

	public Debug getDebugger() {
		return mDebug;
	}

	public Activity getActivity() {
		return mActivity;
	}

	List<Plugin> getPluginList() {
		return mPluginList;
	}

	SDKPluginProtocol getPluginObjectByClassName(String className) {
		return (null == mSDKObjectMap) ? null : mSDKObjectMap
				.get(className);
	}

	/**
	 * Treats each plugin's type string as a bit set. A plugin matches when every bit of the
	 * requested type is present. For example, 6 (110) matches type 2 but not type 1. Entries that
	 * are not numeric are logged and skipped. The method returns null when no plugins were parsed.
	 */
	List<Plugin> getPluginListByType(PluginType type) throws Exception {
		if (null == mPluginList || 0 == mPluginList.size()) {
			return null;
		}

		List<Plugin> typeList = new ArrayList<Plugin>();
		for (Plugin plugin : mPluginList) {

			try {
				int plugintype = Integer.valueOf(plugin.getPluginType())
						.intValue();

				int satifiedType = type.getType();
				if ((plugintype & satifiedType) == satifiedType) {
					typeList.add(plugin);
				}
			} catch (NumberFormatException err) {
				mDebug.e("Plugin Type NumberFormatException plugin.getPluginType() = "
						+ plugin.getPluginType(), err);
			}
		}
		return typeList;
	}

	List<Plugin> getPluginListByType(IPlugin plugin) throws Exception {
		return getPluginListByType(plugin.getPluginType());
	}

	public boolean isInitSuccess() {
		synchronized (mInitLock) {
			return mIsInitSuccess;
		}
	}

	/**
	 * Writes the full stack trace and then walks the cause chain, printing each cause's trace into
	 * the same string.
	 */
	public String printExceptionMsg(Throwable e) {
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		e.printStackTrace(pw);

		// print cause exception msg.
		Throwable cause = e.getCause();
		while (null != cause) {
			cause.printStackTrace(pw);
			cause = cause.getCause();
		}
		pw.close();
		String result = writer.toString();
		return result;
	}

	/**
	 * Requires initPluginInfo to have built mNeedInitPluginList first. With an empty queue,
	 * success is set and the completion listener is posted immediately.
	 */
	public boolean postInitRealSDK(Activity activity) {
		initMainThreadHandler(activity);
		if (mNeedInitPluginList.isEmpty()) {
			setIsInitSuccess(true);
			if (mCompletedListener != null) {
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						mCompletedListener.complete();
					}
				});
			}
		}
		while(mNeedInitPluginList.size() != 0){
			final Plugin plugin = mNeedInitPluginList.pollFirst();
			// Each queued plugin is posted with the same 100 ms delay on the main thread. Their
			// inits therefore run one after another in queue order, and the queue is empty when
			// this method returns.
			sMainThreadHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initRealSDK(activity,plugin);
				}
			},100);
		}

		return true;
	}

	private void setIsInitSuccess(boolean isInitSuccess) {
		synchronized (mInitLock) {
			mIsInitSuccess = isInitSuccess;
		}
	}

	public Operator getOperator() {
		synchronized (mOperatorLock){
			return mOperator;
		}

	}

	public void setOperator(Operator mOperator) {
		synchronized (mOperatorLock){
			this.mOperator = mOperator;
		}

	}

	public boolean getPermission() {
		return mHasPermission;
	}

	private void setPermission(boolean isHasPermission) {
		mHasPermission = isHasPermission;
	}



	public BeforeInitEventListener getBeforeInitEventListener() {
		return mBeforeInitEventListener;
	}

	/**
	 * The first non-null listener that is set stays in place; later calls are ignored.
	 */
	public void setBeforeInitEventListener(BeforeInitEventListener mBeforeInitEventListener) {
		if(this.mBeforeInitEventListener == null) {
			this.mBeforeInitEventListener = mBeforeInitEventListener;
		}
	}

	/**
	 * Supplies Activity request codes on demand; getActivityRequestCode draws from it one value
	 * per call.
	 */
	public interface IGodSDKIterator<T> {
		boolean hasNext();

		T next();
	}

	/**
	 * Fired once on the main thread when all queued plugin inits have succeeded, or at once when
	 * none were queued.
	 */
	public interface SDKPluginCompletedListener {
		void complete();
	}

	public void setSDKPluginCompletedListener(SDKPluginCompletedListener listener){
		mCompletedListener = listener;
	}


	/**
	 * Lazily created singleton, assigned only inside syncInit.
	 */
	private static GodSDK instance = null;

	}
