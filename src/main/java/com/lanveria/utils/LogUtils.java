/*
 * Wraps Log.e, Log.d and Log.i so that each call writes only when BuildConfig.LOG_DEBUG is true,
 * and otherwise drops the message.
 */
package com.lanveria.utils;

import android.util.Log;

import com.lanveria.unionmj.BuildConfig;

/**
 * Log lines that only a build with LOG_DEBUG writes.
 */
public class LogUtils {
    public static void e(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.i(tag, msg);
        }
    }
}
