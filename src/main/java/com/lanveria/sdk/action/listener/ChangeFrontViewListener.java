/*
 * On click, copies the integer ids in viewsId into a list and hands it to ActionData.classfyData.
 * The list goes along with viewsChange and the shared id-to-view table, unless viewsChange is null
 * or empty.
 */
package com.lanveria.sdk.action.listener;

import android.view.View;

import com.lanveria.sdk.action.base.ActionData;
import com.lanveria.sdk.action.base.BaseOnClickListener;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.util.LogUtil;

import java.util.ArrayList;

/**
 * 切换页面显示的点击类
 */
public class ChangeFrontViewListener extends BaseOnClickListener
{
  private final static String TAG="ChangeFrontViewListener";
  
  /**
   * 具体实现点击事件
   * @param view
   */
  @Override
  public void Click(View view)
  {
    LogUtil.d(TAG,"切换页面显示");
	//轮换数据构建
	ArrayList<Integer> list=new ArrayList<Integer>();
	for(int i=0;i<viewsId.length();i++)
	{
	  Integer num = (Integer) viewsId.opt(i);
	  Integer temp = Integer.valueOf(num.intValue());
	  list.add(temp);
	}
	ActionData actionData=new ActionData();
	// The check follows the copy, so viewsId is read even when nothing is handed on.
	if(viewsChange==null||viewsChange.length()<=0||"".equals(viewsChange))
	   return;
	actionData.classfyData(list,viewsChange,
	StaticParams.id_view);	
  }
  
}
