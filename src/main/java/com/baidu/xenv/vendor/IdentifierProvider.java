package com.baidu.xenv.vendor;

import android.content.Context;

/**
 * 厂商设备标识(OAID)的提供者
 */
public interface IdentifierProvider {
    void init(Context context, IdCallback callback);

    String getId();
}
