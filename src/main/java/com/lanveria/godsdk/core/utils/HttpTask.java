package com.lanveria.godsdk.core.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

/**
 * A GET off the main thread through HttpUtils. onPostExecute gets the response bundle, with the
 * body under HttpUtils.HTTP_BODY, or null when no body came back.
 */
public class HttpTask extends AsyncTask<String, Void, Bundle> {
    private final HttpUtils mHttpUtils;

    public HttpTask(Context context) {
        mHttpUtils = new HttpUtils(context);
    }

    public void doGet(String url) {
        execute(url);
    }

    @Override
    protected Bundle doInBackground(String... urls) {
        Bundle bundle = mHttpUtils.doGet(urls[0]);
        return bundle.getByteArray(HttpUtils.HTTP_BODY) != null ? bundle : null;
    }

    @Override
    protected void onPostExecute(Bundle result) {
    }
}
