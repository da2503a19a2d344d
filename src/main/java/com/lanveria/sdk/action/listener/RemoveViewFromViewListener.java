/*
 * On click, removes each view listed in subViewId from the view at superViewId in
 * StaticParams.id_view. An id past the end of that table instead dismisses the top small page when
 * the small stack is not empty, once for each such id.
 */
package com.lanveria.sdk.action.listener;

import android.view.View;
import android.view.ViewGroup;

import com.lanveria.sdk.action.base.BaseOnClickListener;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.manager.SmallViewManager;
import com.lanveria.sdk.util.LogUtil;

public class RemoveViewFromViewListener extends BaseOnClickListener
{
  private final static String TAG="RemoveViewFromViewListener";
  /**
   * 具体实现点击事件
   * @param view
   */
  @Override
  public void Click(View view)
  {
	//移出视图的id表
    if(subViewId!=null)
    for(int i=0;i<subViewId.length();i++)
    { 
      int viewId=(Integer)subViewId.opt(i);
      // With a table of size 4, ids 0 to 3 are removed and id 4 dismisses a small page.
      if(viewId<=StaticParams.id_view.size()-1)
      {
        View childView=StaticParams.id_view.get(viewId);
        if(!"".equals(subViewId) && superViewId>=0)
        {
        ViewGroup parentView=(ViewGroup)StaticParams
        .id_view.get(superViewId);
        parentView.removeView(childView);
        }
      }
      else
      {
    	if(SmallViewManager.getInstance().length()>0)
    	{
    	  LogUtil.d(TAG,"小页面栈个数大于0,弹栈");
          SmallViewManager.getInstance().getTop().dismissView();
    	}
      }
    }
  }
}
