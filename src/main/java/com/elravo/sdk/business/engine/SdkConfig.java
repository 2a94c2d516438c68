package com.elravo.sdk.business.engine;

import android.util.SparseArray;

/**
 * What the host hands an engine at init: its app key and device ids.
 */
public class SdkConfig {
    private final String appKey;
    private String oaid;
    private String utdid;
    private String mockFetchConfigUrl;
    /**
     * Keyed by ad type; getTestDevice returns null for a type that has none.
     */
    private final SparseArray<String> testDevices = new SparseArray<>();

    public SdkConfig(String appKey) {
        // Fixed at construction; it is sent as app_key in price requests.
        this.appKey = appKey;
    }

    /**
     * The setters return this, so calls can be chained.
     */
    public SdkConfig setOaid(String oaid) {
        this.oaid = oaid;
        return this;
    }

    public SdkConfig setUtdid(String utdid) {
        this.utdid = utdid;
        return this;
    }

    /** A config url that replaces the server's, for testing. */
    public SdkConfig setMockFetchConfigUrl(String mockFetchConfigUrl) {
        this.mockFetchConfigUrl = mockFetchConfigUrl;
        return this;
    }

    public SdkConfig setTestDevice(int adType, String deviceId) {
        testDevices.put(adType, deviceId);
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getOaid() {
        return oaid;
    }

    public String getUtdid() {
        return utdid;
    }

    public String getMockFetchConfigUrl() {
        return mockFetchConfigUrl;
    }

    public String getTestDevice(int adType) {
        return testDevices.get(adType);
    }
}
