/*
 * Loads a .properties file stored as a raw Android resource, looked up by name at run time.
 */
package com.lanveria.muti.constant;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.util.Properties;

public class PluginUtil
{
    /**
     * 读取res/raw下指定名称的properties资源
     * */
    public static Properties getRawPropByName(Context context, String fileName) throws Resources.NotFoundException, IOException
    {
        // getIdentifier returns 0 for an unknown name, and openRawResource then throws
        // Resources.NotFoundException, which goes to the caller.
        int resId = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
        Properties props = new Properties();
        props.load(context.getResources().openRawResource(resId));
        return props;
    }
}
