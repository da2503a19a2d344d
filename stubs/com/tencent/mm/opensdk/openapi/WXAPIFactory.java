// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), see README "Stand-ins". It plays the
// WeChat app too: sendReq answers each request at once and delivers the answer as WeChat does,
// by starting the app's entry activity <package>.wxapi.WXPayEntryActivity (pay) or
// <package>.wxapi.WXEntryActivity (sign-in, share) with the answer in the intent's extras; the
// activity reads it back with handleIntent. Sign-in answers with a fresh code and the request's
// state, a share as sent; a payment answers unpaid (user cancel, -2) unless a test has called
// setPayAnswer(true).
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

public class WXAPIFactory {
    /** The API level this stand-in WeChat supports: sign-in, share to timeline and pay. */
    private static final int SUPPORT_API = 0x22000001;
    private static boolean sPaid;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // checkSignature is ignored here; the OpenSDK uses it to check the signature of the
        // installed WeChat.
        return new WXApi(context, appId);
    }

    /** For a test only: whether the next payments answer paid. */
    public static void setPayAnswer(boolean paid) {
        sPaid = paid;
    }

    private static class WXApi implements IWXAPI {
        private final Context mContext;
        private final String mAppId;
        private boolean mRegistered;

        WXApi(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true here, unlike the OpenSDK, which checks that WeChat is installed.
            return true;
        }

        @Override
        public boolean registerApp(String appId) {
            mRegistered = !TextUtils.isEmpty(appId) && appId.equals(mAppId);
            return mRegistered;
        }

        @Override
        public int getWXAppSupportAPI() {
            // Fixed here; the OpenSDK answers the level of the installed WeChat.
            return SUPPORT_API;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!mRegistered || req == null) {
                return false;
            }
            BaseResp resp;
            if (req instanceof SendAuth.Req) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = UUID.randomUUID().toString().replace("-", "");
                auth.state = ((SendAuth.Req) req).state;
                resp = auth;
            } else if (req instanceof PayReq) {
                resp = new PayResp();
                resp.errCode = sPaid ? 0 : -2;
                resp.errStr = sPaid ? null : "unpaid";
            } else {
                resp = new SendMessageToWX.Resp();
            }
            resp.transaction = req.transaction;
            resp.openId = req.openId;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            String pkg = mContext.getPackageName();
            String entry = resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX ? "WXPayEntryActivity" : "WXEntryActivity";
            Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi." + entry).putExtras(extras);
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey(BaseResp.KEY_TYPE)) {
                return false;
            }
            BaseResp resp;
            switch (extras.getInt(BaseResp.KEY_TYPE)) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    resp = new SendAuth.Resp();
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    resp = new PayResp();
                    break;
                default:
                    resp = new SendMessageToWX.Resp();
                    break;
            }
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
