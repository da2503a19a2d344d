/*
 * Shows a full-screen share popup whose buttons snapshot the ShareBitmapView into a bitmap, put it
 * into the shareData map with an "isFriends" flag, pass the map to the game handler's startShare
 * with a channel number, and then dismiss. The constructor runs initView, which builds the view
 * and its listeners before show can display it. When the JSON in shareData's "extraStr" has
 * drawType 1, show skips the buttons and toShare picks the channel from its shareType. Dismissal
 * by button, outside touch or dismiss() runs MyPopupWindow.dismiss, which calls close to reset the
 * static flags, drop popupId from PopupwindowManager and raise the Lua "ShareClose" event.
 */
package com.lanveria.entity.page;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.lanveria.application.AppHelper;
import com.lanveria.application.GameActivity;
import com.lanveria.entity.common.utils.ScreenShot;
import com.lanveria.plugin.PluginManager;
import com.lanveria.share.SendImageIntentShare;
import com.lanveria.unionmj.R;
import com.lanveria.utils.LogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享窗口
 */
public class SharePopuWindow extends PopupWindowBase {
	private Activity context;
	private PopupWindow popupWindow;
	private ImageButton closeBtn;
	private Button qqShareBtn;
	private Button qzoneShareBtn;
	private Button weixinShareBtn;
	private Button friendShareBtn;
	private ShareBitmapView shareBitmapView = null;
	/**
	 * Static, so one flag covers every share window: show sets it from isShowing and close clears
	 * it.
	 */
	public static boolean isShown = false;
	/**
	 * Static and replaced by each constructor, so listeners of an older instance write into the
	 * newest map; it must hold an "extraStr" JSON string for show and toShare.
	 */
	public static Map<String, Object> shareData;
	private int popupId;

	public SharePopuWindow(Activity context, int popupId, String url,
			Map<String, Object> shareData) {
		super();
		this.context = context;
		this.popupId = popupId;
		this.shareData = shareData;
		initView();
	}

	/**
	 * Lays the view out at the size measured in initView so the drawing cache has content, then
	 * copies the cache so the bitmap outlives disabling it. Callers ignore the return value and
	 * read the bitmap from shareData under "bitmap".
	 */
	private Bitmap getShareBitmap() {
		shareBitmapView.setDrawingCacheEnabled(true);
		shareBitmapView.layout(0, 0,
				shareBitmapView.getMeasuredWidth(), shareBitmapView
						.getMeasuredHeight());
		shareBitmapView.buildDrawingCache(true);
		Bitmap b = Bitmap.createBitmap(shareBitmapView.getDrawingCache());
		shareBitmapView.setDrawingCacheEnabled(false);
		shareData.put("bitmap", b);
		return b;
	}

