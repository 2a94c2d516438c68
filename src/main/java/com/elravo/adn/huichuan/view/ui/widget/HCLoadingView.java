package com.elravo.adn.huichuan.view.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 视频加载中的转圈。
 */
public final class HCLoadingView extends ProgressBar {
    public HCLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only shows the spinner; hiding it is up to the caller.
     */
    public void startLoading() {
        setVisibility(VISIBLE);
    }
}
