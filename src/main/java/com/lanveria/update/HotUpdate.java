/*
 * Downloads hot-update zip packages listed in a JSON response, moves them into the update folder
 * in version order and asks the Lua side to unzip each one. updatePackage parses the JSON and
 * then, on a background thread, calls downloadPackage, clears the update folder, moves the files
 * with removePackages and, 500 ms later on a timer, runs unZipWholeFile. mHotHandler is handed to
 * each download and turns its messages into HotUpdateListener calls on the main thread. Paths from
 * Sys are joined by plain concatenation, so they are expected to end with a separator.
 */
package com.lanveria.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanveria.application.GameActivity;
import com.lanveria.constant.Constant;
import com.lanveria.engine.made.Sys;
import com.lanveria.entity.common.utils.HttpUtils;
import com.lanveria.entity.observer.CallLuaObject;
import com.lanveria.muti.plugins.GodSDKPlugin;
import com.lanveria.plugin.PluginManager;
import com.lanveria.utils.MD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotUpdate {
    /*
     * 检测中
     */
    public static final int SINGLE_UPDATING = 1;
    
    /*
     * 更新成功
     */
    public static final int SINGLE_SUCCEED = 2;
    
    /*
     * 更新失败
     */
    public static final int SINGLE_FAILED = 3;
    
    /*
     * 所有更新完成
     */
    public static final int UPDATE_SUCCEED = 4;
    
    /*
     * 所有更新失败
     */
    public static final int UPDATE_FAILED = 5;
    
    /*
     * 资源下载成功
     */
    public static final String UMENG_DOWNLOAD_UPDATE_SUCCESS = "down_load_updates_success";
    
    /**
     * Taken from the static GameActivity.mActivity at construction; unZipWholeFile uses it for the
     * app's files directory, so that field must be set before an instance is created.
     */
    private GameActivity mActivity = null;
    
    /**
     * Set by updatePackage; while it is null, handler messages are dropped.
     */
    private HotUpdateListener mHotUpdateListener = null;
    
    /**
     * Bound to the main looper so listener callbacks run on the UI thread, whichever thread posts
     * the messages.
     */
    private HotUpdateHandler mHotHandler = new HotUpdateHandler(Looper.getMainLooper(), this);
    
    /**
     * Shared accumulator for getDirectory; entries added by an earlier scan stay in it.
     */
    private ArrayList<String> fileList = null;
    
    public HotUpdate(){
        this.mActivity = GameActivity.mActivity;
        fileList = new ArrayList<String>();
    }

    /**
     * copy the file from 'oldPath' to 'newPath'.
     * @param oldPath <String>
     * @param newPath <String>
     */
    public static boolean copyFile(String oldPath, String newPath) {
    	// Stays true when the source is missing, so a missing file counts as copied and nothing is
    	// written.
    	boolean result = true;
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
        	File oldFile = new File(oldPath);
        	if(!oldFile.exists())
        		return result;
            inStream = new FileInputStream(oldPath); // InputStream 读入原文件
            fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1444];
            int length;
			// Writes only the bytes each read returned, until read gives -1 at end of stream.
			while ( (length = inStream.read(buffer)) != -1) {
			    fs.write(buffer, 0, length);
			}
        } catch (Exception e) {
        	result = false;
            e.printStackTrace();
        } finally {
			// Both streams are closed even when copying failed part way; a close error is only
			// printed and leaves the result unchanged.
			try {
				if (inStream != null)
					inStream.close();
				if (fs != null)
					fs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}           
		}
		return result;
    }
	
    private void unZipWholeFile(String zipFileFolder) {
    	
    	// Collects every file path under the folder, recursing into subfolders, through the shared
    	// fileList.
    	ArrayList<String> fileList = getDirectory(new File(zipFileFolder));
		
    	// The .zip files are counted before any Lua call so that every call carries the same total
    	// in zipPackageCount.
    	int count = 0;
    	ListIterator<String> listIterator = fileList.listIterator();
    	while (listIterator.hasNext()) {
    		String filePath = listIterator.next().toString();
    		if (filePath.endsWith(".zip")) {
    			count++;
    		}
    	}
    	
    	ListIterator<String> iterator = fileList.listIterator();
    	while (iterator.hasNext()) {
    		String zipFileName = iterator.next().toString();
    		// ext is the text after the last dot, e.g. "a_1.zip" gives "zip"; a name without a dot
    		// yields the whole name.
    		String ext = zipFileName.substring(zipFileName.lastIndexOf(".") + 1);
    		if (ext.equals("zip")) {
    			// The unzip target is the app's internal files directory, not the folder being
    			// scanned.
    			String updatePath = this.mActivity.getFilesDir().toString();
    			JSONObject json = new JSONObject();
    			try {
					json.put("zipFileName", zipFileName);
					json.put("updatePath", updatePath);
					json.put("zipPackageCount", count);
    				// Makes one "unzipWholeFile" Lua call per zip, passing the zip's full path,
    				// the target path and the total count as JSON.
    				CallLuaObject obj = new CallLuaObject("unzipWholeFile", json.toString());
    				obj.callLua();
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
		}
    }
    
    public static class HotUpdateHandler extends Handler {
        /**
         * Holds HotUpdate weakly so queued messages don't keep it alive; a message that arrives
         * after it is collected is ignored.
         */
        private WeakReference<HotUpdate> mHotUpdate;
        public HotUpdateHandler(Looper looper, HotUpdate hotUpdate){
            super(looper);
            mHotUpdate = new WeakReference<HotUpdate>(hotUpdate);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HotUpdate hotUpdate = mHotUpdate.get();
            if(hotUpdate == null){
                return;
            }else{
                // Each what code maps to one listener method; for the per-package codes msg.obj
                // must be an Integer, which is unboxed and widened to the listener's long. Unknown
                // codes are ignored.
                switch (msg.what) {
                case UPDATE_FAILED:
                    if(hotUpdate.mHotUpdateListener != null ){
                        hotUpdate.mHotUpdateListener.hotUpdateFail();
                    }
                    break;
                case UPDATE_SUCCEED:
                    if(hotUpdate.mHotUpdateListener != null ){
                        hotUpdate.mHotUpdateListener.hotUpdateSuccess();
                    }
                    break;
                case SINGLE_FAILED:
                    if(hotUpdate.mHotUpdateListener != null ){
                        hotUpdate.mHotUpdateListener.singleHotUpdateFail();
                    }
                    break;
                case SINGLE_SUCCEED:
                    if(hotUpdate.mHotUpdateListener != null ){
                        hotUpdate.mHotUpdateListener.singleHotUpdateSuccess((Integer)msg.obj);
                    }
                    break;
                case SINGLE_UPDATING:
                    if(hotUpdate.mHotUpdateListener != null ){
                        hotUpdate.mHotUpdateListener.singleHotUpdating((Integer)msg.obj);
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }
    
    /**
     * One remote package taken from the JSON: its version and its download URL.
     */
    public static class PackageConfig{
        private String url;
        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        private int version;
        public PackageConfig(){}
        public PackageConfig(int version, String url){
            this.version = version;
            this.url = url;
        }
    }
    
    /**
     * A downloaded package's local file path paired with its version, used to order the moves.
     */
    public static class LocalPackageConfig{
        private String path;
        private int version;
        
        public LocalPackageConfig(){}
        public LocalPackageConfig(int version, String path){
            this.version = version;
            this.path = path;
        }
        public String getPath() {
            return path;
        }
        public int getVersion() {
            return version;
        }
        public void setPath(String path) {
            this.path = path;
        }
        public void setVersion(int version) {
            this.version = version;
        }
    }

    private void deleteFiles(String path) {
        File folder = new File(path);

        // Only direct entries are deleted; File.delete fails on a subfolder that still has
        // content, and a missing folder returns null and is skipped.
        File[] files = folder.listFiles(); // 读取文件夹下文件
        if (files != null) {
            for (File f : files) {
		        f.delete();
            }
        }
    }
    private ArrayList<String> getDirectory(File dir){
        File[] files = dir.listFiles();
        // An empty or unreadable folder adds nothing and returns the shared list unchanged.
        if(files ==null || files.length ==0){
            return fileList;
        }
        for (File file : files) {
            if(file.isDirectory()){
                // The recursive result is not needed because the call appends to the same
                // fileList.
                getDirectory(file);
            }else{
                fileList.add(file.getAbsolutePath().toString());
            }
        }
        return fileList;
    }
    private boolean isDownloadFinish(List<LocalPackageConfig> localPackageConfigs){
        // Returns true only when every package's file hash matches; an empty list gives true.
        for (LocalPackageConfig localPackageConfig : localPackageConfigs) {
            if(!checkUpdatePackageMd5(localPackageConfig.getPath())){
                return false;
            }
        }
        return true;
    }
    
    private boolean checkUpdatePackageMd5(String updatePackageName) {
    	// The expected hash is the text between the last '_' and the last '.', e.g.
    	// ".../res_9ab3.zip" gives "9ab3".
    	String MD5 = updatePackageName.substring(updatePackageName.lastIndexOf("_") + 1, updatePackageName.lastIndexOf("."));
    	try {
    		// A case-sensitive comparison with MD5Utils output; any exception, such as a missing
    		// file, counts as a mismatch.
    		if(MD5Utils.generateFileMD5(updatePackageName).equals(MD5))
    			return true;
    		else
    			return false;
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return false;
	}
    
    private List<LocalPackageConfig> downloadPackage(String tmpPath,List<PackageConfig> packageConfigs){
        List<LocalPackageConfig> localPackageConfigs = new ArrayList<LocalPackageConfig>();
        for (PackageConfig packageConfig : packageConfigs) {
            // The local name is the URL text after the last '/' up to and including ".zip",
            // appended to tmpPath; e.g. ".../pkg_v2.zip?x=1" gives tmpPath + "pkg_v2.zip". The URL
            // must contain ".zip" after its last '/'.
            String localPack = tmpPath + packageConfig.getUrl().substring(packageConfig.getUrl().lastIndexOf("/") + 1, packageConfig.getUrl().lastIndexOf(".zip") + 4);
            // The entry is recorded before its download is requested, so the result has one entry
            // per package, in input order.
            localPackageConfigs.add(new LocalPackageConfig(packageConfig.getVersion(),localPack));
            if (new File(localPack).exists()) {
                HttpUtils.downloadFile(localPack, packageConfig.getUrl(), mHotHandler);
            } else {
                HttpUtils.downloadFile(localPack, packageConfig.getUrl(), mHotHandler);
            }
        }
        return localPackageConfigs;
    }
    
    
    private void removePackages(String updatePath,List<LocalPackageConfig> localPackageConfigs){
        // Sorting first moves lower versions before higher ones.
        bubbleSort(localPackageConfigs);
        for (LocalPackageConfig localPackageConfig : localPackageConfigs) {
        	// Copies each file into updatePath under its own name and deletes the temp file only
        	// if the copy succeeded; otherwise the temp file stays and a message is printed.
        	if(copyFile(localPackageConfig.getPath(),updatePath+new File(localPackageConfig.getPath()).getName()))
        		new File(localPackageConfig.getPath()).delete();
        	else
        		System.out.print("copy failed, copy path:" + updatePath+new File(localPackageConfig.getPath()).getName());
        }
    }

    private void bubbleSort(List<LocalPackageConfig> localPackageConfigs){
        // Ascending by version, comparing each position with every later one; e.g. versions
        // [3,1,2] become [1,3,2], then [1,2,3]. Equal versions are never swapped.
        for (int i = 0; i < localPackageConfigs.size()-1; i++)
            for (int j = i + 1; j < localPackageConfigs.size(); j++) {
                if (localPackageConfigs.get(i).getVersion() > localPackageConfigs.get(j).getVersion()) {
                    LocalPackageConfig tempValue = localPackageConfigs.get(i);
                    localPackageConfigs.set(i,localPackageConfigs.get(j));
                    localPackageConfigs.set(j,tempValue);
                }
            }
    }
    
    private List<PackageConfig> parsePackageConfig(String packageConfigStr){
        try {
            List<PackageConfig> packageConfigs = new ArrayList<PackageConfig>();
            JSONObject jsonObjectAll = new JSONObject(packageConfigStr);
            // Expects a top-level "data" array; a missing key or malformed JSON returns null,
            // which updatePackage treats like an empty list.
            JSONArray jsonArray = jsonObjectAll.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject)jsonArray.get(i);
                // Missing fields fall back to the optInt and optString defaults instead of
                // failing.
                packageConfigs.add(new PackageConfig(jsonObject.optInt("new_ver"),jsonObject.optString("down_url")));
            }
            return packageConfigs;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * 检查网络资源更新,删除更新完成的之前的资源
     * @param jsonRes 网上更新信息的json字符串
     * @param listener 
     */
    public void updatePackage(final String jsonRes, HotUpdateListener listener) {
        // Stored before parsing, so the listener is replaced even when no update follows.
        this.mHotUpdateListener = listener;
        // This catch covers only the synchronous part; exceptions on the worker thread are not
        // caught here.
        try {
            final String tmpPath = Sys.getString("storage_tmp");
            final String updatePath = Sys.getString("storage_update_zip");
            final List<PackageConfig> packages = parsePackageConfig(jsonRes);
            // Null or an empty list means there is nothing to do, and no thread is started.
            if (packages != null && packages.size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<LocalPackageConfig> localPackages = downloadPackage(tmpPath, packages);
                        // Clears the update folder before the new packages are moved in, so old
                        // loose files there are not unzipped again.
                        deleteFiles(updatePath);
                        removePackages(updatePath, localPackages);
						// Drops the trailing separator from updatePath to get the folder that the
						// unzip scan walks.
						final String updateFolder = updatePath.substring(
								0, updatePath.length() - 1);
						TimerTask task = new TimerTask() {
							public void run() {
								unZipWholeFile(updateFolder);
							}
						};
						// The unzip runs on the Timer's own thread 500 ms later, after this thread
						// has finished moving the files.
						Timer timer = new Timer();
						timer.schedule(task, 500);
                        ((GodSDKPlugin)PluginManager.getInstance().getPluginById(Constant.GODSDK_PLUGIN_ID)).UmengStatistics(UMENG_DOWNLOAD_UPDATE_SUCCESS);
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