	/**
	 * Maps shareType to the same calls as the buttons: 1 goes to channel 1 with isFriends true, 2
	 * to channel 2 with false, 3 to channel 3 with true, 4 to channel 3 with false. For example,
	 * {"shareType":4} calls startShare(3, …) with isFriends false. Any other value, including a
	 * missing key (0), still captures the bitmap but shares nothing and leaves the popup open.
	 */
	private void toShare() {
		try {

			String extraStr = (String) shareData.get("extraStr");
			JSONObject obj;
			obj = new JSONObject(extraStr);
			int shareType = obj.optInt("shareType", 0);
			getShareBitmap();
			switch (shareType) {
			case 1:
				shareData.put("isFriends", true);
				GameActivity.getHandler().startShare(1, shareData);
				dismiss();
				break;

			case 2:
				shareData.put("isFriends", false);
				GameActivity.getHandler().startShare(2, shareData);
				dismiss();

				break;
			case 3:
				shareData.put("isFriends", true);
				GameActivity.getHandler().startShare(3, shareData);
				dismiss();
				break;
			case 4:
				shareData.put("isFriends", false);
				GameActivity.getHandler().startShare(3, shareData);
				dismiss();
				break;

			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overrides dismiss so close's cleanup also runs when the window is dismissed by an outside
	 * touch or the back key, not only through this class's dismiss.
	 */
	class MyPopupWindow extends PopupWindow {
		public MyPopupWindow(View helpview, int w, int h, boolean b) {
			super(helpview, w, h, b);
		}

		@Override
		public void dismiss() {
			super.dismiss();
			close();
		}
	}

	@Override
	public void close() {
		ScreenShot.showTipFlag = 0;
		isShown = false;
		PopupwindowManager.getPopupwindowManager().getPopups()
				.remove(Integer.valueOf(popupId));
		GameActivity.mActivity.runOnLuaThread(new Runnable() {
			public void run() {
				GameActivity.getHandler().luaCallEvent(
						"ShareClose", null);
			}
		});
	}

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	@Override
	protected void initView() {
		View helpview = LayoutInflater.from(context.getApplicationContext())
				.inflate(R.layout.share_window, null);
		// Measuring with unspecified specs gives the measured size that getShareBitmap later uses
		// for layout.
		helpview.measure(0, 0);
		qqShareBtn = (Button) helpview.findViewById(R.id.qq_share);
		qzoneShareBtn = (Button) helpview.findViewById(R.id.qzone_share);
		weixinShareBtn = (Button) helpview.findViewById(R.id.wechat_share);
		friendShareBtn = (Button) helpview.findViewById(R.id.friend_circle_share);
		closeBtn = (ImageButton) helpview.findViewById(R.id.close);
		shareBitmapView = (ShareBitmapView) helpview
				.findViewById(R.id.share_image);
		shareBitmapView.setDrawingCacheEnabled(true);
		// Hides the WeChat and friend-circle rows when PluginManager reports WeChat as missing.
		if (!PluginManager.getInstance().isWxInstalled()) {
			helpview.findViewById(R.id.wechat_layout).setVisibility(View.GONE);
			helpview.findViewById(R.id.friend_layout).setVisibility(View.GONE);
		} else {
			helpview.findViewById(R.id.wechat_layout).setVisibility(
					View.VISIBLE);
			helpview.findViewById(R.id.friend_layout).setVisibility(
					View.VISIBLE);
		}
		ViewGroup qqLinear = (ViewGroup) qqShareBtn.getParent();
		ViewGroup qzoneLinear = (ViewGroup) qzoneShareBtn.getParent();
		ViewGroup weixinLinear = (ViewGroup) weixinShareBtn.getParent();
		ViewGroup friendLiner = (ViewGroup) friendShareBtn.getParent();
		// Hides the QQ Zone button's parent container when SendImageIntentShare.use is set.
		if(SendImageIntentShare.use)
			qzoneLinear.setVisibility(View.GONE);

		popupWindow = new MyPopupWindow(helpview, AppHelper.mWidth,
				AppHelper.mHeight, true);
		popupWindow.setContentView(helpview);
		qqShareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bitmap has to be in shareData before startShare reads the map, and dismiss
				// comes last so close runs after the share has been handed off.
				getShareBitmap();
				shareData.put("isFriends", true);
				GameActivity.getHandler().startShare(1, shareData);
				dismiss();
			}
		});
		qzoneShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getShareBitmap();
				shareData.put("isFriends", false);
				GameActivity.getHandler().startShare(2, shareData);
				dismiss();

			}
		});
		weixinShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getShareBitmap();
				shareData.put("isFriends", true);
				GameActivity.getHandler().startShare(3, shareData);
				dismiss();
			}
		});
		friendShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getShareBitmap();
				shareData.put("isFriends", false);
				GameActivity.getHandler().startShare(3, shareData);
				dismiss();
			}
		});
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		popupWindow.setFocusable(true);
		// A background drawable lets outside touches reach the PopupWindow so that
		// setOutsideTouchable can dismiss it.
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.window_bg));
		popupWindow.setOutsideTouchable(true);
	}

	@Override
	public void show() {
		LogUtils.i("share","show share window");
		popupWindow.showAtLocation(context.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
		// When drawType is 1, toShare shares and dismisses right after the window is shown.
		try {
			String extraStr = (String) shareData.get("extraStr");
			JSONObject obj = new JSONObject(extraStr);
			int drawType = obj.optInt("drawType", 0);
			if (drawType == 1) {
				toShare();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Read from the window rather than set to true, so it ends false if toShare has already
		// dismissed.
		isShown = popupWindow.isShowing();
	}
}
