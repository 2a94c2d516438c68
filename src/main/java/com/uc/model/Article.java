package com.uc.model;

import java.util.List;

/**
 * One article of a news response, as the server sends it (keys in snake case). Item type 8 is an
 * ad; its report urls are in ad_content and show_impression_url.
 */
public class Article {
    private String title;
    private String subhead;
    private String url;
    private String sourceName;
    /**
     * Compared against 8 to tell ad items from news items.
     */
    private int itemType;
    private int styleType;
    private long publishTime;
    /**
     * thumbnails and images hold the same url-only shape in separate lists.
     */
    private List<Thumbnail> thumbnails;
    private List<Image> images;
    private Mark bottomLeftMark;
    private String appDownloadUrl;
    private String appDownloadDesc;
    private String showImpressionUrl;
    private AdContent adContent;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubhead() {
        return subhead;
    }

    public void setSubhead(String subhead) {
        this.subhead = subhead;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getStyleType() {
        return styleType;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * Getters return the stored lists themselves, so a caller's changes show up in the article.
     */
    public List<Thumbnail> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(List<Thumbnail> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public Mark getBottomLeftMark() {
        return bottomLeftMark;
    }

    public void setBottomLeftMark(Mark bottomLeftMark) {
        this.bottomLeftMark = bottomLeftMark;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public String getAppDownloadDesc() {
        return appDownloadDesc;
    }

    public void setAppDownloadDesc(String appDownloadDesc) {
        this.appDownloadDesc = appDownloadDesc;
    }

    public String getShowImpressionUrl() {
        return showImpressionUrl;
    }

    public void setShowImpressionUrl(String showImpressionUrl) {
        this.showImpressionUrl = showImpressionUrl;
    }

    public AdContent getAdContent() {
        return adContent;
    }

    public void setAdContent(AdContent adContent) {
        this.adContent = adContent;
    }

    /** The mark under an article (e.g. "广告") and its colour. */
    public static class Mark {
        private String mark;
        /**
         * The colour is kept as an int.
         */
        private int markColor;

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public int getMarkColor() {
            return markColor;
        }

        public void setMarkColor(int markColor) {
            this.markColor = markColor;
        }
    }

    /** The report urls of an ad article: one list for clicks, one for impressions. */
    public static class AdContent {
        /**
         * These snake-case field and accessor names follow the server keys as they stand.
         */
        private List<String> click_ad_url_array;
        private List<String> show_ad_url_array;

        public List<String> getClick_ad_url_array() {
            return click_ad_url_array;
        }

        public void setClick_ad_url_array(List<String> click_ad_url_array) {
            this.click_ad_url_array = click_ad_url_array;
        }

        public List<String> getShow_ad_url_array() {
            return show_ad_url_array;
        }

        public void setShow_ad_url_array(List<String> show_ad_url_array) {
            this.show_ad_url_array = show_ad_url_array;
        }
    }
}
