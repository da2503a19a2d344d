/*
 * A ListView that can be pulled down past its first item and springs back when released.
 * dispatchTouchEvent hands every event to a GestureDetector. Its onScroll shifts the content with
 * scrollTo by half the finger's travel. The detector's return value becomes outBound, which the
 * next onScroll reads to keep the drag going from the start point in firstOut. On ACTION_UP or
 * ACTION_CANCEL a 400 ms TranslateAnimation plays and the offset is reset, and every event is then
 * passed on to the normal ListView handling.
 */
package com.lanveria.sdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.lanveria.sdk.util.LogUtil;

/**
 * 扩展list view 效果
 *
 */
public class FlexibleListView extends ListView implements GestureDetector.OnGestureListener {
	private Context context = null;
	// 在构造函数赋值context之前创建,此时context为null
	GestureDetector lisGestureDetector = new GestureDetector(this.context, this);
	/** 日志标签 */
	private final static String TAG = "FlexibleListView";
	
	/** 记录开始滑动时的触摸位置 */
	private int firstOut;
	
	/** 记录滑动的距离 */
	private int distance;
	
	/**
	 * 是否滑动出边界
	 */
	private boolean outBound = false;



	public FlexibleListView(Context context) {
		super(context);
		this.context = context;
	}

	public FlexibleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FlexibleListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			// 如果已经出界
			if (outBound) {
				outBound = false;
			}
		}
		//监听事件
		if (!lisGestureDetector.onTouchEvent(event)) {
			//手势未消耗,未滑出边界
			outBound = false;
		}else {
			//手势已消耗,表示滑出边界
			outBound = true;
		}
		Rect rect = new Rect();
		//获取绘制矩阵
		getLocalVisibleRect(rect);
		//如果第一条条目不为空
		if (getChildAt(0) != null) {
			LogUtil.d(TAG, "第一条的上面距离:"+getChildAt(0).getTop());
		}
		LogUtil.d(TAG, "FelxibleListView的位置:"+"左:"+getLeft()+"-上:"+getTop()+"-右:"+getRight()+
				"-下:"+getBottom());
		LogUtil.d(TAG, "rect的位置:"+"左:"+rect.left+"-上:"+rect.top+"-右:"+rect.right+
				"-下:"+rect.bottom);
		// 回弹动画
		if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			// The content starts rect.top pixels higher and slides to rest, so with rect.top 60 it
			// moves from y -60 to 0 over the 400 ms.
			TranslateAnimation translateAnimation = new TranslateAnimation(0,0, -rect.top, 0);
			translateAnimation.setDuration(400);
			startAnimation(translateAnimation);
			scrollTo(0, 0);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// For ACTION_DOWN the detector returns this value, so outBound is false at the start of
		// each touch.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 *向下滑动，如果已经在第一个位置就直接弹出,顶层有区别
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		boolean isCosumed = false;
		// 获取第一个显示出啦的位置
		int firstVisible = getFirstVisiblePosition();
		// 获取最后一个显示的位置
		int lastVisible = getLastVisiblePosition();
		int count = getCount();
		// 表明item没有顶头
		if (outBound && firstVisible!=0 && lastVisible!=(count-1)) {
			// 复原
			scrollTo(0, 0);
			return isCosumed;
		}
		// 获得位于第一个位置的child
		View child_item = getChildAt(firstVisible);
		// 如果是第一次滑动,就将坐标值记录入firstOut
		if (!outBound) {
			firstOut = (int) e2.getRawY();
		}
		// 如果距离顶部距离是0，且当前child未完成滑动
		if (child_item != null
				&& (outBound || (firstVisible == 0 && child_item.getTop() == 0 && distanceY < 0))) {
			// distanceY is the previous position minus the current one, so a negative value in the
			// test above means the finger is moving down. With firstOut 500 and rawY 620 the
			// distance is -120, and scrollTo(0, -60) opens 60 px above the first row; halving
			// makes the pull feel stiff.
			distance = firstOut - (int) e2.getRawY();
			scrollTo(0, distance / 2);
			isCosumed = true;
		}
		return isCosumed;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
