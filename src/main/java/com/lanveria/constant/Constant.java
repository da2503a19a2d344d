package com.lanveria.constant;

/**
 * Ids by which the game finds its plugins in PluginManager.
 */
public class Constant {
    /** The pluginId that res/raw/config.properties (allplugins) gives GodSDKPlugin. */
    public static final int GODSDK_PLUGIN_ID = 2;
}
