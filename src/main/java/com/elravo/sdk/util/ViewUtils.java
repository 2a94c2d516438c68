package com.elravo.sdk.util;

import android.graphics.Rect;
import android.view.View;

public final class ViewUtils {
    private ViewUtils() {
    }

    /** The view is attached, shown and has a size. */
    public static boolean isViewVisible(View view) {
        return view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    /** The view is visible and some of it is on screen. */
    public static boolean isVisibleOnScreen(View view) {
        // False when the view is wholly clipped or off screen. The Rect filled by the call is
        // discarded.
        return isViewVisible(view) && view.getGlobalVisibleRect(new Rect());
    }
}
