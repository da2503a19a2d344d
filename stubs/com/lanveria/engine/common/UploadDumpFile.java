// Stand-in for the native engine's crash-dump upload: the stand-in engine writes no crash dumps,
// so there is never one to upload.
package com.lanveria.engine.common;

import android.app.Activity;

public class UploadDumpFile {
    private static final UploadDumpFile sInstance = new UploadDumpFile();

    public static UploadDumpFile getInstance() {
        return sInstance;
    }

    public void execute(Activity activity, String type) {
    }
}
