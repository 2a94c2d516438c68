package com.renrimex.family.core;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 广告视图容器
 */
public class PxContainer extends FrameLayout {
    public PxContainer(Context context) {
        super(context);
    }
}
