/*
 * Splash ad wrapper: showSplashAd draws into the given ViewGroup only when the adapter is an
 * ImageAdapter, and does nothing for any other adapter type.
 */
package com.elravo.sdk.business.ad;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.adn.adapter.ImageAdapter;

public class BaseSplashAd extends BaseAd {

    private static final String TAG = "BaseSplashAd";

    public BaseSplashAd(@NonNull AdnAdapter adapter) {
        super(adapter);
    }

    public void showSplashAd(ViewGroup viewGroup) {
        if (mAdapter instanceof ImageAdapter) {
            ((ImageAdapter) mAdapter).show(viewGroup);
        }
    }
}
