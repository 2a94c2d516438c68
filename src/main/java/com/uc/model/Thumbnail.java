package com.uc.model;

/**
 * Same shape as Image, kept as its own type for thumbnails.
 */
public class Thumbnail {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
