package com.elravo.api;

/** The result of a preload. */
public interface IAdPreloadListener {
    /**
     * Exactly one of the two callbacks reports a preload's outcome.
     */
    void onAdLoaded();

    void onAdError(AdError error);
}
