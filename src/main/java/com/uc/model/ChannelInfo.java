package com.uc.model;

/**
 * One news channel of the channel list: its id (sent back with each news request) and its name
 * (the tab title).
 */
public class ChannelInfo {
    /**
     * A long, so ids beyond the int range are kept.
     */
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
