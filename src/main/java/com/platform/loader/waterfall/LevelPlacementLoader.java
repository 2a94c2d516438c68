/*
 * Loads the placements of one level, first asking BiddingCache for each one (find, then load) and
 * reporting hits through onCached. At level 0, every cached placement is reported and only the
 * rest are loaded. At other levels, the first cached placement is reported and nothing is loaded.
 * Each started loader reports onLoaded as a success and onShowFailed as onFailed, both tagged with
 * its placement.
 */
package com.platform.loader.waterfall;

import android.content.Context;

import com.platform.core.base.AdCallback;
import com.platform.core.base.LocalAdParams;
import com.platform.core.configure.AdLevel;
import com.platform.core.configure.AdPlacement;
import com.platform.core.configure.AdUnit;
import com.platform.loader.PlacementLoader;
import com.platform.loader.cache.BiddingCache;
import com.platform.loader.cache.BiddingCacheEntry;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.event.AdError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LevelPlacementLoader {

    private final Context context;
    private final AdUnit adUnit;
    private final AdLevel level;
    private final LocalAdParams adParams;
    private final PlacementCallback callback;

    private String trackingId;
    private boolean started = false;

    public LevelPlacementLoader(Context ctx, AdUnit unit, AdLevel lvl,
            LocalAdParams params, PlacementCallback cb) {
        this.context = ctx;
        this.adUnit = unit;
        this.level = lvl;
        this.adParams = params;
        this.callback = cb;
    }

    public void start() {
        // start runs only once per instance.
        if (started) return;
        started = true;
        List<AdPlacement> remaining;

        if (level.getLevel() == 0) {
            // Level 0: deliver every cached placement and load the rest
            remaining = new ArrayList<>(level.getPlacementList());
            // An explicit iterator is used because it.remove can drop entries during the loop,
            // whereas removing inside a for-each would throw ConcurrentModificationException.
            for (Iterator<AdPlacement> it = remaining.iterator(); it.hasNext();) {
                AdPlacement p = it.next();
                BiddingCacheEntry cached = BiddingCache.getInstance().find(
                        adUnit.getUnitId(), p.getPlacementId());
                if (cached == null) {
                    // On a cache miss, load is asked for an entry, and a non-null result counts as
                    // a hit.
                    cached = BiddingCache.getInstance().load(
                            adUnit.getUnitId(), p.getPlacementId(), adParams);
                }
                if (cached != null) {
                    if (callback != null) callback.onCached(cached);
                    it.remove();
                }
            }
            // If every placement was cached, there is nothing left to load.
            if (remaining.isEmpty()) return;
        } else {
            // Other levels: stop at the first cached placement
            remaining = level.getPlacementList();
            for (AdPlacement p : level.getPlacementList()) {
                BiddingCacheEntry cached = BiddingCache.getInstance().find(
                        adUnit.getUnitId(), p.getPlacementId());
                if (cached == null) {
                    cached = BiddingCache.getInstance().load(
                            adUnit.getUnitId(), p.getPlacementId(), adParams);
                }
                if (cached != null) {
                    if (callback != null) callback.onCached(cached);
                    // The first hit ends start. With placements A, B and C and only B cached, A is
                    // looked up, B is reported, C is never looked up and nothing loads.
                    return;
                }
            }
        }

        // Create and start loaders for each placement
        for (AdPlacement p : remaining) {
            // One loader is started for each remaining placement without waiting for the others,
            // and the callback captures p to tag its results.
            PlacementLoader loader = new PlacementLoader(
                    context, adUnit, level, p, adParams);
            loader.setPlacementId(trackingId);
            loader.setListenerCallback(new AdCallback() {
                @Override
                public void onLoaded(AdInfo ad) {
                    super.onLoaded(ad);
                    if (callback != null) callback.onLoaded(p, loader);
                }

                @Override
                public void onErrorOccurred(AdError error) {
                    // Errors reported here are not passed on to the callback; only onShowFailed
                    // reaches onFailed.
                    super.onErrorOccurred(error);
                }

                @Override
                public void onShowFailed(AdError error) {
                    super.onShowFailed(error);
                    if (callback != null) callback.onFailed(p, error);
                }
            });
            loader.release(context);

        }
    }

    /**
     * This must be set before start, because it is copied into each loader as the loader is
     * created.
     */
    public void setTrackingId(String id) { this.trackingId = id; }

    public interface PlacementCallback {
        void onLoaded(AdPlacement p, PlacementLoader loader);
        void onFailed(AdPlacement p, AdError error);
        void onCached(BiddingCacheEntry entry);
    }
}
