/*
 * Parses one action description from JSON into public fields that BaseActionHelper reads to pick
 * and configure a click listener. The constructor reads each key with the opt* getters, so missing
 * keys never throw: strings come back empty, ints come back 0, and objects or arrays come back
 * null. Most fields are set only when their check passes and otherwise keep their default. A
 * non-empty act_id is also written to the shared StaticParams.act_id, so each newly parsed action
 * overwrites it. A null jsonObject leaves every field at its default, including a null type.
 */
package com.lanveria.sdk.action.base;

import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseAction {
	private static final String TAG = "BaseAction";
	public String json, url, popurl, act_id;
	public NAME type;
	public JSONObject params, callback, viewsChange, excutorValue;
	public int superViewId, viewId, isNew;
	public JSONArray excutorId, extraId, viewsId, subViewId;

	public BaseAction(JSONObject jsonObject) {
		if (jsonObject != null) {
			LogUtil.d(TAG, "要解析的jsonObject不为空");
			// ---------------actionType---------------
			String actionType = jsonObject.optString("type").toUpperCase().trim();
			// The type is upper-cased and trimmed before lookup, so " jumpToWeb" maps to
			// JUMPTOWEB; an empty name, or an unknown one that makes valueOf throw, maps to
			// NO_VALID.
			if (actionType != null && !"".equals(actionType) && actionType.length() > 0) {
				LogUtil.d(TAG, "actionType为:" + actionType.toString());
				try {
					type = NAME.valueOf(actionType);
				} catch (IllegalArgumentException e) {
					type = NAME.NO_VALID;
				}
			} else {
				type = NAME.NO_VALID;
			}
			// ---------------actId---------------
			String actId = jsonObject.optString("act_id");
			if (actId != null && !"".equals(actId) && actId.length() > 0) {
				act_id = actId;
				StaticParams.act_id = actId;
				LogUtil.d(TAG, "act_id为:" + act_id.toString());
			} else {
				act_id = "";
			}
			// ---------------excutorId---------------
			JSONArray excutorIdArray = jsonObject.optJSONArray("excutorId");
			if (!"".equals(excutorIdArray)) {
				excutorId = excutorIdArray;
				LogUtil.d(TAG, "excutorId为:" + excutorId);
			} else {
				excutorId = null;
			}
			// ---------------isNew---------------
			int isNew_int = jsonObject.optInt("isNew");
			// Only 0 or 1 is stored; any other number, like a missing key, leaves isNew at its
			// default 0.
			if (!"".equals(isNew_int)
					&& ((isNew_int == 1) || (isNew_int == 0))) {
				isNew = isNew_int;
				LogUtil.d(TAG, "isNew为:" + isNew);
			}
			// ---------------params---------------
			JSONObject params = jsonObject.optJSONObject("params");
			if (!"".equals(params) && params != null) {
				this.params = params;
				LogUtil.d(TAG, "params为:" + this.params.toString());
			}
			// ---------------callback---------------
			JSONObject callback = jsonObject.optJSONObject("callback");
			if (!"".equals(callback) && callback != null) {
				this.callback = callback;
				LogUtil.d(TAG, "callback为:" + this.callback.toString());
			}
			// ---------------extraId---------------
			JSONArray extraId = jsonObject.optJSONArray("extraId");
			if (!"".equals(extraId) && extraId != null) {
				this.extraId = extraId;
				LogUtil.d(TAG, "extraId为:" + this.extraId.toString());
			}
			// ---------------viewsId---------------
			JSONArray viewsIdArray = jsonObject.optJSONArray("viewsId");
			if (!"".equals(viewsIdArray) && viewsIdArray != null) {
				viewsId = viewsIdArray;
				LogUtil.d(TAG, "viewsId为:" + viewsId.toString());
			}
			// ---------------viewsChange---------------
			JSONObject viewsChange = jsonObject.optJSONObject("viewsChange");
			// An empty object {} is treated like a missing one and leaves the field null; the same
			// holds for excutorValue and for an empty subViewId array.
			if (!"".equals(viewsChange) && viewsChange != null && viewsChange.length() > 0) {
				this.viewsChange = viewsChange;
				LogUtil.d(TAG, "viewsChange为:" + this.viewsChange.toString());
			}
			// ---------------excutorValue---------------
			JSONObject excutorValue = jsonObject.optJSONObject("excutorValue");
			if (!"".equals(excutorValue) && excutorValue != null && excutorValue.length() > 0) {
				this.excutorValue = excutorValue;
				LogUtil.d(TAG, "excutorValue为:" + this.excutorValue.toString());
			}
			// ---------------url---------------
			String actionUrl = jsonObject.optString("url");
			if (actionUrl != null && !"".equals(actionUrl) && actionUrl.length() > 0) {
				url = actionUrl;
				LogUtil.d(TAG, "actionUrl为:" + url);
			}
			// ---------------popurl---------------
			String actionPopurl = jsonObject.optString("popurl");
			if (actionPopurl != null && !"".equals(actionPopurl) && actionPopurl.length() > 0) {
				popurl = actionPopurl;
				LogUtil.d(TAG, "actionPopurl为:" + popurl);
			}
			// ---------------superViewId---------------
			int superViewId = jsonObject.optInt("superViewId");
			// A missing key reads as 0 and a negative value is skipped, so superViewId ends up 0
			// or positive; viewId below follows the same rule.
			if ((superViewId >= 0) && !"".equals(superViewId)) {
				this.superViewId = superViewId;
				LogUtil.d(TAG, "SuperViewId为:" + this.superViewId);
			}
			// ---------------subViewId---------------
			JSONArray subViewId = jsonObject.optJSONArray("subViewId");
			if (subViewId != null && !"".equals(subViewId) && subViewId.length() > 0) {
				this.subViewId = subViewId;
				LogUtil.d(TAG, "subViewId为:" + this.subViewId);
			}
			// ---------------json---------------
			String json = jsonObject.optString("json");
			if (json != null && !"".equals(json)) {
				this.json = json;
				LogUtil.d(TAG, "json为:" + this.json);
			}
			// ---------------viewId---------------
			int viewId = jsonObject.optInt("viewId");
			if ((viewId >= 0) && !"".equals(viewId)) {
				this.viewId = viewId;
				LogUtil.d(TAG, "viewId为:" + this.viewId);
			}
		}
	}

	/**
	 * Action kinds that the type key is matched against by name; NO_VALID marks an empty or
	 * unknown type, and BaseActionHelper binds no listener for it.
	 */
	public static enum NAME {
		REMOVEVIEWFROMVIEW,// 从父view中移除view
		ADDVIEWTOVIEW,// 添加view到父view上
		PARAMSFROMVIEWGET,// 以view获取数据
		ANIMCLICK,// 点击播放动画
		CHANGEFRONTVIEW,// 切换view的前后显示关系
		CHANGESHOWTIME,
		JUMPTOVIEW,// 弹出JumpDetailView
		JUMPTOWEB,// 弹出JumpWebView
		GOTO,
		BACKTOVIEW,
		HTTPREQUEST,
		NO_VALID;
	}
}
