// Stand-in for the Tencent GDT ad SDK's video options (com.qq.e.ads.cfg).
package com.qq.e.ads.cfg;

public class VideoOption {
    final int autoPlayPolicy;

    VideoOption(Builder builder) {
        autoPlayPolicy = builder.autoPlayPolicy;
    }

    public static class Builder {
        private int autoPlayPolicy;

        public Builder setAutoPlayPolicy(int policy) {
            autoPlayPolicy = policy;
            return this;
        }

        /**
         * Ignored here; the real builder keeps this option.
         */
        public Builder setNeedCoverImage(boolean need) {
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
