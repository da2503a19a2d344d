/*
 * Sends an image file through SendImageIntentShare.shareWeChat(), or packs a link share into JSON
 * with scene 0 and passes it to doShare() under WECHAT_TAG. For shareType 3 and 4,
 * shareMapMessage() first saves the supplied bitmap as a timestamped PNG.
 */
package com.lanveria.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.lanveria.application.AppHelper;
import com.lanveria.entity.common.utils.ScreenShot;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享到好友
 */
public class WeChatShare extends BaseShare {

	private Activity context;

	public WeChatShare(Activity context) {
		this.context = context;
	}

	@Override
	public void share(String filename) {
		try {
			SendImageIntentShare.shareWeChat(this.context, filename);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void shareMapMessage(Map<String, Object> values) {
		// A missing "shareType" throws. Type 3 shares the saved image. Type 4 uses the image's
		// path as the link image and needs "target_url", "content" and "title". Other types do
		// nothing.
		int shareType = (Integer) values.get("shareType");
		Bitmap map = (Bitmap) values.get("bitmap");
		if (shareType == 3) {
			share(ScreenShot.saveBitmapAsFile(map, SHARE_IMAGE_PREFIX
					+ BaseShare.sdf.format(new Date()) + SHARE_IMAGE_SUFFIX));
		} else if (shareType == 4) {
			String imagePath = ScreenShot.saveBitmapAsFile(map, SHARE_IMAGE_PREFIX
					+ BaseShare.sdf.format(new Date()) + SHARE_IMAGE_SUFFIX);
			shareMessage(imagePath, values.get("target_url").toString(), values
					.get("content").toString(), values.get("title").toString());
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
			json.put("type", 3);
			json.put("webUrl", targetUrl);
			json.put("title", title);
			json.put("desc", content);
			json.put("imgUrl", logo);
			// Apart from scene 0 in place of circleOfFriends, this JSON matches
			// FriendCircleShare's.
			json.put("scene", 0);
			doShare(json, WECHAT_TAG);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
