/*
 * Holds one shared instance whose ad features do nothing: the switch reports off, and init and
 * showVideoAd are empty. luaStarted only records the service and privacy agreement in the Dict
 * store.
 */
package com.lanveria.entity.ad;

import android.content.Context;

import com.lanveria.application.GameActivity;
import com.lanveria.engine.made.Dict;

public class AdManager {

    private static final String TAG = AdManager.class.getName();

    private static final AdManager ourInstance = new AdManager();

    public static AdManager getInstance() {
        return ourInstance;
    }

    private AdManager() {
    }

    /**
     * Always returns false, so any caller that checks this switch sees ads as turned off.
     */
    public boolean getAdSwitch() {
        return false;
    }

    public void init(Context context) {
    }

    public static void showVideoAd(GameActivity mActivity, String videoData) {
    }

    public static void luaStarted(String versionName) {
        // 记录为已同意服务与隐私协议
        Dict.setString("ServiceAndPrivacy", "agree", "1");
        // The flag is set before save is called on the same group name.
        Dict.save("ServiceAndPrivacy");
    }
}
