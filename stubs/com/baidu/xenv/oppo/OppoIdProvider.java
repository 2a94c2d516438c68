// Stand-in for the Oppo phone's own id service: this host has none, so no id answers.
package com.baidu.xenv.oppo;

import android.content.Context;

import com.baidu.xenv.vendor.IdCallback;
import com.baidu.xenv.vendor.IdentifierProvider;

public final class OppoIdProvider implements IdentifierProvider {
    @Override
    public void init(Context context, IdCallback callback) {
    }

    @Override
    public String getId() {
        return null;
    }
}
