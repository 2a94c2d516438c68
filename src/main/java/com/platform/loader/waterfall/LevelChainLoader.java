/*
 * Runs a bidding top level alongside a waterfall of levels that are tried one at a time, and
 * reports ready levels and errors through LevelCallback. start launches the top loader and then
 * the first waterfall level. A level failure moves on to the next level, while a cache hit, a fill
 * or a level priced below the bid ends the chain. The top level's own outcome is held back by
 * deliverTopLoader and deliverError until the chain has stopped or failed. If the top level had
 * already finished at that point, deliverResult replays its outcome when the chain ends.
 */
package com.platform.loader.waterfall;

import android.content.Context;

import com.platform.core.base.AdCallback;
import com.platform.core.base.LocalAdParams;
import com.platform.core.configure.AdLevel;
import com.platform.core.configure.AdPlacement;
import com.platform.core.configure.AdUnit;
import com.platform.loader.AdSource;
import com.platform.loader.BiddingAdLoader;
import com.platform.loader.LevelLoader;
import com.platform.loader.cache.CacheItem;
import com.platform.loader.cache.CacheManager;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.event.AdError;

import java.util.List;

public class LevelChainLoader {

    private final Context context;
    private final AdUnit adUnit;
    private final LocalAdParams adParams;
    private final AdLevel topLevel;
    private final List<AdLevel> levels;
    private final LevelCallback callback;

    private String trackingId;
    /**
     * Starts at -1 so the first increment in loadNextLevel selects index 0.
     */
    private int levelIndex = -1;
    private boolean started = false;
    private boolean stopped = false;
    private boolean filled = false;
    private boolean failed = false;
    /**
     * This is the bid price reported by the top loader. While it is -1 (no bid yet), no level is
     * cut on price.
     */
    private float minPrice = -1;

    private BiddingAdLoader topLoader = null;
    private AdError lastError = null;
    /**
     * topDelivered and errorDelivered let deliverResult avoid repeating a top outcome that was
     * already passed on.
     */
    private boolean topDelivered = false;
    private boolean errorDelivered = false;
    /**
     * Non-null only when the top loader came from cache; deliverTopLoader then reports this item
     * with fresh=false instead of creating a new entry.
     */
    private CacheItem cachedEntry;

    public LevelChainLoader(Context ctx, AdUnit unit, LocalAdParams params,
            AdLevel topLvl, List<AdLevel> lvls, LevelCallback cb) {
        this.context = ctx;
        this.adUnit = unit;
        this.adParams = params;
        this.topLevel = topLvl;
        this.levels = lvls;
        this.callback = cb;
    }

    public void start() {
        if (started) return;
        started = true;
        // The top level is started before the first waterfall level. A cached top loader calls
        // deliverTopLoader here, which returns without reporting because stopped and failed are
        // both still false.
        loadTopLevel();
        // A unit with only the bidding level has no waterfall to wait for.
        if (!loadNextLevel()) stopped = true;
    }

    public void stop() { stopped = true; }

    private void setMinPrice(float price) { minPrice = price; }

    private boolean loadNextLevel() {
        if (stopped) return false;

        levelIndex++;
        // Running past the last level returns false, and callers treat that as the chain having
        // nothing left to try.
        if (levelIndex >= levels.size()) return false;

        AdLevel level = levels.get(levelIndex);

        // Stop once a level is priced below the bidding price
        if (minPrice > 0) {
            // Only the first placement's price stands for the whole level.
            AdPlacement p = level.getPlacementList().get(0);
            float levelPrice = 0;
            // A price of "0.5" becomes 50 here. An unparsable price leaves 0, which is below any
            // positive minPrice, so the chain stops at that level.
            try { levelPrice = Float.parseFloat(p.getPrice()) * 100f; } catch (Exception ignored) {}
            if (levelPrice < minPrice) {
                stopped = true;
                return false;
            }
        }

        // Cache lookup
        CacheItem found = CacheManager.getInstance().findItem(adUnit.getUnitId(), level.getLevel());
        if (found != null) {
            // A cached level ends the chain just like a fill does.
            stopped = true;
            // Refresh the timestamps of the unit's cached items
            List<CacheItem> items = CacheManager.getInstance().getItems(adUnit.getUnitId());
            if (items != null && !items.isEmpty()) {
                for (CacheItem ci : items) {
                    // Every cached item of the unit gets the current time, not only the item that
                    // was hit.
                    ci.setTimestamp(System.currentTimeMillis());
                }
            }
            callback.onLevelReady(level, found, false);
            // The chain is now stopped, so a top level that has already finished can have its
            // held-back outcome delivered.
            if (hasTopLevel() && isTopReady()) {
                deliverResult();
            }
            return true;
        }

        // Load this level
        LevelLoader loader = new LevelLoader(context, adUnit, level, adParams);
        loader.setPlacementId(trackingId);
        loader.setListenerCallback(new AdCallback() {
            // onErrorOccurred sets this so that a later onShowFailed from the same loader does not
            // move the chain forward a second time.
            private boolean errored = false;

            @Override
            public void onLoaded(AdInfo ad) {
                super.onLoaded(ad);
                // stopped is set before onLevelFilled so that top-level results are no longer held
                // back.
                stopped = true;
                onLevelFilled(level, ad, loader);
            }

            @Override
            public void onErrorOccurred(AdError error) {
                super.onErrorOccurred(error);
                errored = true;
                // A failure tries the next level. Only when no level is left does the whole chain
                // fail with this error.
                if (!loadNextLevel()) onError(error);
            }

            @Override
            public void onShowFailed(AdError error) {
                super.onShowFailed(error);
                if (errored) return;
                if (!loadNextLevel()) onError(error);
            }
        });
        loader.release(context);

        return true;
    }

