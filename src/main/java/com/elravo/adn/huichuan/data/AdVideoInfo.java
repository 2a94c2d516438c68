package com.elravo.adn.huichuan.data;

import com.elravo.adn.huichuan.utils.JsonField;

/**
 * 广告视频地址。
 */
public final class AdVideoInfo {

    @JsonField(name = "video_url")
    public String videoUrl;

    /**
     * The plain and HTTPS addresses of the same video are separate fields.
     */
    @JsonField(name = "https_video_url")
    public String httpsVideoUrl;
}
