/*
 * Builds view animations and starts them on a target view, by two routes. execute turns an integer
 * id into a fixed translate or rotate animation, or loads an animation resource for other ids, and
 * caches the result in a static map so later calls with the same id reuse one object. executeIn
 * and executeOut take the top JSON description from the AnimManager singleton and pass it to
 * parse. parse reads the type and data, builds an alpha, rotate, scale or translate animation,
 * sets StaticParams.animRunning and starts the animation on the view with the caller's listener.
 * Entry and exit differ only for translations, where mode chooses whether the view moves into
 * place or out of it.
 */
package com.lanveria.sdk.anim;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.manager.AnimManager;
import com.lanveria.sdk.util.LogUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * animation 动画工具
 */
public class PagerAnim {

    /**
     * Cache of animations built by execute, keyed by id. Entries are never removed here, so one
     * Animation instance is shared by every view that uses the same id.
     */
    public static HashMap<Integer, Animation> animation = new HashMap<Integer, Animation>();
    private static final String TAG = "PagerAnim";
    /**
     * Keys compared with animType after parse upper-cases and trims it; SET has a case but builds
     * no animation.
     */
    private static final String SET = "SET";
    private static final String ALPHA = "ALPHA";
    private static final String TRANSLATIONX = "TRANSLATIONX";
    private static final String TRANSLATIONY = "TRANSLATIONY";
    private static final String SCALE = "SCALE";
    private static final String SCALEX = "SCALEX";
    private static final String SCALEY = "SCALEY";
    private static final String ROTATION = "ROTATION";


