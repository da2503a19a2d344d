/*
 * Static helpers for device identity, foreground state, order IDs and SIM carrier type.
 * getMachineId tries identifiers in a fixed order: the telephony device ID, the Wi-Fi MAC address,
 * the ro.serialno system property prefixed "serial:", then Settings.Secure ANDROID_ID prefixed
 * "androidid:". If all are null it returns an empty string. Foreground and check-type flags live
 * in static fields with plain getters and setters, so every caller in the process shares them.
 * getCurrentSimType delegates the carrier tests to SimType.
 */
package com.lanveria.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class CommonUtils {
    /**
     * Set only through setIsAppForeGround and kept apart from isAppOnForeground, which asks
     * ActivityManager afresh on each call.
     */
    protected static boolean isAppForeground = false;

    /**
     * Protected, so it can be set from this package or a subclass; isIsinitSuccess only reads it.
     */
    protected static boolean isinitSuccess = false;

    private static final String OS_STR_PROPERTIES = "android.os.SystemProperties";

    private static final String SERIAL_NUMBER = "ro.serialno";

    private static final String ANDROIDID = "androidid:";
    private static final String SERIAL = "serial:";

    /**
     * Starts at 0 and changes only through setCurrentCheckType.
     */
    private static int iCurrentCheckType = 0;

    public static String getMachineId(Context context) {
        // Each fallback below runs only while strIMEI is still null, so a non-null value from an
        // earlier source, even an empty one, ends the chain.
        String strIMEI = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            strIMEI = tm.getDeviceId();
        }

        if (strIMEI == null) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo wi = wm.getConnectionInfo();
                if (wi != null) {
                    strIMEI = wi.getMacAddress();
                }
            }
        }

        if (strIMEI == null)
        	strIMEI = getSerialNumber()==null?null:SERIAL+getSerialNumber();

        if (strIMEI == null)
        	strIMEI = getAndroidId(context)==null?null:ANDROIDID+getAndroidId(context);

        if (strIMEI == null) {
            // The only null replacement here, so this method never returns null.
            strIMEI = "";
        }

        return strIMEI;
    }
    private static String getAndroidId(Context context){
    	String androidId = null;
    	try {
    		// Any exception from the settings lookup is printed and null is returned, which lets
    		// getMachineId move on to its last fallback.
    		androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);	
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	return androidId;
    }
    
    private static String getSerialNumber() {
        String serial = null;
        try {
            // Reflects on the SystemProperties class and calls its static get(String) with
            // ro.serialno; invoke is given the Class object as receiver, which a static method
            // ignores.
            Class<?> c = Class.forName(OS_STR_PROPERTIES);
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, SERIAL_NUMBER);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // Every reflection failure caught above is printed and leaves serial null, so getMachineId
        // skips the "serial:" step.
        return serial;
    }
	public static boolean isAppOnForeground(Context context) {
        boolean isForeground = false;
        // Returns a list of application processes that are running on the device
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();

        // A null process list is treated as not foreground.
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return isForeground;

        // Only the process whose name equals the package name counts, and only at
        // IMPORTANCE_FOREGROUND; the first match ends the loop.
        for (RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isForeground = true;
                break;
            }
        }
        return isForeground;
    }

    public static boolean getIsAppForeGround() {
        return isAppForeground;
    }

    public static void setIsAppForeGround(boolean iAppForeGround) {
        CommonUtils.isAppForeground = iAppForeGround;
    }

    public static boolean isNeedFirstStart() {
        return false;
    }

    /**
     * 是否支持快捷方式
     */
    public static boolean isSupportShortCut() {
        return true;
    }

    public static boolean isIsinitSuccess() {
        return isinitSuccess;
    }

    /**
     * 不同渠道订单号的处理
     * 
     * @param max
     * @param orderID
     * @return
     */
    public static String handleOrderId(int max, String orderID) {
        // Only IDs longer than max change: they keep their last max characters. For example, max 5
        // and "ABC1234567" gives substring(10 - 5) = "34567". IDs of length max or less come back
        // as they are. A max of 0 turns any non-empty ID into an empty string, and a null orderID
        // throws at length().
        if (orderID.length() > max) {
            String mOrderId = orderID;
            if (orderID.length() > max) {
                mOrderId = mOrderId.substring(mOrderId.length() - max);
            } else if (orderID.length() < max) {
                int oLength = mOrderId.length();
                int addLenth = max - oLength;
                StringBuffer sbBuffer = new StringBuffer();
                for (int i = 0; i < addLenth; i++) {
                    sbBuffer.append("0");
                }
                mOrderId += sbBuffer.toString();
            }
            return mOrderId;
        } else {
            return orderID;
        }
    }

    /**
     * 获取当前sim卡类型 1 : 移动, 2 : 联通, 3 : 电信
     * @param context
     * @return
     */
    public static int getCurrentSimType(Context context) {
        // The checks run in the order mobile, unicom, telecom, and each one reads the subscriber
        // ID again; 0 means no ID was available or no prefix matched.
        if (SimType.isChinaMobile(context)) {
            return 1;
        } else if (SimType.isChinaUnicom(context)) {
            return 2;
        } else if (SimType.isChinaTelecom(context)) {
            return 3;
        }
        return 0;

    }

    /**
     * Stored statically, so the value is shared across the process until it is set again.
     */
    public static void setCurrentCheckType(int iCheckType) {
        iCurrentCheckType = iCheckType;
    }

    public static int getCurrentCheckType() {
        return iCurrentCheckType;
    }
}
