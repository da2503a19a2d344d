/*
 * Events and session pause and resume take an Activity, while error reports, uncaught-exception
 * catching and process kill take only a Context.
 */
package com.lanveria.godsdk.protocol;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * Analytics role of an SDK plugin; GodSDKAnalytics finds it by its analytic name.
 */
public interface AnalyticsPluginProtocol {
    String getAnalyticName();

    void onEvent(Activity activity, String eventName, Map eventValue);

    /**
     * Takes a channel first and carries no event values, unlike the Map form.
     */
    void onEvent(String channel, Activity activity, String eventName);

    void onKillProcess(Context context);

    void onPauseSession(Activity activity);

    void onResumeSession(Activity activity);

    void reportError(Context context, String errorCategoryID, String errorDescription);

    void reportError(Context context, String errorCategoryID, Throwable throwable);

    /**
     * A boxed Boolean, so a caller may pass null.
     */
    void setCatchUncaughtExceptions(Context context, Boolean catchUncaughtExceptions);

    void setSessionContinueMillis(long milliseconds);
}
