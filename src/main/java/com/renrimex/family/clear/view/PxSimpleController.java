package com.renrimex.family.clear.view;

import android.content.Context;

/**
 * 激励视频使用的默认控制层
 */
public class PxSimpleController extends PxVideoController {
    public PxSimpleController(Context context) {
        super(context);
    }
}
