/*
 * Wraps one ad source entry from the server configuration, a JSONObject held by reference, and
 * reads its fields on demand through typed getters with fixed defaults, so nothing is parsed or
 * checked at construction. Values the server does not send, such as the price factor, priority,
 * cache count, ad type, fetch type, app key and name, live in plain public fields that other code
 * fills in. Two static id-to-name tables, built once in the static block, turn the numeric source
 * id and the ad type into display names, and fall back to "none" when an id has no entry.
 */
package com.elravo.sdk.business.config.server;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.elravo.sdk.business.fetchad.FetchAdNode;
import com.elravo.sdk.constant.AdConstants;
import com.elravo.sdk.util.StringUtil;

import org.json.JSONObject;

/**
 * 广告源（ADN）信息，封装服务端下发的配置
 */
public class AdnInfo {

    private static final String TAG = "AdnInfo";

    private static final String KEY_PLACEMENT_ID = "placement_id";
    private static final String KEY_ADN_ID = "adn_id";
    private static final String KEY_ADN_APP_KEY = "adn_app_key";
    private static final String KEY_APP_NAME = "app_name";
    private static final String KEY_STATE = "state";
    private static final String KEY_PRICE = "price";
    private static final String KEY_CACHE_TIME = "cache_time";
    private static final String KEY_PRIORITY = "priority";
    private static final String KEY_ADN_BID_RESPONSE_TYPE = "adn_bid_response_type";
    private static final String KEY_ADN_BID_TYPE = "adn_bid_type";
    private static final String KEY_ADN_SECRET_KEY = "adn_secret_key";

    /**
     * Filled by the static block before any instance exists. SparseArray.get returns null for an
     * id that is not in the table, and getAdnName turns that null into "none".
     */
    @NonNull
    private static SparseArray<String> ADN_NAMES;
    private static SparseArray<String> PLACEMENT_NAMES;

    static {
        initAdnNames();
        initAdTypeNames();
    }

    // ********************************************************************************************
    // 服务端下发配置 ↓↓↓
    // ********************************************************************************************
    @NonNull
    public JSONObject config;

    public String adnAppKey;

    public final String getPlacementId() {
        // An absent key gives an empty string rather than null.
        return config.optString(KEY_PLACEMENT_ID, "");
    }

    public final int getAdnId() {
        // -1 marks a missing source id. No table entry uses -1, so getAdnName then reports "none".
        return config.optInt(KEY_ADN_ID, -1);
    }

    public final String getAdnName() {
        String name = ADN_NAMES.get(getAdnId());
        return StringUtil.isEmpty(name) ? "none" : name;
    }

    public final String getAdTypeName() {
        // Reads the locally set adType field, not the config. The name therefore stays "none"
        // until adType is set to one of the keys 1 to 7 registered in initAdTypeNames.
        String name = PLACEMENT_NAMES.get(adType);
        return StringUtil.isEmpty(name) ? "none" : name;
    }

    public final String getAdnAppKey() {
        return config.optString(KEY_ADN_APP_KEY, "");
    }

    public final String getAppName() {
        return config.optString(KEY_APP_NAME, "");
    }

    public final double getPriceValue() {
        // For source id 1 the config price is scaled by the price field as a percentage. A config
        // price of 200 with price 50 gives 200 * 50 / 100 = 100, and with the field left at 0 the
        // result is 0. A missing config price (-1) becomes -0.5 at price 50. Other ids return the
        // config value unchanged, or -1 when it is absent.
        double price = config.optDouble(KEY_PRICE, -1);
        // adn_id 为 1（Huichuan）时，价格按比例换算：*p/100
        return getAdnId() == 1 ? price * this.price / 100 : price;
    }

    public double price;

    private void setPrice(double price) {
        this.price = price;
    }

    private double getPrice() {
        return price;
    }

    public final boolean isEnabled() {
        // A missing state counts as enabled; only an explicit value other than 1 disables the
        // source.
        return config.optInt(KEY_STATE, 1) == 1;
    }

