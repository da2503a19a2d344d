package com.lanveria.godsdk.core.utils;

import android.util.Log;

import com.lanveria.godsdk.core.IPlugin;

/**
 * Log helper of a GodSDK part: logs under the part's debug tag; info, debug and warning lines
 * only while the part is in debug mode, errors always.
 */
public class Debug {
    private final IPlugin mPlugin;

    public Debug(IPlugin plugin) {
        mPlugin = plugin;
    }

    public void i(String msg) {
        // Read on every call, so setDebugMode takes effect at once.
        if (mPlugin.getDebugMode()) {
            Log.i(mPlugin.getDebugTag(), msg);
        }
    }

    public void d(String msg) {
        if (mPlugin.getDebugMode()) {
            Log.d(mPlugin.getDebugTag(), msg);
        }
    }

    public void w(String msg) {
        if (mPlugin.getDebugMode()) {
            Log.w(mPlugin.getDebugTag(), msg);
        }
    }

    /**
     * Errors skip the debug check, so they are logged even with debug mode off.
     */
    public void e(String msg) {
        Log.e(mPlugin.getDebugTag(), msg);
    }

    public void e(String msg, Throwable throwable) {
        Log.e(mPlugin.getDebugTag(), msg, throwable);
    }
}
