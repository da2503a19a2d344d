package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.ActivityCenterListener;

/**
 * Activity-centre role of an SDK plugin; GodSDKActivityCenter finds it by its centre name.
 */
public interface ActivityCenterPluginProtocol {
    /**
     * The name GodSDKActivityCenter finds this plugin by.
     */
    String getActivityCenter();

    /**
     * Each call answers through its listener; params goes to the plugin as the caller gave it.
     */
    void displayActivityCenter(Activity activity, String params, ActivityCenterListener listener);

    void forcePushing(Activity activity, String params, ActivityCenterListener listener);

    void getNumOfActivity(Activity activity, String params, ActivityCenterListener listener);

    void switchServer(Activity activity, String params, ActivityCenterListener listener);
}
