/*
 * Hosts a full-screen, landscape game that runs on an embedded Lua engine inherited from
 * AppActivity, and connects that engine to the Android activity lifecycle. Before Lua loads, it
 * writes package, path, device, locale and channel details into the "android_app_info" dictionary
 * through Dict. It also creates the user image, icon and audio folders, and clears downloaded
 * update files when the installed version name changes. Back-key, pause, resume, destroy and
 * activity-result events go to the static handler that CreateApp sets up, so those callbacks
 * depend on CreateApp having run. The static mActivity and mHandler fields are shared with static
 * helpers such as showMessageBox, terminateProcess and the external-storage path checks.
 */
package com.lanveria.application;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.application.handler.MainHandler;
import com.lanveria.constant.Constant;
import com.lanveria.engine.common.UploadDumpFile;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.AppGLSurfaceView;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.GhostLib;
import com.lanveria.engine.made.Sys;
import com.lanveria.engine.made.SystemInfo;
import com.lanveria.entity.ad.AdManager;
import com.lanveria.entity.common.SDTools;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.plugin.PluginManager;
import com.lanveria.unionmj.R;
import com.lanveria.utils.LogUtils;
import com.github.dfqin.grantor.PermissionsUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class GameActivity extends AppActivity {
    /**
     * Set in CreateApp; static helpers such as getAndroidMExternalPath and terminateProcess reach
     * the activity through this field, so they depend on CreateApp having run.
     */
    public static GameActivity mActivity = null;
    public static AppGLSurfaceView mGLView;
    private static com.lanveria.application.AppHandler mHandler;
    /**
     * Dictionary name under which every app, device and channel value in this class is stored with
     * Dict.
     */
    public static final String APP_INFO = "android_app_info";

    private String mRootPath = "";
    private String mImagePath = "";
    private String mAudioPath = "";
    /**
     * Delay before message 6 reaches the handler after onPause: 300000 ms, which is five minutes.
     * onResume removes the message, so it only arrives if the activity stays paused that long.
     */
    private static final int BACKGROUND_MAX_MS = 300000;


    /**
     * Pairs a title with a message so both can travel in a single Message.obj to the handler.
     */
    public static class DialogMessage {
        public DialogMessage(String title, String message) {
            this.message = message;
            this.title = title;
        }

        public String message;
        public String title;
    }



    /**
     * Returns false to stop setup while the keyguard restricts input. In that case mHandler,
     * AppHelper and AdManager are not initialised by this call.
     */
    public boolean CreateApp(Bundle savedInstanceState) {
        GameActivity.mActivity = this;

        KeyguardManager keyguard = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        //如果挂在锁屏上listening,则检查锁屏存在的情况下,不继续下去
        if (keyguard.inKeyguardRestrictedInputMode()) {
            return false;
        }

        //启动dialog
        if (savedInstanceState != null || ConstantValue.isLuaVMready) {
            AppHelper.dismissStartDialog();
        } else {
            AppHelper.showStartDialog();
        }

        // Created before AppHelper and AdManager start, so that later lifecycle callbacks in this
        // class find a handler to forward to.
        mHandler = new MainHandler(this);

        AppHelper.init(this);
        AppHelper.showStartDialogAimation();
        AdManager.getInstance().init(this);
        return true;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        //执行在Activity的OnCreate之前,通过这个函數使activity继承全屏属性
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Android requires window features and flags to be set before content is added, so these
        // calls come ahead of super.onCreate.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(icicle);
        // 强制横屏
        getGLView().queueEvent(new Runnable() {
            public void run() {
                GhostLib.setOrientation(2);
            }
        });

        //界面所处生命周期的intent
        Intent intent = getIntent();
        String notificationStr = null;
        if (null != intent) {
            notificationStr = intent.getStringExtra("Notification");
        }

        // A "Notification" string extra marks a launch from a remote notification, and only those
        // launches send the analytics event.
        if (null != notificationStr) {
            PluginManager.getInstance().getPluginById(Constant.GODSDK_PLUGIN_ID).UmengOnEvent3("LaunchAppWithRemoteNotification");
        }
        UploadDumpFile.getInstance().execute(this, "11");
    }

    @Override
    public void OnBeforeLuaLoad() {
        // Runs before super.OnBeforeLuaLoad so that any stale update scripts are already removed
        // when the engine starts loading.
        deleteUpdateFiles();//检测更新包是否存在，是否为最新的，不是则删除
        super.OnBeforeLuaLoad();
        UploadDumpFile.getInstance().execute(mActivity, "11");

        // 初始化图片存储与获取
        mImagePath = Sys.getString("storage_user_images");
        File file = new File(mImagePath);
        if (!file.exists())
            file.mkdirs();
        // 初始化图标存储与获取
        String tempdir = mImagePath.replace("images", "dic");
        file = new File(tempdir);
        if (!file.exists())
            file.mkdir();
        // 初始化音频存储与获取
        mAudioPath = Sys.getString("storage_user_audio");
        file = new File(mAudioPath);
        if (!file.exists())
            file.mkdir();
        // The handler's own pre-load step runs last, after the directories above exist.
        mHandler.OnBeforeLuaLoad();
    }

    @Override
    public void OnLuaCall() {
        super.OnLuaCall();
        getHandler().OnLuaCall();
    }

    @Override
    public void onBeforeKillProcess() {
        super.onBeforeKillProcess();
    }

    @Override
    public void clearAllExternalStorageWhenInstall(){
        super.clearAllExternalStorageWhenInstall();
    }

    /**
     * Collects package, path, locale, device and channel values and stores them in APP_INFO.
     * setPhoneStateDict adds the network and OS fields in between.
     */
    @Override
    public void OnSetEnv() {
        super.OnSetEnv();
        String packages = getPackageName();
        PackageManager pm = getApplication().getPackageManager();
        ApplicationInfo applicationInfo = null;
        PackageInfo packageInfo = null;
        String apkPath = "";

        try {
            applicationInfo = pm.getApplicationInfo(packages, 0);
            apkPath = applicationInfo.sourceDir;
            packageInfo = pm.getPackageInfo(packages, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String libraryPath = getApplicationInfo().nativeLibraryDir;
        String strFilePath = getApplication().getFilesDir().toString();
        String strSDPath = SystemInfo.getOuterStoragePath();

        final GodSDK godSdk  = GodSDK.getInstance();
        String mChannelSymbol = godSdk.getChannelSymbol(GameActivity.this);
        // The channel symbol is split on "-" into login tag, app id, ad key and a hexadecimal api
        // number.
        String[] channelInfos = mChannelSymbol.split("-");

        String loginTag = "";
        String channelId = "";
        String adId = "";
        int api = 0;
        // With two or more parts, any missing trailing field defaults to "" or 0. For example,
        // "main-123-456-1A" gives loginTag "main", appid "123", appkey "456" and api 0x1A = 26. A
        // fourth part that is not hexadecimal makes parseInt throw NumberFormatException.
        if (channelInfos.length > 1) {
            loginTag = null == channelInfos[0] ? "main" : channelInfos[0];
            channelId = null == channelInfos[1] ? "" : channelInfos[1];
            adId = channelInfos.length < 3 || null == channelInfos[2] ? "" : channelInfos[2];
            api = channelInfos.length < 4 || null == channelInfos[3] ? 0 : Integer.parseInt(channelInfos[3], 16);
        } else {
            loginTag = null == channelInfos[0] ? "main" : channelInfos[0];
        }

        String lang = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String cache = getCacheDir().getAbsolutePath();
        String package_name = packageInfo.packageName;
        // A hidden folder named after the package on outer storage, for example "/sd" becomes
        // "/sd/.pkg".
        String rootPath = strSDPath + "/." + getPackageName();
        String androidId1= Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        String phoneModel=android.os.Build.MODEL;
        String appName = getResources().getString(R.string.app_name);

        LogUtils.e("GameActivity", "libraryPath " + libraryPath);
        LogUtils.e("GameActivity", "strFilePath " + strFilePath);
        LogUtils.e("GameActivity", "strSDPath " + strSDPath);
        LogUtils.e("GameActivity", "rootPath " + rootPath);

        setPhoneStateDict();


        Dict.setInt(APP_INFO, "version_code", packageInfo.versionCode);
        Dict.setString(APP_INFO, "version_name", packageInfo.versionName);
        Dict.setString(APP_INFO, "packages", packages);
        Dict.setString(APP_INFO, "apk_path", apkPath);
        Dict.setString(APP_INFO, "lib_path", libraryPath);
        Dict.setString(APP_INFO, "files_path", strFilePath);
        Dict.setString(APP_INFO, "sd_path", strSDPath);
        Dict.setString(APP_INFO, "device_id", APNUtil.getMachineId(mActivity));
        Dict.setString(APP_INFO, "lang", lang);
        Dict.setString(APP_INFO, "country", country);
        Dict.setString(APP_INFO, "uuid", SystemInfo.getUUID());
        Dict.setString(APP_INFO, "cache", cache);
        Dict.setString(APP_INFO, "rootPath", rootPath);
        Dict.setString(APP_INFO, "androidId", androidId1);
        Dict.setString(APP_INFO, "phoneModel",phoneModel);
        Dict.setString(APP_INFO, "appname", appName);
        Dict.setString(APP_INFO, "packageName", package_name);

        Dict.setString(APP_INFO, "loginTag", loginTag);
        Dict.setString(APP_INFO, "appid", channelId);
        Dict.setString(APP_INFO, "appkey", adId);
        Dict.setInt(APP_INFO, "api", api);

        // 支持sd卡
        Dict.setInt(APP_INFO, "isSdCard", SDTools.isExternalStorageWriteable() ? 1 : 0);
        Dict.setString(APP_INFO, "rat", ConstantValue.rat);

        // 游戏内 是否隐藏烽火台
        Dict.setInt(APP_INFO, "actBannerFlag", 1);

        Sys.setString("call_native_class_name", "LuaEvent");
    }

    /**
     * Recursively deletes every file below dir but keeps any file named exactly ".version".
     * Directories themselves are left in place. The name is taken after the last "/", so
     * "/f/update/a/.version" survives while "/f/update/a/b.lua" is removed.
     */
    public void deleteDirFiles(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                deleteDirFiles(new File(dir, children[i]));
            }
        } else {
            String str = dir.toString();
                str = str.substring(str.lastIndexOf("/") + 1);
                if (!str.equals(".version")) {
                    dir.delete();
                }

        }
    }

    //更新包chess类型 -> 过滤类型
    public String[] getUnSupportGameFileName(){
        String unSupportGameFileName = getFilesDir().toString() + File.separator + "scripts" + File.separator + "unSupportGame.txt";
        File mFile = new File(unSupportGameFileName);
        String[] unSupportStr = null;
        if (mFile.exists()){
            try {
                InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(mFile), "gbk");
                BufferedReader bufferReader = new BufferedReader(inputStreamReader);
                String str = bufferReader.readLine();
                bufferReader.close();
                inputStreamReader.close();
                if (str != null){
                    unSupportStr = str.split(",");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return unSupportStr;
    }

    //删除某一个类型的游戏文件 -> 慎用
    public void deleteGameVersionFiles(File dir, String unSupportStr){
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                deleteGameVersionFiles(new File(dir, children[i]), unSupportStr);
            }
        } else {
            String str = dir.toString();
                str = str.substring(str.lastIndexOf("/") + 1);
                if (str.equals(unSupportStr + ".lua")) {
                    dir.delete();
                }

        }
    }

    /**
     * Applies deleteGameVersionFiles once for each listed type, always to the scripts/room tree
     * under the files directory.
     */
    public void deleteUnSupportGameFiles(){
        //获取过滤类型
        String[] unSupportArr = getUnSupportGameFileName();
        if (unSupportArr != null){
            for (int i = 0;i < unSupportArr.length;i ++){
                //删除指定游戏类型的文件
                String unSupportStr = unSupportArr[i];
                File mFile = new File(getFilesDir().toString() + File.separator + "scripts" + File.separator + "room");
                deleteGameVersionFiles(mFile,unSupportStr);
            }
        }
    }

    /**
     * Compares the version name with its dots removed (for example "1.2.3" becomes "123") against
     * the first line of version.txt. If version.txt is missing or differs, the update tree is
     * cleared and the new value is written.
     */
    public void deleteUpdateFiles() {
        String version = getVersion();
        version = version.replace(".", "");
        String strVersionPath = getFilesDir().toString() + File.separator + "version.txt";
        File mFile = new File(strVersionPath);
        String strUpdatePath = getFilesDir().toString() + File.separator + "update";
        // First run: there is no version.txt, so the update folder is wiped and the file created.
        // The unsupported-game cleanup is not scheduled on this path.
        if (!mFile.exists()) {
            File mUpdateFile = new File(strUpdatePath);
            deleteDirFiles(mUpdateFile);
            writeFile(strVersionPath, version);
        } else {
            try {
                FileReader fileReader = new FileReader(strVersionPath);
                BufferedReader bufferReader = new BufferedReader(fileReader);
                String str = bufferReader.readLine();
                bufferReader.close();
                fileReader.close();
                if (!version.equals(str)) {
                    File mUpdateFile = new File(strUpdatePath);
                    deleteDirFiles(mUpdateFile);
                    writeFile(strVersionPath, version);
                    // Only when an old version.txt differs, deleteUnSupportGameFiles runs 800 ms
                    // later on a Timer background thread, not on the UI thread.
                    final TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            deleteUnSupportGameFiles();
                        }
                    };
                    Timer timer = new Timer();
                    timer.schedule(task,800);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overwrites the file at path with the given text and no newline. deleteUpdateFiles later
     * reads that text back with readLine. Write errors are only printed.
     */
    public void writeFile(String path, String version) {
        File file = new File(path);
        FileWriter fileWriter;
        try {
            fileWriter = new FileWriter(file);
            BufferedWriter bufferWriter = new BufferedWriter(fileWriter);
            bufferWriter.write(version);
            bufferWriter.close(); // 记得关闭
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the installed versionName, or "" when the package lookup fails.
     */
    public String getVersion() {
        String version = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Only a title exactly equal to "FATAL" posts message 1 to the handler, carrying a
     * DialogMessage; any other title is ignored. The title must be non-null, and mHandler must
     * already exist.
     */
    public static void showMessageBox(String title, String message) {
        if (title.compareTo("FATAL") == 0) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = new DialogMessage(title, message);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Finishes the activity if there is one, then kills the current process by its pid.
     */
    public static void terminateProcess() {
        if (mActivity != null) {
            mActivity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void printDirFiles(File f) {
        File[] files = f.listFiles();
        if (files != null) {
            int count = files.length;//文件个数
        }

        for (File file : files) {
            if (file.isDirectory()) { //是目录就进入递归
                printDirFiles(file);
            }
        }

    }

    /**
     * Finishes the activity, kills the process and, as a final step, calls System.exit.
     */
    public void exit() {
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key goes first to the handler. A true result consumes the event; otherwise the
        // default activity handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = mHandler.back();
            if (result)
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //若返回,则移除消息头
        mHandler.removeMessages(6);

        if (mGLView != null) {
            mGLView.onResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Queues message 6 to arrive after 300000 ms unless onResume removes it first.
        mHandler.sendEmptyMessageDelayed(6, BACKGROUND_MAX_MS);

        if (mGLView != null) {
            mGLView.onPause();
        }
        if (mHandler != null)
            mHandler.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtils.e("benny", "GameActivity.onDestroy");
        // Dismisses the splash dialog and lets the handler clean up before AppHelper exits and the
        // base class is destroyed.
        AppHelper.dismissStartDialog();
        if (mHandler != null) {
            mHandler.OnDestory();
        }
        AppHelper.onExit();
        super.onDestroy();

    }

    public String getImagePath() {
        return mImagePath;
    }

    public String getAudioPath() {
        return mAudioPath;
    }

    /**
     * Adds model name, network type, MAC address and OS version to APP_INFO, using values from
     * APNUtil.
     */
    public void setPhoneStateDict() {
        String modelName = APNUtil.getMachineName();
        String net = APNUtil.checkNetWork(this);
        String mac = APNUtil.getLocalMacAddress(this);
        String os_version = APNUtil.getMachineOS();
        Dict.setString(APP_INFO, "modelName", modelName);
        Dict.setString(APP_INFO, "net", net);
        Dict.setString(APP_INFO, "mac", mac);
        Dict.setString(APP_INFO, "device_os", os_version);
    }

    /**
     * 通过字符串判断是否为标准游戏ID
     *
     * @param apistr 包含标准接口的字符串
     * @return int 游戏ID-->整型表示
     */
    public int getMjSuggestGameType(String apistr) {
        if (apistr.equals("10B04011")) {
            return 22;
        } else if (apistr.equals("10b04012")) {
            return 10;
        } else if (apistr.equals("10b04013")) {
            return 22;
        } else if (apistr.equals("10b04015")) {
            return 9;
        } else if (apistr.equals("10b04016")) {
            return 5;
        } else {
            return 0;
        }
    }

    /**
     * 地区类型，目前固定为0
     *
     * @param apistr 包含标准接口的字符串
     * @return int 地区类型
     */
    public int getMjAreaType(String apistr) {
        return 0;
    }

    @SuppressWarnings("unused")
    public static class IllegalThreadException extends Exception {

        private static final long serialVersionUID = 5014653039158031528L;
        private String mistake;

        public IllegalThreadException() {
            mistake = "can't call this function by current thread";
        }

        public IllegalThreadException(String err) {
            super(err);
            mistake = err;
        }

        public String getError() {
            return mistake;
        }

    }

    public static com.lanveria.application.AppHandler getHandler() {
        return mHandler;
    }

    @Override
    public void runOnLuaThread(Runnable ra) {
        super.runOnLuaThread(ra);
    }

    private void getIDSInfo(final String key){
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Listeners are offered the result in iteration order, and the first one that returns true
        // stops the loop.
        Iterator<PreferenceManager.OnActivityResultListener> iterator = mHandler.getOnActivityResultListeners().iterator();
        while(iterator.hasNext()) {
            if (iterator.next().onActivityResult(requestCode, resultCode, data)) {
                break;
            }
        }
    }
    /**
     * Rewrites the channel keys in APP_INFO only when the channel symbol splits into exactly four
     * parts, and then returns the raw hex api part. For example, "a-b-c-ff" stores api 255 and
     * returns "ff". Any other shape changes nothing and returns "".
     */
    public String handlerTagsGod() {
        final GodSDK godSdk  = GodSDK.getInstance();
        String mChannelSymbol = godSdk.getChannelSymbol(GameActivity.this);
        String[] channelInfos = mChannelSymbol.split("-");
        String loginTag = "";
        String channelId = "";
        String adId = "";
        String api = "";
        if (channelInfos.length > 1 && channelInfos.length == 4) {
            loginTag = null == channelInfos[0] ? "" : channelInfos[0];
            channelId = null == channelInfos[1] ? "" : channelInfos[1];
            adId = null == channelInfos[2] ? "" : channelInfos[2];
            api = null == channelInfos[3] ? "" : channelInfos[3];

            Dict.setString(APP_INFO, "loginTag", loginTag);
            Dict.setString(APP_INFO, "appid", channelId);
            Dict.setString(APP_INFO, "appkey", adId);
            Dict.setInt(APP_INFO, "api", Integer.parseInt(api, 16));
        }
        return api;
    }

    public void updateIDS(String data, final String key){

    }

    /**
     * Shows a simple dialog whose Ok button only closes it.
     */
    protected void showDialog(String title, String message) {

        new AlertDialog.Builder(GameActivity.this).setTitle(title).setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).create().show();
    }

    /**
     * Gives a "cache_android_m" folder under the external cache directory when
     * hasAndroidMExternalPermission holds, and "" otherwise. It relies on mActivity being set.
     */
    @SuppressLint("NewApi")
    public static String getAndroidMExternalPath() {
        // android M 获取存储路径
        if (GameActivity.hasAndroidMExternalPermission()) {
            return GameActivity.mActivity.getExternalCacheDir().getAbsolutePath() + "/." + GameActivity.mActivity.getPackageName() + "/cache_android_m";
        } else {
            return "";
        }
    }

    /**
     * The read and write storage permissions are checked only for API levels 23 to 28. Below or
     * above that range, the method returns true without checking.
     */
    public static boolean hasAndroidMExternalPermission() {
        if (android.os.Build.VERSION.SDK_INT >= 23 && android.os.Build.VERSION.SDK_INT < 29) { // android 6.0
            return PermissionsUtil.hasPermission(GameActivity.mActivity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return true;
    }

    /**
     * True below API 29.
     */
    public static boolean needCopyDownloadFileToExternal(){
        return android.os.Build.VERSION.SDK_INT < 29; // android 10.0
    }

    /**
     * True for API 23 and lower.
     */
    public static boolean needCopyCaptureFileToExternal(){
        return android.os.Build.VERSION.SDK_INT <= 23; // android 6.0
    }

    public static boolean needCopyInstallFileToExternal(){
        return android.os.Build.VERSION.SDK_INT <= 23; // android 6.0
    }

    /**
     * Copies source to dest in 1024-byte chunks, replacing any existing content at dest. Returns
     * false if the source is missing or an IOException occurs, and true once all bytes are
     * written.
     */
    public static boolean copyFile(String source, String dest) {
        try {
            File sourceFile = new File(source);
            if(!sourceFile.exists()) {
                return false;
            }
            InputStream in = new FileInputStream(sourceFile);
            OutputStream out = new FileOutputStream(dest);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
            return true;
        } catch (IOException e){
            e.printStackTrace();
            return false;
        }
    }
}
