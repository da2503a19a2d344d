// Stand-in for the native engine's APNUtil: the proxy of the current connection, read from the
// http.proxyHost / http.proxyPort settings (the ones Android sets for its proxy).
package com.lanveria.engine.made;

import android.content.Context;
import android.text.TextUtils;

public class APNUtil {
    public static boolean hasProxy(Context context) {
        return !TextUtils.isEmpty(getApnProxy(context));
    }

    public static String getApnProxy(Context context) {
        return System.getProperty("http.proxyHost");
    }

    public static int getApnPortInt(Context context) {
        try {
            return Integer.parseInt(System.getProperty("http.proxyPort"));
        } catch (NumberFormatException e) {
            return 80;
        }
    }
}
