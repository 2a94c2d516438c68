package com.ad.lib;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message, shown while an ad loads.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        super(activity);
    }

    /**
     * The content view is rebuilt on every call, so the message can differ between shows. The
     * dialog is not cancelable, so the caller must dismiss it.
     */
    public void show(String message) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.addView(new ProgressBar(getContext()));
        TextView text = new TextView(getContext());
        text.setText(message);
        layout.addView(text);
        setContentView(layout);
        setCancelable(false);
        show();
    }
}
