/*
 * Forwards a view-update request to ActionData. The ids in "viewsId" and the object in
 * "viewsChange" go to classfyData with StaticParams.id_view, but only when that object has at
 * least one key.
 */
package com.lanveria.sdk.view;

import android.content.Context;

import com.lanveria.sdk.action.base.ActionData;
import com.lanveria.sdk.constant.StaticParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 页面刷新布局 */
public class RefreshView {

	/**
	 * 对视图进行更新
	 * 
	 * @param context
	 * @param currentView
	 *            当前的背景布局
	 * 
	 * @param viewJson
	 */
	public void show(Context context, JSONObject currentView,
			JSONObject viewJson) {
		// 获取所有的界面,传递给切割函数进行分割业务处理
		JSONArray viewsArray = viewJson.optJSONArray("viewsId");
		// 界面变更事件
		JSONObject jsonData = viewJson.optJSONObject("viewsChange");
		// 视图集合
		ArrayList<Integer> viewIds = new ArrayList<Integer>();
		// 所有需要更新的视图存入容器
		for (int i = 0; i < viewsArray.length(); i++) {
			// 存储进容器
			viewIds.add((Integer) viewsArray.opt(i));
		}
		// 数据变更调用接口
		ActionData actionData = new ActionData();
		// 进行数据的分解传递
		if (jsonData != null && jsonData.length() > 0 && !"".equals(jsonData)) {
			// Each "viewsId" entry is cast to Integer above, so a non-integer entry throws
			// ClassCastException before this call.
			actionData.classfyData(viewIds, jsonData, StaticParams.id_view);
		}

	}

}
