/*
 * Startup splash shown as a dialog in the Transparent style. onCreate inflates the start-screen
 * layout and keeps its startImg container. setStartImgBg paints a bitmap onto that container and
 * remembers it for getStartImgBg. showAnimation sets the window animation style, then hands over
 * to AppHelper.finishStartDialog. Because startImg is assigned only in onCreate, setStartImgBg
 * must run after the dialog has been created; calling it earlier throws a NullPointerException.
 */
package com.lanveria.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanveria.unionmj.R;
import com.lanveria.utils.LogUtils;

public class AppStartDialog extends AlertDialog {
    private static final String TAG = AppStartDialog.class.getName();

    private AnimationDrawable animationDrawable;
    private ImageView logo;
    private RelativeLayout startImg;
    /**
     * Kept so getStartImgBg can return the bitmap last passed to setStartImgBg; it stays null
     * until that call.
     */
    private Bitmap startImgBitmap;
    /**
     * 如果更改启动界面布局文件，id要对应修改。
     */
    private int layoutId = R.layout.start_screen;

    public AppStartDialog(Activity context) {
        super(context, R.style.Transparent);
    }

    @Override
    public void dismiss() {
        LogUtils.e(TAG, "AppStartDialog.dismiss");
        super.dismiss();
    }

    public Bitmap getStartImgBg() {
        return startImgBitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.e(TAG, "AppStartDialog.onCreate");
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(layoutId, null);
        this.setContentView(view);
        startImg = view.findViewById(R.id.startImg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the initial Back event (repeat count 0), so a single press cannot cancel
        // the splash. Auto-repeat events from a held key (count 1, 2, and so on) and every other
        // key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void setStartDialogAd(View startImg) {
    }

    public void setStartDialogAdImg(Bitmap img) {
    }

    @SuppressLint("NewApi")
    public void setStartImgBg(Context context, Bitmap img) {
        LogUtils.e(TAG, "AppStartDialog.setStartImgBg");
        this.startImgBitmap = img;
        Drawable drawable = null;
        drawable = new BitmapDrawable(context.getResources(), img);
        startImg.setBackground(drawable);
    }

    public void showAnimation() {
        LogUtils.e(TAG, "AppStartDialog.showAnimation");
        ScaleAnimation animation = new ScaleAnimation(
                0.0F, 1.0F, 0.0F, 1.0F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(500);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setFillAfter(true);
        animation.setStartOffset(1000);
        // The window animation style is set before finishStartDialog is called, so any window
        // transition that follows uses PopupAnimation.
        getWindow().setWindowAnimations(R.style.PopupAnimation);
        AppHelper.finishStartDialog();
    }
}
