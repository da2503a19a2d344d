/*
 * Leaves the SDK on click. The params JSON is serialized and passed, with
 * StaticParams.current_calllua_type, to a method located by reflection from the class and method
 * names held in StaticParams. The SDK then closes, and null params return before any of this.
 */
package com.lanveria.sdk.action.listener;

import android.view.View;

import com.lanveria.sdk.action.base.BaseOnClickListener;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.provider.MainView;
import com.lanveria.sdk.util.LogUtil;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class GoToOnClickListener extends BaseOnClickListener
{
   private final static String TAG="GoToOnClickListener";
   
   @Override
   public void Click(View view)
   {
	   if(params==null)
	   {
		   LogUtil.d(TAG,"SDK 跳转数据为空");
	       return;  
	   }
	   goTo(params);
   }
   
   /**
    * 跳转页面:通过反射调用lua方法并传入跳转数据,之后关闭SDK
    * @param jObject 跳转数据
    */
    public void goTo(JSONObject jObject)
    {
       try
       {
    	 LogUtil.d("sdk原生调用lua方法",jObject.toString());
         String current_calllua_type = StaticParams.current_calllua_type;
         
         // The target must be a public method taking two Strings on a class with a public
         // no-argument constructor, and a fresh instance is made per call; any failure is caught
         // and logged.
         Class<?> call_lua=Class.forName(StaticParams.call_lua);
    	 Method method=call_lua.getMethod(StaticParams.call_lua_method,String.class,String.class);
    	 method.invoke(call_lua.newInstance(), current_calllua_type,jObject.toString() ); 
       }
       catch (Exception e)
       {
    	  e.printStackTrace();
    	  LogUtil.d(TAG,"SDK跳转失败");
       }  
     // Sits outside the try, so the SDK closes even when the reflective call failed.
     MainView.closeSDK();
    }
}
