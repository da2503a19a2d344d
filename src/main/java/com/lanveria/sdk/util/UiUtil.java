/*
 * Posts, delays and cancels Runnables on one shared Handler, which the no-argument constructor
 * binds to the looper of the thread that first loads this class.
 */
package com.lanveria.sdk.util;

import android.os.Handler;

public class UiUtil{
	
	public static Handler mHandler = new Handler();
	
    public static void delayPost(Runnable runnable , long delayMillis){
    	mHandler.postDelayed(runnable, delayMillis);
    }
    
    public static void post(Runnable runnable){
    	mHandler.post(runnable);
    }
    
    public static void removeTask(Runnable runnable){
		mHandler.removeCallbacks(runnable);
	}
}
