// Stand-in for the native engine's Dict: named stores of values that Lua and Java share. save()
// keeps a store in the app's files (dict/<name>), and a saved store is read back on first use.
package com.lanveria.engine.made;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Dict {
    private static final Map<String, Properties> sDicts = new HashMap<String, Properties>();

    private static File file(String name) {
        return new File(AppActivity.getInstance().getFilesDir(), "dict/" + name);
    }

    private static Properties dict(String name) {
        Properties dict = sDicts.get(name);
        if (dict == null) {
            dict = new Properties();
            if (AppActivity.getInstance() != null && file(name).exists()) {
                try (InputStream in = new FileInputStream(file(name))) {
                    dict.load(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            sDicts.put(name, dict);
        }
        return dict;
    }

    public static synchronized void setInt(String name, String key, int value) {
        dict(name).setProperty(key, Integer.toString(value));
    }

    public static synchronized void setString(String name, String key, String value) {
        if (value == null) {
            dict(name).remove(key);
        } else {
            dict(name).setProperty(key, value);
        }
    }

    public static synchronized int getInt(String name, String key, int def) {
        try {
            return Integer.parseInt(dict(name).getProperty(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static synchronized String getString(String name, String key) {
        return dict(name).getProperty(key);
    }

    public static synchronized void save(String name) {
        File file = file(name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            dict(name).store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
