// Stand-in for the Xiaomi phone's own id service: this host has none, so no id answers.
package com.baidu.xenv.xiaomi;

import android.content.Context;

import com.baidu.xenv.vendor.IdCallback;
import com.baidu.xenv.vendor.IdentifierProvider;

public final class XiaomiIdProvider implements IdentifierProvider {
    @Override
    public void init(Context context, IdCallback callback) {
    }

    @Override
    public String getId() {
        return null;
    }
}
