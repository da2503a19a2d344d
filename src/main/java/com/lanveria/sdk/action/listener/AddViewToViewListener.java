/*
 * Moves listed views into a parent view when clicked, and can also fetch JSON whose result is
 * handed back through a main-thread handler. When url is set, a timestamped request runs on the
 * shared thread pool, and a non-empty reply is posted to handler. The handler passes the reply to
 * CallBack.call with the activity context and the listener's callback. In the same click, each id
 * in subViewId that lies inside StaticParams.id_view is detached from its current parent and added
 * to the view at superViewId.
 */
package com.lanveria.sdk.action.listener;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.lanveria.sdk.action.base.BaseOnClickListener;
import com.lanveria.sdk.callback.CallBack;
import com.lanveria.sdk.callback.JsonObjectLoaderCallBack;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.netwrok.factory.ThreadPoolFactory;
import com.lanveria.sdk.netwrok.task.NetWorkJsonLoaderTask;
import com.lanveria.sdk.util.LogUtil;

import org.json.JSONObject;

public class AddViewToViewListener extends BaseOnClickListener
{
   private final String TAG = "AddViewToViewListener";
   private final int CALL_BACK_DATA = 0;
   /**
    * A Handler built without a looper binds to the looper of the thread that creates this
    * listener, so replies from the pool thread are handled there.
    */
   public Handler handler = new Handler() 
   {
     @Override
     public void handleMessage(Message msg) 
     {
	   if(msg.what==CALL_BACK_DATA)
	   {
	     JSONObject callData=(JSONObject)msg.obj;
	     LogUtil.d(TAG,"AddViewToViewListener获取到数据为:"+callData.toString());
	     // detailContext is pointed at the current activity before the call, so the callback
	     // receives that context.
	     StaticParams.detailContext=StaticParams.activityContext;
		 CallBack
	     .call(StaticParams.detailContext,callData,callback);
	   }
	  
     }
   }; 
    /**
     * 具体实现点击事件
     * @param view
     */
    @Override
    public void Click(final View view) 
    {
       LogUtil.d(TAG,"点击了AddViewToView");
       //服务预留(获取网络数据再点击的情况)
       if(url!=null)
       {
         // Appending the current millisecond count makes each request URL distinct, e.g. "a?t="
         // becomes "a?t=" followed by that count.
         final String completeUrl=url+Long.toString(System.currentTimeMillis()) ;
         NetWorkJsonLoaderTask task=new NetWorkJsonLoaderTask(completeUrl,new JsonObjectLoaderCallBack()
         {
           @Override
           public void loadedSuccess(JSONObject jObject)
           {
             LogUtil.d(TAG,"请求地址为:" + completeUrl);
             // Only non-empty objects reach the handler; failures and empty replies end here
             // without any callback.
             if(jObject!=null&&jObject.length()>0&&!"".equals(jObject))
             { 
               Message msg=new Message();
               msg.what=CALL_BACK_DATA;
               msg.obj=jObject;
               handler.sendMessage(msg);
             }
           }
           @Override
           public void loadedFailed(String errorMessage) 
           {
        	 
           }
         });
         ThreadPoolFactory.getThreadPool()
         .execute(task);
       }
       //需要添加的视图id表
       if(subViewId!=null)
       for(int i=0;i < subViewId.length();i++)
       { 
         int viewId=(Integer)subViewId.opt(i);
         // Ids past the last index are skipped, e.g. a table of size 5 accepts 0 to 4.
         if(viewId<=StaticParams.id_view.size()-1)
         {
           View childView=StaticParams.id_view.get(viewId);
           if(!"".equals(subViewId) && superViewId>=0)
           {
           ViewGroup parentView=(ViewGroup)StaticParams.id_view.get(superViewId);
           // A view may have only one parent, and addView throws if it still has one, so it is
           // detached first.
           if(childView.getParent() instanceof ViewGroup)
           {
             ((ViewGroup)childView.getParent()).removeView(childView);
           }
           parentView.addView(childView);
           }
         }
       }
    }
}
