/*
 * Pairs a slot id with the list of AdItem ads returned for that slot.
 */
package com.elravo.adn.huichuan.data;

import com.elravo.adn.huichuan.utils.JsonField;

import java.util.List;

public final class AdSlotResponse {

    @JsonField(name = "slot_id")
    public String slotId;

    @JsonField(name = "ad", elementType = AdItem.class)
    public List<AdItem> ads;
}
