package com.renrimex.family.client;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 一条信息流广告
 */
public interface PxNativeInfo {
    String getTitle();

    String getDesc();

    String getIcon();

    String getMainCover();

    List<String> getCovers();

    /** 1 大图, 2 组图, 3 视频 */
    int getPosterType();

    int getPosterWidth();

    int getPosterHeight();

    /** 1 下载类 */
    int getInfoType();

    View bindAdView(ViewGroup container, List<View> clickViews, FrameLayout.LayoutParams params);

    View getMediaView(Context context);

    void setNativeActionListener(PxActionListener listener);

    void setMediaListener(PxMediaListener listener);

    void onResume();

    void destroy();
}
