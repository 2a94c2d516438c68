/*
 * Loads splash ads for one slot and reports the outcome to a SplashListener, following the same
 * validate, request, and match-slot steps as the rewarded video loader. It differs in three ways:
 * it keeps a Context from construction for building each SplashAd, it passes the slot's
 * retryInterval into every ad, and it logs no debug output while parsing the response. Results go
 * to the main thread through SplashAdsLoadedRunnable and errors through notifyError.
 */
package com.elravo.adn.huichuan.api;

import android.content.Context;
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
import com.elravo.adn.huichuan.view.splash.SplashAd;
import com.elravo.adn.huichuan.view.splash.SplashListener;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public final class SplashAdLoader {
    private static final String TAG = "HCSplashAd";
    private static final boolean DEBUG = ApiConfig.testMode;

    /**
     * Required at construction and handed to every SplashAd this loader creates.
     */
    @NonNull
    private Context context;
    SplashListener listener;

    public SplashAdLoader(@NonNull Context context) {
        this.context = context;
    }

    /**
     * The listener is assigned first so that validation failures still reach it through
     * notifyError.
     */
    public final void loadAd(AdSlot adSlot, SplashListener listener) {
        this.listener = listener;

        if (adSlot == null) {
            if (DEBUG) {
                HcLog.logError(TAG, "【HC】【SplashAd】adSlot is null");
            }
            notifyError(AdErrorCode.AD_HCADSLOT_IS_NULL.code, AdErrorCode.AD_HCADSLOT_IS_NULL.message);
            return;
        }
        final String slotId = adSlot.slotId;
        if (TextUtils.isEmpty(slotId)) {
            if (DEBUG) {
                HcLog.logError(TAG, "【HC】【SplashAd】slotId is null");
            }
            notifyError(AdErrorCode.AD_SLOTID_IS_EMPTY.code, AdErrorCode.AD_SLOTID_IS_EMPTY.message);
            return;
        }
        if (DEBUG) {
            HcLog.logDebug(TAG, "【HC】【SplashAd】starting loadAd, slotId=" + slotId);
        }
        AdRequester.requestAd(adSlot, new AdCallback<AdResponse>() {
            @Override
            public final void onSuccess(AdResponse t) {
                handleResponse(t, adSlot);
            }

            @Override
            public final void onError(Throwable t, String desp) {
                // Timeouts get a dedicated code; other failures carry the requester's own
                // description as the message.
                if (t instanceof SocketTimeoutException) {
                    notifyError(AdErrorCode.AD_HTTP_PROTOCOL_TIMEOUT.code, AdErrorCode.AD_HTTP_PROTOCOL_TIMEOUT.message);
                } else {
                    notifyError(AdErrorCode.AD_HTTP_PROTOCOL_ERROR.code, desp);
                }
            }

            // The slot comes from loadAd's parameter, which the callback captures, since this
            // class keeps no slot field.
            private void handleResponse(@Nullable final AdResponse response, AdSlot adSlot) {
                if (response == null) {
                    notifyError(AdErrorCode.AD_RESPONSE_DATA_NULL.code, AdErrorCode.AD_RESPONSE_DATA_NULL.message);
                    return;
                }

                List<AdSlotResponse> slotAdList = response.slotAdList;
                if (slotAdList == null || slotAdList.isEmpty()) {
                    notifyError(AdErrorCode.AD_RESPONSE_DATA_SLOTADLIST_NULL.code, AdErrorCode.AD_RESPONSE_DATA_SLOTADLIST_NULL.message);
                    return;
                }
                AdSlotResponse destSlotAd = null;
                // The first non-null entry with a matching slotId wins. Later duplicates for the
                // same slot are ignored.
                for (AdSlotResponse slotAd : slotAdList) {
                    if (slotAd != null && TextUtils.equals(slotAd.slotId, adSlot.slotId)) {
                        destSlotAd = slotAd;
                        break;
                    }
                }
                if (destSlotAd == null) {
                    notifyError(AdErrorCode.AD_RESPONSE_DATA_SLOTAD_NULL.code, AdErrorCode.AD_RESPONSE_DATA_SLOTAD_NULL.message);
                    return;
                }

                List<AdItem> adItems = destSlotAd.ads;
                if (adItems == null || adItems.isEmpty()) {
                    notifyError(AdErrorCode.AD_RESPONSE_DATA_ADLIST_NULL.code, AdErrorCode.AD_RESPONSE_DATA_ADLIST_NULL.message);
                    return;
                }
                final List<SplashAd> splashAds = new ArrayList<>();

                // Null items are skipped, and each remaining item becomes a SplashAd sharing the
                // same context and retry interval.
                for (AdItem adItem : adItems) {
                    if (adItem != null) {
                        splashAds.add(new SplashAd(context, adSlot.retryInterval, adItem));
                    }
                }

                ViewUtils.runOnMainThread(new SplashAdsLoadedRunnable(SplashAdLoader.this, splashAds));
            }
        });
    }

    /**
     * The work runs on the main thread, and the listener is read at that moment. With no listener
     * set, the error is dropped.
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
