/*
 * Sends a scene report after a payment: it parses the JSON string, reads the target URL from the
 * scene-URL key, and posts the unchanged string as the only form parameter through HttpUtils_2.
 * The reply is parsed as JSON and logged, and nothing is returned to the caller. Errors from
 * parsing, sending or reading the reply are caught and printed inside the method.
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

public class SceneReportHttpRequest
{
    public static void sendPHPRequest(Context context, String paramJsons)
    {
        try
        {
            JSONObject httpJson = new JSONObject(paramJsons);
            // A missing scene-URL key raises JSONException, which the outer catch handles, so no
            // request is sent.
            String messageUrl = httpJson.getString(ConstantValue.PARAM_HTTP_SCENE_URL);
            Map<String, String> httpJsonMap = new HashMap<String, String>();
            // Only one parameter is posted: the entire input JSON under the API key, including the
            // URL it came with.
            httpJsonMap.put(ConstantValue.PARAM_API,paramJsons);
            //请求上报回调url路径
            HttpUtils_2 http = new HttpUtils_2(context);
            JSONObject jsonResponse;
            try
            {
                String response;
                synchronized (http)
                {
                    // The single-entry map is turned into name-value pairs for the form body.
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
                // Network errors and non-JSON replies land in the inner catch, which prints the
                // trace and skips logging.
                jsonResponse = new JSONObject(response);
                ControllerUtils.LOG_D("payLog", "支付场景成功后请求上报url:" + messageUrl);
                ControllerUtils.LOG_D("payLog", "支付场景成功后请求上报回调url:" + "jsonResponse:" + jsonResponse.toString());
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
