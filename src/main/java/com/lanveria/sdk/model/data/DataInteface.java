/*
 * Holds the shared platform data JSON as a lazily created singleton and forwards messages to
 * registered DataObservers. updateDatainterface edits that JSON in place and DataPath reads it, so
 * setDatainterface must supply it first.
 */
package com.lanveria.sdk.model.data;

import com.lanveria.sdk.observer.DataChangeObserver;
import com.lanveria.sdk.observer.DataObserver;
import com.lanveria.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台与移动前端通讯数据接口的单例
 */
public class DataInteface implements DataChangeObserver {

	private static final String TAG = "DataInteface";

	private JSONObject datainterface = null;

	private List<DataObserver> list = new ArrayList<DataObserver>();

	private static DataInteface instance = null;

	/**
	 * The instance is created under the class lock on first use; later calls return it without
	 * locking.
	 */
	public static DataInteface getInstance() {
		if (instance == null) {
			synchronized (DataInteface.class) {
				if (instance == null) {
					instance = new DataInteface();
				}
			}
		}
		return instance;
	}

	public JSONObject getDatainterface() {
		return datainterface;
	}

	@Override
	public void notifyWatcher(JSONObject msg) {
		LogUtil.e("通知观察者");
		// Observers run in registration order on the caller's thread; one registered twice is
		// notified twice.
		for (DataObserver observer : list) {
			observer.updateNotify(msg);
		}
	}

	@Override
	public void register(DataObserver ob) {
		LogUtil.e("添加观察者");
		list.add(ob);
	}

	public void setDatainterface(JSONObject datainterface) {
		this.datainterface = datainterface;
	}

	@Override
	public void unRegister(DataObserver ob) {
		list.remove(ob);
	}

	/**
	 * 更新本地游戏与网站通讯的数据接口
	 * 
	 * @param content
	 *            需要更新的数据
	 */
	public void updateDatainterface(JSONObject content) {
		JSONObject obj = null;
		try {
			// optString gives "" for a missing type, which, like any other unmatched type, changes
			// nothing.
			switch (content.optString("type")) {
			case "update":
				String path = content.optString("field");
				obj = content.optJSONObject("value");
				// putOpt skips a null value, so an update whose value isn't a JSON object leaves
				// the field as it was.
				datainterface.putOpt(path, obj);
				LogUtil.d(datainterface.toString());
				break;
			case "alert":
				obj = new JSONObject();
				obj.put("msg", content.optString("msg"));
				datainterface.putOpt("alert", obj);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.e("更新datainterface数据出现异常");
		}
	}
}
