/*
 * Loads rewarded video ads for one slot and reports the outcome to a RewardVideoListener. loadAd
 * validates the slot, sends it through AdRequester, and walks the response down to the entry whose
 * slotId matches the request. It then wraps each ad item in a RewardVideoAd. Success and every
 * failure are posted to the main thread: success through AdsLoadedRunnable, failures through
 * notifyError. The listener and slot are kept in fields that the callback reads later.
 */
package com.elravo.adn.huichuan.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.adn.huichuan.constant.AdErrorCode;
import com.elravo.adn.huichuan.data.AdItem;
import com.elravo.adn.huichuan.data.AdResponse;
import com.elravo.adn.huichuan.data.AdSlotResponse;
import com.elravo.adn.huichuan.net.AdCallback;
import com.elravo.adn.huichuan.net.AdRequester;
import com.elravo.adn.huichuan.utils.ViewUtils;
import com.elravo.adn.huichuan.utils.log.HcLog;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoAd;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoListener;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public final class RewardVideoAdLoader {
    private static final String TAG = "HCRewardVideoAdNative";
    private static final boolean DEBUG = ApiConfig.testMode;

    /**
     * Left package-private rather than private. Each loadAd call overwrites it, so a callback that
     * runs later reports to whichever listener was set last.
     */
    RewardVideoListener listener;
    private AdSlot adSlot;

    /**
     * The listener is stored before any check, so even a null slot or an empty slotId produces an
     * onError callback rather than a silent return.
     */
    public final void loadAd(AdSlot adSlot, RewardVideoListener listener) {
        this.listener = listener;

        if (adSlot == null) {
            if (DEBUG) {
                HcLog.logError(TAG, "【HC】【RewardVideo】adSlot is null");
            }
            notifyError(AdErrorCode.AD_HCADSLOT_IS_NULL.code, AdErrorCode.AD_HCADSLOT_IS_NULL.message);
            return;
        }

        // Stored only after the null check; handleResponse reads this field, not the parameter,
        // when building each RewardVideoAd.
        this.adSlot = adSlot;

        final String slotId = adSlot.slotId;
        if (TextUtils.isEmpty(slotId)) {
            if (DEBUG) {
                HcLog.logError(TAG, "【HC】【RewardVideo】slotId is null");
            }
            notifyError(AdErrorCode.AD_SLOTID_IS_EMPTY.code, AdErrorCode.AD_SLOTID_IS_EMPTY.message);
            return;
        }
        if (DEBUG) {
            HcLog.logDebug(TAG, "【HC】【RewardVideo】starting loadAd, slotId=" + slotId);
        }
        AdRequester.requestAd(adSlot, new AdCallback<AdResponse>() {
            @Override
            public final void onSuccess(AdResponse t) {
                handleResponse(t);
            }

            @Override
            public final void onError(Throwable t, String desp) {
                // A SocketTimeoutException gets its own timeout code; any other failure gets the
                // generic protocol error, with the requester's description passed through as the
                // message.
                if (t instanceof SocketTimeoutException) {
                    notifyError(AdErrorCode.AD_HTTP_PROTOCOL_TIMEOUT.code, AdErrorCode.AD_HTTP_PROTOCOL_TIMEOUT.message);
                } else {
                    notifyError(AdErrorCode.AD_HTTP_PROTOCOL_ERROR.code, desp);
                }
            }

            private void handleResponse(@Nullable final AdResponse response) {
                if (response == null) {
                    if (DEBUG) {
                        HcLog.logError(TAG, "【HC】【RewardVideo】response data is null, slotId=" + slotId);
                    }
                    notifyError(AdErrorCode.AD_RESPONSE_DATA_NULL.code, AdErrorCode.AD_RESPONSE_DATA_NULL.message);
                    return;
                }
                // Each level of the response (body, slot list, matching slot, ad list) has its own
                // error code, so the listener can tell which level came back empty.
                List<AdSlotResponse> slotAdList = response.slotAdList;
                if (slotAdList == null || slotAdList.isEmpty()) {
                    if (DEBUG) {
                        HcLog.logError(TAG, "【HC】【RewardVideo】response data slotAdList is null, slotId=" + slotId);
                    }
                    notifyError(AdErrorCode.AD_RESPONSE_DATA_SLOTADLIST_NULL.code, AdErrorCode.AD_RESPONSE_DATA_SLOTADLIST_NULL.message);
                    return;
                }
                AdSlotResponse destSlotAd = null;
                // Picks the first non-null entry whose slotId equals the requested one;
                // TextUtils.equals tolerates a null slotId. For [null, {slotId "b"}, {slotId "a"}]
                // and a request for "a", the third entry is chosen.
                for (AdSlotResponse slotAd : slotAdList) {
                    if (slotAd != null && TextUtils.equals(slotAd.slotId, slotId)) {
                        destSlotAd = slotAd;
                        break;
                    }
                }
                if (destSlotAd == null) {
                    if (DEBUG) {
                        HcLog.logError(TAG, "【HC】【RewardVideo】destSlotAd is null, slotId=" + slotId);
                    }
                    notifyError(AdErrorCode.AD_RESPONSE_DATA_SLOTAD_NULL.code, AdErrorCode.AD_RESPONSE_DATA_SLOTAD_NULL.message);
                    return;
                }
                List<AdItem> adItems = destSlotAd.ads;
                if (adItems == null || adItems.isEmpty()) {
                    if (DEBUG) {
                        HcLog.logError(TAG, "【HC】【RewardVideo】destSlotAd adList is null, slotId=" + slotId);
                    }
                    notifyError(AdErrorCode.AD_RESPONSE_DATA_ADLIST_NULL.code, AdErrorCode.AD_RESPONSE_DATA_ADLIST_NULL.message);
                    return;
                }
                final List<RewardVideoAd> rewardVideoAds = new ArrayList<>();

                // Null ad items are dropped, so the list can end up shorter than adItems or empty.
                for (AdItem adItem : adItems) {
                    if (adItem != null) {
                        rewardVideoAds.add(new RewardVideoAd(RewardVideoAdLoader.this.adSlot, adItem));
                    }
                }
                // Covers a non-empty ad list made only of nulls, which reuses the ad-list-empty
                // error code.
                if (rewardVideoAds.isEmpty()) {
                    if (DEBUG) {
                        HcLog.logError(TAG, "【HC】【RewardVideo】hcRewardVideoAdList is null, slotId=" + slotId);
                    }
                    notifyError(AdErrorCode.AD_RESPONSE_DATA_ADLIST_NULL.code, AdErrorCode.AD_RESPONSE_DATA_ADLIST_NULL.message);
                    return;
                }
                if (DEBUG) {
                    HcLog.logDebug(TAG, "【HC】【RewardVideo】hcRewardVideoAdList is success, slotId=" + slotId);
                }
                ViewUtils.runOnMainThread(new AdsLoadedRunnable(RewardVideoAdLoader.this, rewardVideoAds));
            }
        });
    }

    /**
     * Always posts to the main thread and reads the listener field when the Runnable runs, not
     * when it is queued; a null listener makes the error a no-op.
     */
    private void notifyError(final int errorCode, @NonNull final String message) {
        ViewUtils.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                if (listener != null) {
                    listener.onError(errorCode, message);
                }
            }
        });
    }
}
