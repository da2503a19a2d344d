/*
 * Activity-centre interface: four operations, each taking a params string, come in a form for the
 * default centre and a form that names the centre. Results come back through the listener set with
 * setActivityCenterListener.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.ActivityCenterListener;

import java.util.Set;

/**
 * Activity-centre facade: each call goes to the plugin of the centre, or of the default centre.
 */
public interface IActivityCenterPlugin extends IPlugin, ISpecialMethodCallable {
    void displayActivityCenter(Activity activity, String params);

    void displayActivityCenter(Activity activity, String params, String activityCenter);

    void forcePushing(Activity activity, String params);

    void forcePushing(Activity activity, String params, String activityCenter);

    /**
     * Returns void, so any count can arrive only through the ActivityCenterListener.
     */
    void getNumOfActivity(Activity activity, String params);

    void getNumOfActivity(Activity activity, String params, String activityCenter);

    void switchServer(Activity activity, String params);

    void switchServer(Activity activity, String params, String activityCenter);

    String getDefaultActivityCenter();

    Set<String> getSupportingActivityCenters();

    void setActivityCenterListener(ActivityCenterListener listener);
}
