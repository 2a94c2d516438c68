package com.elravo.sdk.util;

import android.content.Context;

public final class ContextUtils {
    private ContextUtils() {
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}
