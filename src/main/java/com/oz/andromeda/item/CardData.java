package com.oz.andromeda.item;

import java.util.List;

/**
 * What a card shows: its files, their count and their total size (the photo and document cards
 * use files/size, the other lists items/totalSize).
 */
public class CardData {
    /**
     * All fields stay null or 0 until whoever fills the card sets them.
     */
    public List<FileItem> items;
    public int count;
    public long totalSize;
    public List<FileItem> files;
    public long size;
}
