/*
 * Reports whether a network is reachable and which of network types 0 and 1 is connected; both
 * methods return fixed answers for three listed StaticParams.appid values.
 */
package com.lanveria.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanveria.sdk.constant.StaticParams;

public class NetWorkUtil {
	/**
	 * Returns false only when both the type 0 and type 1 infos exist and each is disconnected,
	 * disconnecting or unknown; a connecting network, or a missing info, counts as available.
	 */
	public static boolean checkNetWorkInfo(Context activity){
		if(StaticParams.appid.equalsIgnoreCase("9802")||StaticParams.appid.equalsIgnoreCase("9006")||StaticParams.appid.equalsIgnoreCase("9007")){
			return true;
		}
		 ConnectivityManager conn = (ConnectivityManager)activity.getSystemService( Context.CONNECTIVITY_SERVICE );
		// test for connection
		 if ( conn != null && conn.getNetworkInfo(0) != null && conn.getNetworkInfo(1) != null) {
			 NetworkInfo nw0 = conn.getNetworkInfo(0);
			 NetworkInfo.State s0 = nw0.getState();
			 
			 NetworkInfo nw1 = conn.getNetworkInfo(1);
			 NetworkInfo.State s1 = nw1.getState();
			 if(( s0 == NetworkInfo.State.DISCONNECTED || s0 == NetworkInfo.State.DISCONNECTING || s0 == NetworkInfo.State.UNKNOWN  )
					 && (s1 == NetworkInfo.State.DISCONNECTED || s1 == NetworkInfo.State.DISCONNECTING || s1 == NetworkInfo.State.UNKNOWN )){
				 return false;
			 }
		 }
		 return true;
	}
	
	public static String getNetWorkAccess(Context activity){
		if(StaticParams.appid.equalsIgnoreCase("9802")||StaticParams.appid.equalsIgnoreCase("9006")||StaticParams.appid.equalsIgnoreCase("9007")){
			return "UNKNOWN";
		}
		 // test for connection
		 ConnectivityManager conn = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		 
		 
		 NetworkInfo gprs = null;
		 NetworkInfo.State s0 = null;
		 gprs  = conn.getNetworkInfo(0);
		 if(gprs != null){
			 s0 = gprs.getState();
		 }
		 
		 NetworkInfo nw1 = null;
		 NetworkInfo.State s1 = null;
		 
		 
		 nw1 = conn.getNetworkInfo(1);
		 if(nw1 != null){
			 s1 = nw1.getState();
		 }
		 
		 // Type 0 is tested first, so it decides the label when both types are connected; a null
		 // state matches neither test.
		 if( s0 == NetworkInfo.State.CONNECTED ){
			return "WLAN";
		 }
 
		 if( s1 == NetworkInfo.State.CONNECTED ){
			return "WIFI";
		 }
		 
		 return "UNKNOWN";
	}
}
