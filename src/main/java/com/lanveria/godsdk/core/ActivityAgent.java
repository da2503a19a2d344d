/*
 * Keeps one static set of Activity lifecycle listeners and forwards each lifecycle event to every
 * registered listener. The package-private addListener and removeListener change the set, and the
 * public forwarding methods pass the Activity and the callback's arguments on unchanged. Since the
 * set is a HashSet, a listener added twice is stored once, and the delivery order is not
 * registration order.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Activity的代理类，在此调用SDK模块的各Activity声明周期的方法。
 */
public class ActivityAgent {

    /**
     * Shared by every method here. Membership follows the listeners' equals and hashCode, and
     * iteration follows hash order.
     */
    private static Set<ActivityLifeCycleListener> mCallbacks = new HashSet<ActivityLifeCycleListener>();

    static void addListener(ActivityLifeCycleListener listener) {
        if (listener == null) {
            return;
        }

        // Stays false when the listener is already present or the add throws; the log then prints
        // the result and the set's current contents.
        boolean result = false;
        try {
            result = mCallbacks.add(listener);
        } catch (Exception e) {
            GodSDK.getInstance().getDebugger().e("ActivityAgent.addListener Exception", e);
        }

        GodSDK.getInstance().getDebugger()
                .i("ActivityAgent.addListener == " + result + ", mCallbacks == " + mCallbacks);
    }

    /**
     * A null listener is ignored. Removing a listener that was never added leaves result false and
     * still logs.
     */
    static void removeListener(ActivityLifeCycleListener listener) {
        if (listener == null) {
            return;
        }

        boolean result = false;
        try {
            result = mCallbacks.remove(listener);
        } catch (Exception e) {
            GodSDK.getInstance().getDebugger().e("ActivityAgent.removeListener Exception", e);
        }

        GodSDK.getInstance().getDebugger()
                .i("ActivityAgent.removeListener == " + result + ", mCallbacks == " + mCallbacks);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // With no listeners, nothing happens. An exception thrown by one listener propagates and
        // skips the rest. Adding or removing a listener from inside a callback would break this
        // HashSet iteration with ConcurrentModificationException.
        for (ActivityLifeCycleListener listener : mCallbacks) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public static void onCreate(Activity activity) {
        for (ActivityLifeCycleListener listener : mCallbacks) {
            listener.onCreate(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        for (ActivityLifeCycleListener listener : mCallbacks) {
            listener.onDestroy(activity);
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        for (ActivityLifeCycleListener listener : mCallbacks) {
            listener.onNewIntent(activity, intent);
        }
    }

    public static void onPause(Activity activity) {
        for (ActivityLifeCycleListener listener : mCallbacks) {
            listener.onPause(activity);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityLifeCycleListener listener : mCallbacks) {
            listener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public static void onRestart(Activity activity) {
        for (ActivityLifeCycleListener listener : mCallbacks) {
            listener.onRestart(activity);
        }
    }

    public static void onResume(Activity activity) {
        for (ActivityLifeCycleListener listener : mCallbacks) {
            listener.onResume(activity);
        }
    }

    public static void onStart(Activity activity) {
        for (ActivityLifeCycleListener listener : mCallbacks) {
            listener.onStart(activity);
        }
    }

    public static void onStop(Activity activity) {
        for (ActivityLifeCycleListener listener : mCallbacks) {
            listener.onStop(activity);
        }
    }

}
