package com.elravo.sdk.db;

import java.util.UUID;

/** One show or click in the local action log. */
public class AdEventRecord {
    public final String id;
    public final String slotId;
    public final String actionType;
    public final long time;
    public final int actionHash;

    /** A new record, now, hashed from the ad's title and description. */
    public AdEventRecord(String slotId, String actionType, String title, String desc) {
        // String.valueOf turns a null title or desc into "null", so hashing never fails. The parts
        // are simply joined, so title "ab" with desc "c" hashes the same as "a" with "bc".
        this(UUID.randomUUID().toString(), slotId, actionType, System.currentTimeMillis(),
                (String.valueOf(title) + String.valueOf(desc)).hashCode());
    }

    public AdEventRecord(String id, String slotId, String actionType, long time, int actionHash) {
        this.id = id;
        this.slotId = slotId;
        this.actionType = actionType;
        this.time = time;
        this.actionHash = actionHash;
    }
}
