/*
 * Sends one-shot HTTP GET and POST requests through Apache HttpClient, and builds signed request
 * URLs from order parameters. doGet and doPost both go through doHttp. doHttp creates a new client
 * for each call and adds a carrier proxy from detectProxy when Wi-Fi is not connected. It packs
 * the status code, the response headers and the (possibly gunzipped) body into a Bundle. The
 * static genURL and generateBareCodeURL merge caller parameters with device fields from
 * NetworkUtils, sign them with SignUtils, URL-encode every value and append the pairs to a base
 * URL. The remaining helpers turn streams or JSON text into strings and maps.
 */
package com.lanveria.godsdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanveria.godsdk.core.GodSDK;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

/**
 * 网络请求工具类
 */
public class HttpUtils {

    /**
     * Both timeouts are in milliseconds, so 15 * 1000 = 15000 ms. createHttpClient applies one to
     * opening the connection and the other to waiting on each socket read.
     */
    private static final int HTTP_CONNECTIONTIMEOUT = 15 * 1000; // 15秒
    private static final int HTTP_SOTIMEOUT         = 15 * 1000; // 15秒

    /**
     * http请求返回程序的状态值
     */
    public static final String HTTP_STATUS = "http_status";
    /**
     * These are keys in the Bundle that doHttp returns. HTTP_STATUS holds the int status code and
     * HTTP_BODY the raw body bytes. Response headers sit beside them as strings under their own
     * header names.
     */
    public static final String HTTP_BODY   = "http_body";

    private static final String TAG = HttpUtils.class.getSimpleName();

    /**
     * Only detectProxy uses this, to reach WifiManager. A null context makes Wi-Fi count as
     * disconnected, so any system proxy is then used.
     */
    private Context mContext; // for check wifi status
    /**
     * Read once when the instance is built, so a later change to the SDK debug mode does not reach
     * this instance. It gates all output from debug().
     */
    private final boolean mDebug = GodSDK.getInstance().getDebugMode();

    /**
     * With this private, code outside the class must use the Context constructor.
     */
    private HttpUtils() {

    }

    public HttpUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Builds a new client for every request, with both timeouts set and redirects followed.
     * SingleClientConnManager serves one connection at a time, and doHttp shuts it down after its
     * single call. If building the scheme registry or the manager throws, the method falls back to
     * a DefaultHttpClient with the same params and its default connection setup.
     */
    private HttpClient createHttpClient() {
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, HTTP_CONNECTIONTIMEOUT);
        HttpConnectionParams.setSoTimeout(params, HTTP_SOTIMEOUT);

        HttpClientParams.setRedirecting(params, true);

        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry
                .register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry
                .register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            ClientConnectionManager clientConnectionManager =
                new SingleClientConnManager(params, schemeRegistry);

