// Stand-in for the native engine's Sys: the engine's named settings that Lua and Java share, and
// the call into a Lua function. With no Lua VM here, a call into Lua is printed as one line
// "lua: <function>".
package com.lanveria.engine.made;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Sys {
    private static final Map<String, String> sValues = Collections.synchronizedMap(new HashMap<String, String>());

    public static String getString(String key) {
        return sValues.get(key);
    }

    public static void setString(String key, String value) {
        sValues.put(key, value);
    }

    public static void callLua(String function) {
        System.out.println("lua: " + function);
    }
}
