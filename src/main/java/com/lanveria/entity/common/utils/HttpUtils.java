/*
 * Blocking HTTP download to a local file that reports progress through Handler messages; it does
 * network I/O inline, so it must run off the main thread. Each buffer read sends the running byte
 * total. A non-200 status is thrown as an IOException, so it takes the same path as a read error:
 * the partial file is deleted and SINGLE_FAILED is sent.
 */
package com.lanveria.entity.common.utils;

import android.os.Handler;

import com.lanveria.update.HotUpdate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    /**
     * Downloads url to the file local and returns when done. The handler gets
     * HotUpdate.SINGLE_UPDATING with the bytes so far, then SINGLE_SUCCEED with the size, or
     * SINGLE_FAILED.
     */
    public static void downloadFile(String local, String url, Handler handler) {
        File file = new File(local);
        // getParentFile is null for a bare file name, so local must include a folder.
        file.getParentFile().mkdirs();
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + con.getResponseCode() + " " + url);
            }
            int size = 0;
            try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    size += n;
                    // One message per read; a read returns at most 8192 bytes, so a 20000-byte
                    // file sends at least three, the last carrying 20000.
                    handler.obtainMessage(HotUpdate.SINGLE_UPDATING, size).sendToTarget();
                }
            } finally {
                con.disconnect();
            }
            handler.obtainMessage(HotUpdate.SINGLE_SUCCEED, size).sendToTarget();
        } catch (IOException e) {
            e.printStackTrace();
            // Removing the partial file leaves no truncated download at local.
            file.delete();
            handler.obtainMessage(HotUpdate.SINGLE_FAILED).sendToTarget();
        }
    }
}
