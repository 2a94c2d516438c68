package com.elravo.adn.huichuan.api;

import com.elravo.adn.huichuan.view.splash.SplashAd;

import java.util.List;

/**
 * Hands the loaded splash ads to the loader's current listener, on the main thread.
 */
final class SplashAdsLoadedRunnable implements Runnable {
    private final SplashAdLoader loader;
    private final List<SplashAd> ads;

    SplashAdsLoadedRunnable(SplashAdLoader loader, List<SplashAd> ads) {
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