            return new DefaultHttpClient(clientConnectionManager, params);
        } catch (java.lang.Exception e) {
            return new DefaultHttpClient(params);
        }
    }


    /**
     * upstream proxy detect, which allows the cmwap to be used
     * when wifi is not connected.
     *
     * @return HttpHost
     */
    private HttpHost detectProxy() {
        // Returns the system default proxy only when Wi-Fi is not connected. For example, Wi-Fi
        // enabled but with IP address 0 leaves connectivity false, so a non-null default host is
        // returned with its port.
        String proxyHost;
        int port;
        proxyHost = Proxy.getDefaultHost();
        port = Proxy.getDefaultPort();
        boolean connectivity = false;

        try {
            if (mContext != null) {
                WifiManager wm = (WifiManager) mContext
                    .getSystemService(Context.WIFI_SERVICE);
                if (wm != null) {
                    if (wm.isWifiEnabled()) { // yes , wifi
                        try {
                            // An IP address of 0 means no address is assigned. If reading the
                            // connection info throws, the device is treated as connected, so no
                            // proxy is used.
                            if (0 != wm.getConnectionInfo().getIpAddress()) { // have
                                // ip
                                connectivity = true;
                            }
                        } catch (Exception e) {
                            connectivity = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // connectivity also stays false when the context or WifiManager is null, when Wi-Fi is
        // disabled, or when the outer block throws. In all those cases the proxy decision rests
        // only on whether a default host exists.
        if (proxyHost != null && !connectivity) {
            return new HttpHost(proxyHost, port);
        }
        return null;
    }

    /**
     * Returns the same Bundle that doHttp builds, using reqType 0.
     */
    public Bundle doGet(String url) {
        return doHttp(0, url);
    }

    /**
     * The POST carries no entity, so all data must already be in the URL, as genURL builds it.
     */
    public Bundle doPost(String url) {
        return doHttp(1, url);
    }

    /**
     * reqType 0 sends GET, 1 sends POST, and any other value falls back to GET. If an exception
     * occurs before a response arrives, the Bundle comes back without HTTP_STATUS. A status other
     * than 200 or 206 yields only HTTP_STATUS. The finally block shuts the connection manager
     * down, so the body must be read inside the try, as addHttpBody does.
     */
    private Bundle doHttp(int reqType, String item) {
        HttpClient httpClient = null;
        Bundle bundle = new Bundle();
        try {
            httpClient = createHttpClient();
            HttpHost proxy = detectProxy();
            if (proxy != null) {
                // The proxy becomes the default route for this client only, since each call makes
                // its own client.
                httpClient.getParams().setParameter(
                    ConnRoutePNames.DEFAULT_PROXY, proxy);
            }

            HttpUriRequest request;

            switch (reqType) {
                case 0: // GET
                {
                    request = new HttpGet(item);
                }
                break;
                case 1: // POST
                {
                    request = new HttpPost(item);
                }
                break;
                default:
                    request = new HttpGet(item);
                    break;
            }

            // The server may compress the body. addHttpBody decompresses only when the stored
            // Content-Encoding contains "gzip".
            request.setHeader("Accept-Encoding", "gzip,deflate");
            request.setHeader("Charset", "UTF-8");

            HttpResponse httpResponse = null;

            // When routed through the carrier proxy, the X-Online-Host header carries the real
            // target host, and a fixed User-Agent is sent.
            if (proxy != null) {
                // apn proxy
                request.addHeader("X-Online-Host", request.getURI().getHost());
                request.addHeader("User-Agent",
                    "Mozilla/5.0 (Macintosh; PPC Mac OS X; U; en) Opera 8.0");
            }
            httpResponse = httpClient.execute(request);

            int statusCode = httpResponse.getStatusLine().getStatusCode();
            bundle.putInt(HTTP_STATUS, statusCode);

            // Only 200 and 206 are read further. Any other status aborts the request, leaving just
            // the status code in the Bundle.
            if (statusCode == HttpStatus.SC_OK
                || statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
                Header[] firstHeaders = httpResponse.getHeaders("Content-Type");
                Header firstHeader = null;
                if (firstHeaders != null && firstHeaders.length > 0) {
                    firstHeader = firstHeaders[0];
                }

                // Only the first Content-Type header is checked. If its value contains "wap.wml"
                // after position 0, for example "text/vnd.wap.wml", the same request is sent once
                // more and the second response replaces the first. If the retry's status is not
                // 200 or 206, the Bundle returned still holds the first status and no headers or
                // body.
                if (firstHeader != null && firstHeader.getValue() != null) {
                    // cmwap wap.wml bug error
                    if (firstHeader.getValue().indexOf("wap.wml") > 0) {
                        debug("erik", "cmwap wap.wml content-type found");
                        // Content-Type: text/vnd.wap.wml
                        httpResponse = httpClient.execute(request);
                        statusCode = httpResponse.getStatusLine()
                            .getStatusCode();
                        if (statusCode != HttpStatus.SC_OK
                            && statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
                            request.abort();
                            return bundle;
                        }
                    }
                }

                // Headers must be stored first, because addHttpBody finds Content-Encoding in the
                // Bundle rather than in the response.
                addHttpHeader(bundle, httpResponse);
                addHttpBody(bundle, httpResponse);
            } else {
                request.abort();
            }
        } catch (ClientProtocolException e) {
            // Each of these exceptions is printed and swallowed. The caller sees only what was put
            // into the Bundle before the failure.
            e.printStackTrace();
        } catch (SocketTimeoutException se) {
            se.printStackTrace();
        } catch (SocketException se) {
            se.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != httpClient) {
                // Releases the connection and the client, which are never reused.
                httpClient.getConnectionManager().shutdown();
            }
        }

        return bundle;
    }

    /**
     * Decides on decompression from the Content-Encoding value that addHttpHeader stored, looked
     * up by that exact header name. For example, "gzip" sets gzip to true, while "identity" or a
     * missing header leaves it false. HTTP_BODY may end up null, as readHttpBody can return null.
     */
    private void addHttpBody(Bundle bundle, HttpResponse httpResponse) {
        HttpEntity httpEntity = httpResponse.getEntity();
        boolean gzip = false;
        String contentEncoding = bundle.getString("Content-Encoding");
        if (contentEncoding != null && contentEncoding.indexOf("gzip") >= 0) {
            gzip = true;
        }
        bundle.putByteArray(HTTP_BODY, readHttpBody(httpEntity, gzip));
    }

    /**
     * Copies the entity stream into memory in 1024-byte chunks, wrapping it in a GZIPInputStream
     * when gzip is true.
     */
    private byte[] readHttpBody(HttpEntity httpEntity, boolean gzip) {
        ByteArrayOutputStream bos = null;
        byte[] content = null;
        bos = new ByteArrayOutputStream();

        InputStream in = null;
        try {
            if (gzip) {
                in = new GZIPInputStream(httpEntity.getContent());
            } else {
                in = httpEntity.getContent();
            }
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Returns null when the stream could not be opened or a read fails part-way.
        if (in != null) {
            byte[] temp = new byte[1024];
            int len = 0;
            try {
                // read returns -1 at end of stream, which ends the loop.
                while ((len = in.read(temp)) > 0) {
                    bos.write(temp, 0, len);
                }
                content = bos.toByteArray();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (in != null) {
                    in.close();
                }
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * Copies every response header into the Bundle as a string under its own name. When a name
     * repeats, for example two Set-Cookie headers, only the last value is kept.
     */
    private void addHttpHeader(Bundle bundle, HttpResponse httpResponse) {
        Header[] allHeaders = httpResponse.getAllHeaders();

        int allHeaderLength = httpResponse.getAllHeaders().length;
        for (int i = 0; i < allHeaderLength; i++) {
            bundle.putString(allHeaders[i].getName(), allHeaders[i].getValue());
        }
    }


    /**
     * 方法用途: 将传入的数据读为字符串<BR>
     *
     * @param stream InputStream
     * @param len    Integer
     * @return String
     * @throws java.io.IOException          Exception
     * @throws java.io.UnsupportedEncodingException Exception
     */
    public String readIt(InputStream stream, int len)
        throws java.io.IOException, UnsupportedEncodingException {
        // Decodes the stream as UTF-8 and makes one read call into a buffer of len chars. The
        // String is built from the whole buffer, and len 0 gives an empty string.
        Reader reader = null;
        reader = new InputStreamReader(stream, "UTF-8");

        char[] buffer = new char[len];
        reader.read(buffer);
        return new String(buffer);
    }

    /**
     * 方法用途: 将inputstream转为字符串<BR>
     *
     * @param is InputStream
     * @return String
     * @throws java.io.UnsupportedEncodingException Exception
     */
    public static String convertStreamToString(InputStream is)
        throws UnsupportedEncodingException {
        /*
         * To convert the InputStream to String we use the
		 * BufferedReader.readLine() method. We iterate until the BufferedReader
		 * return null which means there's no more data to read. Each line will
		 * appended to a StringBuilder and returned as String.
		 */
        BufferedReader reader =
            new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            // readLine strips line terminators and nothing is added between lines, so the text
            // "a\nb" becomes "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            // After a read error, the text gathered so far is still returned. The finally block
            // closes the stream in every case.
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * debug输出
     *
     * @param tag 标签后缀
     * @param msg 输出内容
     */
    private void debug(String tag, String msg) {
        // For example, debug("erik", msg) logs under the tag "GodSDK-HttpUtils erik".
        if (mDebug) {
            StringBuilder sb = new StringBuilder();
            sb.append("GodSDK-");
            sb.append(TAG);
            sb.append(" ");
            sb.append(tag);
            Log.d(sb.toString(), msg);
        }
    }

    /**
     * 参数加签并拼接成请求url
     *
     * @param mContext 用于获取设备信息
     * @param url      请求地址
     * @param paraMap  下单参数
     * @return 带参数的url
     */
    public static String genURL(Context mContext, String url,
                                HashMap<String, String> paraMap) throws Exception {
        // Builds a fixed set of ten parameters from paraMap and ignores any other keys in it. Null
        // values become "", and time defaults to the current time in seconds. The method throws if
        // client_data is present but is not valid JSON.
        HashMap<String, String> paras = new HashMap<String, String>();

        String appid = paraMap.get("appid");
        String pmode = paraMap.get("pmode");
        String sid = paraMap.get("sid");
        String sitemid = paraMap.get("sitemid");
        String mid = paraMap.get("mid");
        String pamount = paraMap.get("pamount");
        String itemId = paraMap.get("item_id");
        String client_data = paraMap.get("client_data");
        String ext = paraMap.get("ext");
        String times = paraMap.get("time");

        StringBuffer val = new StringBuffer();

        // Integer division turns milliseconds into whole seconds, so 5432 ms gives 5.
        int time = (int) (System.currentTimeMillis() / 1000);

        String mtime = time + "";

        paras.put("appid", appid == null ? "" : appid);
        paras.put("pmode", pmode == null ? "" : pmode);
        paras.put("sid", sid == null ? "" : sid);
        paras.put("sitemid", sitemid == null ? "" : sitemid);
        paras.put("mid", mid == null ? "" : mid);
        paras.put("pamount", pamount == null ? "" : pamount);
        paras.put("item_id", itemId == null ? "" : itemId);
        paras.put("ext", ext == null ? "" : ext);
        paras.put("time", times == null ? mtime : times);

        // With no client_data, a new object is filled entirely from NetworkUtils. Otherwise each
        // of the seven fields keeps the caller's value unless it is missing or empty, in which
        // case NetworkUtils supplies it. Keys outside these seven are dropped.
        if(null==client_data){
            JSONObject tmpJO = null;
            tmpJO = new JSONObject();
            tmpJO.put("phone", NetworkUtils.getPhoneNumber(mContext)).
                put("ip", NetworkUtils.getHostIp()).
                put("imsi", NetworkUtils.getImsi(mContext)).
                put("iccid", NetworkUtils.getMainCardICCID(mContext)).
                put("imei", NetworkUtils.getIMEI(mContext)).
                put("macid", NetworkUtils.getMAC(mContext)).
                put("network", NetworkUtils.getNetworkType(mContext));
            val.append(tmpJO.toString());
        }else{
            JSONObject jo = new JSONObject(client_data);
            String phone = jo.optString("phone");
            String ip = jo.optString("ip");
            String imsi = jo.optString("imsi");
            String iccid = jo.optString("iccid");
            String imei = jo.optString("imei");
            String macid = jo.optString("macid");
            String networkType = jo.optString("network");

            JSONObject tmpJO = null;
            tmpJO = new JSONObject();
            tmpJO.put("phone", TextUtils.isEmpty(phone) ? NetworkUtils.getPhoneNumber(mContext) : phone).
                put("ip", TextUtils.isEmpty(ip) ? NetworkUtils.getHostIp() : ip).
                put("imsi", TextUtils.isEmpty(imsi) ? NetworkUtils.getImsi(mContext) : imsi).
                put("iccid", TextUtils.isEmpty(iccid) ? NetworkUtils.getMainCardICCID(mContext) : iccid).
                put("imei", TextUtils.isEmpty(imei) ? NetworkUtils.getIMEI(mContext) : imei).
                put("macid", TextUtils.isEmpty(macid) ? NetworkUtils.getMAC(mContext) : macid).
                put("network", TextUtils.isEmpty(networkType) ? NetworkUtils.getNetworkType(mContext) : networkType);
            val.append(tmpJO.toString());
        }
        paras.put("client_data", val.toString());

        // The sign is computed over the ten values before URL encoding and before "sign" itself is
        // added.
        String sign = SignUtils.getSign(paras);

        paras.put("sign", sign);

        // Replacing the value of an existing key is not a structural change to a HashMap, so the
        // iteration continues. Every value, including the client_data JSON and the sign, is
        // form-encoded as UTF-8. Keys are left unencoded.
        for (Map.Entry<String, String> entry : paras.entrySet()) {
            try {
                Object obj = entry.getValue();
                if (obj != null) {
                    paras.put(entry.getKey(),
                        URLEncoder.encode(obj.toString(), "utf-8"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        StringBuffer sb = new StringBuffer(url);

        // A "?" is appended only when the base URL does not already contain one.
        if (url.indexOf("?") < 0) {
            sb.append("?");
        }

        boolean f = true;

        // Pairs are joined with "&" in HashMap iteration order, which need not match the insertion
        // order above.
        for (Map.Entry<String, String> entry : paras.entrySet()) {
            if (f) {
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                f = false;
            } else {
                sb.append("&");
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
            }
        }

        String urlpara = sb.toString();
        GodSDK.getInstance().getDebugger().d("genURL:" + urlpara);
        return urlpara;
    }

    /**
     * 校验下单参数并生成加签url，结果为 {'ret':..., 'result':...} 形式的字符串
     */
    public static String generateBareCodeURL(Activity activity, String content) {
        // Returns text shaped like {'ret':1, 'result':'<url>'} on success, or {'ret':0,
        // 'result':'<messages>'} on failure. getString throws when appid, sid, url, ext or appkey
        // is missing. The catch below then returns ret 0 with the exception message.
        StringBuffer val = new StringBuffer();
        try {

            JSONObject jsonContent = new JSONObject(content);
            String appid = jsonContent.getString("appid");
            String sid = jsonContent.getString("sid");
            String url = jsonContent.getString("url");
            String client_data = jsonContent.optString("client_data");
            String ext = jsonContent.getString("ext");
            // pmode defaults to "9999". operator defaults to the server id of the operator that
            // Operator.getCurrentOperator reports for this activity.
            String pmode = jsonContent.optString("pmode", "9999");
            String appKey = jsonContent.getString("appkey");
            String operator = jsonContent.optString("operator", "" + Operator.getCurrentOperator(activity).getIdInServer());
            GodSDK.getInstance().getDebugger().i("----generateBareCodeURL->operator:" + operator);
            StringBuilder sb = new StringBuilder();
            boolean flag = true;
            // Defaults are written back into jsonContent so they are signed and sent. These are an
            // empty paytype, the operator, pmode "9999" and time in milliseconds; genURL, by
            // contrast, uses seconds.
            if (!jsonContent.has("paytype")) {
                jsonContent.put("paytype", "");
            }
            if (!jsonContent.has("operator")) {
                jsonContent.put("operator", operator);
            }
            if (!jsonContent.has("pmode")) {
                jsonContent.put("pmode", "9999");
            }
            if (!jsonContent.has("time")) {
                jsonContent.put("time", System.currentTimeMillis());
            }
            // Each missing or invalid field appends its own message and clears flag. All problems
            // are therefore reported together in one concatenated string.
            if (!jsonContent.has("sitemid")) {
                sb.append("下单参数里没有用户平台id：sitemid;");
                flag = false;
            }
            if (!jsonContent.has("mid")) {
                sb.append("下单参数里没有用户游戏id (无数据时传空字符串)：mid;");
                flag = false;
            }
            if (!jsonContent.has("pamount")) {
                sb.append("下单参数里没有扣费金额(单位元)：pamount;");
                flag = false;
            }
            if (!jsonContent.has("item_id")) {
                sb.append("下单参数里没有业务商品id编号 [对应支付中心商品里的道具id]，注意此处是业务商品id编号，不是支付中心的商品id：item_id;");
                flag = false;
            }
            if (TextUtils.isEmpty(appid)) {
                sb.append("游戏appid（支付后台分配）不能为null or \"\";");
                flag = false;
            }
            if (TextUtils.isEmpty(appKey)) {
                sb.append("游戏appkey（支付后台分配）不能为null or \"\";");
                flag = false;
            }
            if (TextUtils.isEmpty(sid)) {
                sb.append("平台id（支付后台分配）sid不能为null or \"\";");
                flag = false;
            }
            if (TextUtils.isEmpty(url)) {
                sb.append("请求代理下单url不能为null or \"\";");
                flag = false;
            }
            if (TextUtils.isEmpty(pmode)) {
                sb.append("支付平台分配的 pmode不能为null or \"\";");
                flag = false;
            }
            // ext may be empty but not longer than 255 characters; 256 characters fails.
            if (!TextUtils.isEmpty(ext) && ext.length() > 255) {
                sb.append("(无数据时传空字符串)，自定义扩展信息(限制最长不要超过255字符)数据会原样返回;");
                flag = false;
            }
            if (TextUtils.isEmpty(operator)) {
                sb.append("运营商号不能为null or \"\";");
                flag = false;
            }
            // url, pname and appkey are removed, so they are neither signed nor sent. appKey is
            // passed to getSign separately.
            jsonContent.remove("url");
            jsonContent.remove("pname");
            jsonContent.remove("appkey");
            JSONObject tmpJO = null;
            // An empty or absent client_data gets a new object. Otherwise the caller's object is
            // reused, keeping its other keys. There, optString falls back only when a key is
            // absent, so a present but empty value stays empty, unlike genURL.
            if (TextUtils.isEmpty(client_data)) {
                tmpJO = new JSONObject();
                tmpJO.put("phone", NetworkUtils.getPhoneNumber(activity)).
                    put("ip", NetworkUtils.getHostIp() != null ? NetworkUtils.getHostIp() : "")
                    .
                        put("imsi", NetworkUtils.getImsi(activity)).
                        put("iccid", NetworkUtils.getMainCardICCID(activity)).
                        put("imei", NetworkUtils.getIMEI(activity));
                tmpJO.put("macid", NetworkUtils.getMAC(activity)).
                    put("network", NetworkUtils.getNetworkType(activity));
            } else {
                JSONObject jo = new JSONObject(client_data);
                String defaultIp = "";
                String imsi = jo.optString("imsi",
                    NetworkUtils.getImsi(activity));
                String ip = jo.optString("ip",
                    NetworkUtils.getHostIp() != null ? NetworkUtils.getHostIp() : defaultIp);
                String iccid = jo.optString("iccid",
                    NetworkUtils.getMainCardICCID(activity));
                String imei = jo.optString("imei",
                    NetworkUtils.getIMEI(activity));
                String phone = jo.optString("phone",
                    NetworkUtils.getPhoneNumber(activity));
                String macId = jo.optString("macid",
                    NetworkUtils.getMAC(activity));
                String networkType = jo.optString("network",
                    NetworkUtils.getNetworkType(activity));

                tmpJO = jo;
                tmpJO.put("phone", phone).
                    put("ip", ip).
                    put("imsi", imsi).
                    put("iccid", iccid).
                    put("imei", imei);
                tmpJO.put("macid", macId).
                    put("network", networkType);
            }
            String clientJson = tmpJO.toString();
            GodSDK.getInstance().getDebugger().i("----->barecode clientJson ip=" + tmpJO.optString("ip"));
            jsonContent.put("client_data", clientJson);
            GodSDK.getInstance().getDebugger().i("----->barecode clientJson=" + clientJson);
            GodSDK.getInstance().getDebugger().i("----->barecode jsonResult=" + jsonContent);
            // Only input that passed every check is signed. The sign covers all remaining fields,
            // including the client_data string.
            if (flag) {
                val.delete(0, val.length());
                String sign = SignUtils.getSign(jsonContent, appKey);
                jsonContent.put("sign", sign);
                // Every value is replaced in place by its UTF-8 URL encoding. The sign is added
                // before this step, so it is encoded as well.
                Iterator<?> it = jsonContent.keys();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    Object o = jsonContent.opt(key);
                    if (o != null) {
                        jsonContent.put(key, URLEncoder.encode(o.toString(), "utf-8"));
                    }
                }
                val.append(url);
                if (url.indexOf("?") < 0) {
                    val.append("?");
                }
                boolean f = true;
                Iterator<?> ita = jsonContent.keys();
                while (ita.hasNext()) {
                    String key = (String) ita.next();
                    if (key != null) {
                        Object o = jsonContent.opt(key);
                        if (f) {
                            val.append(key);
                            val.append("=");
                            val.append(o);
                            f = false;
                        } else {
                            val.append("&");
                            val.append(key);
                            val.append("=");
                            val.append(o);
                        }
                    }
                }
                String result = val.toString();
                val.delete(0, val.length());
                // The finished URL is wrapped in single quotes inside the ret 1 result text.
                val.append("{'ret':1, 'result':'" + result + "'}");
            } else {
                val.delete(0, val.length());
                val.append("{'ret':0, 'result':'" + sb.toString() + "'}");
            }
        } catch (Exception e) {
            val.delete(0, val.length());
            // Any exception turns into ret 0, with the exception message as the result.
            val.append("{'ret':0, 'result':'" + e.getMessage() + "'}");
        }
        GodSDK.getInstance().getDebugger().d("barecode genURL:" + val);
        return val.toString();
    }

    /**
     * A null or empty string gives an empty map. Each value goes through getString, which turns
     * non-string values into text, so 5 becomes "5". Malformed JSON throws in the constructor
     * before any put, so the map stays empty.
     */
    public static HashMap<String, String> jsonStrToMap(String str) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(str)) {
            return map;
        }
        try {
            if (!TextUtils.isEmpty(str)) {
                JSONObject jObj = new JSONObject(str);
                Iterator<?> it = jObj.keys();
                String key = null;
                while (it.hasNext()) {
                    key = it.next().toString();
                    map.put(key, jObj.getString(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

}
