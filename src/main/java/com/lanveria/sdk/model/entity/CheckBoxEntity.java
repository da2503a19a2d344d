/*
 * Maps a JSON description onto a CheckBox: parseProperties reads text, color, size and the button
 * and checked flags, and setProperties applies them once it holds the view. Check state and the
 * hidden button icon are reapplied on later parses when the view is already known.
 */
package com.lanveria.sdk.model.entity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

import com.lanveria.sdk.util.DisplayUtil;

import org.json.JSONObject;

public class CheckBoxEntity extends BaseViewEntity {

	public String mText;
	public String mTextColor;
	public int mTextSize;
	public JSONObject mCheckBoxData;
	public CheckBox mCheckBox;
	public boolean mIsButton;
	public boolean mIsChecked;
	
	public CheckBoxEntity(Context context) {
		super(context);
	}

	@Override
	public void parseProperties(JSONObject jsonObject, boolean hasPropertyKey) {
		super.parseProperties(jsonObject, hasPropertyKey);
		if(jsonObject != null) {
			// Values come from the nested "properties" object rather than from the top-level keys.
			mCheckBoxData = jsonObject.optJSONObject("properties");
			mText = mCheckBoxData.optString("text");
			mTextColor = mCheckBoxData.optString("textColor");
			mTextSize = mCheckBoxData.optInt("textSize");
			mIsButton = mCheckBoxData.optBoolean("button");
			mIsChecked = mCheckBoxData.optBoolean("checked");
		}
		// mCheckBox is assigned only in setProperties; when parsing runs first, setProperties
		// applies these values instead.
		if (mCheckBox != null) {
			mCheckBox.setChecked(mIsChecked);
			if(mIsButton){
				// A true "button" flag removes the check mark drawable, leaving only the text.
				mCheckBox.setButtonDrawable(null);
			}
		}
	}

	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		mCheckBox = (CheckBox) view;
		mCheckBox.setText(mText);
		mCheckBox.setChecked(mIsChecked);
		if(mIsButton){
			mCheckBox.setButtonDrawable(null);
		}
		if (mTextColor != null && !mTextColor.isEmpty()) {
			mCheckBox.setTextColor(Color.parseColor(mTextColor));
		}
		// The stored size is treated as pixels and converted with px2sp, and it is applied even
		// when it is 0.
		mCheckBox.setTextSize(DisplayUtil.px2sp(context, mTextSize));
	}
	@Override
	public void setProperties(View view, int hight) {
		super.setProperties(view, hight);
		
	}
}
