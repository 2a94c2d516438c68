/*
 * Loads every enabled adn of the first mediation entry at the same time, then picks one winner by
 * price. The constructor fills pendingAdns from the server config, and fetch posts a timeout and
 * calls loadAd on each adn. Each result callback counts toward the total, and successful adns are
 * added to bidAdns. doBidding runs once, either when the last callback arrives or when the timeout
 * fires, whichever comes first. It reports the winner or NO_FILL to the listener and then reset
 * clears the timer and both lists. Every step is also reported to the drive policy through
 * onFetchAdn and onBidResult status codes.
 */
package com.elravo.sdk.business.fetchad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.api.ISdkDrivePolicy;
import com.elravo.sdk.business.adn.Adn;
import com.elravo.sdk.business.adn.AdnCreator;
import com.elravo.sdk.business.adn.BaseAdn;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.util.LogUtil;
import com.elravo.sdk.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ParallelFetchAdn extends BaseFetchAdExecutor {

    private static final String TAG = "HCSinParExe";
    /**
     * Fallback delay, used when the policy's task max time is not positive.
     */
    private static final int TIMEOUT_DEFAULT = 3000;

    @NonNull
    ISdkDrivePolicy drivePolicy;
    /**
     * Adns built once at construction and all loaded by fetch. If this list is empty, fetch
     * reports NO_FILL before drivePolicy is touched, which covers the case where initAdns returned
     * early because drivePolicy was null.
     */
    private List<Adn> pendingAdns = new ArrayList<>();
    /**
     * Adns that reported a successful bid, in arrival order; only doBidding reads it.
     */
    List<Adn> bidAdns = new ArrayList<>();
    /**
     * Set by the first doBidding call. Later result callbacks pass it to onFetchAdn, so the policy
     * can tell which results arrived after bidding ended. reset does not clear it.
     */
    boolean bidDone;

    /**
     * Ends the round early with whatever bids are in bidAdns if some adns have not answered within
     * the timeout.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            doBidding();
        }
    };

    public ParallelFetchAdn(@NonNull AdTask adTask, @NonNull FetchAdListener fetchAdListener) {
        super(adTask, fetchAdListener);
        initAdns();
    }

    /**
     * Leaves pendingAdns empty when drivePolicy is null, when checkConfig returns anything other
     * than 200, or when no enabled adn parses. Only index 0 of the mediations array is used. Adns
     * that AdnCreator cannot create are logged and skipped.
     */
    private void initAdns() {
        drivePolicy = engine.drivePolicy;
        if (drivePolicy == null) {
            return;
        }

        ServerConfig serverConfig = engine.engine.getConfig();
        JSONArray mediationsJsonArray = serverConfig.getMediations(engine.slotKey);
        int errorCode = checkConfig(mediationsJsonArray, serverConfig);
        if (errorCode != 200) {
            return;
        }
        int adType = serverConfig.getAdType(engine.slotKey);
        JSONObject highestPriorityMediation;
        if (mediationsJsonArray != null && mediationsJsonArray.length() > 0) {
            highestPriorityMediation = mediationsJsonArray.optJSONObject(0);
            List<AdnInfo> resultList = parseAdns(adType, highestPriorityMediation);
            if (resultList.size() <= 0) {
                return;
            }

            for (AdnInfo adnInfo : resultList) {
                BaseAdn baseAdn = AdnCreator.createAdn(adnInfo, engine);
                if (baseAdn == null) {
                    LogUtil.log("Noah-Core", TAG, new String[]{"create adn failed or adn isSingleInstanceAdnAndAdnInUse"});
                } else {
                    pendingAdns.add(baseAdn);
                }
            }
        }
    }

    /**
     * Returns an empty list if the entry is null, has no adns array, or has a missing or
     * non-positive priority (org.json optInt yields 0 when the key is absent). Each parsed adn is
     * given the entry's priority, the slot key, the ad type and the slot's "hc_price_rate"
     * (default 100). Array elements that are not objects, and adns that are disabled, are dropped.
     */
    private List<AdnInfo> parseAdns(int adType, JSONObject jsonObjectMediations) {
        List<AdnInfo> resultList = new ArrayList<>();
        if (jsonObjectMediations == null) {
            return resultList;
        }

        int priority = jsonObjectMediations.optInt("priority");
        if (priority <= 0) {
            return resultList;
        }

        final JSONArray adns = jsonObjectMediations.optJSONArray("adns");
        if (adns == null) {
            return resultList;
        }

        for (int i = 0; i < adns.length(); i++) {
            JSONObject adnJson = adns.optJSONObject(i);
            if (adnJson != null) {
                AdnInfo adnInfo = new AdnInfo(adnJson);
                adnInfo.adType = adType;
                adnInfo.priority = priority;
                adnInfo.adnAppKey = engine.slotKey;
                adnInfo.price = engine.engine.getConfig().getIntWithFallback(engine.slotKey, "hc_price_rate", 100);

                if (adnInfo.isEnabled()) {
                    resultList.add(adnInfo);
                }
            }
        }

        return resultList;
    }

    private void startTimeout(long timeout) {
        TaskExecutor.postDelayed(1, timeoutTask, timeout);
    }

    private void cancelTimeout() {
        TaskExecutor.removeRunnable(timeoutTask);
    }

    @Override
    public void fetch() {
        // With nothing to load, fail at once and clear any state.
        if (pendingAdns.isEmpty()) {
            onLoadFail(AdError.NO_FILL);
            reset();
            return;
        }

        // The policy's task max time wins when positive, otherwise 3000. For example, a max time
        // of 0 gives 3000 and a max time of 5000 gives 5000.
        int timeout = drivePolicy.getTaskMaxTime() > 0 ? drivePolicy.getTaskMaxTime() : TIMEOUT_DEFAULT;
        if (timeout <= 0) {
            timeout = TIMEOUT_DEFAULT;
        }

        engine.status = timeout;
        startTimeout(timeout);

        // Successes and failures both count. bidCount is captured before any load starts, so with
        // 3 adns where 2 succeed and 1 fails, the third callback brings the count to 3 and
        // triggers doBidding.
        final AtomicInteger finishCount = new AtomicInteger();
        final int bidCount = pendingAdns.size();
        for (Adn adn : pendingAdns) {
            // Status -1 is reported before loadAd, marking that the adn's load has started.
            drivePolicy.onFetchAdn(-1, adn.getAdnInfo().getAdnId(), adn.getAdnInfo().getPlacementId(), -1, null, false, isAdReady(adn), getAdRank(adn));
            adn.loadAd(new BidFetchListener() {
                @Override
                public void onBidSucceeded(@NonNull AdTask adTask, @NonNull Adn adn, @Nullable List<AdnAdapter> adapters) {
                    // Status 0 marks a successful bid. Passing bidDone as true flags a bid that
                    // arrived after bidding had already finished.
                    drivePolicy.onFetchAdn(0, adn.getAdnInfo().getAdnId(), adn.getAdnInfo().getPlacementId(), -1, null, bidDone, isAdReady(adn), getAdRank(adn));
                    finishCount.incrementAndGet();
                    bidAdns.add(adn);
                    if (finishCount.get() == bidCount) {
                        doBidding();
                    }
                }

                @Override
                public void onBidFailed(@NonNull AdTask adTask, @NonNull Adn adn, @Nullable AdError error) {
                    // Sub-code 10008 is reported as status 5 without error details. Any other
                    // failure is reported as status 6 with the sub-code and message, or -1 and
                    // null when there is no error.
                    if (error != null && error.getErrorSubCode() == 10008) {
                        drivePolicy.onFetchAdn(5, adn.getAdnInfo().getAdnId(), adn.getAdnInfo().getPlacementId(), -1, null, false, isAdReady(adn), getAdRank(adn));
                    } else {
                        drivePolicy.onFetchAdn(6, adn.getAdnInfo().getAdnId(), adn.getAdnInfo().getPlacementId(), error != null ? error.getErrorSubCode() : -1, error != null ? error.getErrorMessage() : null, bidDone, isAdReady(adn), getAdRank(adn));
                    }

                    finishCount.incrementAndGet();
                    if (finishCount.get() == bidCount) {
                        doBidding();
                    }
                }
            });
        }
    }

    /**
     * Same loading steps as fetch, but with an empty list it returns false without reporting a
     * failure. It returns true once the loads have started.
     */
    private boolean fetchAll() {
        if (pendingAdns.isEmpty()) {
            return false;
        }
        int timeout = drivePolicy.getTaskMaxTime() > 0 ? drivePolicy.getTaskMaxTime() : TIMEOUT_DEFAULT;
        if (timeout <= 0) {
            timeout = TIMEOUT_DEFAULT;
        }

        engine.status = timeout;
        startTimeout(timeout);

        final AtomicInteger finishCount = new AtomicInteger();
        final int bidCount = pendingAdns.size();
        for (Adn adn : pendingAdns) {
            drivePolicy.onFetchAdn(-1, adn.getAdnInfo().getAdnId(), adn.getAdnInfo().getPlacementId(), -1, null, false, isAdReady(adn), getAdRank(adn));
            adn.loadAd(new BidFetchListener() {
                @Override
                public void onBidSucceeded(@NonNull AdTask adTask, @NonNull Adn adn, @Nullable List<AdnAdapter> adapters) {
                    drivePolicy.onFetchAdn(0, adn.getAdnInfo().getAdnId(), adn.getAdnInfo().getPlacementId(), -1, null, bidDone, isAdReady(adn), getAdRank(adn));
                    finishCount.incrementAndGet();
                    bidAdns.add(adn);
                    if (finishCount.get() == bidCount) {
                        doBidding();
                    }
                }

                @Override
                public void onBidFailed(@NonNull AdTask adTask, @NonNull Adn adn, @Nullable AdError error) {
                    if (error != null && error.getErrorSubCode() == 10008) {
                        drivePolicy.onFetchAdn(5, adn.getAdnInfo().getAdnId(), adn.getAdnInfo().getPlacementId(), -1, null, false, isAdReady(adn), getAdRank(adn));
                    } else {
                        drivePolicy.onFetchAdn(6, adn.getAdnInfo().getAdnId(), adn.getAdnInfo().getPlacementId(), error != null ? error.getErrorSubCode() : -1, error != null ? error.getErrorMessage() : null, bidDone, isAdReady(adn), getAdRank(adn));
                    }

                    finishCount.incrementAndGet();
                    if (finishCount.get() == bidCount) {
                        doBidding();
                    }
                }
            });
        }
        return true;
    }

    /**
     * Uses the same rule as fetch: the positive task max time, otherwise 3000.
     */
    private int getTimeout() {
        int timeout = drivePolicy.getTaskMaxTime() > 0 ? drivePolicy.getTaskMaxTime() : TIMEOUT_DEFAULT;
        if (timeout <= 0) {
            timeout = TIMEOUT_DEFAULT;
        }
        return timeout;
    }

    // Picks the highest priced adn that meets its floor price; runs at most once.
    private void doBidding() {
        // Either the timeout or the last callback may arrive here first; this guard lets only the
        // first caller proceed.
        if (bidDone) {
            return;
        }
        bidDone = true;

        // Status 1 means no adn bid. The return skips reset, so a timeout firing later stops at
        // the bidDone guard.
        if (bidAdns.isEmpty()) {
            drivePolicy.onBidResult(1, -1, "", false, -1, false);
            onLoadFail(AdError.NO_FILL);
            return;
        }

        Adn highestAdn = null;
        int maxPrice = -1;
        for (Adn bidAdn : bidAdns) {
            // The price is cast to int, which drops any fraction.
            int price = (int) bidAdn.getPrice();
            int floorPrice = drivePolicy.getAdnFloorPrice(bidAdn.getAdnInfo().getAdnId(), bidAdn.getAdnInfo().getPlacementId());
            // A floor of 0 or less means there is no floor. Example with floor 50 and prices 40,
            // 80, 60: 40 fails the floor and is reported as status 4 with the flag true. 80
            // becomes the leader. 60 is not greater than 80, so it is reported as status 4 with
            // the flag false.
            final boolean isBidSuccess = (floorPrice <= 0 || price >= floorPrice);
            if (isBidSuccess && price > maxPrice) {
                // A displaced leader is reported as status 3. Because the comparison is strict,
                // the earlier adn keeps the lead on a tie.
                if (highestAdn != null) {
                    drivePolicy.onBidResult(3, highestAdn.getAdnInfo().getAdnId(), highestAdn.getAdnInfo().getPlacementId(), false, maxPrice, false);
                }
                highestAdn = bidAdn;
                maxPrice = price;
            } else {
                drivePolicy.onBidResult(4, bidAdn.getAdnInfo().getAdnId(), bidAdn.getAdnInfo().getPlacementId(), false, price, !isBidSuccess);
            }
        }

        if (highestAdn != null) {
            // Status 0 marks the winner. Only the winner's adapter is handed on, and a winner
            // without an adapter still ends in NO_FILL.
            drivePolicy.onBidResult(0, highestAdn.getAdnInfo().getAdnId(), highestAdn.getAdnInfo().getPlacementId(), true, maxPrice, false);
            List<AdnAdapter> adapters = new ArrayList<>();
            if (highestAdn.getAdAdapter() != null) {
                adapters.add(highestAdn.getAdAdapter());
                onLoadSuccess(adapters);
            } else {
                onLoadFail(AdError.NO_FILL);
            }
        } else {
            // Status 2 means some bids arrived but none met its floor.
            drivePolicy.onBidResult(2, -1, null, false, -1, false);
            onLoadFail(AdError.NO_FILL);
        }

        reset();
    }

    /**
     * True only when the adn has an adapter and that adapter reports it is ready.
     */
    static boolean isAdReady(@NonNull Adn adn) {
        AdnAdapter adapter = adn.getAdAdapter();
        return adapter != null && adapter.isAdnReady();
    }

    /**
     * Rank comes from the adn's price info, or -1 when there is none.
     */
    static int getAdRank(@NonNull Adn adn) {
        AdnAdapter adapter = adn.getAdAdapter();
        return adn.getPriceInfo() != null ? adn.getPriceInfo().rank : -1;
    }

    /**
     * Has no body here; results arrive through the BidFetchListener that fetch passes to each adn.
     */
    @Override
    public void onNodeLoaded(@NonNull AdTask adTask, @NonNull FetchAdNode fetchAdNode, @Nullable List<AdnAdapter> adAdapters) {

    }

    @Override
    public void onNodeFailed(@NonNull AdTask adTask, @NonNull FetchAdNode fetchAdNode, @Nullable AdError adError) {

    }

    /**
     * Cancels the pending timeout and empties both lists.
     */
    void reset() {
        TaskExecutor.removeRunnable(timeoutTask);
        pendingAdns.clear();
        bidAdns.clear();
    }
}
