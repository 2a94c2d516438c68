/*
 * Holds the request parameters for one ad slot: slot id, timeout, cache flag, retry interval and
 * expiry time. AdSlotBuilder keeps the same values in public fields and defaults the timeout to
 * 25000. build() copies those fields into a new AdSlot, which is the object FeedAdLoader passes to
 * the request.
 */
package com.elravo.adn.huichuan.api;

public final class AdSlot {
    public String slotId;
    public int timeout;
    public boolean useCache;
    /**
     * Unlike the other fields this one is package-private, so it can only be read or written from
     * classes in this package.
     */
    long retryInterval;
    public long expireTime;

    /**
     * Copies each builder field once. Later changes to the builder do not reach an AdSlot that was
     * already built.
     */
    private AdSlot(AdSlotBuilder builder) {
        this.slotId = builder.slotId;
        this.timeout = builder.timeout;
        this.useCache = builder.useCache;
        this.retryInterval = builder.retryInterval;
        this.expireTime = builder.expireTime;
    }

    public static final class AdSlotBuilder {
        public String slotId;
        /**
         * A slot built without changing this field gets a timeout of 25000. The code here does not
         * define the unit.
         */
        public int timeout = 25000;
        public boolean useCache;
        public long retryInterval;
        public long expireTime;

        /**
         * The setters are private, so they can only be called from inside AdSlot's source. Outside
         * code assigns the public fields directly and then calls build().
         */
        private AdSlotBuilder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        private AdSlotBuilder enableCache() {
            this.useCache = true;
            return this;
        }

        private AdSlotBuilder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        private AdSlotBuilder setRetryInterval(long retryInterval) {
            this.retryInterval = retryInterval;
            return this;
        }

        private AdSlotBuilder setExpireTime(long expireTime) {
            this.expireTime = expireTime;
            return this;
        }

        /**
         * Each call returns a fresh snapshot of the builder's current values, so one builder can
         * produce several slots.
         */
        public final AdSlot build() {
            return new AdSlot(this);
        }

        private static String getSlotId(AdSlotBuilder builder) {
            return builder.slotId;
        }

        private static int getTimeout(AdSlotBuilder builder) {
            return builder.timeout;
        }

        private static boolean isUseCache(AdSlotBuilder builder) {
            return builder.useCache;
        }

        private static long getRetryInterval(AdSlotBuilder builder) {
            return builder.retryInterval;
        }

        private static long getExpireTime(AdSlotBuilder builder) {
            return builder.expireTime;
        }
    }

    private int getTimeout() {
        return this.timeout;
    }

    private String getSlotId() {
        return this.slotId;
    }

    private long getRetryInterval() {
        return this.retryInterval;
    }

    private long getExpireTime() {
        return this.expireTime;
    }

    private boolean isUseCache() {
        return this.useCache;
    }
}
