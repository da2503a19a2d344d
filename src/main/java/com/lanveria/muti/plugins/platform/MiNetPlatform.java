/*
 * Adapter for this channel that only defers to BasePlatform: its login and payment overrides call
 * the super versions, and the constructor forwards the activity, plugin and tag.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.muti.plugins.GodSDKPlugin;

/**
 * 小米联网
 *
 */

public class MiNetPlatform extends BasePlatform {

    public MiNetPlatform(Activity activity, GodSDKPlugin godSdkPlugin, String tag) {
        super(activity, godSdkPlugin, tag);
    }

    @Override
    public void loginCallback(CallbackStatus status) {
        super.loginCallback(status);
    }

    @Override
    public void payCallback(CallbackStatus status) {
        super.payCallback(status);
    }
}
