package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.LocationListener;

import java.util.Set;

/**
 * Location facade: each call goes to the location plugin of the channel, or of the default one.
 */
public interface ILocationPlugin extends IPlugin, ISpecialMethodCallable {
    void startLocate(Activity activity, String params);

    void startLocate(Activity activity, String params, String locationChannel);

    /**
     * Stopping takes no params, only the activity and an optional channel.
     */
    void stopLocate(Activity activity);

    void stopLocate(Activity activity, String locationChannel);

    /**
     * getLocation always needs a channel; only start and stop have default-channel forms.
     */
    String getLocation(Activity activity, String locationChannel);

    String getDefaultLocationChannel();

    Set<String> getSupportingLocationChannels();

    void setLocationListener(LocationListener listener);
}
