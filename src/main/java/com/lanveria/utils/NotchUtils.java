/*
 * Sets the activity window's display-cutout mode: short edges lets content reach into the notch,
 * and default leaves the system's own layout.
 */
package com.lanveria.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Lets the window draw into the display cutout (notch), or keeps it out.
 */
public class NotchUtils {
    public static void setNotchEnable(Activity activity, boolean enable) {
        // The cutout mode exists only from API 28, so older devices are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = enable
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            // The window applies the new mode only once its attributes are set again.
            activity.getWindow().setAttributes(lp);
        }
    }
}
