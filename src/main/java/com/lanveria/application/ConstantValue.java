package com.lanveria.application;

/**
 * Values the game shell shares between its classes.
 */
public class ConstantValue {
    /** Whether the Lua VM has started (the start dialog is not shown again then). */
    public static boolean isLuaVMready = false;
    /**
     * Static strings start as null, so readers must allow for null until one is assigned.
     */
    public static String rat;
    /** Query values of the share link that opened the game. */
    public static String gametype;
    public static String level;
    public static String fid;
}
