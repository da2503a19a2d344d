/*
 * Handles incoming messages by their what code and runs a share, a web-view popup or a video ad,
 * each taking a JSON or data string from msg.obj. gameShare parses the share fields into a map
 * and, for local images, adds a drawable bitmap looked up by name. It then routes on shareType to
 * a popup, to the WxShareManager or to SMS. The WxShareManager sits in a static field that every
 * constructor reassigns, so the newest handler's manager serves all instances. Malformed JSON is
 * printed and the message is dropped.
 */
package com.lanveria.application.handler;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.lanveria.application.AppHandler;
import com.lanveria.application.GameActivity;
import com.lanveria.entity.ad.AdManager;
import com.lanveria.entity.page.PopupwindowManager;
import com.lanveria.entity.phone.PhoneTools;
import com.lanveria.tencent.WxShareManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainHandler extends AppHandler {
	public static WxShareManager mxManager;
	private String sharePath = null;
	public MainHandler(GameActivity activity) {
		super(activity);
		mxManager =new WxShareManager(activity,resultListener); 
	}
	@Override
	public void onHandleMessage(Message msg) {
		switch (msg.what) {
			//lua share
			case 104:
				gameShare((String)msg.obj);
				break;
			case 40:
				showWebViewDialog((String)msg.obj);
				break;
			case 41:
				showWebViewDialog2((String)msg.obj);
				break;
			case 106:
				final String videoData = (String) msg.obj;
				// The ad call runs through runOnUiThread; videoData is final so the Runnable can
				// capture it.
				GameActivity.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AdManager.getInstance();
						AdManager.showVideoAd(mActivity,videoData);
					}
				});
				break;
			default:
				break;
		}
	}

	private Bitmap getRes(String name){
		ApplicationInfo appInfo=GameActivity.mActivity.getApplicationInfo();
		// The drawable is found by name in the app's own package at runtime; image_name defaults
		// to an empty string when the key is absent.
		int resID=GameActivity.mActivity.getResources().
				getIdentifier(name,"drawable",appInfo.packageName);
		return BitmapFactory.decodeResource(GameActivity.mActivity.getResources(), resID);
	}

	private void shareToContactsFriends(String content){
		PhoneTools.getInstance().sendSMS(content);
	}

	public void gameShare(String shareData) {
		try {
			JSONObject json=new JSONObject(shareData);
			String title = json.getString("title");
			String content = json.getString("content");
			String image_type = json.getString("image_type");
			String image_name = json.optString("image_name","");
			String image_url = json.optString("image_url","");
			String target_url = json.getString("target_url");
			// The value is discarded, but because getString is used, a missing userName throws and
			// aborts the whole share.
			json.getString("userName");
			String params = json.getString("params");
			// friends must be an integer; 1 gives true, any other value gives false.
			boolean isFriends = (json.getInt("friends") == 1);
			int shareType = json.getInt("shareType");

			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("title", title);
			paramsMap.put("content", content);
			paramsMap.put("target_url", target_url);
			paramsMap.put("image_url", image_url);
			paramsMap.put("isFriends",isFriends);
			paramsMap.put("extraStr", params);

			// A bitmap is added only for the "local" image type; any other type passes just
			// image_url.
			if(image_type != null && "local".equals(image_type)){
				paramsMap.put("bitmap",getRes(image_name));
			}
			// default falls through into case -1, so unknown types and -1 both do nothing.
			switch (shareType){
				default:
				case -1:
					break;
				case 0://打开分享窗口
					PopupwindowManager.getPopupwindowManager().showPopupWindow(mActivity, 6,"",paramsMap);
					break;
				case 1:
				case 2:
				case 3:
				case 4:
					// Types 1 to 4 are passed unchanged to the shared WxShareManager.
					startShare(shareType,paramsMap);
					break;
				case 5://通信录
					if(content != null && target_url != null){
						// The SMS body joins the two strings with no separator, so "abc" and "def"
						// give "abcdef".
						shareToContactsFriends(content+	target_url);
					}
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void showWebViewDialog(String url){
		try {
			// The argument is a JSON string, not a bare URL; only its url key is read and shown in
			// popup kind 7 with no params.
			JSONObject json=new JSONObject(url);
			String url_a = json.getString("url");
			PopupwindowManager.getPopupwindowManager().showPopupWindow(mActivity, 7,url_a,null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void showWebViewDialog2(String url){
		try {
			JSONObject json=new JSONObject(url);
			String url_a = json.getString("url");
			// Same as showWebViewDialog, except that it opens popup kind 8.
			PopupwindowManager.getPopupwindowManager().showPopupWindow(mActivity, 8,url_a,null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void startShare(int shareType, Map<String,Object> params) {
		// Uses the static manager, which is the one from the most recently built handler.
		mxManager.startShare(shareType,params);
	}
}
