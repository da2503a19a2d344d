/*
 * A HorizontalScrollView that lets the content be dragged past either horizontal edge by a fixed
 * distance scaled to screen density. Each constructor stores the context and computes
 * mMaxXOverscrollDistance. overScrollBy then uses that value in place of the horizontal limit the
 * framework passes in.
 */
package com.lanveria.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.HorizontalScrollView;

import com.lanveria.sdk.util.LogUtil;

/**
 * 自定义扩展的ScrollView 现在可以左右拉动恢复到以前的位置
 * 
 */
public class FlexibleScrollView extends HorizontalScrollView {
	// 上下文环境
	private Context mContext;
	// 日志标签
	private final static String TAG = "FlexibleScrollView";
	// 设置滑动出边界的距离
	private static final int MAX_X_OVERSCROLL_DISTANCE = 100;
	// 按屏幕密度换算后的滑出边界距离
	private int mMaxXOverscrollDistance;

	public FlexibleScrollView(Context context) {
		super(context);
		mContext = context;
		initBounceDistance();
	}

	public FlexibleScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initBounceDistance();
	}

	public FlexibleScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initBounceDistance();
	}

	/**
	 * 初始化弹出距离
	 */
	private void initBounceDistance() {
		DisplayMetrics mDisplayMetrics;
		mDisplayMetrics = mContext.getResources().getDisplayMetrics();
		// 100 is in dp, so at density 2.0 the limit is 200 px, and the cast drops any fraction.
		mMaxXOverscrollDistance = (int) (MAX_X_OVERSCROLL_DISTANCE * mDisplayMetrics.density);
		LogUtil.d(TAG, "初始化scrollView的参数");
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

		// Only the horizontal limit is replaced; the vertical limit and the rest of the
		// over-scroll handling stay with the superclass.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
				scrollRangeX, scrollRangeY, mMaxXOverscrollDistance,
				maxOverScrollY, isTouchEvent);
	}

	// 滑动时具有惯性
	@Override
	public void fling(int velocityX) {
		super.fling(velocityX);
	}
}
