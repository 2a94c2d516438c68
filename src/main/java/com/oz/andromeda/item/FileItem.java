package com.oz.andromeda.item;

/**
 * One file shown on a card.
 */
public class FileItem {
    public String path;
    public String name;
    public String mimeType;
    public long size;
    public long duration;
    /**
     * Holds any value; a reader must cast it to whatever the card stored.
     */
    public Object extra;
}
