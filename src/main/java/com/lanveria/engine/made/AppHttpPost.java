/*
 * Runs an HTTP POST described by a shared key-value store on a background thread and reports the
 * outcome back on the Lua thread. Execute reads the request id, loads the url, body, event and
 * timeout from that request's table, posts a delayed timeout Message, records it in a static map
 * and then starts a thread running run. Both run and HandleTimeout write a result into the same
 * per-request table and call a Lua event. Only the one that first removes the stored Message from
 * the map does so, so each request is reported once.
 */
package com.lanveria.engine.made;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.HashMap;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class AppHttpPost implements Runnable
{
	/**
	 * Pending timeout messages keyed by request id, guarded by mSyncMsgs. An entry exists only
	 * while a request is in flight and not yet reported.
	 */
	static private HashMap<Integer, Message> mMsgs = new HashMap<Integer, Message>();  
	static private Object mSyncMsgs = new Object();  
	
	/**
	 * Lua callback name: with no event the bare prefix is called, and with event "login" the call
	 * is "event_http_response_login".
	 */
	private static final String KEventPrefix = "event_http_response";
	private static final String KEventPrefix_ = "event_http_response_";
	/**
	 * Stored under the step key to mark the request as finished.
	 */
	private static final int HTTP_REQUEST_FINISH = 3;

	private static final String kHttpResponse = "http_response";
	private static final String kHttpRequestExecute = "http_request_execute";
	private static final String kId = "id";
	private static final String kUrl = "url";
	private static final String kData = "data";
	private static final String kEvent = "event";
	private static final String kTimeout = "timeout";
	private static final String kError = "error";
	private static final String kCode = "code";
	private static final String kRet = "ret";
	private static final String kStep = "step";
	private static final String kAbort = "abort";
	
	private int id;
	private String url;
	private String data;
	private String event;
	private int timeOut;
	
	/**
	 * Result fields are written by the worker thread and read later in the Runnable that runs on
	 * the Lua thread.
	 */
	private int error;
	private int code;
	private String ret;
	
	/**
	 * Replaces any earlier message stored for the same id.
	 */
	static public void AddMsg(int id, Message msg) {
		synchronized (mSyncMsgs) {
			mMsgs.put(id, msg);
		}
	}
	
	/**
	 * Name of the per-request table, e.g. id 7 gives "http_request_7".
	 */
	static private String GetDictName(int id) {
		return String.format("http_request_%d", id);
	}
	
	/**
	 * Reports a timeout using the id and event carried in the message bundle: error 1, code 0 and
	 * ret "timeout".
	 */
	static public void HandleTimeout(Message msg) {
		Bundle bundle = msg.getData();
		int id = bundle.getInt(kId);
		final String event = bundle.getString(kEvent);
		final String strDictName = GetDictName(id);
		
		// If the worker already removed the message and reported, nothing more is sent.
		if (RemoveMsg(id) == null) 
			return;
		
		AppActivity.getInstance().runOnLuaThread(new Runnable(){
			
			@Override
			public void run() {
				Dict.setInt(kHttpResponse, kId, id);
				Dict.setInt(strDictName, kStep, HTTP_REQUEST_FINISH);
				Dict.setInt(strDictName, kError, 1);
				Dict.setInt(strDictName, kCode, 0);
				Dict.setString(strDictName, kRet, "timeout");
				Sys.callLua(event == null ? KEventPrefix : KEventPrefix_ + event);
			}
		});
	}
	
	/**
	 * Takes and removes the message in one locked step and returns null when it is absent, which
	 * callers read as "already reported".
	 */
	static public Message RemoveMsg(int id) {
		synchronized(mSyncMsgs) {
			Message msg = null;
			if (mMsgs.containsKey(id)) {
				msg = mMsgs.get(id);
				mMsgs.remove(id);
			}
			
			return msg;
		}
	}
	
	public void Execute() {
		// An id of 0 means there is no request, so nothing is scheduled.
		id = (int)Dict.getInt(kHttpRequestExecute, kId, 0);
		if (id == 0)
			return;
		String strDictName = GetDictName(id);
		 
		event = Dict.getString(strDictName, kEvent);
		timeOut = (int)Dict.getInt(strDictName, kTimeout, 0);
		url = Dict.getString(strDictName, kUrl);
		data = Dict.getString(strDictName, kData);
		
		// Timeouts below 1000 ms are raised to 1000, so 0 or 500 both become 1000. The same value
		// later serves as the connect and socket timeout.
		if (timeOut < 1000)
			timeOut = 1000;
		
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt(kId, id);
		bundle.putString(kEvent, event);
		msg.what = 1;
		msg.setData(bundle);
		
		
		Handler handler = AppActivity.getHandler();
		handler.sendMessageDelayed(msg, timeOut);
		
		AddMsg(id, msg);
		
		// The thread starts only after AddMsg; a fast worker would otherwise find no message and
		// drop its result.
		Thread t = new Thread(this);
		t.start();
	}
	/**
	 * Uses the APN proxy host and port when a proxy is reported and its address is non-empty.
	 * Otherwise it clears the default proxy so the client connects directly.
	 */
	static private void setProxy(HttpClient httpClient){
		Context context = AppActivity.getInstance().getApplication().getApplicationContext();
		
		if(APNUtil.hasProxy(context)){
			String proxyAddress = APNUtil.getApnProxy(context);
			int proxyPort = APNUtil.getApnPortInt(context);
			
			if(!TextUtils.isEmpty(proxyAddress)){
				HttpHost httpHost = new HttpHost(proxyAddress, proxyPort);
	    		httpClient.getParams().setParameter(
	    			      ConnRoutePNames.DEFAULT_PROXY, httpHost);
	    		return;
			}
			
		}
		httpClient.getParams().setParameter(
			      ConnRoutePNames.DEFAULT_PROXY, null);		
	}
	public void run() {
		ret = "";
		error = 0;
		code = 0;
		
		String serverUrl = url;          
		HttpPost httpPost;
		
		BasicHttpParams httpParams = new BasicHttpParams();
		
        // 设置连接超时和 Socket 超时
        HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);
        HttpConnectionParams.setSoTimeout(httpParams, timeOut);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        HttpConnectionParams.setTcpNoDelay(httpParams,false);
        HttpConnectionParams.setStaleCheckingEnabled(httpParams,false);
        HttpClientParams.setRedirecting(httpParams, false);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		
		setProxy(httpClient);
		try {
			httpPost = new HttpPost(serverUrl);
			httpClient.getParams().setParameter(
					  CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);
			httpClient.getParams().setParameter(
					  CoreConnectionPNames.SO_TIMEOUT, timeOut);
		    StringEntity entityBytes = new StringEntity(data, "UTF-8");   
		    httpPost.setEntity(entityBytes);
		    httpPost.addHeader("content-type", "application/x-www-form-urlencoded");

		    HttpResponse httpResp;
		    httpResp = httpClient.execute(httpPost);
		   
		    code = httpResp.getStatusLine().getStatusCode();
		    
		    // The body is read whatever the status is. Transport failures show up as error 1,
		    // while HTTP failures keep error 0 and are visible only through code.
		    if (code == 200) {
		    	ret = EntityUtils.toString(httpResp.getEntity());
		    } else {
		    	ret = EntityUtils.toString(httpResp.getEntity());
		    }
		} catch(MalformedURLException ex) {
			error = 1;
			ret = ex.toString();
		} catch(ProtocolException ex) {
			error = 1;
			ret = ex.toString();
		} catch(ConnectTimeoutException ex) {
			error = 1;
			ret = ex.toString();
		} catch(IOException ex) {
			error = 1;
			ret = ex.toString();
		} catch(Exception ex) {
			// Every caught failure sets error to 1 and ret to the exception text. Code stays 0
			// unless a status was already read.
			error = 1;
			ret = ex.toString();
		}
		
		final String strDictName = GetDictName(id);
		
		// A result that arrives after the timeout has already reported is discarded.
		if (RemoveMsg(id) == null) 
			return;
		
		AppActivity.getInstance().runOnLuaThread(new Runnable(){
			
			@Override
			public void run() {
				// The response id tells the Lua side which request table now holds the result.
				Dict.setInt(kHttpResponse, kId, id);
				Dict.setInt(strDictName, kStep, HTTP_REQUEST_FINISH);
				Dict.setInt(strDictName, kError, error);
				Dict.setInt(strDictName, kCode, code);
				Dict.setString(strDictName, kRet, ret);
				Sys.callLua(event == null ? KEventPrefix : KEventPrefix_ + event);
			}
		});
	}
}
