// Stand-in for the QQ SDK (com.tencent.tauth, com.tencent.connect), see README "Stand-ins". Each
// request starts the QQ side (connect.common.AssistActivity) for a result, as the real SDK
// starts QQ: sign-in with request code 11101, share to QQ 10103, to QZone 10104. The answer
// comes back to the activity's onActivityResult, which hands it to onActivityResultData with
// the request's listener. A local image to share goes to QQ as a content Uri of the app's file
// provider (the authority given to createInstance).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.AssistActivity;
import com.tencent.connect.common.Constants;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static boolean sPermissionGranted;

    private final QQToken mToken;
    private final String mAuthority;

    private Tencent(String appId, String authority) {
        mToken = new QQToken(appId);
        mAuthority = authority;
    }

    /** The app says the user agreed to its privacy terms; until then no instance is made. */
    public static void setIsPermissionGranted(boolean granted) {
        sPermissionGranted = granted;
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return sPermissionGranted ? new Tencent(appId, authority) : null;
    }

    /** The stand-in keeps no cached facts about the QQ app, so there is nothing to reset. */
    public static void resetTargetAppInfoCache() {
    }

    public boolean isQQInstalled(Context context) {
        // Always true in this stub, unlike the QQ SDK, which checks that a QQ app is installed.
        return true;
    }

    public boolean isSupportSSOLogin(Activity activity) {
        // Always true in this stub; the QQ SDK checks that the installed QQ app supports sign-in
        // through it.
        return true;
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public String getOpenId() {
        return mToken.getOpenId();
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public void logout(Context context) {
        mToken.setAccessToken(null, null);
        mToken.setOpenId(null);
    }

    /** The session kept for this app id, or null when there is none valid. */
    public JSONObject loadSession(String appId) {
        if (!mToken.getAppId().equals(appId) || !isSessionValid()) {
            return null;
        }
        try {
            return new JSONObject().put("openid", getOpenId()).put("access_token", mToken.getAccessToken())
                    .put("expires_in", String.valueOf(mToken.getExpiresIn()));
        } catch (JSONException e) {
            return null;
        }
    }

    public void initSessionCache(JSONObject session) {
        if (session != null) {
            setAccessToken(session.optString("access_token"), session.optString("expires_in"));
            setOpenId(session.optString("openid"));
        }
    }

    /** Answers ret 0 while the session is valid, 100030 once it has expired or ended. */
    public void checkLogin(IUiListener listener) {
        try {
            listener.onComplete(new JSONObject().put("ret", isSessionValid() ? 0 : 100030));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), null));
        }
    }

    public void login(Activity activity, IUiListener listener, HashMap<String, Object> params) {
        login(activity, (String) params.get(Constants.KEY_SCOPE), listener);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString(Constants.KEY_SCOPE, scope);
        startQQ(activity, AssistActivity.ACTION_LOGIN, params, 11101, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        startQQ(activity, AssistActivity.ACTION_SHARE, params, 10103, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        startQQ(activity, AssistActivity.ACTION_SHARE, params, 10104, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        startQQ(activity, AssistActivity.ACTION_SHARE, params, 10104, listener);
    }

    private void startQQ(Activity activity, String action, Bundle params, int requestCode, IUiListener listener) {
        Intent intent = new Intent(activity, AssistActivity.class).putExtra(AssistActivity.KEY_ACTION, action)
                .putExtra(AssistActivity.KEY_APP_ID, mToken.getAppId()).putExtra(AssistActivity.KEY_PARAMS, params);
        String localImage = params.getString("imageLocalUrl");
        if (localImage != null) {
            try {
                intent.setData(FileProvider.getUriForFile(activity, mAuthority, new File(localImage)))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (IllegalArgumentException e) {
                listener.onError(new UiError(-6, "not shared by " + mAuthority, localImage));
                return;
            }
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Hands QQ's answer to a request to its listener: no answer is a cancel, ret 0 a success
     * with the answer, any other ret an error.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        String response = data == null ? null : data.getStringExtra(AssistActivity.KEY_RESPONSE);
        if (resultCode != Activity.RESULT_OK || response == null) {
            listener.onCancel();
            return true;
        }
        try {
            JSONObject json = new JSONObject(response);
            int ret = json.optInt("ret", -1);
            if (ret == 0) {
                listener.onComplete(json);
            } else {
                listener.onError(new UiError(ret, json.optString("msg"), response));
            }
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), response));
        }
        return true;
    }
}
