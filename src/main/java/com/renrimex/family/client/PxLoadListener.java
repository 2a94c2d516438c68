package com.renrimex.family.client;

import com.renrimex.family.ad.LoadErrorInfo;

import java.util.List;

/**
 * 信息流加载回调
 */
public interface PxLoadListener {
    void adLoaded(List<PxNativeInfo> list);

    void loadFailed(LoadErrorInfo error);
}
