/*
 * Main landscape game activity. onCreate fixes the orientation, keeps the screen on, enables notch
 * drawing, hides the system bars and runs CreateApp. Only if that succeeds does it start
 * PluginManager with a platform tag taken from the channel symbol, register itself and the SDK and
 * Lua call targets, and attach a listener that posts message 107 to the shared handler once the
 * God SDK reports success. Later lifecycle callbacks are forwarded to PluginManager after super.
 * Deep-link query values are copied into ConstantValue on create and on each new intent.
 */
package com.lanveria.application;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager.OnActivityResultListener;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.lanveria.constant.Constant;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.muti.plugins.GodInitListener;
import com.lanveria.muti.plugins.GodSDKPlugin;
import com.lanveria.plugin.PluginManager;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.share.SendImageIntentShare;
import com.lanveria.utils.NotchUtils;

import java.util.HashSet;

public class Game extends GameActivity {

	private GodInitListener GIListener = new GodInitListener() {

		@Override
		public void initFailed() {

		}

		@Override
		public void initSuccess() {
			Log.d("GodInitListener", "GOD初始化成功");

			GameActivity.getHandler().sendEmptyMessage(107);

		}

	};

	public static final int LANVERIA_PASS_REQUEST_CODE = 100;
	/**
	 * Static, so registrations outlive any single Game instance; adding the same listener twice
	 * keeps one entry.
	 */
	private static HashSet<OnActivityResultListener> onActivityResultListeners = new HashSet<OnActivityResultListener>();

	public static void addOnActivityResultListener(OnActivityResultListener listener) {
		onActivityResultListeners.add(listener);
	}

	/**
	 * Returns the channel symbol up to its first hyphen, so "abc-01" gives "abc". A symbol without
	 * a hyphen is returned whole, and any exception, such as a null symbol, leaves the fallback
	 * "main".
	 */
	private String getPlatformTag() {
		String tag = "main";
		try {
			String channelSymbol = GodSDK.getInstance().getChannelSymbol(this);
			tag = (channelSymbol.split("-"))[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tag;
	}

	/**
	 * Copies gametype, level and fid from the intent's data URI. For ?gametype=2&level=5 they
	 * become "2", "5" and null, since an absent parameter yields null. Without a URI the previous
	 * values stay.
	 */
	private void getShareURLOpenGameValue() {
		if (getIntent() != null) {
			Uri uri = getIntent().getData();
			if (uri != null) {
				ConstantValue.gametype = uri.getQueryParameter("gametype");
				ConstantValue.level = uri.getQueryParameter("level");
				ConstantValue.fid = uri.getQueryParameter("fid");
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Registered listeners run first, in no fixed order since they sit in a HashSet, then the
		// plugins, then the handler.
		for (OnActivityResultListener listener : onActivityResultListeners) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
		// 执行插件的activityResult操作
		PluginManager.getInstance().onActivityResult(requestCode, resultCode, data);
		getHandler().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 锁定横屏并保持屏幕常亮
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// From Android P, notch mode is switched on at the first insets dispatch, and the listener
		// then removes itself so this runs once. Older versions switch it on at once.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
			getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
				@Override
				public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
					NotchUtils.setNotchEnable(Game.this, true);
					getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
					return v.onApplyWindowInsets(insets);
				}
			});
		}else{
			NotchUtils.setNotchEnable(this, true);
		}
		AppHelper.hideBottomUI(getWindow().getDecorView());
		if (Build.VERSION.SDK_INT >= 11) {
			// The bars are hidden again whenever the system UI visibility changes, for example
			// after a swipe brings them back.
			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int i) {
					AppHelper.hideBottomUI(Game.this.getWindow().getDecorView());
				}
			});
		}
		// Returning here skips all plugin setup, though onDestroy will still call
		// PluginManager.onDestroy.
		if (!CreateApp(savedInstanceState)) {
			// 应用初始化失败
			finish();
			return;
		}

		// onApplicationCreate runs before setActivity and onCreate, so plugins receive the
		// application and tag first.
		PluginManager.getInstance().onApplicationCreate(getApplication(), getPlatformTag());
		PluginManager pm = PluginManager.getInstance();
		pm.setActivity(this);
		// The class and method are given as strings, so renaming AppHandler.OnSdkCall or
		// HandMachine.callLua must be mirrored here.
		pm.setSdkCallEntrance("com.lanveria.application.AppHandler", "OnSdkCall");
		// The web pages' client (sdk Client) calls Lua through this target.
		StaticParams.call_lua = "com.lanveria.entity.core.HandMachine";
		StaticParams.call_lua_method = "callLua";
		pm.onCreate(savedInstanceState);

		GodSDKPlugin sdkPlugin=(GodSDKPlugin) PluginManager.getInstance().getPluginById(Constant.GODSDK_PLUGIN_ID);
		// The plugin lookup can return null, so the listener is attached only when the plugin is
		// found.
		if(sdkPlugin!=null){
			sdkPlugin.setGodInitListener(GIListener);
		}


		getShareURLOpenGameValue();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Returning null means no dialog is created for any id.
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PluginManager.getInstance().onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PluginManager.getInstance().onNewIntent(intent);
		// Plugins see the new intent before the deep-link values are reread from getIntent().
		getShareURLOpenGameValue();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PluginManager.getInstance().onPause();
		SendImageIntentShare.onPause();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PluginManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PluginManager.getInstance().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PluginManager.getInstance().onResume();
		// The bars are re-hidden on every resume as well as on visibility changes.
		AppHelper.hideBottomUI(getWindow().getDecorView());
		SendImageIntentShare.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		PluginManager.getInstance().onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		PluginManager.getInstance().onStop();
	}

}
