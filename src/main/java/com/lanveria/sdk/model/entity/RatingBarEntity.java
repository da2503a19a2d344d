/*
 * Holds rating bar settings parsed from a layout JSON's "properties" object and applies them to a
 * RatingBar. Of the parsed values, setProperties uses only numStars and rating.
 */
package com.lanveria.sdk.model.entity;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;

import org.json.JSONObject;

public class RatingBarEntity extends BaseViewEntity{
	public Context mContext;
	public RatingBar mRatingBar;
	public int mNumStars;
	public String mRating;
	public boolean mIsIndicator;
	public int mMax;
	public int mProgress;
	public JSONObject mRatingBarData;
	public int mStepSize;
	public RatingBarEntity(Context context) {
		super(context);
		this.mContext = context;
	}
	
	@Override
	public void parseProperties(JSONObject jsonObject, boolean isUp) {
		super.parseProperties(jsonObject, isUp);
		if (jsonObject!=null) {
			mRatingBarData = jsonObject.optJSONObject("properties");
			mNumStars = mRatingBarData.optInt("numStars");
			mIsIndicator = mRatingBarData.optBoolean("isIndicator");
			mMax = mRatingBarData.optInt("max");
			mProgress = mRatingBarData.optInt("progress");
			mRating = mRatingBarData.optString("rating");
		}
	}
	
	@Override
	public void setProperties(View view) {
		mRatingBar = (RatingBar)view;
		mRatingBar.setNumStars(mNumStars);
		// A missing or non-numeric rating leaves the bar at no rating.
		try {
			mRatingBar.setRating(Float.parseFloat(mRating));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public void setRatingBar(View view,JSONObject jsonData){
		mRatingBar = (RatingBar) view;
		// The bar gets the values parsed earlier; the properties stored on the next line do not
		// change it.
		setProperties(mRatingBar);
		mRatingBarData = jsonData.optJSONObject("properties");
	}
}
