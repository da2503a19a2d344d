/*
 * Reads property values from views listed in params, then triggers the listener's callback. Each
 * key names a view id, and each value is an array of property names; text and textSize are read
 * into a map keyed by id, which is logged. A handler message then calls CallBack.call with the
 * activity context, an empty JSONObject and callback. If any id was taken from callback_id_view,
 * the top small page is dismissed.
 */
package com.lanveria.sdk.action.listener;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lanveria.sdk.action.base.BaseOnClickListener;
import com.lanveria.sdk.callback.CallBack;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.manager.SmallViewManager;
import com.lanveria.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParamsFromViewGetListener extends BaseOnClickListener
{
   private final static  String TAG="ParamsFromViewGetListener";

   /**
    * Returns "" for a null view and null for an unknown property; textSize is the pixel size
    * truncated, e.g. 14.7 becomes "14". A view that is not a TextView throws ClassCastException.
    */
   private String classfyValue(View mainView,String property)
   {
	 if(mainView==null)
	   return "";
	 String result=null;
	 switch (property)
	 {
	   case "text":
	     result=((TextView)mainView).getText().toString();
	     break;
	   case "textSize":
	     result=Integer.toString((int)((TextView)mainView).getTextSize());
	     break;
	   default:
	     break;
	 }
	 return result;
	}
   
   private final int CALL_BACK_DATA=0;
   /**
    * Bound to the looper of the thread that builds the listener; sendMessage only queues the
    * message for it.
    */
   public Handler handler = new Handler() 
   {
     @Override
     public void handleMessage(Message msg) 
     {
      if(msg.what==CALL_BACK_DATA)
      {
		//获取完毕之后传入回调的数据
	    JSONObject callData=new JSONObject();
	    StaticParams.detailContext=StaticParams.activityContext;
        CallBack.call(StaticParams
        .detailContext,callData,callback);
      }
     }
   };
   
  /**
   * 具体实现点击事件
   * @param view
   */
  @Override
  public void Click(View view)
  {
	if(params!=null&&!"".equals(params))
	{
    boolean closeSmallView=false;//取值完成后是否需要关闭小页面
	//map中保存ID以及该ID对应属性的值
	HashMap<Integer,List<String>>  teamMap=new HashMap<Integer,List<String>>();
	View mainView=null;
	Iterator<String> iter = params.keys();
	while (iter.hasNext())
	{
	 String key = iter.next();
	 boolean needClickTeam=false;
	 // Keys must be integer strings, or parseInt throws. With a table of size 10, ids 0 to 11 are
	 // looked up in id_view, and 12 upward in callback_id_view.
	 if(Integer.parseInt(key)<=StaticParams
	  .id_view.size()+1)
	  mainView=StaticParams.id_view.get(Integer
	  .parseInt(key));
	 else
	 {
      //超出当前视图表的ID从回调视图表中获取
	  mainView=StaticParams.callback_id_view.get(Integer
      .parseInt(key));	
	  // A view from the callback table means the small page must be closed once reading ends.
	  needClickTeam=true;
	 }
	 JSONArray properties = params.optJSONArray(key);
	 List<String> properties_list=new ArrayList<String>();
	 for (int i=0;i<properties.length();i++)
	 {
	  String property = (String) properties.opt(i);
	  String value=classfyValue(mainView, property);
	  properties_list.add(value);
	 }
	 LogUtil.d(TAG,"正在获取");
     if(needClickTeam)
      closeSmallView=true;
     teamMap.put(Integer.parseInt(key),properties_list); 
	}
	LogUtil.d(TAG,"params拿到的数据为:"+teamMap.toString());
	Message msg=new Message();
	msg.what=CALL_BACK_DATA;
	// The handler does not read obj and builds its own JSONObject.
	msg.obj="";
	handler.sendMessage(msg);
//返回大栈所要做的事情(弹小栈)
    if(closeSmallView&&SmallViewManager.getInstance()
    .getTop()!=null)
    { 
      // getTop is checked first, so an empty stack is skipped.
      SmallViewManager.getInstance()
      .getTop().dismissView();
    }
	}
  }
}
