package com.elravo.adn.huichuan.constant;

/**
 * 汇川广告错误码：加载失败交给监听者，渲染失败经 FeedbackManager 回传。
 */
public enum AdErrorCode {
    /**
     * Codes are grouped by thousands: 1xxx for slot arguments, 2xxx for HTTP, 3xxx for empty
     * response parts, 4xxx for unusable ad data or playback.
     */
    AD_HCADSLOT_IS_NULL(1001, "adSlot is null"),
    AD_SLOTID_IS_EMPTY(1002, "slotId is empty"),
    AD_HTTP_PROTOCOL_TIMEOUT(2001, "http timeout"),
    AD_HTTP_PROTOCOL_ERROR(2002, "http error"),
    AD_RESPONSE_DATA_NULL(3001, "response is null"),
    AD_RESPONSE_DATA_SLOTADLIST_NULL(3002, "slot ad list is empty"),
    AD_RESPONSE_DATA_SLOTAD_NULL(3003, "no ads for the slot"),
    AD_RESPONSE_DATA_ADLIST_NULL(3004, "ad list is empty"),
    AD_DATA_INCOMPLETE(4001, "ad data incomplete"),
    AD_STYLE_NOT_SUPPORT(4002, "ad style not supported"),
    AD_URL_EMPTY(4003, "ad url empty"),
    AD_PLAY_ERROR(4004, "video play error");

    public final int code;
    public final String message;

    AdErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
