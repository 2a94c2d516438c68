/*
 * Keeps a process-wide device id in a static field behind an eagerly created singleton. It fills
 * the id from e.a, or asynchronously from a_2.a when that is empty, and hands it to a b callback.
 */
package com.baidu.mobads.action.b;

import android.content.Context;
import android.text.TextUtils;

/**
 * @Description 配置信息管理类
 */
public class c {

    private static c a = new c();

    /**
     * 设备deviceId号
     */
    private static String b = "";


    /**
     * 单例
     */
    public static c a() {
        return a;
    }

    /**
     * 加载设备id
     */
    public void a(Context context, final b callback) {
        b = e.a(context);
        // When e.a yields text, the callback fires synchronously; otherwise it fires later, only
        // through a_2's d callback.
        if (!TextUtils.isEmpty(b)) {
            if (callback != null) {
                callback.a(b);
            }
        } else {
            a_2.a(context, new d() {
                @Override
                public void a(String content) {
                    // An empty result neither stores anything nor calls the callback, so the
                    // caller may never hear back.
                    if (!TextUtils.isEmpty(content)) {
                        c.b = content;
                        if (callback != null) {
                            callback.a(c.b);
                        }
                    }
                }
            });
        }
    }

}
