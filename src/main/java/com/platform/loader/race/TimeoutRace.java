/*
 * Collects results from placements loading in parallel and picks a winner by list position. Index
 * 0 wins at once; otherwise the lowest-indexed success wins when every placement has reported, or
 * when the strategy's first timeout runs out after the first success. finish sets done and reports
 * one onRaceWon, or onFailed if nothing loaded. After that, later successes go to onLoaded. The
 * timeout handler is created at most once, and finish clears its pending callback.
 */
package com.platform.loader.race;

import android.os.Handler;
import android.os.Looper;

import com.platform.core.configure.AdPlacement;
import com.platform.core.configure.AdStrategy;
import com.platform.loader.PlacementLoader;
import com.platform.ta.api.event.AdError;

import java.util.List;

/**
 * Timeout Race: coordinates multiple concurrent ad loading tasks.
 * Picks the loaded placement with the lowest list index. The first placement
 * wins at once; otherwise the best one wins when all have finished or the
 * EPCM first timeout expires.
 */
public class TimeoutRace {

    private final List<AdPlacement> placements;
    private final AdStrategy strategy;
    private final RaceCallback callback;

    private PlacementLoader bestLoader;
    private AdPlacement bestPlacement;
    private int bestIndex;
    private boolean fromCache;
    private int finishedCount = 0;
    private boolean done = false;
    private Handler handler;
    private AdError lastError;

    public TimeoutRace(List<AdPlacement> placements, AdStrategy strategy, RaceCallback callback) {
        this.placements = placements;
        this.strategy = strategy;
        this.callback = callback;
        // bestIndex starts one past the last index, so any loaded placement's index is lower.
        this.bestIndex = placements.size();
    }

    /**
     * Called when a loader finishes (success or failure).
     */
    public void onResult(boolean isCacheItem, AdPlacement p, PlacementLoader loader, AdError error) {
        // Once the race has ended, late successes are passed straight to onLoaded, failures are
        // dropped and finishedCount stops counting.
        if (done) {
            if (loader != null) callback.onLoaded(p, loader);
            return;
        }
        finishedCount++;

        if (loader != null) {
            int idx = placements.indexOf(p);
            // Nothing can outrank index 0, so the race ends without waiting for the others.
            if (idx == 0) {
                bestIndex = idx;
                fromCache = isCacheItem;
                bestPlacement = p;
                bestLoader = loader;
                finish();
                return;
            }
            // For example, successes from index 3 and then index 1 move bestIndex from size to 3
            // to 1, and a later success at index 2 is ignored.
            if (idx < bestIndex) {
                bestIndex = idx;
                fromCache = isCacheItem;
                bestPlacement = p;
                bestLoader = loader;
            }
        } else {
            // Only the most recent error is kept, and it is reported only if no placement loaded.
            lastError = error;
        }

        // When every placement has reported, the race ends with the best success or with a
        // failure.
        if (finishedCount == placements.size()) {
            finish();
        } else if (bestPlacement != null) {
            // With a non-positive first timeout, the first success that is not index 0 wins
            // immediately, after onWaiting.
            if (strategy.getEpcmFirstTimeout() <= 0) {
                callback.onWaiting();
                finish();
            } else {
                // This is called again on each later success, but only the first call arms the
                // timer.
                startTimeout();
            }
        }
    }

    private void finish() {
        if (handler != null) {
            // A null token removes every callback posted to this handler, which here is just the
            // pending timeout.
            handler.removeCallbacksAndMessages(null);
        }
        done = true;
        if (bestPlacement != null) {
            callback.onRaceWon(fromCache, bestPlacement, bestLoader);
        } else {
            callback.onFailed(lastError);
        }
    }

    private void startTimeout() {
        // The done check stops a timer from being armed after the race has ended, and the handler
        // check keeps it to one timer.
        if (done || handler != null) return;
        callback.onWaiting();
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, strategy.getEpcmFirstTimeout());
    }

    public interface RaceCallback {
        void onWaiting();
        void onLoaded(AdPlacement p, PlacementLoader loader);
        void onFailed(AdError error);
        void onRaceWon(boolean isCacheItem, AdPlacement p, PlacementLoader loader);
    }
}
