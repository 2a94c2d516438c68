package com.oz.andromeda.ui;

import com.oz.andromeda.item.CardItem;

/**
 * One card of the home list: its type, its layout and the card that binds it.
 */
public class SelectionItem {
    public final int type;
    /**
     * This is also the adapter's view type, so it must be a layout resource.
     */
    public final int layoutId;
    public final CardItem item;

    public SelectionItem(int type, int layoutId, CardItem item) {
        this.type = type;
        this.layoutId = layoutId;
        this.item = item;
    }
}
