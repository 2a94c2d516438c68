package com.oz.notify.locker.baiduview;

import android.app.Activity;
import android.view.View;

/**
 * Looks a view up in an activity's content by its id.
 */
public class ViewFinder {

    public static View findView(Activity activity, int id) {
        // Null when no view with that id is in the content.
        return activity.findViewById(id);
    }
}
