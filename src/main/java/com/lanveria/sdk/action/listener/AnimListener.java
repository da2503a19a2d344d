/*
 * Plays the next step of an animation cycle stored as tags on a view. The constructor reads the
 * tables once: either a list of view Animations with matching lists of target view ids, or a map
 * of property Animator groups. Each click advances one step past the index saved on the clicked
 * view, wrapping at the end. It plays that step, recording targets and animators in StaticParams
 * lists, then saves the new index back on the view.
 */
package com.lanveria.sdk.action.listener;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Animation;

import com.lanveria.sdk.action.base.BaseOnClickListener;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.util.LogUtil;
import com.lanveria.unionmj.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 详情页动画的点击类
 */
public class AnimListener extends BaseOnClickListener
{
   private static final String TAG="AnimListener";
   /**
    * 动作资源
    */
   private ArrayList<Animation> list_ViewAnimation=null;
   /**
    * 执行器id表(表的表 双层数组)
    */
   private ArrayList<ArrayList<Integer>> list_ExcutorId=null;
   /**
    * 属性动画
    */
   private HashMap<Integer,ArrayList<Animator>> map_ValueAnimator=null;
   /**
    * 携带动画数据的视图
    */
   private View view;
   /**
    * Starts at -1 so the first click computes step 0.
    */
   private int animShowedIndex=-1;
   
   @SuppressWarnings("unchecked")
   public AnimListener(View view)
   {
	 this.view=view;
	 initAnimData();
	 LogUtil.d(TAG,"初始化详情页动画的点击类");
   }
   /**
    * 初始化动画表
    */
   @SuppressWarnings("unchecked")
   private void initAnimData()
   {
    // A tagged view-animation list takes precedence, and the property map is read only when it is
    // absent; the executor id table is read either way.
    if(view.getTag(R.anim.abc_fade_in)!=null)
     list_ViewAnimation=(ArrayList<Animation>)view.getTag(R.anim.abc_fade_in); 
	else if(view.getTag(R.bool.abc_action_bar_embed_tabs)!=null)
	  map_ValueAnimator=(HashMap<Integer,ArrayList<Animator>>)view.getTag(R.bool.abc_action_bar_embed_tabs); 
	if(view.getTag(R.dimen.abc_action_bar_content_inset_material)!=null)
	  list_ExcutorId=(ArrayList<ArrayList<Integer>>)view.getTag(R.dimen.abc_action_bar_content_inset_material); 
   }
   /**
    * 具体实现点击事件
    * @param view
    */
    @Override
	public void Click(View view)
    {
	    LogUtil.d(TAG,"点击控件,准备执行动画");
		if(view.getTag(R.color.abc_background_cache_hint_selector_material_dark) != null)
		{
		  // An index saved on the clicked view by an earlier click takes precedence over the
		  // field.
		  animShowedIndex=(Integer) view.getTag(R.color.abc_background_cache_hint_selector_material_dark);
		  //记录上一次执行动画的下标
		}
	    LogUtil.d(TAG,"animShowedIndex:"+animShowedIndex);
	    int animIndex=0;
	   //双层动画(View和属性)暂未考虑
		if(list_ViewAnimation!=null)
		{
		  // Wraps around, e.g. with 3 animations and last index 2, (2+1)%3 gives 0.
		  animIndex = (animShowedIndex + 1) % 
		  list_ViewAnimation.size();
		  Animation animation = list_ViewAnimation.get(animIndex);
		  LogUtil.d(TAG,"VIEW动画不为空");
		//双层动画,外层是动画(可以有多个动画),里面是关联的view的id
		  ArrayList<Integer> excutorId = list_ExcutorId.get(animIndex);
		  for (int innerId : excutorId)
		  {
		    View innerView = StaticParams.id_view.get(innerId);
		    //记录下view加以管理
		    StaticParams.listAnimation.add(innerView);
		     //view的动画
		    innerView.startAnimation(animation);
		  }
		}
	    else if (map_ValueAnimator != null)
	    {
	      LogUtil.d(TAG,"property不为空");
	      // The map is looked up by the computed index, so its keys act as step numbers from 0 to
	      // size-1, e.g. size 2 and last index 1 selects key 0.
	      animIndex = (animShowedIndex + 1) % 
	      map_ValueAnimator.size();
	      ArrayList<Animator> property = map_ValueAnimator.get(animIndex);
	      LogUtil.d(TAG,"属性动画不为空:"+ animIndex);
	      for (Animator animator : property)
	      {
	        //作为回收处理
	    	StaticParams.listAnimator.add(animator);
	        LogUtil.d(TAG,"长度为:"+ StaticParams.listAnimator.size());
	        animator.start();
	      }
	    }
		// Saved even when neither table exists, in which case 0 is stored.
		view.setTag(R.color.abc_background_cache_hint_selector_material_dark, animIndex);
	}
}