    /**
     * Looks up id in the cache and, on a miss, builds and stores the animation, then attaches
     * listener and starts it on target. Fractions are relative to the target's own size, and the
     * built-in cases last 500 ms. Any id other than -1 through 5 goes to
     * AnimationUtils.loadAnimation as an animation resource id, so it must name one in context's
     * resources.
     */
    public static void execute(Context context, int id, View target, AnimSimpleListener listener) {

        Animation toTop = PagerAnim.animation.get(id);

        if (null == toTop) {
            // TranslateAnimation takes X from, X to, Y from and Y to, each as a type and a value.
            // For example, case 5 keeps X at 0 and moves Y from 0 to -1.0, lifting the view by its
            // full height.
            switch (id) {
                case 5:
                    toTop = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
                    toTop.setDuration(500);
                    PagerAnim.animation.put(id, toTop); // 向上移出顶部
                    break;
                // X starts and ends at 1.0, so the view is held one width to the right for the 500
                // ms.
                case -1:
                    toTop = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                    toTop.setDuration(500);
                    PagerAnim.animation.put(id, toTop); // 停留在右侧
                    break;
                case 0:
                    toTop = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                    toTop.setDuration(500);
                    PagerAnim.animation.put(id, toTop); // 从左侧到右侧

                    break;
                case 1:
                    toTop = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
                    toTop.setDuration(500);
                    PagerAnim.animation.put(id, toTop); // 从顶部到底部
                    break;
                // A full turn about the view's centre (0.5, 0.5). With INFINITE repeat and a
                // linear interpolator it spins at constant speed until it is cleared.
                case 2:
                    toTop = new RotateAnimation(0, 360,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    toTop.setDuration(500);
                    toTop.setRepeatCount(Animation.INFINITE);// 一直滚动
                    toTop.setInterpolator(new LinearInterpolator());
                    PagerAnim.animation.put(id, toTop);

                    break;
                // X goes from 1.0 to 0, sliding the view in from one width to the right.
                case 3:
                    toTop = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                    toTop.setDuration(500);
                    PagerAnim.animation.put(id, toTop); // 从右侧到左侧
                    break;
                // Y goes from 1.0 to 0, sliding the view up into place from one height below.
                case 4:
                    toTop = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                    toTop.setDuration(500);
                    PagerAnim.animation.put(id, toTop); // 从底部到顶部
                    break;
                default:
                    toTop = AnimationUtils.loadAnimation(context, id);
                    PagerAnim.animation.put(id, toTop);
                    break;
            }
        }
        // The listener is set on every call, even for a cached animation, because the shared
        // object keeps whatever listener the previous caller gave it.
        toTop.setAnimationListener(listener);
        target.startAnimation(toTop);

    }

    /**
     * 执行进场动画
     */
    public static void executeIn(View targetVies, AnimSimpleListener listener) {
        LogUtil.d(TAG, "执行动画");
        // When AnimManager holds no entry, nothing runs and no listener callback fires.
        if (!AnimManager.getInstance().isEmpty()) {
            // mode 0 selects the entry variants of the translations in parse.
            parse(targetVies, AnimManager.getInstance().getTop(), listener, 0);
        }

    }

    /**
     * 执行出场动画
     */
    public static void executeOut(View targetVies, AnimSimpleListener listener) {
        LogUtil.d(TAG, "执行动画");
        if (!AnimManager.getInstance().isEmpty()) {
            // mode 1 selects the exit variants of the translations in parse.
            parse(targetVies, AnimManager.getInstance().getTop(), listener, 1);
        }

    }

    /**
     * Reads one animation description and runs it. The object must hold string animType and
     * isStart, int animId and object animData. A missing one throws JSONException, which ends the
     * method after its stack trace is printed. In animData, time (ms), repeatcount and repeatmode
     * default to 0, and values may be absent.
     */
    @SuppressWarnings("Duplicates")
    private static void parse(View targetView, JSONObject animJson, AnimSimpleListener listener, int mode) {

        // A null description returns before the running flag is set and without any callback.
        if (animJson == null) return;
        StaticParams.animRunning = true;
        try {

            // analysis the animType by the key.
            String animType = animJson.getString("animType");
            // isStart only decides whether the animation is also started inside the switch. Any
            // case of "true" gives true, and every other value gives false.
            String isStart = animJson.getString("isStart");
            boolean animRequstedStart = false;
            if (isStart != null && !"".equals(isStart)) {
                animRequstedStart = isStart.equalsIgnoreCase("true");
            }
            // The animId value is discarded; the call only requires the key to exist as an int.
            animJson.getInt("animId");
            JSONObject animData = animJson.getJSONObject("animData");
            Animation animation = null;
            // Upper-casing before trim makes " alpha " match ALPHA.
            String key = animType.toUpperCase().trim();
            // optInt gives 0 for a missing key, so a description without time produces a
            // zero-length animation, and one without repeatcount plays once.
            int time = animData.optInt("time");
            LogUtil.d(TAG, "time:" + time);
            LogUtil.d(TAG, "rateMode:" + animData.optString("rateMode"));
            int repeatmode = animData.optInt("repeatmode");
            LogUtil.d(TAG, "repeatmode:" + repeatmode);
            int repeatcount = animData.optInt("repeatcount");
            LogUtil.d(TAG, "repeatcount:" + repeatcount);

            // values is read only when present and non-empty; otherwise start, end, fstart and
            // fend all stay 0.
            JSONArray jsonArray = animData.optJSONArray("values");
            float fstart = 0;
            float fend = 0;
            int start = 0;
            int end = 0;
            if (jsonArray != null && jsonArray.length() > 0) {
                // Alpha keeps fractional values, so [1, 0.3] fades from opaque to 0.3. A missing
                // second value gives 0.
                if (key.equalsIgnoreCase(ALPHA)) {
                    fstart = (float) jsonArray.optDouble(0);
                    fend = (float) jsonArray.optDouble(1, 0);
                } else {
                    // Translations use only the first value, as an offset that is scaled below.
                    // The other types read the first two values as ints, so scales and rotation
                    // take whole numbers, for example [0, 2].
                    if (key.contains("TRANSLATION")) {
                        start = jsonArray.optInt(0);
                        LogUtil.d(TAG, "start为:" + start);
                    } else {
                        start = jsonArray.optInt(0);
                        end = jsonArray.optInt(1);
                    }
                }

                LogUtil.d(TAG, "动画的值:" + start + "-" + end);
                LogUtil.d(TAG, "动画的值转float:" + (float) start + "-" + (float) end);
            }

            // Each case that builds an animation may also start it at once when isStart is true.
            // After the switch, every built animation is started again with the listener attached.
            // SET and any unknown key leave animation null.
            switch (key) {
                case SET:
                    break;

                // Rotates from start to end degrees about the view's centre; [0, 180] gives a half
                // turn.
                case ROTATION:
                    animation = new RotateAnimation(start, end,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(time);
                    animation.setRepeatCount(repeatcount);
                    animation.setRepeatMode(repeatmode);
                    LogUtil.d(TAG, "返回RotateAnimation对象");

                    if (animRequstedStart)
                        targetView.startAnimation(animation);
                    break;
                case ALPHA:
                    LogUtil.d(TAG, "透明度变化:" + fstart + "-" + fend);
                    animation = new AlphaAnimation(fstart, fend);
                    animation.setDuration(time);
                    animation.setRepeatCount(repeatcount);
                    animation.setRepeatMode(repeatmode);
                    LogUtil.d(TAG, "返回AlphaAnimation");
                    if (animRequstedStart) targetView.startAnimation(animation);
                    break;
                // Scales the width from start to end while the height stays at 1, pivoting on the
                // centre.
                case SCALEX:
                    animation = new ScaleAnimation(start, end, 1, 1,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(time);
                    animation.setRepeatCount(repeatcount);
                    animation.setRepeatMode(repeatmode);
                    LogUtil.d(TAG, "返回ScaleXAnimation");

                    if (animRequstedStart)
                        targetView.startAnimation(animation);
                    break;
                // Scales the height from start to end while the width stays at 1, pivoting on the
                // centre.
                case SCALEY:
                    animation = new ScaleAnimation(1, 1, start, end,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(time);
                    animation.setRepeatCount(repeatcount);
                    animation.setRepeatMode(repeatmode);
                    LogUtil.d(TAG, "返回ScaleAnimation");

                    if (animRequstedStart)
                        targetView.startAnimation(animation);
                    break;
                // Scales both axes uniformly; [0, 1] grows the view from nothing to full size.
                case SCALE:
                    animation = new ScaleAnimation(start, end, start, end,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(time);
                    animation.setRepeatCount(repeatcount);
                    animation.setRepeatMode(repeatmode);
                    LogUtil.d(TAG, "返回ScaleYAnimation");

                    if (animRequstedStart)
                        targetView.startAnimation(animation);


                    break;
                // The offset divided by 1280 gives a multiple of the view's own width, and both
                // branches in each mode compute the same thing. For entry, start 640 gives times
                // 0.5, so the view slides from half its width to the left into place. For exit,
                // the view moves from its place to the left by that amount.
                case TRANSLATIONX:
                    // 以 1280 为单位，把偏移换算成相对于自身宽度的倍数
                    if (mode == 0) {//进场动画
                        if (start >= 1280) {
                            float times = start / 1280f;
                            animation = new TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_SELF, -times,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

                        } else {
                            float times = start / 1280f;
                            animation = new TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_SELF, -times,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                        }

                    } else {//出场动画
                        if (start >= 1280) {
                            float times = start / 1280f;
                            animation = new TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, -times,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

                        } else {
                            float times = start / 1280f;
                            animation = new TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, -times,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

                        }
                    }

                    animation.setDuration(time);
                    animation.setRepeatCount(repeatcount);
                    animation.setRepeatMode(repeatmode);
                    LogUtil.d(TAG, "返回TransLationX对象");

                    // With isStart true, the early start is skipped for ViewFlipper targets, but
                    // the start after the switch still runs.
                    if (animRequstedStart && !ViewFlipper.class.isInstance(targetView))
                        targetView.startAnimation(animation);


                    break;
                // Uses the same scheme on the Y axis, with 720 as the unit. For entry, start 720
                // gives times 1.0, so the view comes down into place from one height above. For
                // exit, the view moves up by times heights.
                case TRANSLATIONY:
                    // 以 720 为单位，把偏移换算成相对于自身高度的倍数
                    if (mode == 0) {//进场动画
                        if (start >= 720) {
                            float times = start / 720f;
                            LogUtil.d(TAG, "进场动画位置相对于自己的长度倍数:"+times);
                            animation = new TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, -times,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

                        } else {
                            float times = start / 720f;
                            LogUtil.d(TAG, "进场动画位置相对于自己的长度倍数:"+times);
                            animation = new TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, -times,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

                        }
                    } else {//出场动画
                        if (start >= 720) {
                            float times = start / 720f;
                            animation = new TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, -times);

                        } else {
                            float times = start / 720f;
                            animation = new TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, -times);

                        }
                    }

                    animation.setDuration(time);
                    animation.setRepeatCount(repeatcount);
                    animation.setRepeatMode(repeatmode);
                    LogUtil.d(TAG, "返回TranslationY对象");

                    if (animRequstedStart && !ViewFlipper.class.isInstance(targetView))
                        targetView.startAnimation(animation);

                    break;


            }

            if (animation == null) {
                // No animation for this type: it ends at once, so the page still shows.
                StaticParams.animRunning = false;
                // No Animation exists here, so onAnimationEnd receives null and listener overrides
                // must accept it.
                listener.onAnimationEnd(null);
                return;
            }
            // The listener is attached before this final start so that its callbacks report on
            // this run.
            animation.setAnimationListener(listener);
            targetView.startAnimation(animation);


        } catch (JSONException e) {
            // The exception is only printed; no listener callback fires, and the method returns.
            e.printStackTrace();
        }
    }

    /**
     * Implements all three AnimationListener callbacks as empty methods, so callers can override
     * only the ones they need.
     */
    public static class AnimSimpleListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }
    }


}
