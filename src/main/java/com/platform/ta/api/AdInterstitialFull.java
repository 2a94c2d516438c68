/*
 * Full-screen interstitial ad handle made only through its Builder, which creates the handle and a
 * LocalAdParams, fixes the supported mask to 4, 512 and 64 combined, sets the unit id on the
 * handle and attaches the params in build().
 */
package com.platform.ta.api;

import androidx.annotation.Keep;

import com.platform.core.base.LocalAdParams;

@Keep
public final class AdInterstitialFull extends BaseAd {

    private AdInterstitialFull() {
    }

    @Keep
    public static class Builder {

        private final AdInterstitialFull adHandle;
        private final LocalAdParams adParams;

        public Builder() {
            this.adHandle = new AdInterstitialFull();
            this.adParams = new LocalAdParams();
            supportAdType(4, 512, 64);
        }

        public Builder unitId(String adUnitId) {
            adHandle.unitId = adUnitId;
            return this;
        }

        public Builder adScene(String adScene) {
            adParams.setAdScene(adScene);
            return this;
        }

        /**
         * ORs the arguments into one mask: the constructor's 4, 512 and 64 give 580; null or no
         * arguments give 0.
         */
        private Builder supportAdType(int... adTypes) {
            int supportType = 0;
            if (adTypes != null && adTypes.length > 0) {
                for (int i : adTypes) {
                    supportType |= i;
                }
            }
            adParams.setSupportAdType(supportType);
            return this;
        }

        public Builder adWidth(int width) {
            adParams.setAdWidth(width);
            return this;
        }

        public Builder adHeight(int height) {
            adParams.setAdHeight(height);
            return this;
        }

        /**
         * Returns the same instance every time, so builder calls after build still affect it.
         */
        public AdInterstitialFull build() {
            adHandle.adParams = adParams;
            return adHandle;
        }

    }

}
