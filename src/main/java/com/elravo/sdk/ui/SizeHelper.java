package com.elravo.sdk.ui;

import android.view.View;

/**
 * Works out a media area from the parent's measure specs: the full width, and the height that keeps the
 * media's own aspect (its width and height, else the default ratio).
 */
public final class SizeHelper {
    private final double ratio;
    public int width;
    public int height;

    public SizeHelper(int mediaWidth, int mediaHeight, double defaultRatio) {
        // A zero or negative media size falls back to the default ratio.
        this.ratio = mediaWidth > 0 && mediaHeight > 0 ? (double) mediaWidth / mediaHeight : defaultRatio;
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Full width 1080 at ratio 16/9 gives height 607 (1080 / 1.777…, truncated).
        height = (int) (width / ratio);
        int maxHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // When the height is bounded and the result is too tall, the height is capped and the
        // width shrinks to keep the ratio.
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED && maxHeight > 0 && height > maxHeight) {
            height = maxHeight;
            width = (int) (height * ratio);
        }
    }
}
