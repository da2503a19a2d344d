package com.lanveria.entity.common.utils;

import android.graphics.Bitmap;

import com.lanveria.application.GameActivity;
import com.lanveria.entity.common.SDTools;

import java.io.File;

/**
 * Share pictures saved as files in the game's image folder (which the file provider serves).
 */
public class ScreenShot {
    /** Set while a share tip is showing; the share window clears it when it closes. */
    public static int showTipFlag = 0;

    /** Saves the bitmap as name in the image folder; its path, or null if it could not. */
    public static String saveBitmapAsFile(Bitmap bitmap, String name) {
        // Needs GameActivity.mActivity to be set.
        String dir = GameActivity.mActivity.getImagePath();
        if (!SDTools.saveBitmap(GameActivity.mActivity, dir, name, bitmap)) {
            return null;
        }
        // Uses the same dir and name that were written, so the path names the saved file.
        return new File(dir, name).getAbsolutePath();
    }
}
