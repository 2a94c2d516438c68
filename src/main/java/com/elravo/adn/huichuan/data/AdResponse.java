package com.elravo.adn.huichuan.data;

import com.elravo.adn.huichuan.utils.JsonField;

import java.util.List;

/**
 * 广告请求的应答：每个广告位一组广告。信息流读 slotResponses，开屏与激励视频读 slotAdList，二者同为 "slot_ad"。
 */
public final class AdResponse {

    @JsonField(name = "slot_ad", elementType = AdSlotResponse.class)
    public List<AdSlotResponse> slotResponses;

    /**
     * Both fields read the same key. Changing one key without the other splits the feed reader
     * from the splash and reward readers.
     */
    @JsonField(name = "slot_ad", elementType = AdSlotResponse.class)
    public List<AdSlotResponse> slotAdList;

    /** 发出的请求，由 AdRequester 附上 */
    public AdRequest request;
}
