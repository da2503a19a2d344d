package com.lanveria.entity.common;

import android.app.Activity;
import android.content.DialogInterface;

import java.io.IOException;

/**
 * Runs an OnThreadTask: shows a progress dialog with the tips, runs onThreadRun on a worker
 * thread, then onAfterUIRun on the UI thread. A back press on a cancelable dialog sets backPressed
 * and calls onUIBackPressed instead.
 */
public class ThreadTask {
    public static void start(final Activity activity, String tips, boolean cancelable, final OnThreadTask task) {
        final LanveriaProgressDialog dialog = new LanveriaProgressDialog(activity);
        dialog.setMessage(tips);
        dialog.setCancelable(cancelable);
        // Touching outside never cancels; only the back key does, and only when cancelable is
        // true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // Set before onUIBackPressed so it already sees the task as abandoned. The worker
                // thread keeps running.
                task.backPressed = true;
                task.onUIBackPressed();
            }
        });
        // Set before the thread starts, so onThreadRun can read tips and the dialog.
        task.tips = tips;
        task.progressDialog = dialog;
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.onThreadRun();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed in every case, even after a back press.
                        dialog.dismiss();
                        if (!task.backPressed) {
                            task.onAfterUIRun();
                        }
                    }
                });
            }
        }).start();
    }
}
