/*
 * Displays a web page, or an inline permission notice, in a layout laid over the activity's
 * content, and reports its lifecycle to the Lua side. The constructor registers a static
 * activity-result listener. initView then inflates the layout, configures the WebView with its
 * clients and JavaScript bridges, and starts the first load. When a page asks for a file, the
 * chrome client launches an image picker and parks the web callback in a static field; the
 * listener later answers it with the picked URI, or with null. close and release hide the layout,
 * dismiss the progress dialog, send Lua a "webviewClosed" command and remove popupId from the
 * manager's popup collection.
 */
package com.lanveria.entity.page;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.lanveria.application.Game;
import com.lanveria.application.GameActivity;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.entity.common.LanveriaProgressDialog;
import com.lanveria.sdk.netwrok.proxy.Client;
import com.lanveria.unionmj.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * popupId is the key this window removes from PopupwindowManager's popup collection when it is
 * released.
 */
public class WebViewWindow2 extends PopupWindowBase {

    private WebView serviceWebView = null;
    private FrameLayout serviceLayout = null;
    private String url;
    private LanveriaProgressDialog proDialog = null;
    private ImageButton btnBack;
    private Activity context;
    private int popupId;

    /**
     * Ties the picker started in onShowFileChooser to the listener's check; results with any other
     * request code fall through and return false.
     */
    private static final int filePickCode = 2007;
    /**
     * Static so the static listener can reach it. Only one chooser can be pending, since a later
     * chooser overwrites it. The listener clears it after each answer, so a stored callback is
     * invoked at most once.
     */
    public static ValueCallback<Uri[]> filePathCallback;
    /**
     * Each construction builds and registers a fresh listener with Game and replaces this
     * reference.
     */
    private static PreferenceManager.OnActivityResultListener onActivityResultListener;


    public WebViewWindow2(Activity view, int id, String url) {
        // Returns true only when a single picked URI was handed to the page; every other outcome
        // for filePickCode answers null and returns false.
        onActivityResultListener = new PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == filePickCode) {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        String dataString = data.getDataString();
                        ClipData clipData = null;
                        // getClipData exists only from API 16; multi-selection results arrive as
                        // ClipData, a single pick as the data string.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            clipData = data.getClipData();
                        }