    private long getCacheTimeMillis() {
        // The server value is in minutes, so 5 becomes 5 * 60 * 1000 = 300000 ms. A missing value
        // yields -60000, not -1.
        return config.optLong(KEY_CACHE_TIME, -1) * 60 * 1000;
    }

    public int priority;

    public int cacheCount;

    private void setPriority(int priority) {
        this.priority = priority;
    }

    private int getPriority() {
        return priority;
    }

    private int getCacheCount() {
        return cacheCount;
    }

    private void setCacheCount(int cacheCount) {
        this.cacheCount = cacheCount;
    }

    @AdConstants.ErrorCode
    public final int getBidType() {
        // Bid type 2 is assumed when the key is missing.
        return config.optInt(KEY_ADN_BID_TYPE, 2);
    }

    public final boolean isBidResponse() {
        return config.optInt(KEY_ADN_BID_RESPONSE_TYPE, -1) == 1;
    }

    public final boolean isBidding() {
        // True for bid type 3, or when the response type is 1 whatever the bid type is.
        return getBidType() == 3 || isBidResponse();
    }

    private boolean isTencentBid() {
        return getBidType() == 4;
    }

    // ********************************************************************************************
    // 服务端下发配置 ↑↑↑
    // ********************************************************************************************

    @AdConstants.AdType2
    public int adType;

    @FetchAdNode.NodeType
    public int fetchAdType;

    private void setAdType(@AdConstants.AdType2 int adType) {
        this.adType = adType;
    }

    @AdConstants.AdType2
    private int getAdType() {
        return adType;
    }

    @FetchAdNode.NodeType
    private int getFetchAdType() {
        return fetchAdType;
    }

    private void setFetchAdType(@FetchAdNode.NodeType int fetchAdType) {
        this.fetchAdType = fetchAdType;
    }

    // fetchAdType 为 2 或 4
    private boolean isFetchBanner() {
        return fetchAdType == 2
                || fetchAdType == 4;
    }

    public String adnName;

    private String getLocalAdnAppKey() {
        return adnAppKey;
    }

    private void setAdnAppKey(String adnAppKey) {
        this.adnAppKey = adnAppKey;
    }

    private String getLocalAdnName() {
        return adnName;
    }

    private void setAdnName(String adnName) {
        this.adnName = adnName;
    }

    /**
     * Stores the given object itself, so later changes to it show up in every getter.
     */
    public AdnInfo(@NonNull JSONObject data) {
        this.config = data;
    }

    private static void initAdnNames() {
        ADN_NAMES = new SparseArray<>();
        ADN_NAMES.put(10008, "UCAds");
        ADN_NAMES.put(10007, "Facebook");
        ADN_NAMES.put(10006, "Admob");
        ADN_NAMES.put(10000, "Vungle");
        ADN_NAMES.put(10005, "Tapjoy");
        ADN_NAMES.put(10002, "IronSource");
        ADN_NAMES.put(10003, "Adcolony");
        ADN_NAMES.put(10004, "Applovin");
        ADN_NAMES.put(10001, "Starapp");
        ADN_NAMES.put(10010, "Unity");
        ADN_NAMES.put(2, "Pangolin");
        ADN_NAMES.put(3, "Tencent");
        ADN_NAMES.put(5, "Px");
        ADN_NAMES.put(1, "Huichuan");
        ADN_NAMES.put(4, "Hongshun");
    }

    private static void initAdTypeNames() {
        PLACEMENT_NAMES = new SparseArray<>();
        PLACEMENT_NAMES.put(1, "Native");
        PLACEMENT_NAMES.put(2, "Banner_300_250");
        PLACEMENT_NAMES.put(3, "Banner_320_50");
        PLACEMENT_NAMES.put(4, "Banner_320_100");
        PLACEMENT_NAMES.put(5, "Interstitial");
        PLACEMENT_NAMES.put(6, "RewardedVideo");
        PLACEMENT_NAMES.put(7, "Splash");
    }

    public final boolean hasCache() {
        // Only a positive count means cached; zero and negative values both mean no cache.
        return cacheCount > 0;
    }
}
