/*
 * Sends an image file to one named activity through an ACTION_SEND chooser, exposing it as a
 * FileProvider content URI, and reports the outcome with a toast. isShare tracks a launch: -1
 * idle, 0 after launch, 1 after onPause(), and onResume() from 1 reports success. The host must
 * forward onPause() and onResume() in that order. Success only means the activity left and came
 * back after the chooser opened.
 */
package com.lanveria.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lanveria.application.AppHelper;
import com.lanveria.application.Game;
import com.lanveria.godsdk.core.GodSDK;

import java.io.File;
import java.util.List;

public class SendImageIntentShare
{
	public static boolean use = true;

	private static int isShare = -1; // 是否已经分享
	private static int shareType = -1;
	private static void getSendImageIntent(final Activity activity, final String imagePath, final String pkg, String cls, int type)
	{
	
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// This runs before the try, so an error here reaches the caller, where each share()
		// wrapper catches it. The authority is the package name plus ".fileProvider" and must
		// match the declared provider.
		Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName()+ ".fileProvider", new File(imagePath));

		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setComponent(new ComponentName(pkg, cls));
		// Cleared before launch so that an earlier attempt's state cannot count as success.
		isShare = -1;
		shareType = -1;
		try {
			// With the component set, the query can match only the named activity. Each match gets
			// read and write access to the URI, and an empty list leads to the failure toast.
			List<ResolveInfo> resInfoList = activity.getPackageManager()
					.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo resolveInfo : resInfoList) {
				String packageName = resolveInfo.activityInfo.packageName;
				activity.grantUriPermission(packageName, uri,
						Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			if (resInfoList.size() > 0) {
				activity.startActivity(Intent.createChooser(intent, "分享"));
				isShare = 0;
				shareType = type;
			} else {
				onShareFailure(type);
			}
        } catch (Exception e) {
			e.printStackTrace();
			onShareFailure(type);
		}

	}

	public static void onPause(){
		if(isShare == 0){
			isShare = 1;
		}
	}
	/**
	 * Resets to -1 in every case, so a resume without a pause after launch drops the pending
	 * success.
	 */
	public static void onResume()
	{
		if(isShare == 1){
			isShare = 2;
			// 分享成功
			onShareSuccess();
		}
		isShare = -1;
	}
	
	private static void onShareFailure(final int type){
		GodSDK.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(Game.getInstance(), "分享错误",Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private static void onShareSuccess(){
		GodSDK.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(Game.getInstance(), "分享成功", Toast.LENGTH_SHORT).show();
                AppHelper.sendShareSuccessToLua();
			}
		});
	}
	
	public static void shareFriend(Activity activity,String imagePath) {
		getSendImageIntent(activity, imagePath, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI",1);
	}

	public static void shareQQActivities(Activity activity,String imagePath) {
		// Reports failure at once without opening anything.
		onShareFailure(2);
	}

	public static void shareQQShare(Activity activity,String imagePath){
		getSendImageIntent(activity, imagePath, "com.tencent.mobileqq","com.tencent.mobileqq.activity.JumpActivity",1);
	}

	public static void shareWeChat(Activity activity,String imagePath) {
		getSendImageIntent(activity, imagePath, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI",1);
	}
}
