/*
 * Single registry of the game's open popup windows, keyed by id. showPopupWindow builds the window
 * for ids 6, 7 or 8 on the UI thread, records it and shows it. getPopups hands out the live map,
 * so AppHandler.back and AppHelper.onExit close or clear windows through it.
 */
package com.lanveria.entity.page;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's open windows by id: 6 share window, 7 web window, 8 web overlay.
 */
public class PopupwindowManager {
    private static final PopupwindowManager instance = new PopupwindowManager();

    private final Map<Integer, PopupWindowBase> popups = new HashMap<Integer, PopupWindowBase>();

    public static PopupwindowManager getPopupwindowManager() {
        return instance;
    }

    public Map<Integer, PopupWindowBase> getPopups() {
        return popups;
    }

    /** Opens window id (closing one already open under that id) on the UI thread. */
    public void showPopupWindow(final Activity activity, final int id, final String url, final Map<String, Object> params) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An open window with the same id is closed; its map entry is then replaced by the
                // put below.
                PopupWindowBase old = popups.get(id);
                if (old != null) {
                    old.close();
                }
                PopupWindowBase popup;
                if (id == 6) {
                    popup = new SharePopuWindow(activity, id, url, params);
                } else if (id == 7) {
                    popup = new WebViewWindow(activity, id, url);
                } else if (id == 8) {
                    popup = new WebViewWindow2(activity, id, url);
                } else {
                    // An unknown id opens nothing, yet any old window under that id has already
                    // been closed.
                    return;
                }
                popups.put(id, popup);
                popup.show();
            }
        });
    }
}
