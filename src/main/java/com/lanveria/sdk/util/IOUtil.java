/*
 * Reads input streams fully into text or bytes, and loads a JSON object from an app asset by way
 * of convertIsToByteArray.
 */
package com.lanveria.sdk.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class IOUtil {
	private static final String TAG = "IOUtil";
	/**
	 * Instance method; appends a newline after every line, including the last, and on a read error
	 * returns what was read so far. Both the stream and reader are closed.
	 */
	public String convertIsToString(InputStream inputStream) {
		BufferedReader br = new BufferedReader(new InputStreamReader( inputStream ));
		StringBuilder sb = new StringBuilder();
		String line;
		try {
		    while ((line = br.readLine()) != null) {
		        sb.append( line+"\n" );
		    }
		} catch (IOException e) {
		    e.printStackTrace();
		} finally {
		    try {
		    	inputStream.close();
		    	br.close();
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
		}
		return sb.toString();
	}
	
	 /**
	  * Reads in 1024-byte chunks until end of stream; the caller keeps ownership of is and must
	  * close it.
	  */
	 public static byte[] convertIsToByteArray(InputStream is) throws IOException {  
         ByteArrayOutputStream baos = new ByteArrayOutputStream();  
         byte[] buffer=new byte[1024];  
         int len;  
         try{  
             while ((len=is.read(buffer))!=-1) {  
                 baos.write(buffer, 0, len);  
             }  
             baos.flush();  
         } finally{  
             try {  
                 baos.close();  
             } catch (IOException e) {  
                 e.printStackTrace();  
             }  
         }  
         return baos.toByteArray();  
     }
	 
	 /**
	  * Returns null if the asset cannot be opened or read, or is not a JSON object; bytes are
	  * decoded with the platform default charset.
	  */
	 public static JSONObject getAssetJsonFile(Context mContext, String fileName){
		 InputStream is = null;
		 AssetManager am = mContext.getResources().getAssets();
		 try {
			 is = am.open(fileName);
			 byte[] data = IOUtil.convertIsToByteArray(is);
             String amServiceStr = new String(data);
             JSONObject JSONamService = new JSONObject(amServiceStr);
             return JSONamService;
		 } catch (Exception e) {
			 e.printStackTrace();
			 LogUtil.w(TAG, "获取asset文件出现异常:"+e.toString());
		 }finally{
			 if(is!=null){
				 try {
					 is.close();
				 } catch (IOException e) {
					 e.printStackTrace();
				 }
			 }
		 }
		 return null;
	 }
}
