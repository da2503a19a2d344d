/*
 * Sends a post-payment report: it parses the given JSON string, reads the report URL from one of
 * its keys, and posts the whole original string as a single form parameter to that URL through
 * HttpUtils_2. The reply is parsed as JSON and only logged, so callers get no result. Any failure,
 * whether parsing, network or reply, is caught here and printed rather than thrown.
 */
package com.lanveria.http;

import android.content.Context;

import com.lanveria.constant.ConstantValue;
import com.lanveria.util.ControllerUtils;
import com.lanveria.util.HttpUtils_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PaySuccessHttpRequest
{
    public static void sendPHPRequest(Context context, String paramJsons)
    {
        try
        {
            JSONObject httpJson = new JSONObject(paramJsons);
            // getString throws JSONException when the URL key is absent, so the outer catch ends
            // the call before any request is made.
            String messageUrl = httpJson.getString(ConstantValue.PARAM_HTTP_PAYSUCCESS_URL);
            Map<String, String> httpJsonMap = new HashMap<String, String>();
            // The map holds exactly one entry, the full input string under the API key, so the
            // server receives the same JSON that also carried the URL.
            httpJsonMap.put(ConstantValue.PARAM_API,paramJsons);
            //请求上报回调url路径
            HttpUtils_2 http = new HttpUtils_2(context);
            JSONObject jsonResponse;
            try
            {
                String response;
                synchronized (http)
                {
                    // Each map entry becomes one form name-value pair, the shape
                    // SendAndWaitResponse takes.
                    List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
                    Set<Map.Entry<String, String>> set = httpJsonMap.entrySet();
                    Iterator<Map.Entry<String, String>> it = set.iterator();
                    while (it.hasNext())
                    {
                        Map.Entry<String, String> entry = (Map.Entry<String, String>) it
                                .next();
                        paramsList.add(new BasicNameValuePair(entry.getKey(),
                                entry.getValue()));
                    }
                    response = http.SendAndWaitResponse(paramsList, messageUrl);
                }
                // A reply that is not valid JSON throws here, and the inner catch then skips both
                // log lines.
                jsonResponse = new JSONObject(response);
                ControllerUtils.LOG_D("payLog", "支付成功后请求上报url:" + messageUrl);
                ControllerUtils.LOG_D("payLog", "支付成功后请求上报回调url:" + "jsonResponse:" + jsonResponse.toString());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }
    }
}
