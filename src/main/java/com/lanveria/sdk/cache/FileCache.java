/*
 * Keeps a flat cache directory for the SDK. Images are stored under an MD5-derived name plus
 * ".png", and JSON records (push counts, activity ID arrays, layouts) are stored under a key plus
 * ".json". The directory is picked once per object: the app cache dir on API 23+; below that, a
 * "lanveria_sdk" folder on external storage when it is mounted, else the app cache dir. The first
 * object constructed becomes the shared instance. Image writes and reads run on fresh threads,
 * while JSON reads and writes are synchronous. clear empties the directory and then queues two
 * pool tasks that rebuild the activity-center layout and the floating button.
 */
package com.lanveria.sdk.cache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.lanveria.sdk.callback.JsonObjectLoaderCallBack;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.model.data.JsonToView;
import com.lanveria.sdk.netwrok.factory.ThreadPoolFactory;
import com.lanveria.sdk.netwrok.task.NetWorkJsonLoaderTask;
import com.lanveria.sdk.util.IOUtil;
import com.lanveria.sdk.util.LogUtil;
import com.lanveria.sdk.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/*****************
 * 保存文件 1)如果当前系统版本大于等于API 23 (安卓 6.0)，只使用内部存储 2)如果当前系统版本小于API 23
 * (安卓 6.0)，使用SD卡的公共目录
 **************/
public class FileCache {
	private static final String TAG = "FileCache";
	/**
	 * Every file method resolves its names against this directory; only the constructor assigns
	 * it.
	 */
	private File cacheDir;
	/**
	 * Shared object, set either by the first constructor call or lazily by getInstance.
	 */
	private static FileCache instance;

	public FileCache(Context context) {
		// The first one made is the shared one (getInstance), while a context is at hand.
		if (instance == null) instance = this;
		// Find the dir to save cached images
		if (Build.VERSION.SDK_INT >= 23) {
			cacheDir = context.getCacheDir();
		} else {
			String sdState = Environment.getExternalStorageState();
			// Only a writable mounted state counts; read-only, removed or any other state falls
			// back to the app cache dir.
			if (sdState.equals(Environment.MEDIA_MOUNTED)) {
				cacheDir = new File(Environment.getExternalStorageDirectory(),
						"lanveria_sdk");
			} else {
				cacheDir = context.getCacheDir();
			}
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			LogUtil.d(TAG, "缓存的路径:" + cacheDir.getAbsolutePath());
		}
	}

	/**
	 * Double-checked lock. When no FileCache has been built yet, StaticParams._context must
	 * already be set, since it feeds the constructor.
	 */
	public static FileCache getInstance() {
		if (instance == null) {
			synchronized (FileCache.class) {
				if (instance == null) {
					instance = new FileCache(StaticParams._context);
				}
			}
		}
		return instance;
	}

	/**
	 * 准备button悬浮按钮
	 */
	private void prepareButtonView(final Context _context) {
		// The button is built at most while back_button is still null, and only when an address is
		// configured.
		if (StaticParams.back_button == null && StaticParams.Button_Address != null
				&& !"".equals(StaticParams.Button_Address)) {
			String url = StaticParams.Button_Address
					+ "page_button.json";
			NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(url,
					new JsonObjectLoaderCallBack() {
						@Override
						public void loadedSuccess(final JSONObject JsonObject) {
							LogUtil.d(TAG, "清缓存 - 获取buttonJson文件成功");
							if (JsonObject != null) {
								LogUtil.d(TAG, "清缓存 - 获取到buttonJson赋值");
								((Activity) _context).runOnUiThread(new Runnable() {
									public void run() {
										try {
											HashMap<Integer, View> mapid = new HashMap<Integer, View>();
											// Shared static flag: cleared before building the
											// button, while prepareCenterData sets it true only
											// around its own build.
											StaticParams.ID_VIEW_OPEN_FLAG = false;
											StaticParams.back_button = new JsonToView()
													.createViewInternal(
															_context,
															JsonObject, mapid,
															0, true);
										} catch (Exception e) {
											e.printStackTrace();
											LogUtil.d(
													TAG,
													"清缓存 - JsonToView().createViewInternal() buttonJson erroe");
										}
									}
								});
							}
						}

						@Override
						public void loadedFailed(String message) {
							LogUtil.d(TAG, "清缓存 - 获取buttonJson失败,可能没有Button,放在本地");
						}
					});

			ThreadPoolFactory.getThreadPool().execute(task);
		}
	}