                        // Each clip item is decoded at reduced size, then quality-compressed, and
                        // both bitmaps are recycled at once to release their pixel memory.
                        if (clipData != null) {
                            Uri[] uris = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                Uri uri = item.getUri();

//							带尺寸压缩的
                                Bitmap bitmap = ImageSizeCompress(uri);
                                if (bitmap != null) {
//							带质量压缩的
                                    Bitmap bmp = ImageMassCompress(bitmap);
                                    bitmap.recycle();
                                    bmp.recycle();
                                }
                                uris[i] = uri;
                            }
                        }

                        // Only the data string reaches the page, wrapped in a one-element array.
                        if (dataString != null && filePathCallback != null) {
                            Uri[] uris = {Uri.parse(dataString)};

                            // A callback that throws is swallowed so the failure does not
                            // propagate out of activity-result dispatch.
                            try {
                                filePathCallback.onReceiveValue(uris);
                            } catch (RuntimeException exception){
                            }

                            filePathCallback = null;
                            return true;
                        }
                    }

                    // Reached on cancel, on missing data or when there is no data string;
                    // answering null tells the WebView the chooser ended without a file.
                    try {
                        filePathCallback.onReceiveValue(null);
                    } catch (RuntimeException exception){
                    }

                    filePathCallback = null;
                }
                return false;
            }
        };

        Game.addOnActivityResultListener(onActivityResultListener);

        this.context = view;
        this.url = url;
        this.popupId = id;
        // initView calls loading with this.url, so context and url must be set first. proDialog is
        // still null during that first load, so loading skips the spinner.
        initView();
        proDialog = new LanveriaProgressDialog(view);
    }

    //  质量压缩
    private Bitmap ImageMassCompress(Bitmap bitmap) {
        // Starts at quality 100 and re-encodes to JPEG, lowering the quality by 10 each pass until
        // the output is at most 100 KB (integer division). Example: if quality 80 is the first to
        // fit, the passes run at 100, 100, 90 and 80, and the loop exits with options at 70.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        // options holds the next quality to try, one step below the last quality actually used.
        int options = 100;
        //循环判断如果压缩后图片是否大于100kb,大于继续压缩
        while (outputStream.toByteArray().length / 1024 > 100) {
            //重置baos即清空baos
            outputStream.reset();
            //这里压缩options%，把压缩后的数据存放到baos中
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, outputStream);
            //每次都减少10
            options -= 10;
        }

        // options goes below zero only when quality 0 was the last pass; 50 is used in that case.
        if (options < 0) {
            options = 50;
        }

        bitmap.compress(Bitmap.CompressFormat.JPEG, options, outputStream);
        //把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream is = new ByteArrayInputStream(outputStream.toByteArray());
        //把ByteArrayInputStream数据生成图片

        bitmap = BitmapFactory.decodeStream(is);
        return bitmap;
    }

    //    尺寸压缩
    private Bitmap ImageSizeCompress(Uri uri) {
        // Two streams are needed because the bounds-only pass consumes the first one.
        InputStream is = null;
        InputStream is2 = null;
        try {
            is = Game.mActivity.getContentResolver().openInputStream(uri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Reads only outWidth and outHeight, without allocating pixels.
            opts.inJustDecodeBounds = true;//这句必须有
            BitmapFactory.decodeStream(is, null, opts);

            //获取屏幕的高宽
            DisplayMetrics metrics = Game.mActivity.getResources().getDisplayMetrics();
            int heightPixels = metrics.heightPixels;
            int widthPixels = metrics.widthPixels;
            int height = opts.outHeight;
            int widht = opts.outWidth;
            // The larger of the per-axis ratios, rounded up, to the screen size. Example: a
            // 3000-wide, 4000-high image on a 1080 by 1920 screen gives ceil(2.08)=3 and
            // ceil(2.78)=3, so 3. The decoder rounds a sample size down to a power of two, here 2.
            int max = Math.max((int) Math.ceil(height / (float) heightPixels),
                    (int) Math.ceil(widht / (float) widthPixels));

            // An image that already fits the screen keeps the default sample size of 1.
            if (max > 1) {
                opts.inSampleSize = max;
            }

            opts.inJustDecodeBounds = false;//前面设为true后，必须得改为false
            is2 = Game.mActivity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is2, null, opts);

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (null != is2) {
                    is2.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private void loading(final String url) {

        // Without a decor view there is nothing to draw into, so no load starts.
        if (context.getWindow().getDecorView() == null) {
            return;
        }

        // The spinner stays up until onPageFinished or onReceivedError dismisses it.
        if (proDialog != null) {
            proDialog.show();
        }

        this.serviceLayout.setVisibility(View.VISIBLE);
        this.serviceWebView.clearView();

        // "permission" is a sentinel value: instead of a URL, a fixed HTML notice is rendered in
        // place.
        if (url.equals("permission")) {
            String data = "相机权限<br/><br/>" +
                    "1. 我们访问您的摄像头是为了向您提供拍摄图片功能。<br/><br/>" +
                    "2. 我们会采用符合业界标准的安全防护措施来保护您的个人信息安全，避免遭到未经授权的访问、公开披露、使用、修改、损坏或丢失。我们努力使用各种合理的制度、技术、程序以及物理层面的措施来保护您的个人信息，包括但不限于防火墙、加密（例如SSL）、去标识化或匿名化处理、访问控制措施等。 <br/><br/>" +
                    "3. 您可以通过\"设置—权限设置\"逐项查看您上述个人信息的访问权限开启状态，并可以决定开启或关闭这些权限（我们会指引您在您的设备系统中完成设置）。开启这些权限即代表您授权我们可以收集和使用这些个人信息来实现上述的功能，关闭这些权限即代表您取消了这些授权，则我们将不再继续收集和使用您的这些个人信息，也无法为您提供上述与这些授权所对应的功能。您关闭权限的决定不会影响此前基于您的授权所进行的个人信息的处理。<br/><br/>" +
                    "4. 您可以查看《星辰隐私政策》以获得更详细的隐私政策信息。<br/><br/>" +
                    "<br/>" +
                    "电话权限<br/><br/>" +
                    "1. 我们访问您的手机状态是为了方便了解您设备的本机识别码权限。<br/><br/>" +
                    "2. 我们会采用符合业界标准的安全防护措施来保护您的个人信息安全，避免遭到未经授权的访问、公开披露、使用、修改、损坏或丢失。我们努力使用各种合理的制度、技术、程序以及物理层面的措施来保护您的个人信息，包括但不限于防火墙、加密（例如SSL）、去标识化或匿名化处理、访问控制措施等。 <br/><br/>" +
                    "3. 您可以通过\"设置—权限设置\"逐项查看您上述个人信息的访问权限开启状态，并可以决定开启或关闭这些权限（我们会指引您在您的设备系统中完成设置）。开启这些权限即代表您授权我们可以收集和使用这些个人信息来实现上述的功能，关闭这些权限即代表您取消了这些授权，则我们将不再继续收集和使用您的这些个人信息，也无法为您提供上述与这些授权所对应的功能。您关闭权限的决定不会影响此前基于您的授权所进行的个人信息的处理。<br/><br/>" +
                    "4. 您可以查看《星辰隐私政策》以获得更详细的隐私政策信息。<br/><br/>" +
                    "<br/>" +
                    "存储空间权限<br/><br/>" +
                    "1. 我们访问您的存储空间是为了向您提供保存图片、分享图片功能。获取日志路径需要使用该功能。<br/><br/>" +
                    "2. 我们会采用符合业界标准的安全防护措施来保护您的个人信息安全，避免遭到未经授权的访问、公开披露、使用、修改、损坏或丢失。我们努力使用各种合理的制度、技术、程序以及物理层面的措施来保护您的个人信息，包括但不限于防火墙、加密(例如SSL)、 去标识化或匿名化处理、访问控制措施等。<br/><br/>" +
                    "3. 您可以通过\"设置-权限设置\"逐项查看您上述个人信息的访问权限开启状态，并可以决定开启或关闭这些权限(我们会指引您在您的设备系统中完成设置)。开启这些权限即代表您授权我们可以收集和使用这些个人信息来实现上述的功能，关闭这些权限即代表您取消了这些授权，则我们将不再继续收集和使用您的这些个人信息，也无法为您提供上述与这些授权所对应的功能。您关闭权限的决定不会影响此前基于您的授权所进行的个人信息的处理。 <br/><br/>" +
                    "4. 您可以查看《星辰隐私政策》以获得更详细的隐私政策信息。";
            // The charset is given in the MIME type so the Chinese text decodes as UTF-8.
            serviceWebView.loadData(data, "text/html; charset=utf-8", "utf-8");
        } else {
            this.serviceWebView.loadUrl(url);
        }
    }

    private void release() {
        JSONObject jso = new JSONObject();
        try {
            // Lua receives the command through the "onWebViewCall" event.
            jso.put("cmd", "webviewClosed");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GameActivity.getHandler().luaCallEvent("onWebViewCall",
                jso.toString());

        // The layout is hidden rather than removed; close relies on GONE to detect a window that
        // has already been released.
        this.serviceLayout.setVisibility(View.GONE);

        if (proDialog != null) {
            proDialog.dismiss();
        }

        PopupwindowManager.getPopupwindowManager().getPopups().remove(Integer.valueOf(popupId));

    }

    @Override
    public void close() {
        // Makes repeated close calls no-ops until loading makes the layout visible again.
        if (this.serviceLayout.getVisibility() == View.GONE) {
            return;
        }

        if (proDialog != null) {
            proDialog.dismiss();
        }

        release();
    }

    @Override
    protected void initView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        // Inflated with no parent, so the layout params are supplied later by addContentView.
        serviceLayout = (FrameLayout) (LayoutInflater.from(context).inflate(R.layout.webview_layout2, null));
        serviceLayout.measure(0, 0);
        serviceWebView = (WebView) (serviceLayout.findViewById(R.id.web_view));

        btnBack = (ImageButton) serviceLayout.findViewById(R.id.btn_back);
        // Back navigates the WebView's history first and closes the window only when there is no
        // page to go back to.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceWebView.canGoBack()) {
                    serviceWebView.goBack();
                } else {
                    close();
                }
            }
        });
        btnBack.setVisibility(View.GONE);

        params.setMargins(0, 0, 0, 0);
        serviceWebView.setLayoutParams(params);

        // Adds the layout on top of the activity's existing content instead of replacing it.
        context.addContentView(serviceLayout, params);

        WebSettings ws = serviceWebView.getSettings();
        ws.setUseWideViewPort(false);
        ws.setLoadWithOverviewMode(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        ws.setBuiltInZoomControls(false);
        ws.setJavaScriptEnabled(true);

        ws.setDomStorageEnabled(true);
        ws.setAppCachePath(AppActivity.getInstance().getApplicationContext().getCacheDir().getAbsolutePath());
        ws.setAllowFileAccess(true);
        ws.setAppCacheEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setSupportZoom(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ws.setSafeBrowsingEnabled(false);
        }

        serviceWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // 取消滚动条
        serviceWebView.setVerticalScrollBarEnabled(false);
        serviceWebView.setHorizontalFadingEdgeEnabled(false);

        // A transparent background lets the activity beneath show through until the page paints.
        serviceWebView.setBackgroundColor(0);
        ws.setDefaultTextEncodingName("utf-8");
        serviceWebView.requestFocus();

        // Both the finish and the error path send Lua "onWebViewDidFinishLoad", with result 1 or
        // 0, and dismiss the spinner.
        serviceWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                JSONObject jso = new JSONObject();
                try {
                    jso.put("result", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                GameActivity.getHandler().luaCallEvent("onWebViewDidFinishLoad", jso.toString());

                proDialog.dismiss();

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                JSONObject jso = new JSONObject();

                try {
                    jso.put("result", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                GameActivity.getHandler().luaCallEvent("onWebViewDidFinishLoad", jso.toString());

                proDialog.dismiss();
            }

            // Always returns true, so the WebView never navigates by itself. about:blank and URLs
            // whose host matches the window's own URL host, ignoring case, load here. Any other
            // URL goes to the system through ACTION_VIEW.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String host = Uri.parse(url).getHost();
                if (url.equals("about:blank")
                        || (host != null && host.equalsIgnoreCase(Uri.parse(WebViewWindow2.this.url).getHost()))) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    // Exceptions such as having no app to handle the URI are swallowed; the link
                    // then simply does nothing.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (RuntimeException exception) {
                }
                return true;
            }
        });


        // Returning true means this code takes on answering the callback, which the
        // activity-result listener does once the picker returns.
        serviceWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]>
                    filePathCallback, FileChooserParams fileChooserParams) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The picker is started from AppActivity, and its result is expected to reach the
                // listener registered through Game.
                AppActivity.getInstance().startActivityForResult(intent, filePickCode);
                WebViewWindow2.filePathCallback = filePathCallback;
                return true;
            }
        });

        // Page scripts reach these Java objects under the names "client" and "js2mobile".
        serviceWebView.addJavascriptInterface(new Client((Game.mActivity)), "client");
        serviceWebView.addJavascriptInterface(new WebviewJsInterFace(), "js2mobile");

        loading(url);

        serviceWebView.requestFocus();
    }

    /**
     * Does nothing; the layout becomes visible in loading instead.
     */
    @Override
    public void show() {
    }
}
