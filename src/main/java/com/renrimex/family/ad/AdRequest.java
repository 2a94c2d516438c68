package com.renrimex.family.ad;

import org.json.JSONObject;

/**
 * 一条广告请求: 服务端下发的配置 (config), 来源 (sourceConfig) 和投放信息 (info)
 */
public class AdRequest {

    public AdConfig config;
    public SourceConfig sourceConfig;
    public Info info;
    /** 点击与落地地址, 与 info 同一份 */
    public Info extra;
    /** 应用信息, 与 info 同一份 */
    public Info data;
    protected JSONObject json;

    public static class SourceConfig {
        /** 1 自有素材, 2 渠道 SDK */
        public int sourceType;
        /** 渠道 SDK 编号 */
        public int sdkType;
    }

    public static class Info {
        /** 投放类型: 2 为视频插屏 */
        public int type;
        public int mode;
        public int closeType;
        public String clickUrl;
        public String customUrl;
        public String appName;
    }

    public AdRequest(AdConfig config) {
        this.config = config;
        this.sourceConfig = new SourceConfig();
        this.info = new Info();
        // extra and data are the same object as info, so a write through any one of them shows in
        // all three.
        this.extra = info;
        this.data = info;
        // The empty json makes getId return an empty string for requests built from a config.
        this.json = new JSONObject();
    }

    public AdRequest(JSONObject json) {
        // config is built first from the nested "config" object. adId then comes from the
        // top-level "id".
        this(AdConfig.fromJson(json.optJSONObject("config")));
        this.json = json;
        config.adId = json.optString("id");
        JSONObject source = json.optJSONObject("source");
        if (source != null) {
            sourceConfig.sourceType = source.optInt("sourceType");
            sourceConfig.sdkType = source.optInt("sdkType");
        }
        JSONObject in = json.optJSONObject("info");
        if (in != null) {
            info.type = in.optInt("type");
            info.mode = in.optInt("mode");
            info.closeType = in.optInt("closeType");
            // A missing key leaves the field null, not empty, because of the explicit null
            // fallback.
            info.clickUrl = in.optString("clickUrl", null);
            info.customUrl = in.optString("customUrl", null);
            info.appName = in.optString("appName", null);
        }
    }

    public String getId() {
        // This reads json, not config.adId. The two match only for requests built from JSON.
        return json.optString("id");
    }
}
