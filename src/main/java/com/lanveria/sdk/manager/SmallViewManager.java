/*
 * Keeps the open small-page dialogs as a last-in-first-out stack in a growable array behind one
 * lazily created shared instance. push puts a new dialog on top and grows the array when full.
 * getTop peeks at the newest dialog, pop removes it and nulls its slot, and clear dismisses each
 * stored dialog before emptying the stack.
 */
package com.lanveria.sdk.manager;

import android.app.Dialog;

import com.lanveria.sdk.util.LogUtil;
import com.lanveria.sdk.view.LanveriaViewDialog;

public class SmallViewManager implements ViewStack<Dialog> {
	private static final String TAG = "SmallViewManager";

	private LanveriaViewDialog[] objs = new LanveriaViewDialog[5];

	private static SmallViewManager instance = null;

	private int size = 0;

	public static SmallViewManager getInstance() {
		if (instance == null) {
			synchronized (SmallViewManager.class) {
				if (instance == null) {
					instance = new SmallViewManager();
				}
			}
		}
		return instance;
	}

	private void resize() {
		// Capacity grows to 1 + length * 3 / 2, so the initial 5 slots become 8, then 13. Entries
		// below size are copied in order and the old slots cleared.
		LanveriaViewDialog[] temps = new LanveriaViewDialog[1 + objs.length * 3 / 2];
		for (int i = 0; i < size; i++) {
			temps[i] = objs[i];
			objs[i] = null;
		}
		objs = temps;
	}

	/**
	 * 小view缓存队列大小(当前有多少个待显示的小页面)
	 * 
	 * @return 小页面个数
	 */
	@Override
	public int length() {
		return size;
	}

	@Override
	public void clear() {
		// Only the first size slots are walked, oldest first. Each is dismissed, then nulled, so
		// every slot below size must hold a dialog.
		for (int i = 0; i < size; i++) {
			objs[i].dismiss();
			LogUtil.d(TAG, "清除小页面" + i);
			objs[i] = null;
		}
		size = 0;
	}

	/**
	 * 从缓存队列取走小页面。但队列实际大小不变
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
	 * 从缓存队列弹出小页面。队列实际大小减1
	 * 
	 * @return
	 */
	@Override
	public LanveriaViewDialog pop() {
		if (size == 0) {
			return null;
		} else {
			LogUtil.d(TAG, "small stack:" + (size - 1));
			// The pre-decrement makes size the index of the newest dialog. Nulling that slot
			// afterwards drops the stack's reference to the returned dialog.
			LanveriaViewDialog dialog = objs[--size];
			LogUtil.d(TAG, "size为:" + "----------------" + size);
			objs[size] = null;
			return dialog;
		}
	}

	/*
	 * 数据来了，加到小页面栈中
	 * 
	 * @return
	 */
	@Override
	public boolean push(LanveriaViewDialog msg) {
		LogUtil.d(TAG, "small stack:" + size);
		LogUtil.d(TAG, "存入小页面栈");
		// Growth happens before the write, so index size is always within the array when the
		// dialog is stored.
		if (size >= objs.length) {
			resize();
		}
		objs[size++] = msg;
		LogUtil.d(TAG, "small stack:" + size);
		return true;

	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("ViewsManager: [");
		// Lists the dialogs from oldest to newest, separated by commas, using each dialog's own
		// toString.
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
