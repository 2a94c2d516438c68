/*
 * Banner ad handle made only through its Builder, which creates the handle and a LocalAdParams,
 * fixes the supported type mask to 2, writes the unit id straight onto the handle and hands the
 * params over in build().
 */
package com.platform.ta.api;

import androidx.annotation.Keep;

import com.platform.core.base.LocalAdParams;

@Keep
public final class AdBanner extends BaseAd {

    private AdBanner() {
    }

    @Keep
    public static class Builder {

        private final AdBanner adHandle;
        private final LocalAdParams adParams;

        public Builder() {
            this.adHandle = new AdBanner();
            this.adParams = new LocalAdParams();
            supportAdType(2);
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
         * ORs each given type into one mask, e.g. (4, 512, 64) gives 580; null or no arguments
         * give 0.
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
         * Returns the same handle on every call, so builder calls made after build still change
         * it.
         */
        public AdBanner build() {
            adHandle.adParams = adParams;
            return adHandle;
        }

    }

}
