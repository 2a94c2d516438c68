package com.elravo.adn;

/**
 * Keeps the ad a price request loaded until the ad request takes it; E is the network's error
 * type. The Px and Tencent business loaders build on it.
 */
public abstract class CachedLoader<T, E> {

    public interface AdCallBack<T, E> {
        void onAdLoaded(T ad);

        void onError(E error);
    }

    public interface PriceCallBack<T> {
        void onPriceCallBack(T ad);
    }

    private T cachedAd;
    /** The callback of the load in flight. */
    private AdCallBack<T, E> pending;

    /**
     * True only between a price fetch that loaded an ad and the ad fetch that takes it.
     */
    public boolean isAdReady() {
        return cachedAd != null;
    }

    /**
     * Replaces any pending callback. A loaded ad fills the cache; a failure reports null to the
     * caller.
     */
    protected void fetchPrice(final PriceCallBack<T> callBack, Runnable load) {
        pending = new AdCallBack<T, E>() {
            @Override
            public void onAdLoaded(T ad) {
                cachedAd = ad;
                callBack.onPriceCallBack(ad);
            }

            @Override
            public void onError(E error) {
                callBack.onPriceCallBack(null);
            }
        };
        load.run();
    }

    /**
     * A cached ad is handed over once and then cleared, so the next fetch loads anew.
     */
    protected void fetchAd(AdCallBack<T, E> callBack, Runnable load) {
        T ad = cachedAd;
        if (ad != null) {
            cachedAd = null;
            callBack.onAdLoaded(ad);
            return;
        }
        pending = callBack;
        load.run();
    }

    /**
     * Results that arrive with no callback pending are dropped.
     */
    protected void loaded(T ad) {
        if (pending != null) {
            pending.onAdLoaded(ad);
        }
    }

    protected void failed(E error) {
        if (pending != null) {
            pending.onError(error);
        }
    }
}
