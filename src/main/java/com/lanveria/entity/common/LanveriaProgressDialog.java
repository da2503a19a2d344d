/*
 * A titleless busy dialog built in code: a horizontal LinearLayout holding a spinning ProgressBar
 * and a TextView whose text setMessage sets; ThreadTask uses it.
 */
package com.lanveria.entity.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small busy dialog: a spinner and an optional message.
 */
public class LanveriaProgressDialog extends Dialog {
    private final TextView message;

    public LanveriaProgressDialog(Context context) {
        super(context);
        // This must come before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(32, 32, 32, 32);
        layout.addView(new ProgressBar(context));
        message = new TextView(context);
        // Left padding only, spacing the text from the spinner beside it.
        message.setPadding(24, 0, 0, 0);
        layout.addView(message);
        setContentView(layout);
    }

    public void setMessage(String text) {
        message.setText(text);
    }
}
