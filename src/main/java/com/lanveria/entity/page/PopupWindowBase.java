/*
 * Popup page base whose methods all do nothing; getPopupWindow returns null unless overridden.
 */
package com.lanveria.entity.page;

import android.widget.PopupWindow;

import java.util.Map;

public class PopupWindowBase{
	public void initInfo(String url,Map<String, Object> params)
	{
	}
	public void show()
	{
	}
	public void close()
	{
	}
	
	protected void initView()
	{
	}
	public PopupWindow getPopupWindow()
	{
		return null;
	}
}
