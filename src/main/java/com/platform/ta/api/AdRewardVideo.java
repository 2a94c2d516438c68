/*
 * Rewarded-video ad handle built through its Builder, which fixes the type mask to 32 and collects
 * extras: userId puts the id under "user_id" and extra() keeps a caller map. build() copies a
 * non-empty caller map over the user id entry, so a "user_id" key in it wins, then hands the
 * extras and params to the handle.
 */
package com.platform.ta.api;

import androidx.annotation.Keep;

import com.platform.core.base.LocalAdParams;

import java.util.HashMap;
import java.util.Map;

@Keep
public final class AdRewardVideo extends BaseAd {

    private AdRewardVideo() {
    }

    @Keep
    public static class Builder {

        private final AdRewardVideo adHandle;
        private final LocalAdParams adParams;
        private Map<String, String> extras;
        private Map<String, String> customExtras;

        public Builder() {
            this.adHandle = new AdRewardVideo();
            this.adParams = new LocalAdParams();
            supportAdType(32);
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
         * ORs the types into one mask; the constructor's single 32 stays 32, and null or no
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

        public Builder userId(String userId) {
            if (extras == null) {
                extras = new HashMap<>();
            }
            extras.put("user_id", userId);
            return this;
        }

        /**
         * Keeps the map object itself; a later call replaces it, and nothing is copied until
         * build.
         */
        public Builder extra(Map<String, String> extras) {
            this.customExtras = extras;
            return this;
        }

        public AdRewardVideo build() {
            // An empty or missing caller map leaves extras untouched; with neither userId nor
            // extra called, extras stays null.
            if (customExtras != null && !customExtras.isEmpty()) {
                if (extras == null) {
                    extras = new HashMap<>();
                }
                extras.putAll(customExtras);
            }
            adParams.setExtras(extras);
            adHandle.adParams = adParams;
            // Returns the same handle on every call, so further builder calls still change it.
            return adHandle;
        }

    }

}
