package com.elravo.adn.huichuan.data;

import com.elravo.adn.huichuan.utils.JsonField;

/**
 * 广告点击动作：type 为 "tab"（打开落地页）或 "download"（下载应用），见 TabKeys。
 */
public final class AdAction {

    /**
     * HcNativeAdn compares this with TabKeys.DOWNLOAD; a null type counts as not a download.
     */
    @JsonField(name = "action_type")
    public String type;
}