	/**
	 * 准备中心活动的数据
	 */
	private void prepareCenterData(final Context _context) {
		// The request URL is the layout base URL with the API URL appended directly.
		final String url = StaticParams.huodong_layout_url + StaticParams.APIUrl;
		NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(url,
				new JsonObjectLoaderCallBack() {
					@Override
					public void loadedFailed(String message) {
					}

					@Override
					public void loadedSuccess(JSONObject JsonObject) {
						// optString yields "" for a missing key, so the emptiness check also
						// covers an absent "index".
						String index = JsonObject.optString("index");
						if (index != null && !"".equals(index)) {
							LogUtil.d(TAG, "清缓存 - 活动中心的布局 - 正式地址:" + index);
							// The layout named by "index" is read from the app's bundled assets,
							// not downloaded.
							JSONObject jsonFile = IOUtil.getAssetJsonFile(_context, index);
							if (jsonFile != null) {
								try {
									HashMap<Integer, View> mapid = new HashMap<Integer, View>();
									StaticParams.ID_VIEW_OPEN_FLAG = true;
									new JsonToView().createViewInternal(_context,
											jsonFile, mapid, 0, true);
									StaticParams.ID_VIEW_OPEN_FLAG = false;
								} catch (Exception e) {
									e.printStackTrace();
									LogUtil.d(TAG,
											"清缓存 -  JsonToView().createViewInternal() erroe");
								}
							}

						}
					}
				});
		ThreadPoolFactory.getThreadPool().execute(task);
	}

	/**
	 * 清缓存文件
	 * 
	 * @return
	 */
	public boolean clear(Context context) {
		// listFiles gives null when the directory is missing; clear then returns true without
		// starting the reloads.
		File[] files = cacheDir.listFiles();
		if (files == null)
			return true;
		// Only direct entries are removed and each delete result is ignored, so the method returns
		// true whatever was deleted.
		for (File f : files) {
			f.delete();
		}
		// Both reloads run asynchronously on the thread pool; clear returns before they finish.
		prepareCenterData(context);
		prepareButtonView(context);
		return true;
	}

	/**
	 * 清除活动号缓存
	 * 
	 * @return
	 */
	public boolean clearHuodongIdCache() {
		LogUtil.d(TAG, "清除活动号的缓存");
		// An absent file counts as success, so false comes only from a failed delete.
		File f = new File(cacheDir.getAbsoluteFile().toString(),
				"huodongArray.json");
		if (f.exists()) {
			return f.delete();
		} else {
			return true;
		}

	}

	/**
	 * 只清除同应用，同类型不同推送次数的缓存
	 */
	public boolean clearRelatedCache() {
		// Returns false only when both values are null.
		if (StaticParams.appid == null && StaticParams.act_push_id == null) {
			LogUtil.d(TAG, "appid or act_push_id is null");
			return false;
		}

		File[] files = new File(cacheDir.getAbsolutePath().toString())
				.listFiles();
		for (File f : files) {
			// Matches any name containing appid + "_", e.g. appid "42" removes "42_7.json" and
			// "42_9.json" as written by writeToPushFile.
			if (f.getName().contains(StaticParams.appid + "_")) {
				LogUtil.d(TAG, "清除强推文件:" + f.getName());
				f.delete();
			}
		}
		return true;
	}

	/**
	 * 查找缓存中是否有符合的JSON文件存在
	 * 
	 * @param url
	 * @return
	 */
	public File getActFile(String url) {
		// The key is used as the file name unchanged, unlike getFile, which hashes its URL.
		File act_layout = new File(cacheDir.getAbsolutePath().toString(), url
				+ ".json");
		if (act_layout.exists()) {
			Log.d(TAG, "本地文件存在");
			return act_layout;
		}
		return null;
	}

	/**
	 * 通过URL地址查找缓存中是否有符合的图片存在
	 * 
	 * @param url
	 * @return
	 */
	public File getFile(String url) {
		// putFile derives the name the same way, so a URL stored by putFile is found here.
		String fileName = MD5Util.createUrl(url);
		File f = new File(cacheDir.getAbsolutePath().toString(), fileName
				+ ".png");
		if (f.exists()) {
			LogUtil.d(TAG, "本地文件存在");
			return f;
		}
		return null;
	}

