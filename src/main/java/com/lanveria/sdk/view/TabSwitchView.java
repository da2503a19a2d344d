/*
 * Fills a LinearLayout with one Button per name in a JSON array, splitting the given height
 * (vertical) or width (horizontal) equally among them and spacing them with a margin scaled to the
 * screen size.
 */
package com.lanveria.sdk.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.util.DisplayUtil;

import org.json.JSONArray;

public class TabSwitchView extends LinearLayout {
	private Context mContext;

	public TabSwitchView(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Only align 1 gives vertical and any other value gives horizontal; setBtText() sets the
	 * orientation again and overrides this.
	 */
	public void setAlign(int align) {
		if (align == 1) {
			this.setOrientation(LinearLayout.VERTICAL);
		} else {
			this.setOrientation(LinearLayout.HORIZONTAL);
		}
	}

	public void setBtText(JSONArray tabNamesJSA, int align, int width,
			int height, int textSize, int tabSpace) {
		// With an empty array neither loop runs, so the divisions by length are never reached.
		// Buttons are appended, so a second call adds to the first set.
		int len = tabNamesJSA.length();
		if (align == 1) {
			this.setOrientation(LinearLayout.VERTICAL);
			for (int i = 0; i < len; i++) {
				String tempStr = tabNamesJSA.optString(i);
				int viewWidth = ViewGroup.LayoutParams.MATCH_PARENT;
				// Integer division truncates: a height of 1000 over 3 tabs gives 333 each, and the
				// margins are added on top of that.
				int viewHeight = height / tabNamesJSA.length();
				Button tabName = new Button(mContext);
				LayoutParams params = new LayoutParams(viewWidth, viewHeight);
				if (len > 1 && i != len - 1) {
					// Multiplying before dividing keeps precision: tabSpace 10 on a screen_height
					// of 1080 gives 10*1080/720 = 15 pixels. The last button gets no gap.
					params.bottomMargin = tabSpace * StaticParams.screen_height
							/ 720;
				}
				tabName.setLayoutParams(params);
				tabName.setGravity(Gravity.CENTER_HORIZONTAL);
				tabName.setTextSize(DisplayUtil.adaptTextSize(mContext,
						textSize));
				tabName.setText(tempStr);
				this.addView(tabName);
			}
		} else {
			this.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < len; i++) {
				String tempStr = tabNamesJSA.optString(i);
				int viewWidth = width / tabNamesJSA.length();
				int viewHeight = ViewGroup.LayoutParams.MATCH_PARENT;
				Button tabName = new Button(mContext);
				LayoutParams params = new LayoutParams(viewWidth, viewHeight);
				if (len > 1 && i != len - 1) {
					// The same scaling against a 1280 base: tabSpace 20 with screen_width 1920
					// gives 30.
					params.rightMargin = tabSpace * StaticParams.screen_width
							/ 1280;
				}
				tabName.setLayoutParams(params);
				tabName.setGravity(Gravity.CENTER);
				tabName.setTextSize(DisplayUtil.adaptTextSize(mContext,
						textSize));
				tabName.setText(tempStr);
				this.addView(tabName);
			}
		}
	}

}
