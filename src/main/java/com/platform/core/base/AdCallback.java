/*
 * Base listener for an ad's lifecycle whose methods are all empty no-ops, so a subclass overrides
 * only the events it needs: start and stop, load, show, click, close, reward, completion and skip,
 * most of them given an AdInfo or AdError.
 */
package com.platform.core.base;

import com.platform.ta.api.AdInfo;
import com.platform.ta.api.event.AdError;

public abstract class AdCallback {
    public void onStart() {

    }

    public void onFailed(int code, String msg) {

    }

    public void onLoaded(AdInfo adInfo) {

    }

    public void onLoadFailed(AdInfo adInfo, AdError adError) {

    }

    public void onErrorOccurred(AdError adError) {

    }

    public void onStop() {

    }

    public void onShowFailed(AdError adError) {

    }

    public void onShown(AdInfo adInfo) {

    }

    public void onClicked(AdInfo adInfo) {

    }

    public void onClosed(AdInfo adInfo) {

    }

    public void onRewarded(AdInfo adInfo) {

    }

    public void onCompleted(AdInfo adInfo) {

    }

    public void onSkipped(AdInfo adInfo) {

    }
}
