/*
 * Reports a View as on screen only when it and its ancestors are shown, its window has focus and
 * is visible, and some part of it lies in the visible area.
 */
package com.platform.core.reflect;

import android.graphics.Rect;
import android.view.View;

public class ViewUtils {
    /**
     * 判断View是否显示着
     */
    public static boolean isViewVisible(View view) {
        boolean shown = view.isShown();
        boolean hasWindowFocus = view.hasWindowFocus();
        boolean windowVisible = view.getWindowVisibility() == View.VISIBLE;
        boolean globalVisible = view.getGlobalVisibleRect(RectHolder.rect);
        return shown && hasWindowFocus && windowVisible && globalVisible;
    }

    private static class RectHolder {
        private static final Rect rect = new Rect();
    }
}
