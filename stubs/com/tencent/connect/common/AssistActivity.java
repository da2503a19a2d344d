// Stand-in for the QQ SDK (com.tencent.tauth, com.tencent.connect), see README "Stand-ins". It
// plays the QQ app: started by Tencent for a result, it answers the request in the intent and
// finishes. Sign-in answers the user's open id for the app id (the same on each sign-in), a
// fresh access token and its lifetime; a share answers ret 0 once QQ finds what it was given
// (a local image, through the app's file provider), else ret -6.
package com.tencent.connect.common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AssistActivity extends Activity {
    public static final String KEY_ACTION = "qq_action";
    public static final String KEY_APP_ID = "qq_app_id";
    public static final String KEY_PARAMS = "qq_params";
    public static final String KEY_RESPONSE = "qq_response";
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_SHARE = "share";
    private static final String EXPIRES_IN = "7776000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            if (ACTION_LOGIN.equals(request.getStringExtra(KEY_ACTION))) {
                String user = "qq-user:" + request.getStringExtra(KEY_APP_ID);
                response.put("openid", hex(UUID.nameUUIDFromBytes(user.getBytes())))
                        .put("access_token", hex(UUID.randomUUID())).put("expires_in", EXPIRES_IN);
            } else if (request.getData() != null && !canRead(request.getData())) {
                response.put("ret", -6).put("msg", "cannot read " + request.getData());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setResult(RESULT_OK, new Intent().putExtra(KEY_RESPONSE, response.toString()));
        finish();
    }

    /** Whether the app's provider gives a file that is not empty at the Uri. */
    private boolean canRead(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() && cursor.getLong(0) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    private static String hex(UUID uuid) {
        return uuid.toString().replace("-", "").toUpperCase();
    }
}
