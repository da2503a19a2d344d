/*
 * Analytics interface with no listener: event logging, session pause and resume, error reports and
 * process end all return void. getAnalyticName returns the plugin's name.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * Analytics facade: each call goes to the analytics plugins of the config.
 */
public interface IAnalyticsPlugin extends IPlugin, ISpecialMethodCallable {
    void onEvent(Activity activity, String eventName, Map<String, String> eventValue);

    void onEvent(Activity activity, String eventName);

    void onKillProcess(Context context);

    void onPauseSession(Activity activity);

    void onResumeSession(Activity activity);

    void reportError(Context context, String errorCategoryID, String errorDescription);

    /**
     * Same report as the text form, with a Throwable as the description.
     */
    void reportError(Context context, String errorCategoryID, Throwable throwable);

    void setCatchUncaughtExceptions(Context context, boolean catchUncaughtExceptions);

    void setSessionContinueMillis(long milliseconds);

    String getAnalyticName();
}
