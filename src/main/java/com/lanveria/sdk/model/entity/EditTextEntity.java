/*
 * Reads placeholder, text, color and size for an EditText from JSON, logging each parsed value,
 * and applies them to the view.
 */
package com.lanveria.sdk.model.entity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lanveria.sdk.util.DisplayUtil;
import com.lanveria.sdk.util.LogUtil;

import org.json.JSONObject;

public class EditTextEntity extends BaseViewEntity {
	public String placeholder;
	public String text;
	public String textColor;
	public int textSize;

	private final String TAG = "EditTextEntity";

	public EditTextEntity(Context context) {
		super(context);
	}

	@Override
	public void parseProperties(JSONObject jsonObject, boolean hasPropertyKey) {
		super.parseProperties(jsonObject, hasPropertyKey);
		placeholder = jsonObject.optString("placeholder");
		LogUtil.d(TAG, "placeHolder:" + placeholder);
		textColor = jsonObject.optString("textColor");
		LogUtil.d(TAG, "TextColor:" + textColor);
		text = jsonObject.optString("text");
		LogUtil.d(TAG, "text:" + text);
		textSize = jsonObject.optInt("textSize");
		LogUtil.d(TAG, "TextSize:" + textSize);
	}

	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		EditText mEditText = (EditText) view;
		// IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its full-screen edit box, such as
		// in landscape.
		mEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		if (textSize != 0 && !"".equals(textSize)) {
			// A size of 0, the value for a missing key, keeps the default text size.
			mEditText.setTextSize(DisplayUtil.adaptTextSize(context, textSize));
		}

		// Empty strings from missing keys leave the hint, text and color at their defaults; a
		// color that Color.parseColor cannot read throws.
		if (placeholder != null && !"".equals(placeholder)) {
			mEditText.setHint(placeholder);
		}

		if (text != null && !"".equals(text)) {
			mEditText.setText(text);
		}

		if (textColor != null && !"".equals(textColor)) {
			mEditText.setTextColor(Color.parseColor(textColor));
		}
	}

}