	/**
	 * 获取本地String数据
	 *
	 * @param uid
	 * @return
	 */
	public String getStringFile(String uid) {
		File f = new File(cacheDir.getAbsoluteFile().toString(),
				uid + ".json");
		// A zero-length file is treated like a missing one; read errors also yield null.
		if (f.exists() && f.length() > 0) {
			InputStream inputStream = null;
			try {
				inputStream = new FileInputStream(f);
				// Bytes are decoded with the platform default charset.
				return new String(IOUtil.convertIsToByteArray(inputStream));
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.d(TAG, "getStringFile error:" + e.toString());
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
						LogUtil.d(TAG, "getStringFile close input error:" + e1.toString());
					}
				}
			}
		}

		return null;
	}

	/**
	 * 接受网络图片的数据后保存到本地文件
	 * 
	 * @param url
	 * @param imageBytes
	 */
	public void putFile(String url, final byte[] imageBytes) {
		if (imageBytes != null && !"".equals(imageBytes)) {
			String fileName = MD5Util.createUrl(url);
			final File f = new File(cacheDir.getAbsolutePath().toString(),
					fileName + ".png");
			// An existing file is never overwritten; the first stored copy stays.
			if (f.exists()) {
				LogUtil.d(TAG, "已经有此文件");
				return;
			}
			LogUtil.d(TAG, "要存储的文件名字:" + f.getName());
			// The write happens on a new thread, so putFile returns before the file exists and an
			// immediate getFile may still return null.
			new Thread() {
				public void run() {
					FileOutputStream output = null;
					try {
						LogUtil.d(TAG, "imageBytes大小为:" + imageBytes.length);
						output = new FileOutputStream(f);
						output.write(imageBytes);
						output.flush();
						LogUtil.d(TAG, "存入完成");
					} catch (Exception e) {
						LogUtil.d(TAG, "写入本地缓存文件出错:" + e.toString());
						// A partly written file is removed so that getFile does not hand it out
						// later.
						if (f.exists()) {
							LogUtil.d(TAG, "写入缓存出错,清除错误缓存");
							f.delete();
						}
					}finally {
						if (output != null){
							try {
								output.close();
							} catch (IOException e1) {
								e1.printStackTrace();
								LogUtil.d(TAG, "写入本地缓存文件后关闭输出流出错:"+e1.toString());
							}
						}
					}
				}
			}.start();

		}else {
			LogUtil.d(TAG, "putFile写入本地数据为空");
		}
	}

	// 读取本地图片文件
	public synchronized void readFile(final File file,
			final ImageCallback callback) {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		LogUtil.d(TAG, "要读取的本地文件名字:" + file.getName());

		new Thread() {
			public void run() {
				InputStream fis = null;
				try {
					fis = new FileInputStream(file);
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Example: an 800x600 image decodes to 400x300, a quarter of the pixels.
					options.inSampleSize = 2; // 图片长宽各缩小二分之一
					Bitmap image = BitmapFactory.decodeStream(fis, null,options);
					BitmapDrawable bd = new BitmapDrawable(image);
					LogUtil.d(TAG, "读取本地文件完成");
					callback.imageLoadedSuccess(bd);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.d(TAG, "读取本地文件出错:" + e.toString());
					callback.imageLoadedFailed();
				}finally {
					if (fis != null){
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
							LogUtil.d(TAG, "关闭访问本地文件流输入流出错:"+e.toString());
						}
					}
				}
			}
		}.start();

	}

	/**
	 * Each readFile call invokes exactly one of these: success with the drawable, or failure when
	 * an exception is thrown.
	 */
	public interface ImageCallback {
		void imageLoadedSuccess(Drawable imageDrawable);

		void imageLoadedFailed();
	}

	/**
	 * 通过推送次数写入推送文件
	 * 
	 * @param push_num
	 * @param year
	 * @param month
	 * @param day
	 * @param record
	 * @return
	 */
	public boolean writeToPushFile(String push_num, String year, String month,
			String day, String record) {
		// The name is appid + "_" + act_push_id + ".json", the same prefix clearRelatedCache
		// deletes. Any previous content is overwritten.
		File f = new File(cacheDir.getAbsoluteFile().toString(),
				StaticParams.appid + "_" + StaticParams.act_push_id
						+ ".json");
		FileOutputStream out = null;
		try {
			JSONStringer push_info = new JSONStringer();
			// Every value is written as a JSON string, e.g. push_num "3" becomes "count":"3".
			push_info.object().key("count").value(push_num).key("year")
					.value(year).key("month").value(month).key("day")
					.value(day).key("record").value(record).endObject();
			out = new FileOutputStream(f);
			out.write(push_info.toString().getBytes());
			out.flush();
			// true only after write and flush succeed; finally still closes the stream.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.d(TAG, "appen push data error:"+e.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
			LogUtil.d(TAG, "write to push file error:"+e1.toString());
		}finally {
			if (out != null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil.d(TAG, "close write to push file error:"+e.toString());
				}
			}
		}
		return false;
	}

	public boolean writeToHuodongIdFile(JSONArray huodongIdArray, String name) {
		// The file is replaced wholesale. clearHuodongIdCache deletes only "huodongArray.json", so
		// only data written under the name "huodongArray" is removed by it.
		File f = new File(cacheDir.getAbsoluteFile().toString(), name + ".json");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			// The array is written as compact JSON text using the default charset.
			out.write(huodongIdArray.toString().getBytes());
			out.flush();
			LogUtil.d(TAG, "JSONArray数据写入本地完成");
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.d(TAG, "push huodongIdFile data error:" + e.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
			LogUtil.d(TAG, "write to push file error:"+e1.toString());
		}finally {
			if (out != null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil.d(TAG, "close write to push file error:"+e.toString());
				}
			}
		}

		return false;
	}

}
