/*
 * Sends a GET request built from the listener's url and can then show a dialog built from server
 * JSON. On click, appid, act_id and Index are filled from StaticParams and the request runs on a
 * new thread, retrying once after an exception. A 200 reply must be a JSON array whose objects
 * update DataInteface. Then, if a callback object was given, its "json" entry is appended to
 * Center_Image_Address and fetched on the thread pool. That result is inflated with JsonToView on
 * the UI thread and shown in a LanveriaViewDialog pushed onto the small-page stack and registered
 * with IdManager.
 */
package com.lanveria.sdk.action.listener;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lanveria.sdk.action.base.BaseOnClickListener;
import com.lanveria.sdk.callback.JsonObjectLoaderCallBack;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.manager.AnimManager;
import com.lanveria.sdk.manager.IdManager;
import com.lanveria.sdk.manager.SmallViewManager;
import com.lanveria.sdk.model.data.DataInteface;
import com.lanveria.sdk.model.data.JsonToView;
import com.lanveria.sdk.netwrok.factory.ThreadPoolFactory;
import com.lanveria.sdk.netwrok.proxy.HttpProxy;
import com.lanveria.sdk.netwrok.task.NetWorkJsonLoaderTask;
import com.lanveria.sdk.util.IOUtil;
import com.lanveria.sdk.util.LogUtil;
import com.lanveria.sdk.view.LanveriaViewDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求点击类
 */
public class HttpRequestListener extends BaseOnClickListener
{
  private final static String TAG="HttpRequestListener";
  
  /**
   * 向服务器发送请求
   * @param conn
   * @param _urlString
   * @param item
   * @throws Exception
   */
  private void getHttpURLConnection(HttpURLConnection conn,
  String _urlString,final JSONObject item)throws Exception{
	 URL url = new URL(_urlString);
	 // The proxy connection is used only when a proxy is required and service_cut is 0; otherwise
	 // a direct connection opens, and both wait at most 3 seconds to connect and 3 to read.
	 if(StaticParams.isNeedHttpProxy&&StaticParams.service_cut==0)
    conn = HttpProxy.getProxyHttpUrlConnection(url, 
    StaticParams.http_proxyHost, 
    StaticParams.http_proxyPort);
	 else
	   conn = (HttpURLConnection)url.openConnection(); 
	// 这里设置的是http协议请求
	// 注意是大写
	 conn.setRequestMethod("GET");
	// 设置请求超时
	 conn.setConnectTimeout(3000);
	// 设置读取超时
	 conn.setReadTimeout(3000);
   // getResponseCode sends the request, so network errors are thrown here and reach the retry in
   // doReques.
   if (conn.getResponseCode() == 200)
   {
    byte[] data = IOUtil.convertIsToByteArray(conn
    		.getInputStream());
    // Decoded with the platform default charset.
    String jString=new String(data);
    LogUtil.d(TAG,"更新回来的数据==="+jString);
	//更改列表中的数据
    JSONArray tempJsonArray=new JSONArray(jString);
    if(tempJsonArray.length()!=0)
    {  
    for(int i=0;i<tempJsonArray.length();i++)
    {
      JSONObject tempJObject=tempJsonArray.optJSONObject(i);
      if (tempJObject!=null)
      DataInteface.getInstance()
      .updateDatainterface(tempJObject);
    }  
      
    }
    if(item!=null)
    {
      String tempString=item.optString("json");
      // optString gives an empty string rather than null for a missing key, so this branch runs
      // for any non-null item.
      if(tempString!=null)
       {
    	String 	_urlString1 = StaticParams.Center_Image_Address+tempString;
    	NetWorkJsonLoaderTask task1=new NetWorkJsonLoaderTask(_urlString1,new JsonObjectLoaderCallBack()
        { 
          @Override
          public void loadedSuccess(JSONObject obj)
          {
	        if(obj!=null&&!"".equals(obj))
		    {
		      LogUtil.d(TAG,"弹窗布局 - 数据:" + obj.toString());
		      showDialog(
		          obj);
		    }
          }
          
		@Override
		public void loadedFailed(String url) { }

       });
       ThreadPoolFactory.getThreadPool().execute(task1);
      }
    }
   }
   else
   {
	 LogUtil.d(TAG,"提交数据失败,响应码" + 
     conn.getResponseCode());
   }
}

