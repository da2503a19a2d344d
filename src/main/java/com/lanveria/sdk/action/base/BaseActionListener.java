/*
 * Setter contract through which BaseActionHelper copies values parsed by BaseAction onto a click
 * listener; BaseOnClickListener implements each method by storing the value in a matching field.
 */
package com.lanveria.sdk.action.base;

import org.json.JSONArray;
import org.json.JSONObject;

public interface BaseActionListener {
	public void setAct_id(String act_id);

	public void setExcutorId(JSONArray excutorId);

	public void setType(String type);

	public void setParams(JSONObject params);

	public void setCallBack(JSONObject callback);

	public void setExtraId(JSONArray extraId);

	public void setViewsId(JSONArray viewsId);

	public void setViewsChange(JSONObject viewsChange);

	public void setExcutorValue(JSONObject excutorValue);

	public void setUrl(String url);

	public void setPopurl(String popurl);

	public void setSuperViewId(int superViewId);

	public void setSubViewId(JSONArray subViewId);

	public void setViewId(int viewId);
}
