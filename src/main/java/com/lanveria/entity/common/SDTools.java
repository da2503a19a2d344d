/*
 * Storage helpers: a check that external storage is mounted, and a PNG writer that creates the
 * folder and reports success as a boolean.
 */
package com.lanveria.entity.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Storage helpers.
 */
public class SDTools {
    public static boolean isExternalStorageWriteable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Saves the bitmap as a PNG file dir/name; false if it could not. */
    public static boolean saveBitmap(Context context, String dir, String name, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        // The result of mkdirs is ignored; if the folder cannot be made, FileOutputStream throws
        // and the method returns false.
        new File(dir).mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality 100 has no effect; the result of compress is
            // returned.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
