package com.oz.util;

import android.content.Context;

public class DisplayUtil {

    public static int pxToDp(Context context, float px) {
        // Rounds to nearest: 45 px at density 3 gives 15 dp, and so does 46.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
