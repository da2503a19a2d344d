/*
 * Lays out one copy of an item template per entry in a flag object, side by side in equal-width
 * slots, and wires each copy's buttons. setAwardViewData resets StaticParams.pathIndex, then
 * builds each copy through getItemView, which bumps pathIndex and has JsonToView fill view_map.
 * The map is cleared before each build, so keys 12 and 13 always refer to the current copy. Their
 * visibility follows that slot's flag value, and a click on the key-12 button records the 1-based
 * slot and sends the template's action request.
 */
package com.lanveria.sdk.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanveria.sdk.action.listener.HttpRequestListener;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.model.data.JsonToView;
import com.lanveria.sdk.util.LogUtil;

import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class AwardView extends LinearLayout{
	private static final String TAG = "AwardView";
	private int itemCount = 0;
	public Context mContext;
	private JsonToView mJsonToView;
	private RelativeLayout mBlackView;
	private WeakHashMap<Integer, View> view_map;
	public AwardView(Context context) {
		super(context);
		mContext = context;
		view_map = new WeakHashMap<Integer, View>();
		mJsonToView = new JsonToView();
	}
	
	public View getItemView(final JSONObject item,Map<Integer, View> map) {
		StaticParams.pathIndex++;
		return mJsonToView.createViewInternal(mContext,item,map, 1,false);
	}
	/**
	 * Expects flag to hold the keys "1" up to its length, each an object with a "flag" string.
	 */
	public void setAwardViewData(JSONObject item,JSONObject flag){
		//pathIndex清零
		StaticParams.pathIndex = 0;
		//item个数
		itemCount = flag.length();
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		this.removeAllViews();
		JSONObject json = item.optJSONObject("properties");
		// Logs the template width times screen_width divided by 1280; for example, width 640 on a
		// 1920 screen logs 960.
		LogUtil.d("item宽度为:"+Integer.parseInt(json.optJSONObject("size").optString("width"))
				* StaticParams.screen_width
				/ 1280);
		// The click action comes from the fourth subview (index 3) of the template, so every slot
		// sends the same request.
		JSONObject button = json.optJSONArray("subViews").optJSONObject(3).optJSONObject("properties");
		for(int i = 1; i<=flag.length(); i++){
			final JSONObject action = button.optJSONObject("action");
			view_map.clear();
			final View view = getItemView(item,view_map);
			StaticParams.ID_VIEW_OPEN_FLAG = true;
			// 每个item放入等宽的RelativeLayout中
			mBlackView = new RelativeLayout(mContext);
			// Each item slot gets an equal share of this layout's width, e.g. 900 px across 3 flags
			// gives 300 px; before the first layout pass, of the width its layout params give it.
			StaticParams.item_backView_space = (getWidth() > 0 ? getWidth() : getLayoutParams().width)/flag.length();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(StaticParams.item_backView_space,LayoutParams.MATCH_PARENT);
			mBlackView.setLayoutParams(lp);
			mBlackView.setGravity(Gravity.CENTER);
			mBlackView.addView(view);
			this.addView(mBlackView);
			
			final Button flag_no = (Button)view_map.get(12);
			final Button flag_yes = (Button)view_map.get(13);
			// A flag of "1" shows the key-12 button and hides the key-13 one; any other value does
			// the reverse.
			if(flag.optJSONObject(""+i).optString("flag").equals("1")){
				flag_no.setVisibility(View.VISIBLE);
				flag_yes.setVisibility(View.GONE);
			}else{
				flag_yes.setVisibility(View.VISIBLE);
				flag_no.setVisibility(View.GONE);
			}
			
			// Copied into a final local so each listener keeps its own slot number rather than the
			// loop counter's last value.
			final int finalI = i;
			flag_no.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Does nothing when the template has no action or an empty one.
					if(action!=null&&action.length()>0){
						StaticParams.clickIndex = finalI;
						new HttpRequestListener().doReques(action.optString("url"), action.optJSONObject("callback"));
					}
				}
			});
		}
	}
	
}