    private void loadTopLevel() {
        if (topLevel == null) return;

        // Reuse a cached bidding loader for the top level
        cachedEntry = CacheManager.getInstance().findItem(adUnit.getUnitId(), topLevel.getLevel());
        if (cachedEntry != null) {
            // A cached top-level item is reused only if its data is a BiddingAdLoader; otherwise
            // it is discarded and a new loader is built.
            if (cachedEntry.getAdData() instanceof BiddingAdLoader) {
                topLoader = (BiddingAdLoader) cachedEntry.getAdData();
            } else { cachedEntry = null; }
        }

        if (topLoader == null) {
            topLoader = new BiddingAdLoader(context, adUnit, topLevel, adParams);
            topLoader.setPlacementId(trackingId);
            topLoader.setBiddingCallback(new BiddingAdLoader.BiddingCallback() {
                @Override
                public void onPriceReady(float price) {
                    // The bid becomes the floor that loadNextLevel checks before starting each
                    // later level.
                    setMinPrice(price);
                }
            });

            topLoader.setListenerCallback(new AdCallback() {
                @Override
                public void onLoaded(AdInfo ad) {
                    super.onLoaded(ad);
                    // While the chain is still running this returns without reporting, and
                    // deliverResult reports it later.
                    deliverTopLoader(topLevel, topLoader);
                }

                @Override
                public void onShowFailed(AdError error) {
                    super.onShowFailed(error);
                    // Delivered only once the level chain has stopped or failed
                    deliverError(error);
                }
            });
            topLoader.release(context);
        } else {
            // Cache hit — top loader is ready immediately
            deliverTopLoader(topLevel, topLoader);
        }
    }

    private void onLevelFilled(AdLevel level, AdInfo ad, LevelLoader loader) {
        filled = true;
        CacheItem entry = createEntry(level, loader);
        callback.onLevelReady(level, entry, true);

        if (hasTopLevel() && isTopReady()) {
            deliverResult();
        }
    }

    private void onError(AdError error) {
        // onError reports at most once.
        if (failed) return;
        failed = true;

        // With a top level, wait until it has finished and deliver its result first
        if (hasTopLevel()) {
            // If the top loader is still running, nothing is reported now. Its later onLoaded or
            // onShowFailed sees failed set and reports through deliverTopLoader or deliverError
            // instead.
            if (!isTopReady()) return;
            deliverResult();
        }

        // The chain's own error follows the top outcome. With a top level this point is reached
        // only when the top loader had already finished.
        callback.onError(error);
    }

    private void deliverResult() {
        // isLoadSuccess decides between replaying the top ad and replaying the last error stored
        // by deliverError.
        if (topLoader.isLoadSuccess()) {
            if (topDelivered) return;
            deliverTopLoader(topLevel, topLoader);
        } else {
            if (errorDelivered) return;
            deliverError(lastError);
        }
    }

    private void deliverTopLoader(AdLevel level, BiddingAdLoader loader) {
        // The top result is held until the chain has stopped or failed; topDelivered is set only
        // when it is actually passed on.
        if (!stopped && !failed) return;
        topDelivered = true;
        if (cachedEntry != null) {
            callback.onLevelReady(level, cachedEntry, false);
        } else {
            CacheItem entry = createEntry(level, loader);
            callback.onLevelReady(level, entry, true);
        }
    }

    private void deliverError(AdError error) {
        // The error is stored even when held back, so that deliverResult can replay it later.
        lastError = error;
        if (!stopped && !failed) return;
        errorDelivered = true;
        callback.onError(error);
    }

    private boolean hasTopLevel() {
        return topLevel != null;
    }

    private boolean isTopReady() {
        return topLoader != null && topLoader.isLoadFinished();
    }


    /**
     * This must be set before start, because the loaders copy the tracking id when they are
     * created.
     */
    public void setTrackingId(String id) { this.trackingId = id; }

    private CacheItem createEntry(AdLevel lvl, AdSource source) {
        CacheItem entry = new CacheItem();
        entry.setUnitId(adUnit.getUnitId());
        entry.setSequence(lvl.getLevel());
        // The weight is the number of the unit's last level, or of this level if the unit lists
        // none. With levels 0 to 3, every entry gets weight 3.
        AdLevel lastLvl = adUnit.getLevelList().isEmpty() ? lvl : adUnit.getLevelList().get(adUnit.getLevelList().size() - 1);
        entry.setWeight(lastLvl.getLevel());
        entry.setAdData(source);
        return entry;
    }

    public interface LevelCallback {
        void onLevelReady(AdLevel lvl, CacheItem entry, boolean fresh);
        void onError(AdError error);
    }
}
