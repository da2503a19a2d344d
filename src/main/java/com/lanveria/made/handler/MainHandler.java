/*
 * Routes handler messages for sharing and screenshots. Message 104 carries a JSON share request.
 * Its URL and tip go into static WxShareManager fields, and a screenshot of the GL view is taken;
 * the screenshot callback builds the share bitmap and opens popup 6. Message 39 passes the bitmap
 * held in ScreenShot.bitmap to a listener sent as msg.obj. The constructor creates and registers
 * the static WxShareManager that startShare and handleIntent delegate to.
 */
package com.lanveria.made.handler;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.widget.Toast;

import com.lanveria.application.ConstantValue;
import com.lanveria.entity.common.utils.ScreenShot;
import com.lanveria.entity.page.PopupwindowManager;
import com.lanveria.made.AppActivity;
import com.lanveria.made.AppGLSurfaceView;
import com.lanveria.made.AppHandler;
import com.lanveria.unionmj.wxapi.WxShareManager;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class MainHandler extends AppHandler{
	public MainHandler(AppActivity activity){
		super(activity);
		// Static, so each new MainHandler replaces the manager that every other caller uses.
		mxManager=new WxShareManager(activity);
		mxManager.regester();
	}
	private String sharePath = null;
	
	public static WxShareManager mxManager = null;
	@Override
	public void onHandleMessage(Message msg) {
		switch (msg.what) {
		case 104:
			if(AppActivity.mGLView!=null){
				String shareData = (String) msg.obj;
				System.out.println("shareData = "+shareData);
				try {
					// Each getString throws if its key is absent, for example a request without
					// userName; the catch below only prints the trace, so no dialog appears.
					JSONObject obj = new JSONObject(shareData);
					final String shareUrl = obj.getString("shareUrl");
					final String tip = obj.getString("tip");
					final String name = obj.getString("userName");
					
					WxShareManager.shareUrl = shareUrl;
					WxShareManager.shareTip = tip;
					

					mActivity.startShotcut(sharePath, new AppGLSurfaceView.ScreenShotListener() {
						
						@Override
						public void onScreenShotFinish(Bitmap img, String path) {
							ConstantValue.shareBmp = createShareImage(img, mActivity.getImagePath(),tip,name);
							ConstantValue.isWeixinInstalled = mxManager.isWxInstalled();
							// A null bitmap from createShareImage means no popup is shown.
							if(ConstantValue.shareBmp!=null){
								// 6: share dialog
								PopupwindowManager.getPopupwindowManager().showPopupWindow(
										mActivity, 
										6,
										path, null);
							}
							
						}
					});
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(mActivity, "分享失败", Toast.LENGTH_LONG).show();
			}
			break;
		case 39:
			// msg.obj must be a ScreenShotListener or this cast throws, and ScreenShot.bitmap must
			// be filled before message 39 is sent.
			AppGLSurfaceView.ScreenShotListener scd = (AppGLSurfaceView.ScreenShotListener) msg.obj;
			if(scd!=null){
				scd.onScreenShotFinish(ScreenShot.bitmap, sharePath);
			}
			break;
		
		default:
			break;
		}
	}

	@Override
	public void startShare(int type) {
		mxManager.startShare(type);
	}

	@Override
	public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
		mxManager.handleIntent(intent, handler);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
