/*
 * Loads a JSON view description from the address under the "json" key, builds a view tree from it
 * and shows that tree in a full-screen dialog. show() stores its arguments in fields,
 * getCallBackDialogFile() fetches on the shared thread pool, and a non-empty result is posted to
 * handler, which calls showDialog() on the handler's thread. showDialog() also passes the
 * "extraId" ids and the "excutorValue" object to ActionData. It then registers the dialog with
 * SmallViewManager and the root view with IdManager before showing it.
 */
package com.lanveria.sdk.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.sdk.action.base.ActionData;
import com.lanveria.sdk.callback.JsonObjectLoaderCallBack;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.manager.IdManager;
import com.lanveria.sdk.manager.SmallViewManager;
import com.lanveria.sdk.model.data.JsonToView;
import com.lanveria.sdk.netwrok.factory.ThreadPoolFactory;
import com.lanveria.sdk.netwrok.task.NetWorkJsonLoaderTask;
import com.lanveria.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowUserInfoView {

	public LanveriaViewDialog dialog = null;

	private static final String TAG = "ShowUserInfoView";

	public final int DIALOG_DATA = 0;

	/**
	 * A single map shared by every instance and passed into each JsonToView build.
	 */
	private static HashMap<Integer, View> hashMap = new HashMap<Integer, View>();

	private Context context;
	JSONObject backData = null;
	JSONObject callBack = null;

	public void getCallBackDialogFile(String filePath) {
		NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(filePath,
				new JsonObjectLoaderCallBack() {
					@Override
					public void loadedSuccess(JSONObject value) {
						LogUtil.d(TAG,"请求地址为:"+filePath);
						if (value != null && value.length()>0&&"".equals(value)==false) {
							Message msg = new Message();
							msg.what = DIALOG_DATA;
							msg.obj = value;
							// Posting moves the dialog work from the pool thread to the handler's
							// thread; a loader failure posts nothing, so no dialog appears.
							handler.sendMessage(msg);
						}
					}
					@Override
					public void loadedFailed(String message) {

					}
				});
		ThreadPoolFactory.getThreadPool().execute(task);
	}

	/**
	 * A Handler built without arguments binds to the looper of the constructing thread, so an
	 * instance must be created on a thread with a looper, normally the UI thread, for showDialog()
	 * to run there.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DIALOG_DATA) {
				JSONObject data = (JSONObject) msg.obj;
				LogUtil.d(TAG, "获取到数据为:" + data.toString());
				// callBack and backData are read from the fields when the message arrives, so a
				// second show() before the first load finishes makes the first result use the
				// newer values.
				showDialog(data, callBack,backData);
			}
		};
	};

	public void show(Context context, JSONObject backData, JSONObject callBack) {
		this.context = context;
		this.backData = backData;
		this.callBack = callBack;
		try {
			// A missing "json" key throws here, and the catch only logs, so nothing is loaded.
			String filePath = callBack.getString("json");
			getCallBackDialogFile(filePath);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.d(TAG, "ShowAnotherView.show error:" + e.toString());
		}
	}

	public void showDialog(JSONObject data, JSONObject callBack,JSONObject backData) {
		try {
			StaticParams.CALLBACK_OPEN_FLAG = true;
			JsonToView jtv = new JsonToView();
			ViewGroup vg = (ViewGroup) jtv.createViewInternal(context, data, hashMap, 0, false);
			StaticParams.CALLBACK_OPEN_FLAG = false;
			JSONArray callbackId = callBack.optJSONArray("extraId");
			JSONObject callback = callBack.optJSONObject("excutorValue");
			// ActionData runs only when both are present and non-empty; for example, "extraId"
			// [3,7] with a non-empty "excutorValue" gives ids 3 and 7.
			if(callbackId!=null&&callbackId.length()>0&&callback!=null&&callback.length()>0){			
				ArrayList<Integer> ids = new ArrayList<Integer>();
				for (int j = 0; j < callbackId.length(); j++) {
					int id = (Integer) callbackId.opt(j);		
					ids.add(id);
				}		
				ActionData actionData = new ActionData();
				// 接受后台返回数据
				if (callback == null||callback.length()<=0||"".equals(callback)) {
				} else {
					actionData.classfyData(ids, callback,
							StaticParams.callback_id_view);
				}
			}
			if (vg != null) {
				vg.setFocusable(true);
				vg.setFocusableInTouchMode(true);
				vg.requestFocus();
				dialog = new LanveriaViewDialog(context);
				// Window features must be requested before content is set, so this comes before
				// setContentView() below.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// Colour 0 has zero alpha, which makes the window background fully transparent.
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				dialog.setDialogView(vg);
				dialog.setValue();
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				dialog.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				dialog.setContentView(vg, params);
				LogUtil.d(TAG, "显示对话框界面");
				SmallViewManager.getInstance().push(dialog);
				IdManager.getInstance().push(vg,
						StaticParams.callback_id_view,
						1);
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, "showDialog error:" + e.toString());
		}

	}

}
