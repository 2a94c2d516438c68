package com.uc;

import java.util.List;

/**
 * One row of the news list. Category 1 is an article, 8 a UC ad (with its report urls), 0 an ad
 * slot that the adapter fills from the ad SDK.
 */
public class NewsItem {
    /**
     * This defaults to 0, so a plain new NewsItem() is an ad slot; UcNewsTabView inserts such
     * items into each page.
     */
    private int category;
    private int styleType;
    private String title;
    private String subTitle;
    private String author;
    private String time;
    private String imageUrl;
    /**
     * A row hides image slots with no url, so leaving imageUrl2 and imageUrl3 unset gives a
     * single-image row.
     */
    private String imageUrl2;
    private String imageUrl3;
    private String detailUrl;
    private String adMark;
    private int adColor;
    private String downloadUrl;
    private String downloadText;
    /**
     * The single impression url is kept apart from the url lists; the lists are null unless set.
     */
    private String impressReportUrl;
    private List<String> impressReportArray;
    private List<String> clickReportArray;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getStyleType() {
        return styleType;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl2() {
        return imageUrl2;
    }

    public void setImageUrl2(String imageUrl2) {
        this.imageUrl2 = imageUrl2;
    }

    public String getImageUrl3() {
        return imageUrl3;
    }

    public void setImageUrl3(String imageUrl3) {
        this.imageUrl3 = imageUrl3;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    /**
     * Only a setter exists; nothing in this class reads the mark back.
     */
    public void setAdMark(String adMark) {
        this.adMark = adMark;
    }

    public int getAdColor() {
        return adColor;
    }

    public void setAdColor(int adColor) {
        this.adColor = adColor;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadText() {
        return downloadText;
    }

    public void setDownloadText(String downloadText) {
        this.downloadText = downloadText;
    }

    public String getImpressReportUrl() {
        return impressReportUrl;
    }

    public void setImpressReportUrl(String impressReportUrl) {
        this.impressReportUrl = impressReportUrl;
    }

    public List<String> getImpressReportArray() {
        return impressReportArray;
    }

    public void setImpressReportArray(List<String> impressReportArray) {
        this.impressReportArray = impressReportArray;
    }

    public List<String> getClickReportArray() {
        return clickReportArray;
    }

    public void setClickReportArray(List<String> clickReportArray) {
        this.clickReportArray = clickReportArray;
    }
}
