/*
 * Sends the file named by "fileName" through SendImageIntentShare.shareQQShare() for shareType 1.
 * For shareType 2, it builds a link share that uses that file as the image and sends it to
 * doShare() under QQ_TAG.
 */
package com.lanveria.share;

import android.app.Activity;

import com.lanveria.application.AppHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * 分享QQ好友
 */
public class QQShare extends BaseShare {

	private Activity context;

	public QQShare(Activity context) {
		this.context = context;
	}
	
	@Override
	public void share(String filename) {
		try {
			SendImageIntentShare.shareQQShare(this.context, filename);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void shareMapMessage(Map<String, Object> values) {
		// A missing "shareType" throws, and other values are ignored. Each key read must be
		// present, or toString() throws.
		int shareType = (Integer) values.get("shareType");
		if(shareType == 1){
			share(values.get("fileName").toString());
		} else if (shareType == 2) {
			shareMessage(values.get("fileName").toString(), values
					.get("target_url").toString(),
					values.get("content").toString(), values.get("title")
							.toString());
		}
	}

	@Override
	public void shareMessage(String logo, String targetUrl, String content) {
		shareMessage(logo, targetUrl, content, AppHelper
				.getAppName(this.context));
	}

	@Override
	public void shareMessage(String logo, String targetUrl, String content,
			String title) {
		try {
			JSONObject json = new JSONObject();
			json.put("shareType", 1);
			json.put("title", title);
			json.put("targetUrl", targetUrl);
			json.put("summary", content);
			json.put("imageUrl", logo);
			// Unlike QzoneShare, this JSON carries the app name and sets no "type" key.
			json.put("appName", AppHelper.getAppName(this.context));
			doShare(json, QQ_TAG);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
