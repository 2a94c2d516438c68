package com.elravo.adn.huichuan.api;

import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoAd;

import java.util.List;

/**
 * Hands the loaded reward videos to the loader's current listener, on the main thread.
 */
final class AdsLoadedRunnable implements Runnable {
    private final RewardVideoAdLoader loader;
    private final List<RewardVideoAd> ads;

    AdsLoadedRunnable(RewardVideoAdLoader loader, List<RewardVideoAd> ads) {
        this.loader = loader;
        this.ads = ads;
    }

    @Override
    public void run() {
        // The listener is read when the task runs, not when it was posted. If it is null by then,
        // the ads are dropped.
        if (loader.listener != null) {
            loader.listener.onAdsLoaded(ads);
        }
    }
}
