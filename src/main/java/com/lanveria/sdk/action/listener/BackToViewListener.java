/*
 * Closes the top page on click. A viewId above IdManager's maxId dismisses the top of the
 * small-page stack, other non-negative ids dismiss the top of the big-page stack, and negative ids
 * do nothing.
 */
package com.lanveria.sdk.action.listener;

import android.view.View;

import com.lanveria.sdk.action.base.BaseOnClickListener;
import com.lanveria.sdk.manager.BigViewManager;
import com.lanveria.sdk.manager.IdManager;
import com.lanveria.sdk.manager.SmallViewManager;
import com.lanveria.sdk.util.LogUtil;

public class BackToViewListener extends BaseOnClickListener
{
   private final static String TAG="BackToViewListener";
   
   /**
    * 具体实现点击事件
    * @param view
    */
    @Override
	public void Click(View view) 
	{
	  if(viewId>=0)
	  {
        if(viewId>IdManager.getInstance().maxId)
        {
        	//小页面压栈退栈
        	LogUtil.d(TAG,"弹小栈出货");
        	SmallViewManager.getInstance().getTop().dismissView();
        }
        else
        {
        //大页面压栈退栈
        LogUtil.d(TAG,"弹大栈出货");
        BigViewManager.getInstance().getTop().dismissView();
        }
	  }
	}
}
