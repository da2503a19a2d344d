// Stand-in for the native engine's Sys: the engine's named settings that Lua and Java share, and
// the call into a Lua function. With no Lua VM here, a call into Lua is printed as one line
// "lua: <function> ..." with what Lua reads there: for event_call the event key, its CallResult
// and result; for event_http_response[_event] the request id and its step, error, code and ret.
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
        String read;
        if ("event_call".equals(function)) {
            String key = Dict.getString("LuaCallEvent", "LuaCallEvent");
            int callResult = Dict.getInt(key, "CallResult", 1);
            read = key + " CallResult=" + callResult + (callResult == 0 ? " " + Dict.getString(key, key + "_result") : "");
        } else if (function.startsWith("event_http_response")) {
            int id = Dict.getInt("http_response", "id", 0);
            String dict = "http_request_" + id;
            read = "id=" + id + " step=" + Dict.getInt(dict, "step", 0) + " error=" + Dict.getInt(dict, "error", 0)
                    + " code=" + Dict.getInt(dict, "code", 0) + " ret=" + Dict.getString(dict, "ret");
        } else {
            read = "";
        }
        System.out.println("lua: " + function + " " + read);
    }
}
