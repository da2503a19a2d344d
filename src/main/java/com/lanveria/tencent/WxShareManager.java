/*
 * Prepares images for four share targets and hands them to the share classes. startShare picks a
 * path from the share type: types 3 and 4 go to startWeixinShare, and types 1 and 2 go to
 * startQQShare. Each path checks for a usable bitmap or image URL, records a statistics event, and
 * starts a ThreadTask. The task's onThreadRun downloads or saves the image, and its onAfterUIRun
 * adds routing keys to the caller's params map and passes that map to one share class. The same
 * params map is read and changed in both callbacks, and every share object gets the listener held
 * by this manager.
 */
package com.lanveria.tencent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.Toast;

import com.lanveria.application.GameActivity;
import com.lanveria.constant.Constant;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.entity.common.OnThreadTask;
import com.lanveria.entity.common.SDTools;
import com.lanveria.entity.common.ThreadTask;
import com.lanveria.entity.common.utils.ScreenShot;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;
import com.lanveria.plugin.PluginManager;
import com.lanveria.share.FriendCircleShare;
import com.lanveria.share.QQShare;
import com.lanveria.share.QzoneShare;
import com.lanveria.share.WeChatShare;
import com.lanveria.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class WxShareManager {
	
	

    /**
     * Saved screenshots are named with this prefix, a timestamp from sdf and this suffix, so each
     * save within a different second gets a new file name.
     */
    public static final  String  SHARE_IMAGE_PREFIX = "shareImage";
    public static final  String  SHARE_IMAGE_SUFFIX = ".png";
    /**
     * Stays null when the one-argument constructor is used. It is handed to every share object
     * created here, so results reach a caller only if it used the two-argument constructor.
     */
    private IResultListener iResultListener         = null;



    /**
     * Static, so every instance shares it. It builds the yyyyMMdd_HHmmss part of screenshot file
     * names and the time stamp in the QQ path's debug log.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
  

    /**
     * Keeps nothing from the activity passed in; the share classes are built from
     * GameActivity.mActivity instead.
     */
    public WxShareManager(Activity act) {


    }

    public WxShareManager(Activity act, IResultListener iResultListener) {

        this.iResultListener = iResultListener;

    }


    /**
     * @param bitMap
     *            imageZoom 照片大小处理
     */
    private void imageZoom(Bitmap bitMap) {
        // 图片允许最大空间 单位：KB
        double maxSize = 128;
        // 将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes at JPEG quality 100 only to measure the encoded size; the bytes are used just
        // for their length.
        bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        // 将字节换成KB
        double mid = b.length / 1024;
        // 判断bitmap占用空间是否大于允许最大空间 如果大于则压缩 小于则不压缩
        if (mid > maxSize) {
            // 获取bitmap大小 是允许最大大小的多少倍
            double i = mid / maxSize;
            // Dividing both sides by sqrt(i) shrinks the pixel area by i. For 512 KB, i is 4 and
            // both sides are halved, so the area becomes a quarter, aiming at about 128 KB.
            bitMap = zoomImage(bitMap, bitMap.getWidth() / Math.sqrt(i),
                    bitMap.getHeight() / Math.sqrt(i));
        }
    }

    /***
     * 图片的缩放方法
     *
     * @param bgimage
     *            ：源图片资源
     * @param newWidth
     *            ：缩放后宽度
     * @param newHeight
     *            ：缩放后高度
     * @return
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        // Each axis gets its own factor, so the aspect ratio is kept only if the caller keeps it.
        // For example, 800x600 scaled to 400x300 gives 0.5 on both axes.
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // Applies the matrix to the whole source area with filtering on, for smoother scaling.
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
        return bitmap;
    }

    public boolean isWxInstalled() {
        // Delegates to the PluginManager singleton; this manager keeps no state for the check.
        return PluginManager.getInstance().isWxInstalled();
    }

    /**
     * 分享到QQ
     * @param params
     */
    public void startQQShare(final int shareType, final Map<String, Object> params) {
        // Both values come from the caller's map through unchecked casts, so a value of another
        // type under either key throws ClassCastException.
        final Bitmap shareBmp = (Bitmap) params.get("bitmap");
        final String image_url = (String) params.get("image_url");
        // Rejects the request only when there is no live bitmap and image_url equals the empty
        // string. A null image_url with a live bitmap goes on to the screenshot branch.
        if ((shareBmp == null || shareBmp.isRecycled()) && "".equals(image_url)) {
            Toast.makeText(GameActivity.mActivity, "截图错误", Toast.LENGTH_LONG).show();
            return;
        }
        ((GodSDKPlugin) PluginManager.getInstance().getPluginById(Constant.GODSDK_PLUGIN_ID))
                .UmengStatistics("QQShare");
        // onThreadRun produces the image file and onAfterUIRun shares it; the anonymous class's
        // fileName field carries the path from one to the other.
        ThreadTask.start(GameActivity.mActivity, "正在准备分享...", false, new OnThreadTask
                () {
            private String fileName = null;

            @Override
            public void onThreadRun() throws IOException {

                LogUtils.d("share", "onThreadRun =" + sdf.format(new Date()));
                InputStream is = null;
                // Reset so each run of the task starts with no path.
                fileName = null;
                if (image_url!=null&&!"".equals(image_url)) {
                    // The path is fixed to "share.png", so each download overwrites the previous
                    // one. fileName is set before the download runs and is cleared again when the
                    // download or the decode fails.
                    fileName = GameActivity.mActivity.getImagePath() + "share.png";
                    try {
                        URL url = new URL(image_url);
                        URLConnection con = url.openConnection();
                        con.connect();
                        // 获得输入流
                        is = con.getInputStream();
                        // decodeStream returns null for data it cannot decode, and that case is
                        // treated like a failed download.
                        Bitmap useBitmap = BitmapFactory.decodeStream(is);
                        if (useBitmap == null) {
                            fileName = null;
                        } else {
                            SDTools.saveBitmap(GameActivity.mActivity, GameActivity
                                    .mActivity.getImagePath(), "share.png", useBitmap);
                            // The decoded copy is recycled once it has been written, because only
                            // the file is shared.
                            useBitmap.recycle();
                        }


                    } catch (MalformedURLException e) {
                        fileName = null;
                        e.printStackTrace();
                    } catch (IOException e) {
                        fileName = null;
                        e.printStackTrace();
                    } finally {
                        if (is != null) {
                            // Closing can throw IOException, which leaves onThreadRun through its
                            // throws clause.
                            is.close();
                        }
                    }

                } else {
                    // With no URL, the caller's bitmap is written under a timestamped name, and
                    // fileName is the path that ScreenShot returns.
                    fileName = ScreenShot.saveBitmapAsFile(shareBmp, SHARE_IMAGE_PREFIX + sdf
                            .format(new Date()) + SHARE_IMAGE_SUFFIX);

                }

            }

            @Override
            public void onAfterUIRun() {

                // A null or empty fileName means no file was produced, so nothing is shared;
                // message 20 is sent to AppActivity's handler instead.
                if (fileName == null || "".equals(fileName)) {
                    LogUtils.d("share", "保存图片失败，无法分享");
                    AppActivity.getHandler().sendEmptyMessage(20);

                    return;
                }
                // Unboxes a Boolean, so params must hold a value under isFriends; a missing value
                // throws NullPointerException.
                boolean isFriends = (Boolean) params.get("isFriends");
                //qq好友
                params.put("isQzone", !isFriends);
                // These keys are written into the caller's own map, so that map comes back with
                // isQzone, fileName and shareType added.
                params.put("fileName", fileName);
                params.put("shareType", shareType);
                // true shares through QQShare and false through QzoneShare; both get the same
                // params and listener.
                if (isFriends) {
                    QQShare share = new QQShare(GameActivity.mActivity);
                    share.setResultListener(iResultListener);
                    share.shareMapMessage(params);
                    //qq空间
                } else {
                    QzoneShare share = new QzoneShare(GameActivity.mActivity);
                    share.setResultListener(iResultListener);
                    share.shareMapMessage(params);
                }

            }

            @Override
            public void onUIBackPressed() {
            }


        });
    }

    /**
     * Type 3 falls through to 4 and type 1 falls through to 2, so each pair shares a path. Any
     * other type does nothing.
     */
    public void startShare(int shareType, Map<String, Object> params) {
        switch (shareType) {
            case 3:

            case 4:
                startWeixinShare(shareType,params);
                break;
            case 1:

            case 2:
                startQQShare(shareType, params);
                break;
            default:
                break;
        }
    }

    /**
     * 分享到微信
     * @param params
     */
    public void startWeixinShare(final int shareType,final Map<String, Object> params) {
        ((GodSDKPlugin) PluginManager.getInstance().getPluginById(Constant.GODSDK_PLUGIN_ID))
                .UmengStatistics("WeixinShare");
        // Unlike in startQQShare, the statistics event above is recorded before this check, so
        // rejected attempts are counted as well.
        final Bitmap shareBmp = (Bitmap) params.get("bitmap");
        final String image_url = (String) params.get("image_url");
        if ((shareBmp == null || shareBmp.isRecycled()) && "".equals(image_url)) {
            Toast.makeText(GameActivity.mActivity, "截图错误", Toast.LENGTH_LONG).show();
            return;
        }

        ThreadTask.start(GameActivity.mActivity, "正在准备分享...", false, new OnThreadTask() {
            private String fileName = null;

            @Override
            public void onThreadRun() throws IOException {

                // Only the URL case does any work here. With no URL, the caller's bitmap stays in
                // params and is shared directly, without a file being written.
                if (image_url!=null&&!"".equals(image_url)) {
                    InputStream is = null;
                    try {

                        URL url = new URL(image_url);
                        URLConnection con = url.openConnection();
                        con.connect();
                        // 获得输入流
                        is = con.getInputStream();
                        Bitmap useBitmap = BitmapFactory.decodeStream(is);
                        // The downloaded bitmap replaces the caller's bitmap in params, and null
                        // is stored when decoding fails. Only MalformedURLException is caught, so
                        // an IOException from connect or read leaves onThreadRun through its
                        // throws clause.
                        params.put("bitmap", useBitmap);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }

                }

            }

            @Override
            public void onAfterUIRun() {
                // As in the QQ path, isFriends must be present as a Boolean. isTimelineCb is
                // always its inverse: true selects WeChatShare with isTimelineCb false, and false
                // selects FriendCircleShare with it true.
                boolean isFriends = (Boolean) params.get("isFriends");
                if (isFriends) {
                    params.put("isTimelineCb", !isFriends);
                    params.put("shareType", shareType);
                    WeChatShare share = new WeChatShare(GameActivity.mActivity);
                    share.setResultListener(iResultListener);
                    share.shareMapMessage(params);
                } else {
                    params.put("isTimelineCb", !isFriends);
                    params.put("shareType", shareType);
                    FriendCircleShare share = new FriendCircleShare(GameActivity.mActivity);
                    share.setResultListener(iResultListener);
                    share.shareMapMessage(params);
                }

            }

            @Override
            public void onUIBackPressed() {
            }


        });


    }


}
