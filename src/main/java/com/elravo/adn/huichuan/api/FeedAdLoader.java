/*
 * Loads feed ads for one slot. loadAds checks the slot and sends it through AdRequester.
 * handleResponse picks the response entry whose slot id matches and wraps each ad item in an
 * HCFeedAd. The ads or an error code are then delivered to the stored listener through
 * ViewUtils.runOnMainThread. The listener lives in a field, so every result or error goes to
 * whichever listener was set most recently.
 */
package com.elravo.adn.huichuan.api;

import android.text.TextUtils;

import com.elravo.adn.huichuan.constant.AdErrorCode;
import com.elravo.adn.huichuan.data.AdItem;
import com.elravo.adn.huichuan.data.AdResponse;
import com.elravo.adn.huichuan.data.AdSlotResponse;
import com.elravo.adn.huichuan.net.AdCallback;
import com.elravo.adn.huichuan.net.AdRequester;
import com.elravo.adn.huichuan.utils.ViewUtils;
import com.elravo.adn.huichuan.view.feed.FeedAd;
import com.elravo.adn.huichuan.view.feed.FeedAdLoadCallback;
import com.elravo.adn.huichuan.view.feed.HCFeedAd;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public final class FeedAdLoader {
    /**
     * Overwritten on each loadAds call. Results of an earlier request that is still pending go to
     * the newest listener.
     */
    FeedAdLoadCallback listener;

    public final void loadAds(AdSlot adSlot, FeedAdLoadCallback listener) {
        // The listener is stored before validation so that errors for a null slot or an empty slot
        // id also reach it.
        this.listener = listener;
        if (adSlot == null) {
            notifyError(AdErrorCode.AD_HCADSLOT_IS_NULL.code, AdErrorCode.AD_HCADSLOT_IS_NULL.message);
            return;
        }
        if (TextUtils.isEmpty(adSlot.slotId)) {
            notifyError(AdErrorCode.AD_SLOTID_IS_EMPTY.code, AdErrorCode.AD_SLOTID_IS_EMPTY.message);
            return;
        }

        AdRequester.requestAd(adSlot, new AdCallback() {
            @Override
            public final void onSuccess(Object response) {
                // The response is cast to AdResponse. A non-null object of another type would
                // throw ClassCastException here.
                handleResponse((AdResponse) response, adSlot);
            }

            @Override
            public final void onError(Throwable cause, String content) {
                // Timeouts get their own error code. Every other failure is reported as a protocol
                // error, and content is not used.
                if (cause instanceof SocketTimeoutException) {
                    notifyError(AdErrorCode.AD_HTTP_PROTOCOL_TIMEOUT.code, AdErrorCode.AD_HTTP_PROTOCOL_TIMEOUT.message);
                } else {
                    notifyError(AdErrorCode.AD_HTTP_PROTOCOL_ERROR.code, AdErrorCode.AD_HTTP_PROTOCOL_ERROR.message);
                }

            }
        });
    }

    /**
     * The checks run in order: null response, empty slot list, no matching slot, empty ad list.
     * Each failure reports exactly one error and stops there.
     */
    private void handleResponse(AdResponse response, AdSlot adSlot) {
        if (response == null) {
            notifyError(AdErrorCode.AD_RESPONSE_DATA_NULL.code, AdErrorCode.AD_RESPONSE_DATA_NULL.message);
            return;
        }

        List<AdSlotResponse> slotResponses = response.slotResponses;
        if (slotResponses == null || slotResponses.isEmpty()) {
            notifyError(AdErrorCode.AD_RESPONSE_DATA_SLOTADLIST_NULL.code, AdErrorCode.AD_RESPONSE_DATA_SLOTADLIST_NULL.message);
            return;
        }

        // find the response for the requested slot
        AdSlotResponse slotResponse = null;
        // Null entries are skipped and the first entry with a matching slot id wins. For example,
        // with the list [null, "a", "b"] and a request for "b", the third entry is chosen.
        for (AdSlotResponse r : slotResponses) {
            if (r != null && TextUtils.equals(r.slotId, adSlot.slotId)) {
                slotResponse = r;
                break;
            }
        }
        if (slotResponse == null) {
            notifyError(AdErrorCode.AD_RESPONSE_DATA_SLOTAD_NULL.code, AdErrorCode.AD_RESPONSE_DATA_SLOTAD_NULL.message);
            return;
        }

        List<AdItem> ads = slotResponse.ads;
        if (ads == null || ads.isEmpty()) {
            notifyError(AdErrorCode.AD_RESPONSE_DATA_ADLIST_NULL.code, AdErrorCode.AD_RESPONSE_DATA_ADLIST_NULL.message);
            return;
        }

        List<FeedAd> adList = new ArrayList<>();
        // Null items are dropped, so the list can be shorter than ads. If every item is null,
        // onAdsLoaded receives an empty list rather than an error.
        for (AdItem ad : ads) {
            if (ad != null) {
                adList.add(new HCFeedAd(ad));
            }
        }
        // The listener is read when the runnable runs on the main thread, not when it is posted.
        ViewUtils.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                if (listener != null) {
                    listener.onAdsLoaded(adList);
                }
            }
        });
    }

    /**
     * Both arguments are captured for the posted runnable. If the listener is null when it runs,
     * the error is dropped.
     */
    final void notifyError(final int code, final String message) {
        ViewUtils.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                if (listener != null) {
                    listener.onError(code, message);
                }
            }
        });
    }
}
