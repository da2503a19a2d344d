// Stand-in for the native engine's SystemInfo: the outer storage path and a device UUID that is
// made once and kept in the app's preferences.
package com.lanveria.engine.made;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.util.UUID;

public class SystemInfo {
    public static String getOuterStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static synchronized String getUUID() {
        SharedPreferences prefs = AppActivity.getInstance().getSharedPreferences("engine", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
