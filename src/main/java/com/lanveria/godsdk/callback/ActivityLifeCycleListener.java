/*
 * Receives an Activity's lifecycle callbacks, plus activity results, new intents and
 * runtime-permission results, each with the concerned Activity passed as the first argument.
 */
package com.lanveria.godsdk.callback;

import android.app.Activity;
import android.content.Intent;

public interface ActivityLifeCycleListener {
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onCreate(Activity activity);

	void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onPause(Activity activity);

	/**
	 * 运行时权限
	 */
	void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onStart(Activity activity);

	void onStop(Activity activity);
}
