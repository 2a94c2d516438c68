/*
 * Holds one ad returned by the server as plain public fields, each filled from the JSON key named
 * in its @JsonField annotation. The nested AdContent and AdAction objects and the three URL lists
 * hang off the same item.
 */
package com.elravo.adn.huichuan.data;

import com.elravo.adn.huichuan.utils.JsonField;

import java.util.List;

public final class AdItem {

    @JsonField(name = "ad_id")
    public String adId;

    @JsonField(name = "ad_source_type")
    public int sourceType;

    @JsonField(name = "ad_content")
    public AdContent content;

    @JsonField(name = "furl")
    public String fallbackUrl;

    @JsonField(name = "eurl")
    public String endUrl;

    @JsonField(name = "ad_action")
    public AdAction action;

    @JsonField(name = "video_play_url")
    public String videoPlayUrl;         // 视频播放地址

    /**
     * For each list field, elementType names String as the entry type, so turl, vurl and curl each
     * hold plain strings.
     */
    @JsonField(elementType = String.class, name = "turl")
    public List<String> turls;

    @JsonField(elementType = String.class, name = "vurl")
    public List<String> vurls;

    @JsonField(elementType = String.class, name = "curl")
    public List<String> curls;

    @JsonField(name = "scheme_feedback_url")
    public String schemeFeedbackUrl;

    @JsonField(name = "style")
    public String style;

    @JsonField(name = "ad_is_effect")
    public String isEffect;
}
