/*
 * Holds the data for one feedback report: page type, slot type, ad item, request info, version,
 * listener and timeout. Callers fill a Builder, either through its public fields or its chaining
 * setters, and build copies those values into a new request.
 */
package com.elravo.adn.huichuan.feedback;

import com.elravo.adn.huichuan.constant.AdErrorCode;
import com.elravo.adn.huichuan.data.AdItem;
import com.elravo.adn.huichuan.data.AdRequestInfo;

// 反馈上报请求
public final class FeedbackRequest {
    int pageType;

    AdErrorCode slotType;

    AdItem adData;
    AdRequestInfo requestInfo;
    int version;

    FeedbackListener listener;
    // 默认 -1
    int timeout;

    /**
     * A request made directly rather than through Builder keeps timeout at 0 instead of the
     * builder's -1 default, and leaves every other field at its default.
     */
    public FeedbackRequest() {

    }


    private int getPageType() {
        return this.pageType;
    }

    private AdErrorCode getSlotType() {
        return this.slotType;
    }

    private AdItem getAdData() {
        return this.adData;
    }

    private int getVersion() {
        return this.version;
    }

    private AdRequestInfo getRequestInfo() {
        return requestInfo;
    }

    private FeedbackListener getListener() {
        return this.listener;
    }

    private int getTimeout() {
        return this.timeout;
    }

    public static final class Builder {
        public int pageType;
        public AdErrorCode slotType;
        public AdItem adData;
        public AdRequestInfo requestInfo;
        public int version;
        public FeedbackListener listener;
        /**
         * -1 is the timeout carried into built requests unless a caller sets another value.
         */
        public int timeout = -1;

        private Builder setPageType(int pageType) {
            this.pageType = pageType;
            return this;
        }

        private Builder setSlotType(AdErrorCode slotType) {
            this.slotType = slotType;
            return this;
        }

        private AdItem getAdData() {
            return this.adData;
        }

        private Builder setAdData(AdItem adData) {
            this.adData = adData;
            return this;
        }

        /**
         * Takes no argument and always sets version to 2; without this call, version stays 0.
         */
        private Builder setVersion() {
            this.version = 2;
            return this;
        }

        private Builder setRequestInfo(AdRequestInfo requestInfo) {
            this.requestInfo = requestInfo;
            return this;
        }

        private Builder setListener(FeedbackListener listener) {
            this.listener = listener;
            return this;
        }

        private Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }


        /**
         * Copies all seven builder fields into a fresh request. Object fields such as adData are
         * shared by reference, so later builder changes do not alter requests already built.
         */
        public FeedbackRequest build() {
            FeedbackRequest request = new FeedbackRequest();
            request.adData = adData;
            request.pageType = pageType;
            request.version = version;
            request.slotType = slotType;
            request.requestInfo = requestInfo;
            request.listener = listener;
            request.timeout = timeout;
            return request;
        }
    }

}
