/*
 * Draws a one-colour rectangular border around the text view, then lets TextView draw the text on
 * top. The colour string set by setDivColors is parsed again on every draw.
 */
package com.lanveria.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class DivTextView extends TextView {
	/**
	 * Used as an inset so the right and bottom lines fall on the last pixel column and row, for
	 * example x = width - 1.
	 */
	private int sroke_width = 1;
	String mColors ="#ffffff";
	public DivTextView(Context context) {
		super(context);
	}

	public DivTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		
		Paint myPaint = new Paint();
		myPaint.setColor(Color.parseColor(mColors));
		// 画上边横线
		canvas.drawLine(0, 0, this.getWidth() - sroke_width, 0, myPaint); 
		// 画左边竖线
		canvas.drawLine(0, 0, 0, this.getHeight() - sroke_width, myPaint);
		// 画右边竖线
		canvas.drawLine(this.getWidth() - sroke_width, 0,
				this.getWidth() - sroke_width, this.getHeight() - sroke_width,
				myPaint);
		// 画下边横线
		canvas.drawLine(0, this.getHeight() - sroke_width, this.getWidth()
				- sroke_width, this.getHeight() - sroke_width, myPaint);
		super.onDraw(canvas);
		
	}
	
	public void setDivColors(String colors){
		this.mColors =colors;
	}
	

}
