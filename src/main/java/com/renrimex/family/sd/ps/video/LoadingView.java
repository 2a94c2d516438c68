package com.renrimex.family.sd.ps.video;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * 缓冲中的转圈
 */
public class LoadingView extends ProgressBar {
    public LoadingView(Context context) {
        super(context);
    }

    /**
     * Only the indeterminate flag changes here; showing or hiding the view is left to the caller.
     */
    public void startLoading() {
        setIndeterminate(true);
    }

    public void stopLoading() {
        setIndeterminate(false);
    }
}
