/*
 * Holds one group of photo items together with the date text that the adapter fills in.
 */
package com.oz.andromeda.ui.similar.model;

import java.util.List;

public class PhotoGroup {
    public List<PhotoItem> items;
    public String date;

    public List<PhotoItem> getItems() {
        return items;
    }

    public void setItems(List<PhotoItem> items) {
        this.items = items;
    }
}
