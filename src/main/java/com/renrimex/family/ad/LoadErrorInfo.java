package com.renrimex.family.ad;

import com.renrimex.family.client.PxError;

/**
 * 加载失败信息
 */
public class LoadErrorInfo extends PxError {
    public LoadErrorInfo(AdError2 error) {
        // Copies only the code and message.
        super(error.getCode(), error.getMessage());
    }
}
