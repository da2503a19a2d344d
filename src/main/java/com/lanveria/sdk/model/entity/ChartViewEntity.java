/*
 * Carries a chart's border color, text color, text size, row count and textList array from JSON
 * into a ChartView: parseProperties stores them and setProperties hands them all to the view's
 * adapter in one call, so parsing must come first.
 */
package com.lanveria.sdk.model.entity;

import android.content.Context;
import android.view.View;

import com.lanveria.sdk.view.ChartView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChartViewEntity extends BaseViewEntity {

	private String borderColor;
	private String textColor;
	private int textsize;
	private int row;
	private JSONArray mJSONArray;
	
	public ChartViewEntity(Context context) {
		super(context);
	}
	
	@Override
	public void parseProperties(JSONObject jsonObject, boolean hasPropertyKey) {
		super.parseProperties(jsonObject, hasPropertyKey);
			borderColor = jsonObject.optString("borderColor");
			textColor = jsonObject.optString("textColor");
			textsize = jsonObject.optInt("textSize");
			// The JSON key is "rows"; a missing key gives 0, and a missing textList leaves
			// mJSONArray null.
			row = jsonObject.optInt("rows");
			mJSONArray = jsonObject.optJSONArray("textList");
	}
	
	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		ChartView mChartView = (ChartView)view;
		mChartView.setChratAdapter(mJSONArray, row, borderColor, textsize, textColor);; 
	}
	
	
}