	/**
	 * StaticParams._context must be an Activity, since the dialog work is posted to its UI thread.
	 */
	private static void showDialog(
			final 	JSONObject obj)
	{
		 ( (Activity) StaticParams._context)
	     .runOnUiThread(new Runnable()
	     {
		  @Override
		  public void run()
         {
		   //清空即将要放入数据的列表
		  LogUtil.e("通知刷新界面");
		  // Watchers are notified with the data just updated before the dialog is built.
		  DataInteface.getInstance().notifyWatcher(
				  DataInteface.getInstance().getDatainterface());
		  // The inflater fills this local map, while StaticParams.id_view is cleared and later
		  // handed to IdManager with the dialog view.
		  HashMap<Integer, View> id_view=new HashMap<Integer, View>();
		  AnimManager.getInstance().clear();
		  // Reset so inflation can set it again; its value only chooses which message is logged.
		  StaticParams.item_is_null=false;
		  StaticParams.id_view.clear();
		  View dialogView = null;
		  Log.d(TAG, "run: " + obj.toString());
		  //在新建父view组件之后,初始化子view
		  try
		  {
			// If inflation throws, dialogView stays null and no dialog is shown.
			dialogView = new JsonToView()
	    		.createViewInternal(
	            StaticParams._context,	
	            obj,
	            id_view,
	        		  0,false);
		  } catch (Exception e)
		  {
			e.printStackTrace();
			LogUtil.d("JsonToView().createViewInternal() erroe");
		  }
		  if(StaticParams.item_is_null)
	          LogUtil.d(TAG,"列表为空");
	      if(!StaticParams.item_is_null)
		      LogUtil.d(TAG,"列表不为空");
		//自定义构建的dialog显示
		  if(dialogView!=null)
		{
	      dialogView.setFocusable(true);
	      dialogView.setFocusableInTouchMode(true);  
	      dialogView.requestFocus();
	      LanveriaViewDialog dialogg =
	              new LanveriaViewDialog(
	            		  StaticParams._context);
          // requestWindowFeature must come before the content view is set, or the platform throws.
          dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);  
          dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
          dialogg.setDialogView(dialogView);
          dialogg.setValue();
          dialogg.getWindow().setLayout
          (LinearLayout.LayoutParams.WRAP_CONTENT, 
          LinearLayout.LayoutParams.WRAP_CONTENT); 
          dialogg
	      .getWindow()
	      .addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 
	     //加载view，点击小按钮弹dialog都属于小栈
          dialogg
	      .setContentView(
	       dialogView,
	       new ViewGroup
	       .LayoutParams(
	       ViewGroup.LayoutParams.WRAP_CONTENT, 
	       ViewGroup.LayoutParams.WRAP_CONTENT)); 
		//压入小栈
        SmallViewManager
        .getInstance()
        .push(dialogg);
		// Registered with IdManager after the push onto the small stack and before the dialog is
		// shown.
		IdManager.getInstance().push(
		dialogView,
		StaticParams.id_view,
		1);
        dialogg.show();
		}
         }
	     });
	}

/**
 * 具体实现点击事件
 * @param view
 */
@Override
public void Click(View view)
{
  //服务预留(获取网络数据再点击的情况) 
  doReques(url,callback);
}
/** 
* 向服务器提交数据
* @param url 请求参数
* @param callback 请求成功后用于弹窗布局的数据
*/ 
public void doReques(String url,final JSONObject callback)
{
  LogUtil.e(TAG,url);
  String  _urlString;
  // The value is inserted after "appid=", e.g. "appid=&x=1" with appid 42 becomes "appid=42&x=1";
  // act_id works the same way.
  if(url.contains("appid"))
  {
  url=url.replace("appid=","appid="+StaticParams.appid);
  }
  if(url.contains("act_id"))
  {
  url=url.replace("act_id=","act_id="+StaticParams.act_id);
  }
  // Every "Index" becomes clickIndex, e.g. "page=Index" with clickIndex 3 gives "page=3".
  if(url.contains("Index"))
   url=url.replace("Index",""+StaticParams.clickIndex);
   _urlString="http://203.0.113.68/operating/web/index.php?"+url+"&" + StaticParams.APIUrl;
   LogUtil.e(TAG,_urlString);
  final 	String urlString=_urlString;
  // The request runs on its own thread because blocking network calls cannot run on the UI thread.
  new Thread(new Runnable()
  {
   public void run()
   {
    try
    {
     getHttpURLConnection(null,urlString,callback);
    }
    catch (Exception e)
    {
    //访问出现异常时再访问一次
     LogUtil.d(TAG,"网络访问异常:"+ e.toString());
     // One retry; a second failure ends the attempt without logging.
     try
     {
      getHttpURLConnection(null,urlString,callback);
     }
     catch (Exception e1)
     {
      e.toString();
     } 
    } 
   }
  }).start();
}
}
