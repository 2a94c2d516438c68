/*
 * Holds one ad creative image, namely its URL, image type and pixel size, which callers fill
 * through the public fields; toString prints all four.
 */
package com.elravo.adn.huichuan.view.feed;

/**
 * 广告素材图片数据对象
 */
public final class HCAdImage {
    /**
     * Starts as an empty string rather than null, so a new image fails isValid until a URL is set.
     */
    public String imageUrl = "";

    public String imageType = "";

    public int width;

    public int height;

    private String getImageUrl() {
        return imageUrl;
    }

    private void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private int getWidth() {
        return width;
    }

    private void setWidth(int width) {
        this.width = width;
    }

    private int getHeight() {
        return height;
    }

    private void setHeight(int height) {
        this.height = height;
    }

    private String getImageType() {
        return imageType;
    }

    private void setImageType(String imageType) {
        this.imageType = imageType;
    }

    /**
     * Valid only with a positive width, a positive height and a non-null, non-empty URL; a size
     * that HCFeedAd parsed as 0 makes the image invalid.
     */
    private boolean isValid() {
        return getHeight() > 0 && getWidth() > 0 && imageUrl != null && imageUrl.length() > 0;
    }

    @Override
    public String toString() {
        return "HCAdImage{"
                +"imageUrl='" + imageUrl + '\''
                +"imageType='" + imageType + '\''
                +", width=" + width + ", height=" + height + '}';
    }
}
