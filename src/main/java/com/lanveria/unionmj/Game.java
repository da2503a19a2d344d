/*
 * Runs the game in a landscape activity that keeps the screen on. MobclickAgent analytics, the
 * push service and the PlatformManager singleton are set up only when CreateApp succeeds. Each
 * later lifecycle callback forwards to the matching PlatformManager method: resume, pause, stop,
 * destroy and activity results. Resume and pause are also reported to MobclickAgent, which times
 * the activity's visible periods.
 */
package com.lanveria.unionmj;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.lanveria.entity.umeng.UmengUtil;
import com.lanveria.made.AppActivity;
import com.lanveria.platformManager.PlatformManager;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

public class Game extends AppActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		Window window = getWindow();
		window.setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// When CreateApp reports failure, the activity finishes at once and none of the analytics,
		// push or platform setup below runs.
		if (!CreateApp(savedInstanceState)){
			finish();
		}else{
			//友盟
			MobclickAgent.setDebugMode(true);
			MobclickAgent.openActivityDurationTrack(true);
			MobclickAgent.updateOnlineConfig(this);
			UmengUtil.umengUpdateInit();

			PushManager.getInstance().initialize(this.getApplicationContext());
		

			
	
			// PlatformManager is set up in two calls: initManager first, which receives this
			// activity, then behindInitManager.
			PlatformManager.getIntance().initManager(this);
			
			PlatformManager.getIntance().behindInitManager();
	
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onStart() {
		super.onStart();
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// PlatformManager is told about the resume before MobclickAgent, and onPause keeps the
		// same order.
		PlatformManager.getIntance().resumeManager();	
		
		
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PlatformManager.getIntance().pauseManager();
		
		/**友盟*/
		MobclickAgent.onPause(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog mDialog = null;

		return mDialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PlatformManager.getIntance().stopManager();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PlatformManager.getIntance().destoryManager();
	}
	public static final int LANVERIA_PASS_REQUEST_CODE = 100;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes first to PlatformManager and then to the handler from getHandler, so
		// both receive all request codes, not only their own.
		PlatformManager.getIntance().callBackManager(requestCode, resultCode, data);
		getHandler().onActivityResult(requestCode, resultCode, data);
	}
}
