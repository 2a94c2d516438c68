package com.renrimex.family.ad;

import org.json.JSONObject;

/**
 * 素材数据: 服务端下发的标题, 描述, 图片, 视频等字段
 */
public class BaseAdData extends AdRequest {

    public BaseAdData(JSONObject json) {
        super(json);
    }

    public int getPrice() {
        return json.optInt("price");
    }

    /** 素材类型: 7/8 为视频 */
    public int getMaterialType() {
        return json.optInt("materialType");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("desc");
    }

    public String getIconUrl() {
        return json.optString("icon");
    }

    public String getImageUrl() {
        return json.optString("image");
    }

    public int getImageWidth() {
        return json.optInt("imageWidth");
    }

    public int getImageHeight() {
        return json.optInt("imageHeight");
    }

    public String getVideoUrl() {
        return json.optString("video");
    }

    /** 交互类型: 1 下载, 其它为打开落地页 */
    public int getInteractionType() {
        return json.optInt("interaction");
    }

    /** 样式: 1 大图, 2 组图, 3 视频 */
    public int getAdPattern() {
        return json.optInt("pattern");
    }

    public void destroy() {
    }
}
