package com.platform.library.cache;

/**
 * 上报记录的公共字段。TimestampCache按setter名写入，ReporterManager按上报字段名读取：
 * sysTime为广告位请求id，uuid为代码位请求id，readTime为场景，playTimes为广告类型，
 * consumeTimes为广告来源，requiredTimes为代码位id。
 */
public abstract class ReportRecord {
    private String sysTime;
    private String uuid;
    private String readTime;
    private String playTimes;
    private String consumeTimes;
    private String requiredTimes;
    private String deviceId;
    private String appVersion;
    private String token;
    private String networkType;
    /**
     * These are protected because LoadRecord and ShowRecord give the two fields different
     * meanings.
     */
    protected String loadTimes;
    protected String eventType;

    /**
     * Setter names must stay as they are. TimestampCache writes by setter name, so renaming one
     * stops its field from being filled.
     */
    public void setSysTime(String sysTime) {
        this.sysTime = sysTime;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public void setPlayTimes(String playTimes) {
        this.playTimes = playTimes;
    }

    public void setConsumeTimes(String consumeTimes) {
        this.consumeTimes = consumeTimes;
    }

    public void setRequiredTimes(String requiredTimes) {
        this.requiredTimes = requiredTimes;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLoadTimes(String loadTimes) {
        this.loadTimes = loadTimes;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * Getters are named for the report field, not the stored field: getUnitRId returns sysTime and
     * getPlaceId returns readTime.
     */
    public String getUnitRId() {
        return sysTime;
    }

    public String getRequestId() {
        return uuid;
    }

    public String getPlaceId() {
        return readTime;
    }

    public String getAdType() {
        return playTimes;
    }

    public String getAdFrom() {
        return consumeTimes;
    }

    public String getPlacementId() {
        return requiredTimes;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getToken() {
        return token;
    }

    public String getNetworkType() {
        return networkType;
    }

    public abstract String getUnitId();

    public abstract String getSlotId();
}
