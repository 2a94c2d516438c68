/*
 * Picks the highest-priced cached ad among the requested ad types and either reports whether one
 * exists or shows it. Two caches are searched separately: the unit cache from CacheManager, which
 * maps keys to lists of CacheItem, and the bidding cache from BiddingCache, which maps keys to
 * single entries. Each finder returns its own best match by parsed default eCPM, and the public
 * methods then compare the two winners the same way. The chosen ad is removed from the cache it
 * came from before showAd, and its show events are relayed to the caller's OnAdShowListener. The
 * high-eCPM variants use finders that skip entries whose sequence equals their weight.
 */
package com.platform.ta.api;

import android.app.Activity;

import com.platform.core.base.AdCallback;
import com.platform.core.log.Logger;
import com.platform.loader.AdSession;
import com.platform.loader.cache.BiddingCache;
import com.platform.loader.cache.BiddingCacheEntry;
import com.platform.loader.cache.CacheItem;
import com.platform.loader.cache.CacheManager;
import com.platform.ta.api.event.AdError;
import com.platform.ta.api.event.OnAdShowListener;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * All members are static and query the CacheManager and BiddingCache instances on each call, so
 * results reflect the caches at call time and nothing is kept here.
 */
public class AdCacheHelper {
    /**
     * 根据广告类型确认缓存中是否有广告
     */
    public static boolean hasCachedAd(int... adTypes) {
        CacheItem unitItem = findBestUnitCache(adTypes);
        AdSession unit = null;
        if (unitItem != null) {
            Logger.v("AdFree", "发现广告位缓存: 广告位: " + unitItem.getUnitId() + "代码位: " + unitItem.getPlacementId());
            unit = unitItem.getAdData();
        }
        
        BiddingCacheEntry placementEntry = findBestPlacementCache(adTypes);
        if (placementEntry != null) {
            Logger.v("AdFree", "发现代码位缓存: 广告位: " + placementEntry.getUnitId() + "代码位: " + placementEntry.getPlacement().getPlacementId());
            if (unit == null) {
                unit = placementEntry.getAdData();
            } else {
                try {
                    // Prices are the default eCPM strings parsed as doubles; if either is null or
                    // not numeric, the exception is printed and the unit-cache session is kept.
                    // Only a strictly higher placement price wins, so on a tie the unit cache
                    // stays.
                    double pvPrice = Double.parseDouble(unit.getAdInfo().getDefaultEcpm());
                    double cPrice = Double.parseDouble(placementEntry.getAdData().getAdInfo().getDefaultEcpm());
                    if (pvPrice < cPrice) {
                        unit = placementEntry.getAdData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return unit != null;
    }

    /**
     * 选取合适缓存显示，缓存选取规则：
     * 1、按广告类型匹配
     * 2、以价格高者为优
     */
    public static void showCachedAd(final Activity context, final OnAdShowListener listener, int... adTypes) {
        AdSession unitCache = null;
        CacheItem unitItem = findBestUnitCache(adTypes);
        if (unitItem != null) {
            Logger.v("AdFree", "发现广告位缓存: 广告位: " + unitItem.getUnitId() + "代码位: " + unitItem.getPlacementId());
            unitCache = unitItem.getAdData();
        }

        // fromPlacement records which cache supplied unitCache, so that the matching cache can
        // drop the entry below.
        boolean fromPlacement = false;
        BiddingCacheEntry placementEntry = findBestPlacementCache(adTypes);
        if (placementEntry != null) {
            Logger.v("AdFree", "发现代码位缓存: 广告位: " + placementEntry.getUnitId() + "代码位: " + placementEntry.getPlacement().getPlacementId());
            if (unitCache == null) {
                unitCache = placementEntry.getAdData();
                fromPlacement = true;
            } else {
                try {
                    // For example, a unit price of "1.2" and a placement price of "3.5" give 1.2 <
                    // 3.5, so the placement session is taken and fromPlacement becomes true; with
                    // "3.5" against "1.2" the unit session stays.
                    double pvPrice = Double.parseDouble(unitCache.getAdInfo().getDefaultEcpm());
                    double cPrice = Double.parseDouble(placementEntry.getAdData().getAdInfo().getDefaultEcpm());
                    if (pvPrice < cPrice) {
                        unitCache = placementEntry.getAdData();
                        fromPlacement = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (unitCache != null) {
            Logger.v("AdFree", "showAd: price: " + unitCache.getAdInfo().getDefaultEcpm());
            // The winner is removed from its source cache before it is shown. The else branch is
            // reached only when unitCache came from unitItem, so unitItem is non-null there.
            if (fromPlacement) {
                BiddingCache.getInstance().remove(placementEntry);
            } else {
                CacheManager.getInstance().removeItem(unitItem.getUnitId(), unitItem);
            }
            // Maps session events to the caller's listener: onShown to onAdShowSucceed,
            // onLoadFailed to onAdShowFail, onRewarded to onAdSkip and onCompleted to onAdDismiss;
            // onSkipped only runs the base behaviour.
            unitCache.setShowListener(new AdCallback() {
                @Override
                public void onShown(AdInfo adInfo) {
                    super.onShown(adInfo);
                    Logger.d("AdFree", "showAd: 高价值缓存展示成功");
                    listener.onAdShowSucceed(adInfo);
                }

                @Override
                public void onLoadFailed(AdInfo adInfo, AdError error) {
                    super.onLoadFailed(adInfo, error);
                    listener.onAdShowFail(adInfo, error);
                }

                @Override
                public void onRewarded(AdInfo adInfo) {
                    super.onRewarded(adInfo);
                    listener.onAdSkip(adInfo);
                }

                @Override
                public void onCompleted(AdInfo adInfo) {
                    super.onCompleted(adInfo);
                    listener.onAdDismiss(adInfo);
                }

                @Override
                public void onSkipped(AdInfo adInfo) {
                    super.onSkipped(adInfo);
                }
            });
            // A new AdRender is created for each show.
            unitCache.showAd(context, new AdRender());
        } else {
            Logger.d("AdFree", "showAd: 未发现缓存");
        }
    }

    /**
     *  选取高价值缓存展示，缓存选取规则：
     * 1、优先按广告类型匹配
     * 2、同广告类型下，非兜底广告
     * 3、以价格高者为优
     */
    public static void showHighEcpmCachedAd(final Activity context, final OnAdShowListener listener, int... adTypes) {
        AdSession unitCache = null;
        CacheItem unitItem = findBestHighEcpmUnitCache(adTypes);
        if (unitItem != null) {
            Logger.v("AdFree", "发现高价值广告位缓存: 广告位: " + unitItem.getUnitId() + "代码位: " + unitItem.getPlacementId());
            unitCache = unitItem.getAdData();
        }

        boolean fromPlacement = false;
        BiddingCacheEntry placementEntry = findBestHighEcpmPlacementCache(adTypes);
        if (placementEntry != null) {
            Logger.v("AdFree", "发现高价值代码位缓存: 广告位: " + placementEntry.getUnitId() + "代码位: " + placementEntry.getPlacement().getPlacementId());
            if (unitCache == null) {
                BiddingCache.getInstance().remove(placementEntry);
                unitCache = placementEntry.getAdData();
                fromPlacement = true;
            } else {
                try {
                    double pvPrice = Double.parseDouble(unitCache.getAdInfo().getDefaultEcpm());
                    double cPrice = Double.parseDouble(placementEntry.getAdData().getAdInfo().getDefaultEcpm());
                    if (pvPrice < cPrice) {
                        unitCache = placementEntry.getAdData();
                        fromPlacement = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (unitCache != null) {
            Logger.v("AdFree", "showAd: price: " + unitCache.getAdInfo().getDefaultEcpm());
            if (fromPlacement) {
                BiddingCache.getInstance().remove(placementEntry);
            } else {
                CacheManager.getInstance().removeItem(unitItem.getUnitId(), unitItem);
            }
            unitCache.setShowListener(new AdCallback() {
                @Override
                public void onShown(AdInfo adInfo) {
                    super.onShown(adInfo);
                    Logger.d("AdFree", "showAd: 高价值缓存展示成功");
                    listener.onAdShowSucceed(adInfo);
                }

                @Override
                public void onLoadFailed(AdInfo adInfo, AdError error) {
                    super.onLoadFailed(adInfo, error);
                    listener.onAdShowFail(adInfo, error);
                }

                @Override
                public void onRewarded(AdInfo adInfo) {
                    super.onRewarded(adInfo);
                    listener.onAdSkip(adInfo);
                }

                @Override
                public void onCompleted(AdInfo adInfo) {
                    super.onCompleted(adInfo);
                    listener.onAdDismiss(adInfo);
                }

                @Override
                public void onSkipped(AdInfo adInfo) {
                    super.onSkipped(adInfo);
                }
            });
            unitCache.showAd(context, new AdRender());
        } else {
            Logger.d("AdFree", "showAd: 未发现高价值缓存");
        }
    }

    /**
     * Scans every list in the unit cache map and keeps the matching item with the highest parsed
     * default eCPM. Null or empty lists are skipped, and each CacheItem must carry non-null ad
     * data and ad info, since they are read before the type check. Returns null when the map is
     * empty or nothing matches.
     */
    private static CacheItem findBestUnitCache(int... adTypes) {
        Map<String, List<CacheItem>> units = CacheManager.getInstance().getAll();
        CacheItem unitCache = null;
        if (!units.isEmpty()) {
            Collection<List<CacheItem>> uns = units.values();
            Iterator<List<CacheItem>> ite = uns.iterator();
            while (ite.hasNext()) {
                List<CacheItem> item = ite.next();
                if (item == null || item.isEmpty()) {
                    continue;
                }
                List<CacheItem> phs = item;
                Iterator<CacheItem> phe = phs.iterator();
                while (phe.hasNext()) {
                    CacheItem next = phe.next();
                    // The type is checked first, and a price is parsed only for matching items. On
                    // a parse failure the current best stays and iteration goes on; with equal
                    // prices the item met first is kept, so the result then depends on the map's
                    // iteration order.
                    if (matchesAdType(next.getAdData().getAdInfo().getAdType(), adTypes)) {
                        if (unitCache == null) {
                            unitCache = next;
                        } else {
                            try {
                                double pvPrice = Double.parseDouble(unitCache.getAdData().getAdInfo().getDefaultEcpm());
                                double cPrice = Double.parseDouble(next.getAdData().getAdInfo().getDefaultEcpm());
                                if (pvPrice < cPrice) {
                                    unitCache = next;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Logger.v("AdFree", "getAllUnitCache: 非指定的缓存类型");
                    }
                }
            }
        }
        return unitCache;
    }

    /**
     * Runs the same scan as findBestUnitCache, except that matching items are passed over when
     * their sequence equals their weight.
     */
    private static CacheItem findBestHighEcpmUnitCache(int... adTypes) {
        Map<String, List<CacheItem>> units = CacheManager.getInstance().getAll();
        CacheItem unitCache = null;
        if (!units.isEmpty()) {
            Collection<List<CacheItem>> uns = units.values();
            Iterator<List<CacheItem>> ite = uns.iterator();
            while (ite.hasNext()) {
                List<CacheItem> item = ite.next();
                if (item == null || item.isEmpty()) {
                    continue;
                }
                List<CacheItem> phs = item;
                Iterator<CacheItem> phe = phs.iterator();
                while (phe.hasNext()) {
                    CacheItem next = phe.next();
                    if (matchesAdType(next.getAdData().getAdInfo().getAdType(), adTypes)) {
                        // 兜底广告不参与选取
                        if (next.getSequence() == next.getWeight()) {
                            Logger.v("AdFree", "getUnitCache: 兜底缓存，忽略");
                            continue;
                        }
                        if (unitCache == null) {
                            unitCache = next;
                        } else {
                            try {
                                double pvPrice = Double.parseDouble(unitCache.getAdData().getAdInfo().getDefaultEcpm());
                                double cPrice = Double.parseDouble(next.getAdData().getAdInfo().getDefaultEcpm());
                                if (pvPrice < cPrice) {
                                    unitCache = next;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Logger.v("AdFree", "getUnitCache: 非指定的缓存类型");
                    }
                }
            }
        }
        return unitCache;
    }

    /**
     * The bidding cache holds one entry per key, so a single loop covers it. Matching entries
     * whose sequence equals their weight are skipped, and the rest compete on parsed default eCPM,
     * with ties keeping the earlier entry.
     */
    private static BiddingCacheEntry findBestHighEcpmPlacementCache(int... adTypes) {
        Map<String, BiddingCacheEntry> caches = BiddingCache.getInstance().getAll();
        BiddingCacheEntry unit = null;
        if (!caches.isEmpty()) {
            Collection<BiddingCacheEntry> items = caches.values();
            Iterator<BiddingCacheEntry> ite = items.iterator();
            while (ite.hasNext()) {
                BiddingCacheEntry next = ite.next();
                if (matchesAdType(next.getAdData().getAdInfo().getAdType(), adTypes)) {
                    if (next.getSequence() == next.getWeight()) {
                        continue;
                    }
                    if (unit == null) {
                        unit = next;
                    } else {
                        try {
                            double pvPrice = Double.parseDouble(unit.getAdData().getAdInfo().getDefaultEcpm());
                            double cPrice = Double.parseDouble(next.getAdData().getAdInfo().getDefaultEcpm());
                            if (pvPrice < cPrice) {
                                unit = next;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return unit;
    }

    /**
     * Works like findBestHighEcpmPlacementCache without the sequence and weight filter; returns
     * null for an empty cache or when nothing matches.
     */
    private static BiddingCacheEntry findBestPlacementCache(int... adTypes) {
        Map<String, BiddingCacheEntry> caches = BiddingCache.getInstance().getAll();
        BiddingCacheEntry unit = null;
        if (!caches.isEmpty()) {
            Collection<BiddingCacheEntry> items = caches.values();
            Iterator<BiddingCacheEntry> ite = items.iterator();
            while (ite.hasNext()) {
                BiddingCacheEntry next = ite.next();
                if (matchesAdType(next.getAdData().getAdInfo().getAdType(), adTypes)) {
                    if (unit == null) {
                        unit = next;
                    } else {
                        try {
                            double pvPrice = Double.parseDouble(unit.getAdData().getAdInfo().getDefaultEcpm());
                            double cPrice = Double.parseDouble(next.getAdData().getAdInfo().getDefaultEcpm());
                            if (pvPrice < cPrice) {
                                unit = next;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return unit;
    }

    /**
     * A linear membership test. Duplicates in adTypes make no difference, and an empty array
     * matches nothing, so callers that pass no types always get no cache.
     */
    private static boolean matchesAdType(int adType, int[] adTypes) {
        for (int t : adTypes) {
            if (t == adType) {
                return true;
            }
        }
        return false;
    }
}
