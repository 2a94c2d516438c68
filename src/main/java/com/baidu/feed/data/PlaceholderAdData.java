/*
 * Provides an IBasicCPUData item with no content whose type is "ad", used to mark a list position
 * where an ad should go. Every other method does nothing or returns null, zero or false, so code
 * that reads it must not expect real data or non-null strings and lists.
 */
package com.baidu.feed.data;

import android.view.View;

import com.baidu.mobads.sdk.api.IBasicCPUData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment's load handler inserts instances into the feed list, and FeedAdapter shows a
 * network ad at those positions instead of drawing this object.
 */
public class PlaceholderAdData implements IBasicCPUData {
    /**
     * Does nothing; the adapter's ad branch never routes clicks to the item.
     */
    @Override
    public void handleClick(View view, Object... args) {

    }

    @Override
    public void handleCreativeView(View view) {

    }

    /**
     * Records nothing; the adapter calls onImpression only for items in its news branch.
     */
    @Override
    public void onImpression(View view) {

    }


    /**
     * The listener is dropped, so no status callbacks ever come from this item.
     */
    @Override
    public void setStatusListener(CpuNativeStatusCB listener) {

    }

    @Override
    public void registerViewForInteraction(View adLayout, List<View> clickViews,
                                           List<View> creativeViews, CpuNativeStatusCB listener) {

    }

    /**
     * Returns null rather than an empty string, so any caller formatting a time must check for it.
     */
    @Override
    public String getUpdateTime() {
        return null;
    }

    @Override
    public long getCtime() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getChannelName() {
        return null;
    }

    @Override
    public String getChannelId() {
        return null;
    }

    @Override
    public String getImage() {
        return null;
    }

    @Override
    public String getThumbUrl() {
        return null;
    }

    @Override
    public String getDesc() {
        return null;
    }

    /**
     * The one meaningful value: it matches the exact "ad" checks in FeedAdapter, which send this
     * position to the ad branch.
     */
    @Override
    public String getType() {
        return "ad";
    }

    @Override
    public String getLabel() {
        return null;
    }

    /**
     * Zero, as there is no download state behind this item.
     */
    @Override
    public int getDownloadStatus() {
        return 0;
    }

    @Override
    public String getAuthor() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getHotWord() {
        return null;
    }

    @Override
    public long getHotId() {
        return 0;
    }

    @Override
    public int getPlayCounts() {
        return 0;
    }

    @Override
    public int getCommentCounts() {
        return 0;
    }

    @Override
    public double getScore() {
        return 0;
    }

    @Override
    public void handleDislikeClick(View view, int attribute) {

    }

    @Override
    public void markDislike(String[] data) {

    }

    /**
     * Null, not an empty array, so there are no dislike reasons to offer.
     */
    @Override
    public JSONArray getDislikeReasons() {
        return null;
    }

    @Override
    public int getStyleTypeCpu() {
        return 0;
    }

    @Override
    public int getAttribute() {
        return 0;
    }

    @Override
    public String getAppPrivacyUrl() {
        return null;
    }

    @Override
    public String getAppPermissionUrl() {
        return null;
    }

    @Override
    public String getAppVersion() {
        return null;
    }

    @Override
    public String getAppPublisher() {
        return null;
    }

    @Override
    public void clickHotItem(View view) {

    }

    @Override
    public String getBrandName() {
        return null;
    }

    @Override
    public boolean isTop() {
        return false;
    }

    @Override
    public int getThumbWidth() {
        return 0;
    }

    @Override
    public int getThumbHeight() {
        return 0;
    }

    /**
     * Null rather than an empty list; iterate only after a null check.
     */
    @Override
    public List<String> getImageUrls() {
        return null;
    }

    /**
     * Null as well, with the same null check needed before use.
     */
    @Override
    public List<String> getSmallImageUrls() {
        return null;
    }

    @Override
    public String getAppPackageName() {
        return null;
    }

    /**
     * Reports that no app download is needed.
     */
    @Override
    public boolean isNeedDownloadApp() {
        return false;
    }

    @Override
    public String getBaiduLogoUrl() {
        return null;
    }

    @Override
    public String getAdLogoUrl() {
        return null;
    }

    @Override
    public int getPresentationType() {
        return 0;
    }

    @Override
    public String getVUrl() {
        return null;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public boolean isAutoplay() {
        return false;
    }

    @Override
    public int getActionType() {
        return 0;
    }

    @Override
    public String getContentClickUrl() {
        return null;
    }

    @Override
    public int getAdWidth() {
        return 0;
    }

    @Override
    public int getAdHeight() {
        return 0;
    }

    /**
     * No extra data; null is returned, not an empty JSON object.
     */
    @Override
    public JSONObject getExtra() {
        return null;
    }

    /**
     * No-op, as there is no download to pause.
     */
    @Override
    public void pauseAppDownload() {

    }

    /**
     * False: the item has no landing page.
     */
    @Override
    public boolean isCanGoLp() {
        return false;
    }
}
