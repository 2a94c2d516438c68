package com.oz.launcher;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Whether a launcher (before API 25, which has no pinned-shortcut query) already shows a shortcut
 * with the given title, read from the launcher's favorites provider.
 */
public class ShortcutChecker {
    private static final String[] AUTHORITIES = {
            "com.android.launcher.settings", "com.android.launcher2.settings", "com.android.launcher3.settings"};

    public static boolean check(Context context, String label) {
        for (String authority : AUTHORITIES) {
            // Each launcher's provider is tried in turn. One that is missing or refuses access
            // throws and is skipped.
            Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"title"}, "title=?",
                    new String[]{label}, null)) {
                // Matches on title only, so another app's shortcut with the same title also
                // counts.
                if (cursor != null && cursor.getCount() > 0) {
                    return true;
                }
            } catch (Exception ignore) {
            }
        }
        return false;
    }
}
