package com.renrimex.family.ad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * 统计表的缓存键与文本存取; 文本为逗号或换行分隔的整数
 */
public class CacheKeys {

    static final String PREFS = "px_stats";

    public static String buildKey(String id, String pkg) {
        // For example, "12" and "com.a" give "12_com.a".
        return id + "_" + pkg;
    }

    /**
     * 文本转 int 数组, 格式错误返回 null
     */
    public static Object decode(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Splits on commas or newlines: "1, 2\n3" gives [1, 2, 3]. "1,,2" gives null because the
        // empty part fails to parse. A trailing separator is dropped by split.
        String[] parts = text.trim().split("[,\\n]");
        int[] data = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                data[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return data;
    }

    public static String read(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void write(Context context, String key, String text) {
        // apply writes in the background, but a read right after still sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, text).apply();
    }

    /**
     * 行动按钮样式: 蓝底白字圆角
     */
    public static void applyButtonStyle(TextView button) {
        if (button == null) {
            return;
        }
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#1E88E5"));
        // An 18dp radius scaled by density, for example 54px at density 3.
        bg.setCornerRadius(button.getResources().getDisplayMetrics().density * 18);
        button.setBackground(bg);
        button.setTextColor(Color.WHITE);
    }
}
