package com.elravo.sdk.util;

import android.content.Context;

/** Looks the SDK's resources up by name. */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    /**
     * Searches only the context's own package, and returns 0 when no resource of that name and
     * type exists. Lookup by name is slower than an R constant.
     */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getResourceId(context, name, "string");
    }
}
