/*
 * Applies display settings described in JSON to views. classfyData walks a list of view ids and
 * collects each id's settings into a key-to-value map. It passes that map with the matching view
 * to applyData, which sends each non-empty setting to a handler that changes text, color, size or
 * visibility. The *_KEEP handlers post a delayed reversal through a new Handler, so they need a
 * thread with a Looper.
 */
package com.lanveria.sdk.action.base;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveria.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionData {
	private final static String TAG = "ActionData";

	/**
	 * 将dataMap中的数据内容分别对view执行对应方法进行刷新
	 */
	private void applyData(View view, HashMap<String, String> dataMap) {
		String dataType;
		String dataValue;
		// Keys are upper-cased and trimmed before matching, so "text" and " Text " both reach
		// applyText, while unknown keys are ignored. HashMap order is unspecified, so the order in
		// which one view's settings are applied is too.
		Iterator<?> iterator = dataMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			dataType = (String) entry.getKey();
			dataValue = (String) entry.getValue();
			if (dataValue != null && !"".equals(dataValue)) {
				switch (dataType.toUpperCase().trim()) {
				case "TEXT":
					applyText(view, dataValue);
					break;
				case "TEXTCOLOR":
					applyTextColor(view, dataValue);
					break;
				case "TEXTSIZE":
					applyTextSize(view, dataValue);
					break;
				case "HIDDEN":
					applyHidden(view, dataValue);
					break;
				case "VISIABLE":
					applyVisiable(view, dataValue);
					break;
				case "VISIABLE_KEEP":
					applyVisiableKeep(view, dataValue);
					break;
				case "INVISIABLE_KEEP":
					applyInvisiableKeep(view, dataValue);
					break;

				default:
					break;
				}
			}
		}
	}

	private void applyHidden(View view, String value) {
		// Only "true" or "false" in any case has an effect; true hides the view but keeps its
		// layout space.
		if (value.equalsIgnoreCase("false")) {
			view.setVisibility(View.VISIBLE);
		} else if (value.equalsIgnoreCase("true")) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	private void applyInvisiableKeep(final View view, String value) {
		// Hides the view now and shows it again after value milliseconds; value must parse as an
		// int, so "1500" restores visibility 1.5 s later.
		view.setVisibility(View.INVISIBLE);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				view.setVisibility(View.VISIBLE);
			}
		}, Integer.parseInt(value));
	}

	private void applyText(View view, String value) {

		if (view instanceof EditText) {
			((EditText) view).setText(value);
		} else if (view instanceof TextView) {
			((TextView) view).setText(value);
		} else {
			LogUtil.d(TAG, "view no hava text propeties");
		}
	}

	private void applyTextColor(View view, String value) {
		LogUtil.d(TAG, "applyTextColor:" + value);
		// Every branch makes the same TextView call, with value going through Color.parseColor,
		// e.g. "#FF0000".
		if (view instanceof EditText) {
			((EditText) view).setTextColor(Color.parseColor(value));
		} else if (view instanceof Button) {
			((Button) view).setTextColor(Color.parseColor(value));
		} else if (view instanceof TextView) {
			((TextView) view).setTextColor(Color.parseColor(value));
		} else {
			LogUtil.d(TAG, "applyTextColor not choice");
		}
	}

	/**
	 * value is parsed as an int and applied in scaled pixels, the unit of
	 * TextView.setTextSize(float); the view must be a TextView.
	 */
	private void applyTextSize(View view, String value) {
		((TextView) view).setTextSize(Integer.parseInt(value));
	}

	private void applyVisiable(View view, String value) {
		if (value.equalsIgnoreCase("visiable")) {
			view.setVisibility(View.VISIBLE);
		} else if (value.equalsIgnoreCase("invisiable")) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	private void applyVisiableKeep(final View view, String value) {
		view.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				view.setVisibility(View.INVISIBLE);
			}
		}, Integer.parseInt(value));
	}

	/**
	 * 将数据分类到不同的样式控件上进行处理
	 */
	public void classfyData(ArrayList<Integer> id_list, JSONObject dataObject,
			HashMap<Integer, View> viewMap) {
		String dataType;
		int id;
		HashMap<String, String> dataMap = new HashMap<String, String>();
		// 遍历所有需要刷新的数据子类
		for (Iterator<?> iterator = id_list.iterator(); iterator.hasNext();) {
			id = (Integer) iterator.next();
			// dataMap is reused for every id, so clearing it stops one view's settings from
			// leaking onto the next.
			dataMap.clear();
			try {
				View targetView = viewMap.get(id);
				JSONArray dataArray = dataObject.getJSONArray(Integer.toString(id));
				// 获得当前id所需要的数据内容，并将数据分类到HashMap中
				JSONObject dataItem;
				for (int i = 0; i < dataArray.length(); i++) {
					dataItem = null;
					dataItem = dataArray.getJSONObject(i);
					// Each item names its setting in dataType and holds the value under that same
					// key, e.g. {"dataType":"text","text":"Hi"} yields text→Hi; a repeated
					// dataType keeps the last value.
					dataType = dataItem.getString("dataType");
					dataMap.put(dataType, dataItem.getString(dataType));
				}
				applyData(targetView, dataMap);
			} catch (JSONException e) {
				// A missing array or item for one id is logged, and the loop moves on to the next
				// id.
				e.printStackTrace();
				LogUtil.d(TAG, "classfyData error:" + e.toString());
			}
		}
	}
}
