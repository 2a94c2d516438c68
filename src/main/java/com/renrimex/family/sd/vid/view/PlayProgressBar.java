package com.renrimex.family.sd.vid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 播放进度条
 */
public class PlayProgressBar extends ProgressBar {

    public PlayProgressBar(Context context) {
        this(context, null);
    }

    public PlayProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void updateProgress(long position, long duration) {
        // A duration of 0 or less leaves the bar as it was.
        if (duration <= 0) {
            return;
        }
        // The max is 1000, so position 30000 of duration 120000 gives 250; the long product keeps
        // position * 1000 from overflowing.
        setMax(1000);
        setProgress((int) (position * 1000 / duration));
    }
}
