package com.elravo.adn.huichuan.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 主线程调度与屏幕尺寸。
 */
public final class ViewUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ViewUtils() {
    }

    /**
     * On the main thread the runnable runs inline and has finished before this returns; from any
     * other thread it is queued.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /**
     * Returns 0 when there is no context.
     */
    public static int getScreenWidth(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Appends key=value to the url's query (URL-encoded value). */
    public static String addParameter(String url, String key, String value) {
        if (url == null) {
            return null;
        }
        String encoded;
        try {
            // A null value is sent as an empty string. The key is appended without encoding.
            encoded = java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            encoded = value;
        }
        // Uses & when the url already has a query, and ? otherwise.
        return url + (url.indexOf('?') < 0 ? "?" : "&") + key + "=" + encoded;
    }

    public static android.graphics.Bitmap decodeBitmap(byte[] data) {
        return data == null ? null : android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
