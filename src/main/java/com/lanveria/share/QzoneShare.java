/*
 * Dispatches on shareType like QQShare. A file share goes to
 * SendImageIntentShare.shareQQActivities(), which only shows the failure toast, so type 1 never
 * sends anything. Type 2 builds a link share and sends it under QQ_TAG.
 */
package com.lanveria.share;

import android.app.Activity;

import com.lanveria.application.AppHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * 分享到QQ空间
 */
public class QzoneShare extends BaseShare {

	private Activity context;

	public QzoneShare(Activity context) {
		this.context = context;
	}
	
	@Override
	public void share(String filename) {
		try {
			SendImageIntentShare.shareQQActivities(this.context, filename);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void shareMapMessage(Map<String, Object> values) {
		// A missing "shareType" throws. Values other than 1 or 2 do nothing, and type 2 needs
		// "fileName", "target_url", "content" and "title".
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
		// Uses the app name as the title.
		shareMessage(logo, targetUrl, content, AppHelper
				.getAppName(this.context));
	}

	@Override
	public void shareMessage(String logo, String targetUrl, String content,
			String title) {
		try {
			JSONObject json = new JSONObject();
			// Type 2 with the QQ tag selects the QZone share (the QQ friend share leaves type at
			// its default 1); shareType 1 is QZone's link share.
			json.put("type", 2);
			json.put("shareType", 1);
			json.put("title", title);
			json.put("targetUrl", targetUrl);
			json.put("summary", content);
			json.put("imageUrl", logo);
			doShare(json, QQ_TAG);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
