/*
 * Reads device facts from Android services and CommonUtils and folds failures into plain values.
 * The SIM and MAC readers return "" on null or on an exception, getIMEI returns "" on an
 * exception, getNetworkType gives "" without a network, and getHostIp gives null.
 */
package com.lanveria.godsdk.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.lanveria.util.CommonUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts sent with an order as its client data. A fact the system withholds (no SIM, no
 * permission) is "".
 */
public class NetworkUtils {

    public static String getPhoneNumber(Context context) {
        // These reads may throw SecurityException without the phone-state permission, and a
        // missing TelephonyManager throws NullPointerException; the catch turns both into "".
        try {
            return orEmpty(telephony(context).getLine1Number());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            return orEmpty(telephony(context).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMainCardICCID(Context context) {
        try {
            return orEmpty(telephony(context).getSimSerialNumber());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI(Context context) {
        try {
            // Only an exception becomes "" here; the value from CommonUtils is returned as it
            // comes.
            return CommonUtils.getMachineId(context);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMAC(Context context) {
        try {
            // The Wi-Fi service is taken from the application context so that it is not tied to
            // the calling Activity.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return orEmpty(wm.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The type name of the active network ("WIFI", "MOBILE", ...), or "" when offline.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    /**
     * The first IPv4 address of this device that is not a loopback one, or null.
     */
    public static String getHostIp() {
        try {
            // The first IPv4, non-loopback address in the system's listing order wins: with Wi-Fi
            // and mobile both up, whichever interface is listed first decides the result.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // getNetworkInterfaces may throw SocketException or return null, which makes
            // Collections.list throw; both cases end as null.
            return null;
        }
        return null;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
