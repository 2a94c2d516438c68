package com.elravo.adn.huichuan.data;

import com.elravo.adn.huichuan.utils.JsonField;

/**
 * 广告素材：标题、描述、图片（宽高为数字字符串）与视频。
 */
public final class AdContent {

    @JsonField(name = "title")
    public String title;

    @JsonField(name = "description")
    public String description;

    @JsonField(name = "img_1")
    public String imageUrl;

    @JsonField(name = "img_2")
    public String secondImageUrl;

    @JsonField(name = "img_3")
    public String thirdImageUrl;

    @JsonField(name = "cover_url")
    public String coverUrl;

    @JsonField(name = "img_type")
    public String imageType;

    /**
     * Width and height arrive as strings, e.g. "720", and must be parsed before any numeric use.
     */
    @JsonField(name = "width")
    public String width;

    @JsonField(name = "height")
    public String height;

    /**
     * Present only for video creatives; HcNativeAdn treats a null video url as an image ad.
     */
    @JsonField(name = "video")
    public AdVideoInfo videoInfo;

    public AdVideoInfo getVideoInfo() {
        return videoInfo;
    }
}
