package com.baidu.mobads.action.d;

import android.content.Context;

/**
 * 本地存储
 */
public class j {
    private static final String NAME = "baidu_action";

    /* 保存剪切板中的分享码 */
    public static void b(Context context, String shareCode) {
        // apply() saves asynchronously, and each call overwrites the earlier share code.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putString("share_code", shareCode).apply();
    }
}
