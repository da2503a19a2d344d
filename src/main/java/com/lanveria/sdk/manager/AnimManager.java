/*
 * Keeps pending animation JSON objects in a growable array used as a last-in-first-out stack,
 * reached through one lazily created shared instance. push appends at index size, getTop reads the
 * newest entry without removing it, pop returns it and lowers size, and clear nulls every slot.
 */
package com.lanveria.sdk.manager;

import com.lanveria.sdk.util.LogUtil;

import org.json.JSONObject;

/**
 * 动画队列,单例
 * 
 * 
 */
public class AnimManager {
	private static final String TAG = "AnimManager";

	/**
	 * The array is a static field, while size belongs to the single instance.
	 */
	private static JSONObject[] objs = new JSONObject[5];

	private static AnimManager instance = null;

	private int size = 0;

	public static AnimManager getInstance() {
		if (instance == null) {
			synchronized (BigViewManager.class) {
				if (instance == null) {
					instance = new AnimManager();
				}
			}
		}
		return instance;
	}

	private void resize() {
		// New capacity is 1 + length * 3 / 2 in integer math, so 5 slots grow to 8 and 8 grow to
		// 13.
		JSONObject[] temps = new JSONObject[1 + objs.length * 3 / 2];
		for (int i = 0; i < size; i++) {
			temps[i] = objs[i];
			objs[i] = null;
		}
		objs = temps;
	}

	/**
	 * 动画队列大小(当前有多少个待显示的动画)
	 * 
	 * @return 动画个数
	 */
	public int length() {
		return size;
	}

	public void clear() {
		for (int i = 0; i < objs.length; i++) {
			if (objs[i] != null) {
			    objs[i] = null;
			}
		}
		size = 0;
		System.gc();
	}

	/**
	 * 从缓存队列取走动画。但队列实际大小不变
	 * 
	 * @return
	 */
	public JSONObject getTop() {
		if (size == 0) {
			return null;
		} else {
			return objs[size - 1];
		}
	}

	public boolean isEmpty() {
		LogUtil.d(TAG, "AnimManager大小为:" + size);
		return size == 0;
	}

	/**
	 * 从缓存队列弹出动画。队列实际大小减1
	 * 
	 * @return
	 */
	public JSONObject pop() {
		LogUtil.d(TAG, "动画数据弹出");
		JSONObject obj = null;
		if (size == 0) {
			return null;
		} else {
			obj = objs[size - 1];
			size--;
			return obj;
		}
	}

	/**
	 * 动画存入
	 * 
	 * @param msg
	 * @return
	 */
	public boolean push(JSONObject msg) {
		if (size >= objs.length) {
			resize();
		}
		objs[size++] = msg;
		return true;

	}
}
