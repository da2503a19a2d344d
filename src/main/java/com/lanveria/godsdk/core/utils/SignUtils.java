/*
 * Both overloads sort the pairs by key in a TreeMap, then join and hash them. Only the JSON form
 * appends appKey, right after the last value with no separator.
 */
package com.lanveria.godsdk.core.utils;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Signs order parameters: the MD5, in lower-case hex, of "key=value" pairs sorted by key and
 * joined with '&', followed by the app key when there is one.
 */
public class SignUtils {

    public static String getSign(HashMap<String, String> params) {
        // Example: {b=2, a=1} joins to "a=1&b=2", and that text is hashed.
        return md5(join(new TreeMap<String, Object>(params)));
    }

    public static String getSign(JSONObject params, String appKey) {
        TreeMap<String, Object> sorted = new TreeMap<String, Object>();
        for (Iterator<String> it = params.keys(); it.hasNext(); ) {
            String key = it.next();
            // Each value is later written with String.valueOf, so a nested object is signed as its
            // JSON text.
            sorted.put(key, params.opt(key));
        }
        // A null appKey is appended as the text "null".
        return md5(join(sorted) + appKey);
    }

    private static String join(TreeMap<String, Object> sorted) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // Masking makes a negative byte print as two digits: -1 gives "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
