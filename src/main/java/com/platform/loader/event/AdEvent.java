/*
 * Carries one ad lifecycle event: a numeric type fixed at construction, ids for request, scene,
 * unit, level and placement, a time, and an optional error. AdEventLogger turns it into a log
 * line, and AdEventStore writes part of it to a database.
 */
package com.platform.loader.event;

import com.platform.ta.api.event.AdError;

public class AdEvent {
    private String requestId;
    /**
     * Selects the message text in AdEventLogger.buildMessage and is stored in the type column; it
     * has no setter.
     */
    private int type;

    private String scene;

    private String unitId;
    private int level;
    private String placementId;

    private long time;
    private long consume;

    /**
     * A non-null error sends the event down the error log path, and the failure types read it
     * without a null check.
     */
    private AdError error;

    public AdEvent(int type) {
        this.type = type;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getType() {
        return type;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getConsume() {
        return consume;
    }

    public AdError getError() {
        return error;
    }

    public void setError(AdError error) {
        this.error = error;
    }
}
