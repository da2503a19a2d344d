/*
 * Classifies the SIM by the leading digits of the subscriber ID from TelephonyManager, with one
 * prefix test per carrier; a null ID makes every test false. Also defines three SMS status codes
 * as public static ints.
 */
package com.lanveria.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimType {
	/**短信发送情况 发送地址为空*/
	public static int SMS_DEST_ADDRESS_IS_EMPTY = 1;
	/**短信发送情况 短信内容为空*/
	public static int SMS_TEXT_IS_EMPTY = 2;
	/**短信发送情况 短信数据正确*/
	public static int SMS_SUCCESS = 3;
	
	 /**
     * 当前sim卡是否为中国移动
     * @param context 
     */
    public static boolean isChinaMobile(Context context) {
    	String imsi = getSimOperator(context);
    	// Any one of the three prefixes is a match, so an ID starting 46002 returns true.
    	return imsi != null &&
    	       (imsi.startsWith("46000") 
    		    || imsi.startsWith("46002")  
    		    || imsi.startsWith("46007"));
	}
    
    /**
     * 当前sim卡是否为中国联通
     * @param context 
     */
    public static boolean isChinaUnicom(Context context){
    	String imsi = getSimOperator(context);
    	return imsi == null ? false : imsi.startsWith("46001");
    }
    
    /**
     * 当前sim卡是否为中国电信
     * @param context 
     */
    public static boolean isChinaTelecom(Context context) {
    	String imsi = getSimOperator(context);
        return imsi == null ? false : imsi.startsWith("46003");
	}
    
    private static String getSimOperator(Context context){
    	TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSubscriberId returns the IMSI, or null when it is unavailable; every caller here
        // checks for null before testing prefixes.
        return tm.getSubscriberId();
    }
}
