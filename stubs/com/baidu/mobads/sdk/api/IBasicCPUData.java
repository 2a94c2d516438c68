// Stand-in for the Baidu content SDK (com.baidu.mobads.sdk.api, no registry serves it): one content
// or ad item of a CPU feed, with the members the app's feeds call or implement.
package com.baidu.mobads.sdk.api;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public interface IBasicCPUData {

    interface CpuNativeStatusCB {
    }

    void handleClick(View view, Object... args);

    void handleCreativeView(View view);

    void onImpression(View view);

    void setStatusListener(CpuNativeStatusCB listener);

    void registerViewForInteraction(View adLayout, List<View> clickViews, List<View> creativeViews,
                                    CpuNativeStatusCB listener);

    String getUpdateTime();

    long getCtime();

    String getTitle();

    String getChannelName();

    String getChannelId();

    String getImage();

    String getThumbUrl();

    String getDesc();

    String getType();

    String getLabel();

    int getDownloadStatus();

    String getAuthor();

    String getIconUrl();

    String getHotWord();

    long getHotId();

    int getPlayCounts();

    int getCommentCounts();

    double getScore();

    void handleDislikeClick(View view, int attribute);

    void markDislike(String[] data);

    JSONArray getDislikeReasons();

    int getStyleTypeCpu();

    int getAttribute();

    String getAppPrivacyUrl();

    String getAppPermissionUrl();

    String getAppVersion();

    String getAppPublisher();

    void clickHotItem(View view);

    String getBrandName();

    boolean isTop();

    int getThumbWidth();

    int getThumbHeight();

    List<String> getImageUrls();

    List<String> getSmallImageUrls();

    String getAppPackageName();

    boolean isNeedDownloadApp();

    String getBaiduLogoUrl();

    String getAdLogoUrl();

    int getPresentationType();

    String getVUrl();

    int getDuration();

    boolean isAutoplay();

    int getActionType();

    String getContentClickUrl();

    int getAdWidth();

    int getAdHeight();

    JSONObject getExtra();

    void pauseAppDownload();

    boolean isCanGoLp();
}
