package com.renrimex.family.ad;

import android.view.View;

/**
 * 嵌入页面的广告视图 (信息流, 横幅)
 */
public interface EmbeddedAd {
    /**
     * Contract for ads placed inside a page layout rather than shown on their own.
     */
    View getView();

    int getType();

    void setInterval(int interval);

    void setActionListener(AdListener listener);

    void setSubActionListener(AdListener listener);

    void destroy();
}
