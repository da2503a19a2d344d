/*
 * Turns a JSON array of animation descriptions into Android animations and binds the results to a
 * view through keyed tags. With mode 0, executer only hands the first description to AnimManager;
 * otherwise it parses each entry and sends it to classifyViewAnim (tween, used only for
 * translations on a ViewFlipper) or classifyValueAnim (ValueAnimator/AnimatorSet). A SET entry
 * builds child animators through setClassfy, groups them by animId, and
 * sortSingle/sortTwo/sortThree chain the groups in order. Property animators never act on the
 * passed view: they resolve their target views from StaticParams.id_view when they start, so those
 * views must be registered by then.
 */
package com.lanveria.sdk.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.manager.AnimManager;
import com.lanveria.sdk.util.LogUtil;
import com.lanveria.unionmj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据动画效果的不同按照相应的属性进行动画的编写执行
 */
public class DetailAnim {
    private static final String TAG = "DetailAnim";
    /**
     * Action names that the switch statements match after animType has been upper-cased and
     * trimmed; "SET" is the only one that builds an AnimatorSet of child animators instead of a
     * single animation.
     */
    private static final String ROTATION = "ROTATION";
    private static final String TRANSLATIONX = "TRANSLATIONX";
    private static final String TRANSLATIONY = "TRANSLATIONY";
    private static final String ALPHA = "ALPHA";
    private static final String SCALEX = "SCALEX";
    private static final String SCALEY = "SCALEY";
    private static final String SET = "SET";

    /**
     * 按照解析出来的内容来执行动画
     * @param mode 当mode为0的时候，是存储根控件的动画编写内容，其他值时，是创建的每个动画所拥有的动画编写内容
     */
    public static void executer(JSONArray animArray,final View view,int mode){
        // Tween animations, added only by the ViewFlipper translation branch; the list is stored
        // on the view only when it has at least one element.
        final List<Animation> animations = new ArrayList<Animation>();      //存储用的是Tween动画方案
        animations.clear();
        // One ID list per entry that parsed without a JSONException, in parse order, so index i
        // matches entry i only while no earlier entry has failed.
        final List<ArrayList<Integer>> excutor_id_list = new ArrayList<ArrayList<Integer>>();   //存储属性动画执行所控制的控件ID集合
        // Property animators grouped by animId; entries sharing an animId end up in the same list
        // in array order.
        final HashMap<Integer, ArrayList<Animator>> aniHash = new HashMap<Integer, ArrayList<Animator>>();                 //存储属性动画方案
        // Mode 0 stores data without building or starting anything, so no tags are set on the view
        // in this case.
        if (mode == 0 ){                      //该数组包含了根控件的所有动画，只取第一组
            LogUtil.d(TAG,"储存根控件的动画数据");
            // Only element 0 is pushed, even when the array holds more; opt returns null for an
            // empty array and the cast lets that null through to push.
            AnimManager.getInstance().push((JSONObject) animArray.opt(0));
            LogUtil.d(TAG,"得到的动画管理栈的大小" +AnimManager.getInstance().length());
            return;
        }

        // Each entry is parsed on its own; a JSONException skips just that entry, and the loop
        // continues with the next.
        for (int h = 0;h < animArray.length();h++){
            JSONObject jsonObject = (JSONObject) animArray.opt(h);
            try {
                // getString and getInt throw JSONException when a key is missing, so animType,
                // isStart, animId, animData and animExcutorId are all required.
                String behavior = jsonObject.getString("animType");     //执行的动画效果
                boolean isStart = false;
                String isStartString = jsonObject.getString("isStart");
                if (isStartString != null && !"".equals(isStartString)) {
                    // Any text other than "true" (compared ignoring case) leaves isStart false.
                    isStart = isStartString.equalsIgnoreCase("true");
                }
                if (isStart){
                        // setTag(int, Object) needs a resource ID as its key, so a generated R ID
                        // serves as the key; when several entries start immediately, the tag ends
                        // up holding the index of the last one, and a SET entry may overwrite it
                        // with a child index.
                        view.setTag(R.color.abc_background_cache_hint_selector_material_dark,h);
                }
                // animId is the grouping key for aniHash below, not a unique identifier.
                int animId = jsonObject.getInt("animId");               //动画ID
                JSONObject animData = jsonObject.getJSONObject("animData");     //动画的数据
                JSONArray excutor_id_array = jsonObject.getJSONArray("animExcutorId");    //动画执行控制的控件ID
                LogUtil.d(TAG,"excutor_id_array"+excutor_id_array.toString());
                ArrayList<Integer> execute_list = new ArrayList<Integer>();
                for (int z = 0;z < excutor_id_array.length();z++){
                   // Casting the Object from opt to int needs an Integer value; a JSON number that
                   // parsed as Long or Double throws ClassCastException, which the JSONException
                   // handler does not catch.
                   int nopt =   (int) excutor_id_array.opt(z);
                    execute_list.add(nopt);
                }
                // Stays null for the tween branch and for unknown types, and then nothing is added
                // to aniHash; translations on any view other than a ViewFlipper, and all other
                // types, including SET, go to the property path.
                Animator Anim = null;
                /**
                 * 需要针对ViewFlipper进行特殊处理，平移使用Tween动画
                 */
                if (!behavior.equalsIgnoreCase("translationX") && !behavior.equalsIgnoreCase("translationY") ){
                    Anim = classifyValueAnim(view, behavior,animData, isStart, execute_list);
                }else if (ViewFlipper.class.isInstance(view)){
                    // classifyViewAnim does not start translations on a ViewFlipper, so this
                    // animation only runs if other code reads it from the R.anim tag.
                    Animation anim = classifyViewAnim(view,behavior,animData,isStart);
                    animations.add(anim);
                }else {
                    Anim = classifyValueAnim(view, behavior,animData, isStart, execute_list);
                }
                if (Anim != null){
                    LogUtil.d(TAG,"存储动画对象");
                    // Example: entries with animId 0, 0, 1 give {0:[a,b], 1:[c]}; the re-put in
                    // the else branch stores the same list again.
                    if (!aniHash.containsKey(animId)){
                        LogUtil.d(TAG,"不包含");
                        ArrayList<Animator> temp = new ArrayList<Animator>();
                        temp.add(Anim);
                        aniHash.put(animId,temp);
                    }else{
                        LogUtil.d(TAG,"包含");
                        ArrayList<Animator> temp = aniHash.get(animId);
                        temp.add(Anim);
                        aniHash.put(animId,temp);
                    }
                }
                // Appended for tween and property entries alike, but only when every read above
                // succeeded.
                excutor_id_list.add(execute_list);      //收集Anim所控制的控件ID
            } catch (JSONException e) {
                // The isStart tag set above is not undone, and an immediately started animator
                // keeps running even if a later entry fails.
                e.printStackTrace();
                LogUtil.d(TAG,"parse the Animator error:"+e.toString());
            }
        }
        // Always stored, even when empty, so a reader of this tag never finds it unset after a
        // non-zero mode call.
        view.setTag(R.dimen.abc_action_bar_content_inset_material,excutor_id_list);
        if (animations.size() > 0 && animations.size() != 0){
        // Stored under a different resource key from the ID lists and the animator map, so all
        // three tags coexist on one view.
        view.setTag(R.anim.abc_fade_in,animations);
            LogUtil.d(TAG,"view绑定tween动画,动画输出个数:"+animations.size()+"--"+animations.toString());
        }
        if (aniHash.size() > 0){
            // Like the tween list, this map is attached only when at least one property animator
            // was created.
            view.setTag(R.bool.abc_action_bar_embed_tabs,aniHash);
            LogUtil.d(TAG,"view绑定value动画,动画输出个数:"+aniHash.size()+"--"+aniHash.toString());
        }
    }



