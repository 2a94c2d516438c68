/*
 * Keeps one process-wide cache of loaded ad adapters, grouped by slot key in a concurrent map of
 * lists. push and pop synchronize on that single instance. Both first drop entries that are
 * expired or no longer ready, so pop hands back only an adapter that passed that check at the
 * moment of the call. push keeps each list ordered by AdComparator, and pop removes the adapter it
 * returns, so a cached adapter is handed out once.
 */
package com.elravo.sdk.business.fetchad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * Ad Cache
 */
public final class AdCache {

    private final String TAG = getClass().getSimpleName();

    /**
     * Maps a slot key to its cached adapters. The lists change only inside push and pop or the
     * private helpers they call, which is why a plain ArrayList sits inside the concurrent map.
     */
    @NonNull
    private Map<String, ArrayList<AdnAdapter>> slotAdMap = new ConcurrentHashMap<>();

    private AdCache() {

    }

    private static AdCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 缓存广告
     *
     * @param adn 广告
     */
    public synchronized void push(@NonNull AdnAdapter adn) {
        // The key comes from the ad product's version string, while pop looks up by whatever slot
        // key its caller passes.
        String slotKey = adn.getAdProduct().getVersion();
        ArrayList<AdnAdapter> ads = slotAdMap.get(slotKey);
        if (ads == null) {
            ads = new ArrayList<>();
            slotAdMap.put(slotKey, ads);
        } else if (!ads.isEmpty()) {
            // 清除不能用广告
            removeExpired(slotKey);
        }
        // The test is identity (==), so pushing the same adapter object again is ignored, but a
        // distinct object with equal content is still added.
        for (AdnAdapter adnAdapter : ads) {
            if (adnAdapter == adn) {
                // 已缓存过
                return;
            }
        }
        //缓存在这个slot对应的广告list中
        insertSorted(slotKey, adn);
    }

    /**
     * 获取广告缓存
     */
    @Nullable
    public synchronized AdnAdapter pop(@NonNull String slotKey, String placementId, int adnId) {
        //取出缓存之前，先移除其中过期的广告
        removeExpired(slotKey);
        ArrayList<AdnAdapter> adapters = slotAdMap.get(slotKey);
        if (adapters == null || adapters.isEmpty()) {
            LogUtil.info("Noah-Debug", TAG, "pop ad from cache : not found ad cache or cache is empty, slot = " + slotKey);
            return null;
        }

        for (AdnAdapter adnAdapter : adapters) {
            AdnInfo adnInfo = adnAdapter.getAdConfig();
            // All three must match: config app key equal to the slot key, the same placement id
            // and the same adn id. The list is sorted, so the first match is the highest ranked
            // one.
            if (adnInfo.adnAppKey.equals(slotKey) && adnInfo.getPlacementId().equals(placementId) && adnInfo.getAdnId() == adnId) {
                // 取出后立即从缓存中删除，避免被重复使用
                adapters.remove(adnAdapter);
                return adnAdapter;
            }
        }
        return null;
    }

    private void insertSorted(@NonNull String slotKey, @NonNull AdnAdapter adn) {
        // Only push calls this, after creating the list, so the null branch just logs.
        ArrayList<AdnAdapter> ads = slotAdMap.get(slotKey);
        if (ads == null) {
            LogUtil.error("Noah-Debug", TAG, "not found ad form huichuan sub cache, slot = " + slotKey);
            return;
        }
        ads.add(adn);
        //按优先级和价格从高到低排序
        Collections.sort(ads, new AdComparator(this));
    }

    private void removeExpired(@NonNull String slotKey) {
        ArrayList<AdnAdapter> ads = slotAdMap.get(slotKey);
        if (ads == null || ads.isEmpty()) {
            LogUtil.info("Noah-Debug", TAG, "remove expire ad : not found ad cache or cache is empty, slot = " + slotKey);
            return;
        }
        // An explicit Iterator is needed so entries can be removed while walking the list.
        Iterator<AdnAdapter> it = ads.iterator();
        while (it.hasNext()) {
            AdnAdapter ad = it.next();
            // 清除过期或不可用的广告
            if (!ad.isCacheExpired() && ad.isAdnReady()) {
                continue;
            }
            LogUtil.info("Noah-Debug", TAG, "remove expire ad from huichuan sub cache, slot = " + slotKey + ", adn name = " + ad.getAdConfig().getAdnName());
            it.remove();
        }
    }

    /**
     * Holder idiom: INSTANCE is built when SingletonHolder is first initialized, not when AdCache
     * is loaded.
     */
    public static final class SingletonHolder {
        public static AdCache INSTANCE = new AdCache();

        SingletonHolder() {
        }
    }
}
