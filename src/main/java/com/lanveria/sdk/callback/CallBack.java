/*
 * Dispatches a callback to one of three view classes, chosen by the "type" string in config, and
 * passes context, data and config on unchanged. Any other type does nothing.
 */
package com.lanveria.sdk.callback;

import android.content.Context;

import com.lanveria.sdk.util.LogUtil;
import com.lanveria.sdk.view.RefreshView;
import com.lanveria.sdk.view.ShowAnotherView;
import com.lanveria.sdk.view.ShowUserInfoView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回调类 for java
 *
 */
public class CallBack {
    private static final String TAG = "CallBack";

    public static void call(Context context, JSONObject data, JSONObject config) {
        // getString throws JSONException when "type" is absent or null, so that case is logged
        // below rather than thrown to the caller.
        try {
            String type = config.getString("type");
            switch(type) {
                case "refreshView":
                    new RefreshView().show(context, data, config);
                    break;
                case "showUserInfoView":
                    new ShowUserInfoView().show(context, data, config);
                    break;
                case "showAnotherView":
                	new ShowAnotherView().show(context, data, config);
                	break;
                default:
                // Do nothing
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.d(TAG, "CallBack.call() error");
        }
    }
}
