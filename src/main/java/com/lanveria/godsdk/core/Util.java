package com.lanveria.godsdk.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Helpers of the QQ plugins for picking a local image or video to share.
 */
public class Util {
    /**
     * Same value as Build.VERSION_CODES.KITKAT.
     */
    public static final int Build_VERSION_KITKAT = 19;
    /**
     * Same value as Intent.ACTION_OPEN_DOCUMENT.
     */
    public static final String ACTION_OPEN_DOCUMENT = "android.intent.action.OPEN_DOCUMENT";

    /**
     * The file path of a picked file: the path of a file Uri, or the data column of a content
     * Uri; null when the provider gives none.
     */
    public static String getPath(Context context, Uri uri) {
        // A file Uri already holds the path, so the resolver is not asked.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor on every path, the early return included.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Throws when the provider has no data column; the catch turns that into a null
                // result.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            GodSDK.getInstance().getDebugger().e("Util.getPath " + uri, e);
        }
        return null;
    }
}
