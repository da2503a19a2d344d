package com.lanveria.godsdk.core;

/**
 * What GodSDK and each of its facades share: a plugin type, and a debug tag and mode for Debug.
 */
public interface IPlugin {
    PluginType getPluginType();

    /**
     * The tag Debug logs under; getDebugMode decides whether its non-error lines are written.
     */
    String getDebugTag();

    boolean getDebugMode();

    void setDebugMode(boolean debugMode);
}
