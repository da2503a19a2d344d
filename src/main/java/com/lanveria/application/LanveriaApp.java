/*
 * Application subclass whose onCreate adds nothing to the framework default.
 */
package com.lanveria.application;

import android.app.Application;

public class LanveriaApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
