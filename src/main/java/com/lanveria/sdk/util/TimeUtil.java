/*
 * Debounces clicks for all callers through one shared timestamp.
 */
package com.lanveria.sdk.util;

public class TimeUtil {
	
	private static long lastClickTime;
    
	public synchronized static boolean isFastClick(int delayTime) {  
        long currentClickTime = System.currentTimeMillis();  
        if (currentClickTime - lastClickTime <  delayTime) {  
            return true;  
        }
        // Only accepted clicks move the timestamp, so the window counts from the last accepted
        // one.
        lastClickTime = currentClickTime;  
        return false;  
	} 
}
