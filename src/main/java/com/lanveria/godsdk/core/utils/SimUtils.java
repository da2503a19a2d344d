package com.lanveria.godsdk.core.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * SIM helpers.
 */
public class SimUtils {
    /**
     * Whether the app may read the phone state, which the operator lookup needs.
     */
    public static boolean checkPermission(Context context) {
        // Also true when a process calling in over IPC holds the permission; otherwise it checks
        // this app.
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
