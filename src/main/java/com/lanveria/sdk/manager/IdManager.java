/*
 * Tracks a stack of page content views, the id-to-view maps that filled them, and an id range per
 * large page. push records a view and whether its map is non-empty, and stacks that map. popBig
 * and popSmall take off the newest view and remove that map's child views from it. popBig also
 * restores the previous page's maxId. All state is static, so every caller shares it through the
 * singleton.
 */
package com.lanveria.sdk.manager;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanveria.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面控件Id地图栈,单例
 * 
 * 
 */
public class IdManager {

	private static final String TAG = "IdManager";

	private static IdManager instance = null;

	/**
	 * Stack of non-empty id maps, with mapSize as its depth.
	 */
	private static HashMap<Integer, View> idMapStack[] = new HashMap[6];

	/**
	 * Holds the maxId recorded for each large page, with size as its depth.
	 */
	private static int[] maxIdStack = new int[10];

	private static List<View> list = new ArrayList<View>();

	/**
	 * One flag per content view in list, true when push stacked a map for that view.
	 */
	private static List<Boolean> mapFlags = new ArrayList<Boolean>();

	private static int mapSize = 0;

	private static int size = 0;

	public static int maxId = 0;

	/**
	 * Id地图栈的容量
	 * 
	 * @return 容量
	 */
	public int length() {
		return idMapStack.length;
	}

	/**
	 * 清除大页面，并移除地图
	 */
	public void clear() {
		maxId = 0;
		size = 0;
		mapSize = 0;
		for (int i = 0; i < idMapStack.length; i++) {
			if (idMapStack[i] != null) {
				idMapStack[i].clear();
			}
			idMapStack[i] = null;
		}
		list.clear();
		mapFlags.clear();
		LogUtil.d(TAG, "mapSize为:" + mapSize);
	}

	/**
	 * 单例对象
	 * 
	 * @return
	 */
	public static IdManager getInstance() {
		if (instance == null) {
			synchronized (BigViewManager.class) {
				if (instance == null) {
					instance = new IdManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 大页面或者详情页移除
	 * 
	 * @param map
	 */
	private void removeView(HashMap<Integer, View> map) {
		// Does nothing on an empty list. Otherwise it drops the newest view and its flag, then
		// detaches each view in the map from it. A WebView top is only dropped from the list.
		if (list.size() == 0)
			return;
		View contentView = list.get(list.size() - 1);
		list.remove(list.size() - 1);
		if (!mapFlags.isEmpty())
			mapFlags.remove(mapFlags.size() - 1);

		// WebView 页面不移除子控件
		if (contentView instanceof WebView) {
			return;
		}
		// A non-WebView content view is assumed to be a ViewGroup. Any other type fails this cast.
		ViewGroup ll = (ViewGroup) contentView;
		for (Map.Entry<Integer, View> entry : map.entrySet()) {
			final View view = entry.getValue();
			view.clearAnimation();// 移除可能的动画
			ll.removeView(view);
		}
		LogUtil.d(TAG, "子控件个数:" + ll.getChildCount());
		LogUtil.d(TAG, "准备移除对象");
	}

	/**
	 * 获取全页面
	 * 
	 * @return
	 */
	public View getPagerView() {
		return list.size() > 0 ? list.get(list.size() - 1) : null;
	}

	private boolean topHasMap() {
		// An empty flag list counts as having a map, so the pops then fall back to checking
		// mapSize.
		return mapFlags.isEmpty() || mapFlags.get(mapFlags.size() - 1);
	}

	/**
	 * 大页面出栈
	 */
	public void popBig() {
		// Restores the id range of the page beneath. With maxIdStack [3, 7] and size 2, maxId
		// becomes 3 and size becomes 1. A single page resets maxId to 0.
		if (size != 0) {
			if (size == 1) {
				maxId = 0;
				size = 0;
			} else {
				maxId = maxIdStack[size - 2];// 上一个页面id
				size--;
			}

			LogUtil.d(TAG, "maxId为:" + maxId + "--size为:" + size);
			if (size != 0) {
				LogUtil.d(TAG, "当前maxIdStack为:" + maxIdStack[size - 1]);
			}
		}
		// A top view pushed without a map is removed with an empty map, so no stacked map is
		// consumed for it.
		if (!topHasMap()) {
			removeView(new HashMap<Integer, View>());
		} else if (mapSize != 0) {
			mapSize--;
			HashMap<Integer, View> map = idMapStack[mapSize];
			removeView(map);
		}
		LogUtil.d(TAG, "mapSize为:" + mapSize);
	}

	/**
	 * 出栈
	 */
	public void popSmall() {
		if (!topHasMap()) {
			removeView(new HashMap<Integer, View>());
			return;
		}
		if (mapSize != 0) {
			mapSize--;
			LogUtil.d(TAG, "popSmall mapSize剩下:" + mapSize);
			HashMap<Integer, View> map = idMapStack[mapSize];
			removeView(map);
		}
	}

	/**
	 * 入栈，并获取map
	 * 
	 * @param contentView
	 * @param idmap
	 * @param mtype
	 */
	public void push(View contentView, HashMap<Integer, View> idmap, int mtype) {
		list.add(contentView);
		// The flag mirrors pushMap's test, so popBig and popSmall know whether this view owns a
		// stacked map.
		mapFlags.add(idmap != null && idmap.size() > 0);

		if (mtype == 0) {
			if (idmap.size() > 0) {

				// The first page always records a range. A later page records one only when its
				// map has key 0. maxId is the map size minus one, so a map of 4 views gives 3.
				if (maxId == 0) {
					maxId = idmap.size() - 1;
					maxIdStack[size++] = maxId;
				} else if (idmap.containsKey(0)) {
					maxId = idmap.size() - 1;
					maxIdStack[size++] = maxId;
				}

				LogUtil.d(TAG, "maxIdStack为:" + maxIdStack[size - 1] + "--size为:"
						+ size);
			} else {
				LogUtil.d(TAG, "idview为空");
			}
		}
		pushMap(idmap);
	}

	/**
	 * 记录当前id取值的地图
	 * 
	 * @param idMap
	 */
	public void pushMap(HashMap<Integer, View> idMap) {
		if (idMap != null && idMap.size() > 0) {
			LogUtil.d(TAG, "存入前mapSize:" + mapSize);
			idMapStack[mapSize++] = idMap;
			LogUtil.d(TAG, "存入后mapSize:" + mapSize);
		}
	}
}
