/*
 * Static helpers that read device and network values and store the privacy consent; the methods
 * share no state. The network and MAC reads ask system services and fall back to "none" or "" when
 * a service or its info is missing. The MAC read returns "" as soon as HookUtil reports MAC reads
 * as hooked, without touching the Wi-Fi service. The consent goes into the SharedPreferences file
 * PrivacyConfig under key checked_PrivacyConfig.
 */
package com.lanveria.application;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.lanveria.util.CommonUtils;
import com.lanveria.utils.HookUtil;

/**
 * Device and network values for Lua, and the stored privacy consent.
 */
public class APNUtil {
    public static String getMachineId(Context context) {
        return CommonUtils.getMachineId(context);
    }

    public static String getMachineName() {
        return Build.MODEL;
    }

    public static String getMachineOS() {
        return Build.VERSION.RELEASE;
    }

    /** "wifi", "mobile", "other" or "none". */
    public static String checkNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no active network, so the method returns "none"
        // instead of throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // A connected network of any type other than Wi-Fi or mobile reports "other".
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }

    /** The Wi-Fi MAC address, or "" while HookUtil blocks MAC reads (before consent). */
    public static String getLocalMacAddress(Context context) {
        if (HookUtil.isMacAddressHooked()) {
            return "";
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // A null WifiInfo and a null address both give "".
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    /** Stores the privacy consent where StartActivity reads it. */
    public static void savePrivacyChecked(Context context, boolean checked) {
        // apply writes to disk in the background, so the call can return before the value is
        // stored.
        context.getSharedPreferences("PrivacyConfig", Context.MODE_PRIVATE).edit()
                .putBoolean("checked_PrivacyConfig", checked).apply();
    }
}
