package com.elravo.adn.huichuan.view.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 视频底部的播放进度条（布局中取水平样式）。
 */
public final class HCProgressView extends ProgressBar {
    public HCProgressView(Context context, AttributeSet attrs) {
        // Takes the horizontal bar as the default style, so it draws as a line, not a spinner.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