    /**
     * 给动画设置对应的执行效果,采用TweenAnimation方式
     */
    private static Animation classifyViewAnim(View view,String action,JSONObject animData,boolean isStart){
        // Builds a tween Animation for the view and starts it here only if isStart is set and, for
        // translations, the view is not a ViewFlipper; upper-casing before trimming keeps the
        // match independent of the JSON's case and surrounding whitespace.
        action = action.toUpperCase();
        action = action.trim();              //用于消除JSONObject 中带来的换行制表符等特殊字符
        boolean isKeep = false;
        String isKeepString = animData.optString("isKeep");
        if (isKeepString != null && !"".equals(isKeepString)) {
            isKeep = isKeepString.equals("true") ;
        }
        LogUtil.d(TAG,"isKeep:"+isKeep);
        // optInt returns 0 for a missing key, so a missing time gives a zero duration and a
        // missing intervalTime gives no start offset.
        int time = animData.optInt("time");
        LogUtil.d(TAG,"time:" + time);
        int intervalTime = animData.optInt("intervalTime");
        LogUtil.d(TAG,"intervalTime:" + intervalTime);
        // rateMode is only logged; no interpolator is set from it.
        String rateMode = animData.optString("rateMode");
        LogUtil.d(TAG,"rateMode:" +rateMode);
        // The integer is passed straight to setRepeatMode, so it should be Animation.RESTART (1)
        // or Animation.REVERSE (2).
        int repeatMode = animData.optInt("repeatmode");
        LogUtil.d(TAG,"repeatmode:" +repeatMode);
        int repeatCount = animData.optInt("repeatcount");
        LogUtil.d(TAG,"repeatcount:" +repeatCount);
        // optJSONArray returns null when "values" is absent; the values then stay 0.
        JSONArray valueArray = animData.optJSONArray("values");
        int pos_start = 0;    //起始值
        int pos_end = 0;      //结束值
        float str = 0;
        float stp = 0;
        if (valueArray != null && valueArray.length() > 0){
            if (valueArray.length() == 1){        //只带有一个参数
                // Positions are read as integers; a value like 0.5 is truncated. Alpha is the only
                // action read as doubles.
                pos_start = valueArray.optInt(0);
            }else{         //带有两个参数值
                // Only alpha with two values is read as floats; with a single value alpha reads
                // nothing into str and stp, which stay 0.
                if (action.equalsIgnoreCase(ALPHA)){      //透明度的参数需要转化为float型
                    str = (float) valueArray.optDouble(0);
                    stp = (float)valueArray.optDouble(1);
                }else{
                    pos_start = valueArray.optInt(0);
                    pos_end = valueArray.optInt(1);
                }
            }
            LogUtil.d(TAG,"动画的值:" + pos_start + "-"+ pos_end);
            LogUtil.d(TAG,"动画的值转float:" + (float) pos_start + "-"+ (float) pos_end);
        }
        // animSet is only logged in this method; child sets are built solely in classifyValueAnim.
        JSONArray animSet = animData.optJSONArray("animSet");   //动画集合
        if (animSet != null){
            LogUtil.d(TAG,"animSet:" + animSet.toString());
        }
        /**
         * 按照动画效果枚举设置动画
         */
        Animation tweenAnimation = null;
        // An action matching no case, and SET, leave tweenAnimation null, which the caller then
        // adds to its list as is.
        switch (action){
            case TRANSLATIONX:
                // With RELATIVE_TO_SELF the values are multiples of the view's own width: values
                // [0,1] move the view from its place to one full width right, and a single value
                // [-1] starts one width left and ends at 0.
                tweenAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, pos_start, Animation.RELATIVE_TO_SELF, pos_end, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);   //表示平移
                tweenAnimation.setDuration(time);                                             //设置时间表
                tweenAnimation.setStartOffset(intervalTime);                                  //设置开始时间
                tweenAnimation.setRepeatCount(repeatCount);                                   //设置重复次数
                tweenAnimation.setRepeatMode(repeatMode);
                tweenAnimation.setFillAfter(isKeep);                                          //是否保持动画后的状态
                LogUtil.d(TAG,"返回TransLationX对象");
                // A ViewFlipper translation is only created and returned; it is never started
                // here.
                if (isStart && (!ViewFlipper.class.isInstance(view))){
                    view.startAnimation(tweenAnimation);
                }
                break;
            case TRANSLATIONY:
                // Same scheme on the vertical axis: values are multiples of the view's height, and
                // the X offset stays 0.
                tweenAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, pos_start, Animation.RELATIVE_TO_SELF, pos_end);
                tweenAnimation.setDuration(time);                                             //设置时间表
                tweenAnimation.setStartOffset(intervalTime);                                  //设置开始时间
                tweenAnimation.setRepeatCount(repeatCount);                                   //设置重复次数
                tweenAnimation.setRepeatMode(repeatMode);
                tweenAnimation.setFillAfter(isKeep);                                          //是否保持动画后的状态
                LogUtil.d(TAG,"返回TranslationY对象");
                if (isStart && (!ViewFlipper.class.isInstance(view))){
                    view.startAnimation(tweenAnimation);
                }
                break;
            case ROTATION:
                // Pivot at the view's centre (0.5 of its own width and height); values are
                // degrees, e.g. [0,360] turns once around the centre.
                tweenAnimation = new RotateAnimation(pos_start, pos_end, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                tweenAnimation.setDuration(time);                                             //设置时间表
                tweenAnimation.setStartOffset(intervalTime);                                  //设置开始时间
                tweenAnimation.setRepeatCount(repeatCount);                                   //设置重复次数
                tweenAnimation.setRepeatMode(repeatMode);
                tweenAnimation.setFillAfter(isKeep);                                          //是否保持动画后的状态
                LogUtil.d(TAG,"返回RotateAnimation对象");
                if (isStart)
                view.startAnimation(tweenAnimation);
                break;
            case ALPHA:
                // str and stp are the start and end alpha read as floats above, e.g. [1,0] fades
                // out.
                tweenAnimation = new AlphaAnimation(str, stp);
                tweenAnimation.setDuration(time);                                             //设置时间表
                tweenAnimation.setStartOffset(intervalTime);                                  //设置开始时间
                tweenAnimation.setRepeatCount(repeatCount);                                   //设置重复次数
                tweenAnimation.setRepeatMode(repeatMode);
                tweenAnimation.setFillAfter(isKeep);                                          //是否保持动画后的状态
                LogUtil.d(TAG,"返回AlphaAnimation");
                if (isStart)
                view.startAnimation(tweenAnimation);
                break;
            case SCALEX:
                // Scales only horizontally around the centre; values are integers here, so [1,2]
                // doubles the width while [0.5] truncates to 0.
                tweenAnimation =  new  ScaleAnimation(pos_start, pos_end, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  //表示缩放
                tweenAnimation.setDuration(time);                                             //设置时间表
                tweenAnimation.setStartOffset(intervalTime);                                  //设置开始时间
                tweenAnimation.setRepeatCount(repeatCount);                                   //设置重复次数
                tweenAnimation.setRepeatMode(repeatMode);
                tweenAnimation.setFillAfter(isKeep);                                          //是否保持动画后的状态
                LogUtil.d(TAG,"返回ScaleXAnimation");
                if (isStart)
                view.startAnimation(tweenAnimation);
                break;
            case SCALEY:
                // Vertical counterpart of SCALEX: X scale stays 1.0 and the values act on Y around
                // the centre.
                tweenAnimation =  new  ScaleAnimation( 1.0f, 1.0f,pos_start, pos_end , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  //表示缩放
                tweenAnimation.setDuration(time);                                             //设置时间表
                tweenAnimation.setStartOffset(intervalTime);                                  //设置开始时间
                tweenAnimation.setRepeatCount(repeatCount);                                   //设置重复次数
                tweenAnimation.setRepeatMode(repeatMode);
                tweenAnimation.setFillAfter(isKeep);                                          //是否保持动画后的状态
                LogUtil.d(TAG,"返回ScaleYAnimation");
                if (isStart)
                view.startAnimation(tweenAnimation);
                break;
            case SET:
                break;
        }
        // Returns null for SET and unknown actions; otherwise the configured animation, whether or
        // not it was started.
        return tweenAnimation;
    }

    /**
     * 给动画设置对应的执行效果,采用属性动画方式
     * @param view 绑定动画的控件
     * @param action  动画效果类型
     * @param animData    动画的数据
     * @param isStart   是否立即开始
     * @param excutor_list    动画执行控制的控件ID
     */
     private static Animator classifyValueAnim(final View view, String action, JSONObject animData,boolean isStart,final ArrayList<Integer> excutor_list){
        // Builds a property animator (or an AnimatorSet for SET) that drives the views listed in
        // excutor_list, not the view argument, which is only used for the SET start-index tag; it
        // starts immediately when isStart is true and is returned either way.
        LogUtil.d(TAG,"ExcutorId为:" + excutor_list.toString());
        int time = animData.optInt("time");
        LogUtil.d(TAG,"time:" + time);
        int intervalTime = animData.optInt("intervalTime");
        LogUtil.d(TAG,"intervalTime:" + intervalTime);
        String rateMode = animData.optString("rateMode");
        LogUtil.d(TAG,"rateMode:" +rateMode);
        int repeatMode = animData.optInt("repeatmode");
        LogUtil.d(TAG,"repeatmode:" +repeatMode);
        int repeatCount = animData.optInt("repeatcount");
        LogUtil.d(TAG,"repeatcount:" +repeatCount);
        // optJSONArray gives null when "values" is missing, as in a SET entry that carries only
        // animSet.
        JSONArray valueArray = animData.optJSONArray("values");
        LogUtil.d(TAG,"valueArray:" + valueArray);
        double str = 0;
        double stp = 0;
        // Values are doubles here, so fractional positions and scales survive; with one value stp
        // stays 0.
        if (valueArray != null && valueArray.length() > 0){
            if (valueArray.length() == 1){        //只带有一个参数
                str = valueArray.optDouble(0);
            }else{                                //带有两个参数值
                str = valueArray.optDouble(0);
                stp = valueArray.optDouble(1);
                LogUtil.d(TAG, "动画的值:" + str + "-" + stp);
                LogUtil.d(TAG, "动画的值转float:" + (float) str + "-" + (float) stp);
            }

        }
        JSONArray animSet = animData.optJSONArray("animSet");   //动画集合
        if (animSet != null){
            LogUtil.d(TAG,"animSet:" + animSet.toString());
        }
        // Normalising after parsing is enough because the switch below is the first place action
        // is compared.
        action = action.toUpperCase();
        action = action.trim();              //用于消除JSONObject 中带来的换行制表符等特殊字符
        /**
         * 按照动画效果枚举设置动画
         */
         ValueAnimator scaleYAnimator = null;
         ValueAnimator scaleXAnimator = null;
         ValueAnimator alphaAnimator = null;
         ValueAnimator translationXAnimator =null;
         ValueAnimator translationYAnimator =null;
         ValueAnimator rotationX = null;
        // Shared between the update and start listeners of the chosen case: empty until
        // onAnimationStart fills it from the ID list.
        final ArrayList<View> excutor_view_list = new ArrayList<View>();   //通过ID转化成View的Array
        float str_float = (float)str;
        float stp_float = (float) stp;
        LogUtil.d(TAG, "str:" + str_float + "--stp:" + stp_float);
        switch (action){
            case TRANSLATIONX:
                // One value makes ofFloat treat it as the end value; only str is used, scaled by
                // screen width over 1280, e.g. str 640 on a screen_width of 1920 gives
                // 640*1920/1280 = 960 px.
                translationXAnimator = ValueAnimator.ofFloat((str_float)*StaticParams.screen_width / 1280);
                // Each frame sets the same translation on every resolved target view; the loop
                // variable shadows the view parameter.
                translationXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float temp = (float) animation.getAnimatedValue();
                        LogUtil.d(TAG, "属性动画平移X的值:" + temp);
                        for (View view : excutor_view_list) {
                            view.setTranslationX((temp));
                        }
                    }
                });
                translationXAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // IDs are resolved when the animator starts, not when it is built, so
                        // every ID must be present in StaticParams.id_view by start time,
                        // including after any start delay.
                        for (int i = 0; i < excutor_list.size(); i++) {
                            View view = StaticParams.id_view.get(excutor_list.get(i));
                            excutor_view_list.add(view);
                        }
                        for (View view : excutor_view_list) {
                            // Targets stop taking clicks for the animation's duration and get them
                            // back in onAnimationEnd.
                            view.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // onAnimationEnd also runs after cancel, so cancelling restores
                        // clickability as well.
                        for (View view : excutor_view_list) {
                            view.setClickable(true);
                        }
                    }
                });
                // repeatMode is passed as is and should be ValueAnimator.RESTART (1) or REVERSE
                // (2); a repeatCount of 0 runs once.
                translationXAnimator.setDuration(time);
                translationXAnimator.setRepeatMode(repeatMode);
                translationXAnimator.setRepeatCount(repeatCount);
                translationXAnimator.setStartDelay(intervalTime);
                // When isStart is false the caller must start the returned animator itself, for
                // instance via the R.bool tag map.
                if (isStart)
                translationXAnimator.start();
                return translationXAnimator;
            case TRANSLATIONY:
                // Vertical counterpart, scaled by screen height over 720: str 360 with a
                // screen_height of 1080 gives 360*1080/720 = 540 px.
                translationYAnimator = ValueAnimator.ofFloat((str_float)*StaticParams.screen_height / 720);
                translationYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float temp = (float) animation.getAnimatedValue();
                        LogUtil.d(TAG,"属性动画平移Y的值:" + temp);
                        for (View view : excutor_view_list) {
                            view.setTranslationY(temp);
                        }
                    }
                });
                translationYAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        LogUtil.d(TAG,"id_view:"+StaticParams.id_view.toString());
                        for (int i = 0;i < excutor_list.size();i++){
                            LogUtil.d(TAG,"要拿到:"+excutor_list.get(i));
                            View view = StaticParams.id_view.get(excutor_list.get(i));
                            excutor_view_list.add(view);
                        }
                        for (View view : excutor_view_list) {
                            view.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (View view : excutor_view_list) {
                            view.setClickable(true);
                        }
                    }
                });
                translationYAnimator.setDuration(time);
                translationYAnimator.setRepeatMode(repeatMode);
                translationYAnimator.setRepeatCount(repeatCount);
                translationYAnimator.setStartDelay(intervalTime);
                if (isStart)
                translationYAnimator.start();
                return translationYAnimator;
            case ROTATION:
                // Degrees from str to stp; with one value stp is 0, so [90] turns the targets from
                // 90 back to 0.
                rotationX = ValueAnimator.ofFloat(str_float, stp_float);
                rotationX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float temp = (float) animation.getAnimatedValue();
                        LogUtil.d(TAG,"属性动画旋转的值:" + temp);
                        for (View view : excutor_view_list) {
                            view.setRotation(temp);
                        }

                    }
                });
                rotationX.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        for (int i = 0;i < excutor_list.size();i++){
                            View view = StaticParams.id_view.get(excutor_list.get(i));
                            excutor_view_list.add(view);
                        }
                        for (View view : excutor_view_list) {
                            view.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (View view : excutor_view_list) {
                            view.setClickable(true);
                        }
                    }
                });
                rotationX.setDuration(time);
                rotationX.setRepeatMode(repeatMode);
                rotationX.setRepeatCount(repeatCount);
                rotationX.setStartDelay(intervalTime);
                if (isStart) {
                    rotationX.start();
                }
                return rotationX;
            case ALPHA:
                // Alpha from str to stp applied to every target; values are not clamped here, so
                // they should stay within 0..1.
                alphaAnimator = ValueAnimator.ofFloat(str_float,stp_float);
                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float temp = (float) animation.getAnimatedValue();
                        LogUtil.d(TAG,"属性动画透明度的值:" + temp);
                        for (View view : excutor_view_list) {
                            view.setAlpha(temp);
                        }
                    }
                });
                alphaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        for (int i = 0;i < excutor_list.size();i++){
                            View view = StaticParams.id_view.get(excutor_list.get(i));
                            excutor_view_list.add(view);
                        }
                        for (View view : excutor_view_list) {
                            view.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (View view : excutor_view_list) {
                            view.setClickable(true);
                        }
                    }
                });
                alphaAnimator.setDuration(time);
                alphaAnimator.setRepeatMode(repeatMode);
                alphaAnimator.setRepeatCount(repeatCount);
                alphaAnimator.setStartDelay(intervalTime);
                if (isStart) {
                    alphaAnimator.start();
                }
                return alphaAnimator;
            case SCALEX:
                // Horizontal scale from str to stp; the log text below says alpha but the property
                // set is scaleX.
                scaleXAnimator = ValueAnimator.ofFloat(str_float, stp_float);
                scaleXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float temp = (float) animation.getAnimatedValue();
                        LogUtil.d(TAG,"属性动画透明度的值:" + temp);
                        for (View view : excutor_view_list) {
                            view.setScaleX(temp);
                        }
                    }
                });
                scaleXAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        for (int i = 0;i < excutor_list.size();i++){
                            View view = StaticParams.id_view.get(excutor_list.get(i));
                            excutor_view_list.add(view);
                        }
                        for (View view : excutor_view_list) {
                            view.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (View view : excutor_view_list) {
                            view.setClickable(true);
                        }
                    }
                });
                scaleXAnimator.setDuration(time);
                scaleXAnimator.setRepeatMode(repeatMode);
                scaleXAnimator.setRepeatCount(repeatCount);
                scaleXAnimator.setStartDelay(intervalTime);
                if (isStart) {
                    scaleXAnimator.start();
                }
                return scaleXAnimator;
            case SCALEY:
                // Vertical scale from str to stp, e.g. [1, 1.5] grows the targets' height by half.
                scaleYAnimator = ValueAnimator.ofFloat(str_float, stp_float);
                scaleYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float temp = (float) animation.getAnimatedValue();
                        LogUtil.d(TAG,"属性动画透明度的值:" + temp);
                        for (View view : excutor_view_list) {
                            view.setScaleY(temp);
                        }
                    }
                });
                scaleYAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        for (int i = 0;i < excutor_list.size();i++){
                            View view = StaticParams.id_view.get(excutor_list.get(i));
                            excutor_view_list.add(view);
                        }
                        for (View view : excutor_view_list) {
                            view.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (View view : excutor_view_list) {
                            view.setClickable(true);
                        }
                    }
                });
                scaleYAnimator.setDuration(time);
                scaleYAnimator.setRepeatMode(repeatMode);
                scaleYAnimator.setRepeatCount(repeatCount);
                scaleYAnimator.setStartDelay(intervalTime);
                if (isStart) {
                    scaleYAnimator.start();
                }
                return scaleYAnimator;
            case SET:
                // Child animators are grouped here by their own animId, separately from the
                // caller's aniHash.
                final HashMap<Integer,ArrayList<Animator>> hash = new HashMap<Integer, ArrayList<Animator>>();
                AnimatorSet animatorSet = new AnimatorSet();
                // Captured before the loop, so whether the set starts depends only on the SET
                // entry's own isStart, not on its children's.
                boolean setIsStart = isStart;
                // The set's time and intervalTime are applied to the set itself; the children's
                // delays are always 0 from setClassfy.
                animatorSet.setDuration(time);
                animatorSet.setStartDelay(intervalTime);
                if (animSet != null){
                    for (int b= 0;b < animSet.length();b++){
                        JSONObject jsonObject = animSet.optJSONObject(b);
                        try {
                            int animSetId = jsonObject.getInt("animId");
                            String behavior = jsonObject.getString("animType");     //执行的动画效果
                            // isStart is reused across children, so a child whose isStart is ""
                            // keeps the previous child's value (or the SET entry's for the first
                            // child).
                            String isStartString_set = jsonObject.getString("isStart");
                            //为空时沿用上一次的开始状态
                            if (isStartString_set != null && !"".equals(isStartString_set)) {
                                isStart = isStartString_set.equalsIgnoreCase("true");
                            }
                            if (isStart){
                                // Uses the same tag key as executer, so a started child index b
                                // overwrites the outer entry index set earlier.
                                view.setTag(R.color.abc_background_cache_hint_selector_material_dark,b);
                            }
                            JSONObject data = jsonObject.getJSONObject("animData");   //得到动画的数据
                            JSONArray excutor_id_array_set = jsonObject.getJSONArray("animExcutorId"); //得到动画执行控制的控件ID
                            LogUtil.d(TAG,"excutor_id_array"+excutor_id_array_set.toString());
                            ArrayList<Integer> excutor_list_set = new ArrayList<Integer>();
                            for (int z = 0;z < excutor_id_array_set.length();z++){
                                int nopt =   (int) excutor_id_array_set.opt(z);
                                excutor_list_set.add(nopt);
                            }
                            // Passing false keeps children from starting on their own; the
                            // AnimatorSet controls when they run.
                            ValueAnimator animator_set = setClassfy(behavior, data, false,excutor_list_set);//返回单个属性动画对象
                            if (animator_set != null){
                                // Example: children with animId 0, 0, 1 give {0:[a,b], 1:[c]},
                                // i.e. two groups run one after the other.
                                if (!hash.containsKey(animSetId)){
                                    ArrayList<Animator> temp = new ArrayList<Animator>();
                                    temp.add(animator_set);
                                    hash.put(animSetId, temp);
                                }else{
                                    ArrayList<Animator> temp = hash.get(animSetId); //已添加过该动画效果的HashMap
                                    temp.add(animator_set);
                                    hash.put(animSetId, temp);
                                }
                            }
                        } catch (JSONException e) {
                            // A child with a missing key is skipped and the remaining children are
                            // still grouped.
                            e.printStackTrace();
                        }
                    }
                }
                 // The sort helpers look groups up by the keys 0, 1 and 2, so group animIds must
                 // be exactly 0..size-1; sizes other than 1 to 3 leave the set without children.
                 int size = hash.size();     //动画分组的数量
                 switch (size){
                     case 1:
                         animatorSet = sortSingle(animatorSet, hash);
                         break;
                     case 2:
                         animatorSet = sortTwo(animatorSet, hash);
                         break;
                     case 3:
                         animatorSet = sortThree(animatorSet, hash);
                         break;
                 }
                // An empty set still starts when the SET entry's isStart is true.
                if (setIsStart) {
                    animatorSet.start();
                }
                return animatorSet;
        }
         // Reached only for action names that match no case.
         return null;
    }

    /**
     * 为动画集合中的单个动画创建属性动画，不设置开始延迟
     */
    private static ValueAnimator setClassfy(String action, JSONObject animData,boolean isStart,final ArrayList<Integer> excutor_list){
        // Same property animators as classifyValueAnim but for AnimatorSet children: start delay
        // is always 0, and translations take their distance only from a single value.
        LogUtil.d(TAG,"ExcutorId为:" + excutor_list.toString());
        action = action.toUpperCase();
        action = action.trim();              //用于消除JSONObject 中带来的换行制表符等特殊字符
        int time = animData.optInt("time");
        LogUtil.d(TAG,"time:" + time);
        // Fixed at 0 so child timing comes only from the order in which the sort helpers chain
        // them.
        int intervalTime = 0;
        LogUtil.d(TAG,"intervalTime:" + intervalTime);
        String rateMode = animData.optString("rateMode");
        LogUtil.d(TAG,"rateMode:" +rateMode);
        int repeatMode = animData.optInt("repeatmode");
        LogUtil.d(TAG,"repeatmode:" +repeatMode);
        int repeatCount = animData.optInt("repeatcount");
        LogUtil.d(TAG,"repeatcount:" +repeatCount);
        JSONArray valueArray = animData.optJSONArray("values");
        double str = 0;
        double stp = 0;
        int pos_int = 0;
        // Matches both TRANSLATIONX and TRANSLATIONY; with two or more values str stays 0, so the
        // child animates towards 0 px.
        if (action.contains("TRANSLATION")){
            if (valueArray != null && valueArray.length() > 0 && valueArray.length() == 1){  //只传了一个值，作为平移的距离
                // The distance is read as an integer; a fractional value is truncated.
                pos_int = valueArray.optInt(0);
                str = pos_int;
            }
            stp = 0;
            LogUtil.d(TAG, "移动为: str:" + (float) str + "--stp:" + (float) stp);
        }else{
            // Example: values [0.5, 1] give a start of 0.5 and an end of 1, while [0.5] gives 0.5
            // to 0.
            if (valueArray != null && valueArray.length() > 0){
                // For non-translations the first two values are start and end; a missing second
                // value leaves the end at 0.
                str = valueArray.optDouble(0);
                stp = valueArray.optDouble(1, 0);
                LogUtil.d(TAG, "动画的值:" + str + "-" + stp);
                LogUtil.d(TAG, "动画的值转float:" + (float) str + "-" + (float) stp);
            }

        }
        /**
         * 按照动画效果枚举设置动画
         */
        ValueAnimator animator = null;
        final ArrayList<View> excutor_view_list = new ArrayList<View>();   //通过ID转化成View的Array
        float str_float = (float)str;
        float stp_float = (float) stp;
        // An unmatched action, including a nested SET, leaves animator null, and the caller then
        // skips that child.
        switch (action) {
            case TRANSLATIONY:
                // Same scaling as in classifyValueAnim: str 360 on a screen_height of 1080 ends at
                // 540 px.
                animator = ValueAnimator.ofFloat((str_float)*StaticParams.screen_height /720);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float temp = (float) animation.getAnimatedValue();
                        LogUtil.d(TAG, "属性动画平移Y的值:" + temp);
                        for (View view : excutor_view_list) {
                            view.setTranslationY((temp));
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        for (int i = 0; i < excutor_list.size(); i++) {
                            View view = StaticParams.id_view.get(excutor_list.get(i));
                            excutor_view_list.add(view);
                        }
                        for (View view : excutor_view_list) {
                            view.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (View view : excutor_view_list) {
                            view.setClickable(true);
                        }
                    }
                });
                animator.setDuration(time);
                animator.setRepeatMode(repeatMode);
                animator.setRepeatCount(repeatCount);
                animator.setStartDelay(intervalTime);
                if (isStart) {
                    // The only shown caller passes false, so children start only through their
                    // AnimatorSet.
                    animator.start();
                }
                break;
            case TRANSLATIONX:
                animator = ValueAnimator.ofFloat((str_float)*StaticParams.screen_width /1280);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float temp = (float) animation.getAnimatedValue();
                        LogUtil.d(TAG, "属性动画平移X的值:" + temp);
                        for (View view : excutor_view_list) {
                            view.setTranslationX((temp));
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        for (int i = 0; i < excutor_list.size(); i++) {
                            View view = StaticParams.id_view.get(excutor_list.get(i));
                            excutor_view_list.add(view);
                        }
                        for (View view : excutor_view_list) {
                            view.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (View view : excutor_view_list) {
                            view.setClickable(true);
                        }
                    }
                });
                animator.setDuration(time);
                animator.setRepeatMode(repeatMode);
                animator.setRepeatCount(repeatCount);
                animator.setStartDelay(0);
                if (isStart) {
                    animator.start();
                }
                break;
            case ROTATION:
                animator = ValueAnimator.ofFloat(str_float, stp_float);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float temp = (float) animation.getAnimatedValue();
                        LogUtil.d(TAG,"属性动画旋转的值:" + temp);
                        for (View view : excutor_view_list) {
                            view.setRotation(temp);
                        }

                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        for (int i = 0;i < excutor_list.size();i++){
                            View view = StaticParams.id_view.get(excutor_list.get(i));
                            excutor_view_list.add(view);
                        }
                        for (View view : excutor_view_list) {
                            view.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (View view : excutor_view_list) {
                            view.setClickable(true);
                        }
                    }
                });
                animator.setDuration(time);
                animator.setRepeatMode(repeatMode);
                animator.setRepeatCount(repeatCount);
                animator.setStartDelay(0);
                if (isStart) {
                    animator.start();
                }
                break;
            case ALPHA:
                animator = ValueAnimator.ofFloat(str_float,stp_float);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float temp = (float) animation.getAnimatedValue();
                        LogUtil.d(TAG,"属性动画透明度的值:" + temp);
                        for (View view : excutor_view_list) {
                            view.setAlpha(temp);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        for (int i = 0;i < excutor_list.size();i++){
                            View view = StaticParams.id_view.get(excutor_list.get(i));
                            excutor_view_list.add(view);
                        }
                        for (View view : excutor_view_list) {
                            view.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (View view : excutor_view_list) {
                            view.setClickable(true);
                        }
                    }
                });
                animator.setDuration(time);
                animator.setRepeatMode(repeatMode);
                animator.setRepeatCount(repeatCount);
                animator.setStartDelay(0);
                if (isStart) {
                    animator.start();
                }
                break;
            case SCALEX:
                animator = ValueAnimator.ofFloat(str_float, stp_float);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float temp = (float) animation.getAnimatedValue();
                        LogUtil.d(TAG,"属性动画scaleX的值:" + temp);
                        for (View view : excutor_view_list) {
                            view.setScaleX(temp);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        for (int i = 0;i < excutor_list.size();i++){
                            View view = StaticParams.id_view.get(excutor_list.get(i));
                            excutor_view_list.add(view);
                        }
                        for (View view : excutor_view_list) {
                            view.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (View view : excutor_view_list) {
                            view.setClickable(true);
                        }
                    }
                });
                animator.setDuration(time);
                animator.setRepeatMode(repeatMode);
                animator.setRepeatCount(repeatCount);
                animator.setStartDelay(0);
                if (isStart) {
                    animator.start();
                }
                break;
            case SCALEY:
                animator = ValueAnimator.ofFloat(str_float, stp_float);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float temp = (float) animation.getAnimatedValue();
                        LogUtil.d(TAG,"属性动画scaleY的值:" + temp);
                        for (View view : excutor_view_list) {
                            view.setScaleY(temp);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        for (int i = 0;i < excutor_list.size();i++){
                            View view = StaticParams.id_view.get(excutor_list.get(i));
                            excutor_view_list.add(view);
                        }
                        for (View view : excutor_view_list) {
                            view.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (View view : excutor_view_list) {
                            view.setClickable(true);
                        }
                    }
                });
                animator.setDuration(time);
                animator.setRepeatMode(repeatMode);
                animator.setRepeatCount(repeatCount);
                animator.setStartDelay(0);
                if (isStart) {
                    animator.start();
                }
                break;
        }
        // Returned unstarted for set children; null only for unknown actions.
        return animator;
    }

    /**
     * 处理只有一组的动画，组内动画同时执行
     */
    private static AnimatorSet sortSingle(AnimatorSet animatorSet,HashMap<Integer, ArrayList<Animator>> hash){
        // Reads key 0 only, so the single group's animId must be 0.
        ArrayList<Animator> temp = hash.get(0);
        if (temp.size() == 1){
            animatorSet.play(temp.get(0));
        }else{
            // Both are replaced by real list items at h = 0 and h = 1 before play() uses them.
            Animator back = new ValueAnimator();            //前一个动画
            Animator now = new ValueAnimator();
            for (int h = 0;h < temp.size();h++){
                if (h == 0){
                    back = temp.get(0);
                }else{
                    if (h == 1){
                        now = temp.get(h);
                        // For [A,B,C]: h = 1 links A with B, h = 2 links B with C, so all members
                        // start together.
                        animatorSet.play(back).with(temp.get(h));
                    }else{
                        animatorSet.play(now).with(temp.get(h));
                    }
                }
            }
        }
        return animatorSet;
    }

    /**
     * 三组动画依次执行，组内动画同时执行
     */
    private static AnimatorSet sortThree(AnimatorSet animatorSet,HashMap<Integer, ArrayList<Animator>> hash){
        // Groups must use animIds 0, 1 and 2; each group runs after the previous one.
        ArrayList<Animator> temp1 = hash.get(0);
        ArrayList<Animator> temp2 = hash.get(1);
        ArrayList<Animator> temp3 = hash.get(2);
        Animator back1 = null;
        // A one-member group is added with play() alone, so it also becomes the node the next
        // group waits for.
        if (temp1.size() == 1){
            animatorSet.play(temp1.get(0));
            back1 = temp1.get(0);
        }else{
            for (int h = 0;h < temp1.size();h++){
                if (h != 0){
                    // Linking each member with the previous one makes the whole group start
                    // together.
                    animatorSet.play(temp1.get(h - 1)).with(temp1.get(h));
                }
            }
            // The next group waits only for this last listed member, not for the longest one in
            // the group.
            back1 = temp1.get(temp1.size()-1);        //计算temp1单个动画组后的单个动画
        }

        Animator back2 = null;
        if (temp2.size() == 1){
            // after(back1) delays the second group until back1 ends.
            animatorSet.play(temp2.get(0)).after(back1);
            back2 = temp2.get(0);
        }else{
            for (int h = 0;h < temp2.size();h++){
                if (h == 0){
                    animatorSet.play(temp2.get(h)).after(back1);
                }else{
                    animatorSet.play(temp2.get(h - 1)).with(temp2.get(h));
                }
            }
            // Last member of the second group is the one the third group waits for.
            back2 = temp2.get(temp2.size() - 1);     //计算temp2单个动画组后的单个动画
        }

        if (temp3.size() == 1){
            // Third group starts when back2 ends.
            animatorSet.play(temp3.get(0)).after(back2);
        }else{
            for (int h = 0;h < temp3.size();h++){
                if (h == 0){
                    animatorSet.play(temp3.get(h)).after(back2);
                }else{
                    animatorSet.play(temp3.get(h-1)).with(temp3.get(h));
                }
            }
        }
        return animatorSet;
    }

    /**
     * 两组动画依次执行，组内动画同时执行
     */
    private static AnimatorSet sortTwo(AnimatorSet animatorSet,HashMap<Integer, ArrayList<Animator>> hash){
        // Two groups under keys 0 and 1; the second waits for the last listed member of the first.
        ArrayList<Animator> temp1 = hash.get(0);
        ArrayList<Animator> temp2 = hash.get(1);
        Animator back1 = null;
        if (temp1.size() == 1){
            animatorSet.play(temp1.get(0));
            back1 = temp1.get(0);
        }else{
            for (int h = 0;h < temp1.size();h++){
                if (h != 0){
                    animatorSet.play(temp1.get(h - 1)).with(temp1.get(h));
                }
            }
            // Picked after the loop, so with [A,B] the second group waits for B.
            back1 = temp1.get(temp1.size()-1);        //计算temp1单个动画组后的单个动画
        }
        if (temp2.size() == 1){
            // A single second-group member starts once back1 has ended.
            animatorSet.play(temp2.get(0)).after(back1);
        }else{
            for (int h = 0;h < temp2.size();h++){
                if (h == 0){
                    animatorSet.play(temp2.get(h)).after(back1);
                }else{
                    animatorSet.play(temp2.get(h - 1)).with(temp2.get(h));
                }
            }
        }
        return animatorSet;
    }
}
