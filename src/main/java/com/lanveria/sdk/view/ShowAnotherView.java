/*
 * Shows a full-screen dialog whose layout is described by JSON, fetched from an http address on a
 * pool thread or read from the app's assets. show() stores the context and both JSON objects, then
 * picks the loader from callBack's "json" path. Each loader posts the parsed layout to handler as
 * DIALOG_DATA, and handleMessage calls showDialog. showDialog builds the view tree with
 * JsonToView, checks callBack's two ids, registers the dialog and view with their managers, and
 * shows it. show must come first, since the loaders and the handler read the fields it sets.
 */
package com.lanveria.sdk.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.sdk.callback.JsonObjectLoaderCallBack;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.manager.IdManager;
import com.lanveria.sdk.manager.SmallViewManager;
import com.lanveria.sdk.model.data.JsonToView;
import com.lanveria.sdk.netwrok.factory.ThreadPoolFactory;
import com.lanveria.sdk.netwrok.task.NetWorkJsonLoaderTask;
import com.lanveria.sdk.util.IOUtil;
import com.lanveria.sdk.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @文件描述: 显示位于上一级页面的dialog界面,并且把需要更新的控件加入id管理器中
 */
public class ShowAnotherView {

	public Handler handler;
	/**
	 * The same map is handed to JsonToView for every dialog built by this instance.
	 */
	private HashMap<Integer, View> hashMap = new HashMap<Integer, View>();

	public LanveriaViewDialog dialog = null;

	private Context context;

	// 标签标示
	private static final String TAG = "ShowAnotherView";
	
	JSONObject backData = null;
	
	JSONObject callBack = null;

	/**
	 * 从assets读取dialog数据
	 * 
	 * @param filePath
	 * 
	 */
	public void getAssetFile(String filePath) {
		// 读取控制文件
		AssetManager assetManager = context.getResources().getAssets();
		InputStream inputStream = null;
		try {
			// 打开文件
			inputStream = assetManager.open(filePath);
			byte[] jsonbuffer = IOUtil.convertIsToByteArray(inputStream);
			// new String(byte[]) uses the platform default charset, UTF-8 on Android.
			String json = new String(jsonbuffer);
			// 最终数据转换为json对象
			JSONObject json_view = new JSONObject(json);
			// 不为空则发消息显示dialog界面
			if (!"".equals(json_view)) {
				// A JSONObject never equals a String, so the test above passes whenever parsing
				// succeeded and the message is always sent.
				Message message = new Message();
				message.what = DIALOG_DATA;
				message.obj = json_view;
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			// A missing file or invalid JSON is only logged, and no dialog appears.
			e.printStackTrace();
			LogUtil.d(TAG, "parse the callback json file error:" + e.toString());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil.d(TAG, "getAssetJsonFile callback error:" + e.toString());
				}
			}
		}
	}

	/**
	 * 用于显示网络发送过来的dialog界面
	 * 
	 * @param filePath
	 * 
	 */
	public void getCallBackDialogFile(final String filePath) {
		// 网络开启子线程进行数据获取
		NetWorkJsonLoaderTask networkLoader = new NetWorkJsonLoaderTask(filePath,
				new JsonObjectLoaderCallBack() {

					@Override
					public void loadedSuccess(JSONObject json) {
						LogUtil.d(TAG, "请求地址为:" + filePath);
						// Posting to handler moves dialog creation onto the handler's thread; an
						// empty object shows nothing.
						if (json != null && json.length() > 0
								&& !"".equals(json)) {
							Message message = new Message();
							message.what = DIALOG_DATA;
							message.obj = json;
							handler.sendMessage(message);
						}
					}

					// A failed download is ignored here, so nothing is shown or logged.
					@Override
					public void loadedFailed(String message) {

					}
				});
		ThreadPoolFactory.getThreadPool().execute(networkLoader);
	}

	/**
	 * 上级页面显示弹窗
	 * 
	 * @param currentConext
	 *            当前上下文
	 * @param backData
	 *            当前返回的数据
	 * @param callBack
	 *            弹窗的布局文件
	 * 
	 */
	public void show(Context currentConext,final JSONObject backData, final JSONObject callBack) {
		// 将现在的数据文件存入
		this.context = currentConext;
		this.backData = backData;
		this.callBack = callBack;
		// 是从本地读取还是从网络读取
		try {
			// getString throws JSONException when "json" is missing, caught below; a path
			// containing "http" goes to the network, any other to assets.
			String path = callBack.getString("json");
			if (path.contains("http")) {
				getCallBackDialogFile(path);
			}else {
				getAssetFile(path);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.d(TAG, "ShowAnotherView.show error:"+e.toString());
		}
	}

	/**
	 * dialog显示数据
	 * 
	 * @param dialogJson
	 *            弹窗json
	 * @param callBack
	 *            此处callBack获取所需传递的控件id 方便进行响应
	 * 
	 */
	public void showDialog(JSONObject dialogJson,JSONObject callBack,JSONObject backData) {
		try {
			// The flag is true only while the tree is built; if building throws, the reset below
			// is skipped and the flag stays true.
			StaticParams.CALLBACK_OPEN_FLAG = true;
			JsonToView jsonToView = new JsonToView();
			ViewGroup view = (ViewGroup) jsonToView.createViewInternal(context, dialogJson,
					hashMap, 0, false);
			StaticParams.CALLBACK_OPEN_FLAG = false;
			// 校验回调控件的id
			Integer.parseInt(callBack
					.getString("excutorId"));
			// The parsed values are discarded; a missing or non-numeric excutorId or updateId
			// throws into the catch, so no dialog is shown.
			Integer.parseInt(callBack.getString("updateId"));
			if (view != null) {
				// 将布局变为焦点
				view.setFocusable(true);
				view.setFocusableInTouchMode(true);
				view.requestFocus();
				//加载小弹窗界面
				dialog = new LanveriaViewDialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(0));
				dialog.setDialogView(view);
				dialog.setValue();
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				dialog.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				dialog.setContentView(view, layoutParams);
				// The dialog goes onto the SmallViewManager stack and the view into IdManager
				// before show, so both are registered when it appears.
				Log.d(TAG, "显示对话框界面");
				//将对话框加入stack
				SmallViewManager.getInstance().push(dialog);
				// 将控件添加到id管理器
				IdManager.getInstance().push(view, StaticParams.callback_id_view, 1);
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, "showDialog error:"+e.toString());
		}

	}

	/** 获取Dialog数据 */
	public final int DIALOG_DATA = 0x00;

	{
		// 收到dialog数据后显示界面
		handler = new Handler() {
			// The Handler() above has no Looper argument, so it binds to the thread that
			// constructs this object; that thread needs a Looper, and this method runs there.
			@Override
			public void handleMessage(android.os.Message msg) {
				if (msg.what == DIALOG_DATA) {
					// callBack and backData are read when the message is handled, so a later
					// show() call before then replaces them.
					JSONObject dialogObject = (JSONObject) msg.obj;
					// 数据显示dialog界面
					showDialog(dialogObject,callBack,backData);
				}
			}
		};
	}
}
