package com.platform.loader;

import android.content.Context;

import com.platform.core.base.AdCallback;
import com.platform.core.base.LocalAdParams;

/**
 * 广告加载器工厂
 */
public final class AdLoaderFactory {

    /**
     * The single instance is created eagerly, and the private constructor keeps it the only one.
     */
    private static final AdLoaderFactory INSTANCE = new AdLoaderFactory();

    private AdLoaderFactory() {
    }

    public static AdLoaderFactory getInstance() {
        return INSTANCE;
    }

    /**
     * 创建广告位加载器
     *
     * @param context         上下文
     * @param adUnitId        广告位ID
     * @param localAdParams   本地广告参数（广告类型 + 场景）
     * @param enableExit      传给加载器的开关
     * @param adCallback      结果回调
     * @return AdSession
     */
    public AdSession createLoader(Context context,
                                        String adUnitId,
                                        LocalAdParams localAdParams,
                                        boolean enableExit,
                                        AdCallback adCallback) {
        // Every call builds a new LevelAdLoader; nothing is reused across calls.
        return new LevelAdLoader(context, adUnitId, localAdParams, enableExit, adCallback);
    }

}
