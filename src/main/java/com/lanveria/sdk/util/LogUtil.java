package com.lanveria.sdk.util;

import android.util.Log;

import com.lanveria.sdk.constant.StaticParams;

/**
 * The activity centre's log. It writes only while StaticParams.isDebug is on (LanveriaData.isDebug);
 * calls without a tag use the library's own.
 */
public class LogUtil {

	private static final String TAG = "LanveriaSDK";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		// Read on every call, so turning isDebug on or off takes effect at once.
		if (StaticParams.isDebug)
			Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (StaticParams.isDebug)
			Log.i(tag, msg);
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		if (StaticParams.isDebug)
			Log.w(tag, msg);
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		// Errors too are silent while isDebug is off, unlike in the GodSDK Debug class.
		if (StaticParams.isDebug)
			Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (StaticParams.isDebug)
			Log.e(tag, msg, tr);
	}
}
