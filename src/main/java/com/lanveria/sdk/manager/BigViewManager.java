/*
 * Keeps the open large-page dialogs as a last-in-first-out stack in a growable array behind one
 * lazily created shared instance. push adds the newest dialog, getTop peeks at it, pop removes it,
 * and clear dismisses and drops every stored dialog.
 */
package com.lanveria.sdk.manager;

import android.app.Dialog;

import com.lanveria.sdk.util.LogUtil;
import com.lanveria.sdk.view.LanveriaViewDialog;

/**
 * Boyaa大页面缓存队列,单例
 * 
 * 
 */
public class BigViewManager implements ViewStack<Dialog> {
	private static final String TAG = "BigViewManager";

	private LanveriaViewDialog[] objs = new LanveriaViewDialog[10];

	private static BigViewManager instance = null;

	private int size = 0;

	public static BigViewManager getInstance() {
		if (instance == null) {
			synchronized (BigViewManager.class) {
				if (instance == null) {
					instance = new BigViewManager();
				}
			}
		}
		return instance;
	}

	private void resize() {
		// Capacity grows to 1 + length * 3 / 2, so the first resize turns 10 slots into 16.
		// Entries below size are copied in order.
		LanveriaViewDialog[] temps = new LanveriaViewDialog[1 + objs.length * 3 / 2];
		for (int i = 0; i < size; i++) {
			temps[i] = objs[i];
			objs[i] = null;
		}
		objs = temps;
	}

	/**
	 * 大vie缓存队列大小(当前有多少个待显示的大页面)
	 * 
	 * @return 大页面个数
	 */
	@Override
	public int length() {
		return size;
	}

	@Override
	public void clear() {
		// This loop walks the whole capacity, not just size, and dismisses any non-null slot
		// before nulling it.
		for (int i = 0; i < objs.length; i++) {
			if (objs[i] != null) {
				objs[i].dismiss();
			}
			LogUtil.d(TAG, "清除大页面" + i);
			objs[i] = null;
		}
		size = 0;
		System.gc();
	}

	/**
	 * 从缓存队列取走大页面。但队列实际大小不变
	 * 
	 * @return
	 */
	@Override
	public LanveriaViewDialog getTop() {
		if (size == 0) {
			return null;
		} else {
			return objs[size - 1];
		}
	}

	@Override
	public boolean isEmpty() {
		return size == 0;
	}

	/**
	 * 从缓存队列弹出大页面。队列实际大小减1
	 * 
	 * @return
	 */
	@Override
	public LanveriaViewDialog pop() {
		if (size == 0) {
			return null;
		} else {
			// The pre-decrement returns the newest dialog. Its slot is not nulled here, so the
			// array keeps that reference until a later push overwrites the slot.
			return objs[--size];
		}
	}

	/**
	 * 大页面存入
	 * 
	 * @param msg
	 * @return
	 */
	@Override
	public boolean push(LanveriaViewDialog msg) {
		if (size >= objs.length) {
			resize();
		}
		objs[size++] = msg;
		LogUtil.d(TAG, "现在大页面有:" + size);
		return true;

	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("ViewsManager: [");
		// Lists the dialogs from oldest to newest, separated by commas.
		for (int i = 0; i < size; i++) {
			str.append(objs[i].toString());
			if (i != size - 1) {
				str.append(", ");
			}
		}
		str.append("]");
		return str.toString();
	}

}
