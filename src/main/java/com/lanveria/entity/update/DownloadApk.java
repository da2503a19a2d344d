/*
 * Downloads APK files through the system DownloadManager, reports their progress to Lua callbacks
 * by name, and starts the package installer once a file is on disk. download() parses the JSON
 * request and stops if the download provider is disabled or a tracked download already has the
 * same file name. It then either installs an existing file or enqueues a new request. Enqueued
 * tasks live in the static downloadIdBeans map keyed by DownloadManager id. A ContentObserver
 * registered in the constructor re-queries every tracked id on each change and drops entries that
 * succeed or fail. GameActivity.mActivity must be set before getInstance() is first called.
 */
package com.lanveria.entity.update;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lanveria.application.GameActivity;
import com.lanveria.entity.common.SdkVersion;

import java.io.File;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class DownloadApk {

    public static DownloadApk instance;
    // 以数据库ID为key，DownloadBean为value，用于存储下载项
    public static Hashtable<Long, DownloadBean> downloadIdBeans = new Hashtable<Long, DownloadBean>();
    /**
     * Registered with notifyForDescendants set to true, so a change to any single download row
     * under this URI triggers onChange.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
    public DownloadManager downloadManager;
    private DownloadChangeObserver downloadObserver = null;

    private DownloadApk() {
        downloadObserver = new DownloadChangeObserver(null);
        // Registration happens only when getInstance() first creates the instance, so the observer
        // is set up once per process.
        GameActivity.mActivity.getContentResolver().registerContentObserver(CONTENT_URI, true, downloadObserver);
    }

    public static DownloadApk getInstance() {
        if (null == instance) {
            instance = new DownloadApk();
        }
        return instance;
    }

    // 用于监听下载进度的观察者
    private class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }


        // 查询指定id的下载进度
        private void queryDownloadProgress(long id) {
            // The field is assigned here as well as in startDownload, so whichever path runs first
            // leaves it pointing at the system service.
            downloadManager = (DownloadManager) GameActivity.mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);
            Cursor cursor = downloadManager.query(query);
            // If there is no cursor or no row for the id, no callback is sent and the entry stays
            // in downloadIdBeans, to be queried again on the next change.
            if (cursor != null && cursor.moveToFirst()) {
                int statusColumnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int reasonColumnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                int titleIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TITLE);
                int totalSizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int currentSizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                int status = cursor.getInt(statusColumnIndex);
                String exceptionTitle = cursor.getString(titleIndex);
                int totalSize = cursor.getInt(totalSizeIndex);
                int currentSize = cursor.getInt(currentSizeIndex);
                int reason = cursor.getInt(reasonColumnIndex);
                // Ids with no bean in the map are ignored after the cursor is closed.
                DownloadBean downloadBean = downloadIdBeans.get(id);
                if (downloadBean == null) {
                    cursor.close();
                    return;
                }
                String cbName = downloadBean.getCbName();
                    // Codes sent to Lua are 1 for paused, pending or running, 3 on success and -1
                    // on failure; download() separately sends 4 when the file already exists. On
                    // success or failure the entry is removed before the callback, so a later
                    // change does not report the same finish twice.
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED://下载暂停
                        case DownloadManager.STATUS_PENDING://正在等待被下载
                        case DownloadManager.STATUS_RUNNING://下载正在进行
                            updateDownloadProgressToLua(1, cbName, totalSize, currentSize);
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL://下载完成
                            clearDownloadInfo(id);
                            updateDownloadProgressToLua(3, cbName, totalSize, currentSize);
                            break;
                        case DownloadManager.STATUS_FAILED://下载失败，需要根据reason判断，如网络超时等
                            clearDownloadInfo(id);
                            updateDownloadProgressToLua(-1, cbName, totalSize, currentSize);
                            break;
                    }
            }
            // Closes the cursor after the switch or when no row was found; the early return above
            // closes it itself.
            if (cursor != null) {
                cursor.close();
            }
        }

        // 查询所有下载项的下载进度
        private void queryDownloadStatus() {
            // Iterates a copied list of keys because clearDownloadInfo removes entries from the
            // same table while the loop runs.
            for (Long id : Collections.list(downloadIdBeans.keys())) {
                queryDownloadProgress(id);
            }
        }

        @Override
        public void onChange(boolean selfChange) {
            // Every change re-queries all tracked ids, not only the one that changed, so one
            // update can produce callbacks for several downloads.
            queryDownloadStatus();
        }
    }

    /**
     * Called only from download(), after it has checked that no tracked task uses this file name
     * and that no finished file exists.
     */
    private void startDownload(DownloadBean dlbean) {
        //1.创建请求对象
        downloadManager = (DownloadManager) GameActivity.mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(dlbean.getUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        //设置在什么网络情况下进行下载
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        //设置是否允许漫游
        request.setAllowedOverRoaming(false);
        //设置通知栏.
        request.setTitle(dlbean.getFileName());
        request.setDescription(dlbean.getAppName());
        //2.将请求加入下载队列中
        File file;
        // From API 29 the file goes straight into the app's external files directory, and any
        // leftover file there is deleted first. Below 29 it goes into that directory's Downloads
        // subfolder. Both places match where checkDownloadApkByUrl looks.
        if(SdkVersion.getSdkVersion() >= 29){
            //适配android 10 存储分区
            file = new File(GameActivity.mActivity.getExternalFilesDir(null), dlbean.getFileName());
            if (file.exists()){
                file.delete();
            }
            request.setDestinationUri(Uri.fromFile(file));
        }else {
            request.setDestinationInExternalFilesDir(GameActivity.mActivity, Environment.DIRECTORY_DOWNLOADS, dlbean.getFileName());
        }

        // The id returned by enqueue is the key the observer later uses to find this bean and its
        // callback name.
        long id = downloadManager.enqueue(request);
        dlbean.setDownloadId(id);
        downloadIdBeans.put(id, dlbean);
    }

    // 更新下载进度到lua
    private void updateDownloadProgressToLua(int state, String cbName, int totalSize, int currentSize) {
        // TreeMap sorts its keys, so the JSON has a fixed key order, e.g.
        // {"downloadSize":512,"status":1,"totalSize":2048}.
        TreeMap<String, Integer> data = new TreeMap<String, Integer>();
        data.put("status", state);
        data.put("totalSize", totalSize);
        data.put("downloadSize", currentSize);
        GameActivity.getHandler().luaCallEvent(cbName, new JSONObject(data).toString());
    }

    /**
     * 通过指定的下载URL检测是否已经下载过APK
     *
     * @param downloadUrl
     * @return 若已经下载过APK则返回文件的URI，否则返回null
     */
    public Uri checkDownloadApkByUrl(String downloadUrl, String packageName) {
        // The name is the text after the last '/': a URL ending in /files/game.apk gives
        // "game.apk". One ending in /get?id=7 gives "get?id=7", which lacks ".apk" and so becomes
        // packageName + ".apk". With no '/' at all, lastIndexOf returns -1 and the whole string is
        // used. download() builds the name the same way, so lookup and save paths agree.
        String fileSavedName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        if ((!fileSavedName.endsWith(".apk")) && (null != packageName)) {
            fileSavedName = packageName + ".apk";
        }
        File file;
        if(SdkVersion.getSdkVersion() >= 29){
            //适配android 10 存储分区
            file = new File(GameActivity.mActivity.getExternalFilesDir(null), fileSavedName);
        }else {
            //获取下载目录
            file = new File(GameActivity.mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileSavedName);
        }
        // A zero-length file counts as not downloaded, so download() enqueues it again.
        if (file.exists() && file.length() > 0) {
            //file.getAbsolutePath()  在7.0设备的时候不能直接解析  7.0以上必须用Provider（内容提供者）获得Uri对象
            if (SdkVersion.getSdkVersion() >= 24) {
                // The authority is the app's package name plus ".fileProvider", which has to match
                // a FileProvider declared for the app.
                return FileProvider.getUriForFile(GameActivity.mActivity.getApplicationContext(), GameActivity.mActivity.getApplication().getPackageName() + ".fileProvider", file);
            } else {
                return Uri.fromFile(file);
            }
        }
        return null;
    }

    /**
     * 检查系统下载服务是否启用
     */
    public boolean checkDownloadService() {
        // Reads the enabled state of the system download provider package.
        int state = GameActivity.mActivity.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        // Any of the three disabled states shows a toast and opens the provider's app details
        // screen so the user can re-enable it. It then returns false so download() stops.
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {//禁用状态包括：COMPONENT_ENABLED_STATE_DISABLED|COMPONENT_ENABLED_STATE_DISABLED_USER|COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
            Toast.makeText(GameActivity.mActivity, "下载失败，请启动下载管理器", Toast.LENGTH_LONG).show();
            try {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
                GameActivity.mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Fallback to the general application list when the details screen cannot be
                // opened.
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                GameActivity.mActivity.startActivity(intent);
            }
            return false;
        }
        return true;
    }

    /**
     * 检查指定的文件是否正在下载
     *
     * @param fileSavedName 下载文件保存的本地名称
     */
    public boolean checkIsDownloading(String fileSavedName) {
        // Matches by saved file name, not by URL, so two URLs that give the same name count as one
        // download.
        for (Map.Entry<Long, DownloadBean> entry : downloadIdBeans.entrySet()) {
            DownloadBean downloadBean = entry.getValue();
            if ((null != fileSavedName) && downloadBean.getFileName().equals(fileSavedName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除指定的某条下载任务的数据库记录
     */
    public void clearDownloadInfo(long id) {
        // Only forgets the local mapping; the DownloadManager record and the file are not touched
        // here.
        downloadIdBeans.remove(id);
    }

    /**
     * The cbName argument is the default callback name; a "cbName" key in jsonParam overrides it.
     */
    public void download(String jsonParam,String cbName) {
        String downloadUrl = "";
        String appName = "";
        String packageName = "";
        String fileSavedName = "";

        // Returns without any Lua callback when the download provider is disabled.
        if (!checkDownloadService()) {
            return;
        }
        DownloadBean dlbean = new DownloadBean();
        JSONObject json = null;
        try {
            json = new JSONObject(jsonParam);
            downloadUrl = json.optString("url", "");
            appName = json.optString("appName", "");
            packageName = json.optString("packageName", "");
            cbName = json.optString("cbName",cbName);
            fileSavedName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
            if ((!fileSavedName.endsWith(".apk")) && (null != packageName)) {
                fileSavedName = packageName + ".apk";
            }
            dlbean.setCbName(cbName);
            dlbean.setUrl(downloadUrl);
            dlbean.setFileName(fileSavedName);
            dlbean.setAppName(appName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A repeated request for a file already downloading returns silently, and progress keeps
        // going to the first request's callback.
        if (checkIsDownloading(fileSavedName)) {
            return;
        }
        // An existing non-empty file is reported with status 4 and sizes 100/100, then handed to
        // the installer instead of being downloaded again.
        Uri downloadApkUri = checkDownloadApkByUrl(downloadUrl, packageName);
        if (null != downloadApkUri) {
            updateDownloadProgressToLua(4, dlbean.getCbName(), 100, 100);
            startInstallApkByFile(downloadApkUri);
        } else {
            Toast.makeText(GameActivity.mActivity, "开始下载" + appName, Toast.LENGTH_LONG).show();
            startDownload(dlbean);
        }
    }

    /**
     * 通过文件的URI开始安装APK
     */
    public void startInstallApkByFile(Uri downloadFileUri) {
        Intent intent = new Intent();
        // From API 24 the URI is a FileProvider content URI, so the installer needs read
        // permission on it.
        if (SdkVersion.getSdkVersion() >= 24) {
            //对目标应用临时授权该Uri所代表的文件(注意这里的intent.addFlags，而不是intent.setFlags)
            // 如果Intent.FLAG_GRANT_READ_URI_PERMISSION，说明临时授予目的Activity读取URI的权限
            //如果是Intent.FLAG_GRANT_WRITE_URI_PERMISSION的话，说明临时授予目的Activity写数据流到URI的权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // The APK MIME type with ACTION_VIEW lets the system package installer handle the file;
        // NEW_TASK is set above so the installer starts in its own task.
        intent.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
        GameActivity.mActivity.startActivity(intent);
    }


}
