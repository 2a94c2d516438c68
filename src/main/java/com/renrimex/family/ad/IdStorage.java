package com.renrimex.family.ad;

import android.content.Context;

/**
 * 本地保存的 OAID
 */
public class IdStorage {
    static final String PREFS = "px_ids";

    public static String getOaid(Context context) {
        // Returns an empty string when context is null or nothing has been saved.
        return context == null ? "" : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("oaid", "");
    }

    public static void saveOaid(Context context, String oaid) {
        // Null or empty values are ignored, so a saved id is never cleared.
        if (context != null && oaid != null && !oaid.isEmpty()) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("oaid", oaid).apply();
        }
    }
}
