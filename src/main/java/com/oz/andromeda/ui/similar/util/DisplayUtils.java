package com.oz.andromeda.ui.similar.util;

import android.content.Context;
import android.text.format.DateFormat;

public class DisplayUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The date of a time in ms, in the device's date format.
     */
    public static String formatDate(Context context, long millis) {
        // Takes ms. A MediaStore DATE_ADDED value is in seconds and needs multiplying by 1000
        // first.
        return DateFormat.getDateFormat(context).format(millis);
    }
}
