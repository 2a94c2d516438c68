/*
 * Tries the enabled adns of the first mediation entry one at a time, in config order, and stops at
 * the first that returns adapters. fetchNext polls the queue and loadAdn records the polled adn as
 * loadingAdn, so callbacks from any other adn are reported but ignored. A failure, an empty
 * adapter list or a timeout moves on to the next adn. Running out of adns or of time reports
 * NO_FILL. When the policy's distributeAdnTimeout is true, each adn gets a timer of the remaining
 * task budget or its own timeout, whichever is smaller; otherwise no timer is set.
 */
package com.elravo.sdk.business.fetchad;

import android.os.SystemClock;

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

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SerialFetchAdn extends BaseFetchAdExecutor {

    private static final String TAG = "HCSinSerExe";
    private static final int TIMEOUT_DEFAULT = 3000;

    @NonNull
    ISdkDrivePolicy drivePolicy;
    /**
     * FIFO, so adns are tried in the order they were parsed.
     */
    private Queue<Adn> pendingQueue = new ArrayDeque<>();
    // The adn being loaded; results of any other adn come too late and are ignored.
    private Adn loadingAdn;

    /**
     * Gives up on the current adn and tries the next one. Polling the next adn, or clearing the
     * queue, replaces loadingAdn, so the abandoned adn's late result is ignored.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            fetchNext();
        }
    };

    public SerialFetchAdn(@NonNull AdTask adTask, @NonNull FetchAdListener fetchAdListener) {
        super(adTask, fetchAdListener);
        initAdns();
    }

    /**
     * Same setup as the parallel executor, but adns are queued. With a null drivePolicy the queue
     * stays empty, and the first fetchNext reports NO_FILL.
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
                    pendingQueue.offer(baseAdn);
                }
            }
        }
    }

    /**
     * Applies the same filters and defaults as the parallel executor's parseAdns.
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
        fetchNext();
    }

    /**
     * A false result means no adn could be started, because the queue is empty or the budget is
     * spent; that ends the task with NO_FILL.
     */
    private void fetchNext() {
        if (!fetchWithTimeout()) {
            onLoadFail(AdError.NO_FILL);
            clearQueue();
        }
    }

    private boolean fetchWithTimeout() {
        // Drops the previous adn's timer first, so it cannot fire during the next adn's load.
        TaskExecutor.removeRunnable(timeoutTask);
        return drivePolicy != null && drivePolicy.distributeAdnTimeout() ? loadFromQueueTimed() : loadFromQueue();
    }

    /**
     * Returns false once the task budget is used up, even if adns remain. Example: max time 5000
     * and a task created 4200 ms ago leave 800 ms. An adn timeout of 1500 then gives a timer of
     * 800.
     */
    private boolean loadFromQueueTimed() {
        int remainTimeMills = remainingTime();
        if (remainTimeMills <= 0) {
            return false;
        }

        Adn adn = pendingQueue.poll();
        if (adn != null) {
            int adnTimeout = getAdnTimeout(remainTimeMills, adn);
            engine.status = adnTimeout;
            startTimeout(adnTimeout);
            loadAdn(adn);
        }
        return adn != null;
    }

    /**
     * No timer is set; the chain moves on only when the adn's callback arrives.
     */
    private boolean loadFromQueue() {
        Adn adn = pendingQueue.poll();
        if (adn != null) {
            loadAdn(adn);
        }
        return adn != null;
    }

    private void loadAdn(@NonNull final Adn adn) {
        // Set before loadAd so that a callback delivered during loadAd itself is still treated as
        // current.
        loadingAdn = adn;
        drivePolicy.onFetchAdn(-1, adn.getAdnInfo().getAdnId(), adn.getAdnInfo().getPlacementId(), -1, null, false, hasLoadedAdapter(adn), rankOf(adn));
        adn.loadAd(new BidFetchListener() {
            @Override
            public void onBidSucceeded(@NonNull AdTask adTask, @NonNull Adn adn, @Nullable List<AdnAdapter> adapters) {
                // Results from an adn that is no longer current are reported with the ignored flag
                // and then dropped.
                boolean ignored = !isQueued(adn);
                drivePolicy.onFetchAdn(0, adn.getAdnInfo().getAdnId(), adn.getAdnInfo().getPlacementId(), -1, null, ignored, hasLoadedAdapter(adn), rankOf(adn));
                if (ignored) {
                    return;
                }
                // A null or empty adapter list counts as a miss and moves on to the next adn.
                if (adapters != null && adapters.size() > 0) {
                    onLoadSuccess(adapters);
                    clearQueue();
                } else {
                    fetchNext();
                }
            }

            @Override
            public void onBidFailed(@NonNull AdTask adTask, @NonNull Adn adn, @Nullable AdError error) {
                boolean ignored = !isQueued(adn);
                // Sub-code 10008 is reported as status 5 without error details or the ignored
                // flag.
                if (error != null && error.getErrorSubCode() == 10008) {
                    drivePolicy.onFetchAdn(5, adn.getAdnInfo().getAdnId(), adn.getAdnInfo().getPlacementId(), -1, null, false, hasLoadedAdapter(adn), rankOf(adn));
                } else {
                    drivePolicy.onFetchAdn(6, adn.getAdnInfo().getAdnId(), adn.getAdnInfo().getPlacementId(), error != null ? error.getErrorSubCode() : -1, error != null ? error.getErrorMessage() : null, ignored, hasLoadedAdapter(adn), rankOf(adn));
                }
                if (ignored) {
                    return;
                }
                fetchNext();
            }
        });
    }

    // Time left of the task's total budget since the task was created.
    private int remainingTime() {
        // Turns negative once the budget is exceeded. It uses the same uptime clock as
        // engine.createTime.
        return (int) (drivePolicy.getTaskMaxTime() - (SystemClock.uptimeMillis() - engine.createTime));
    }

    private int getAdnTimeout(int remainTime, Adn adn) {
        // A non-positive result falls back to 3000. Example: 800 ms remaining and a policy timeout
        // of 0 give min 0, so the timer becomes 3000, which is longer than the remaining budget.
        int timeout = Math.min(remainTime, drivePolicy.getAdnTimeout(adn.getAdnInfo().getAdnId(), adn.getAdnInfo().getPlacementId()));
        return timeout > 0 ? timeout : TIMEOUT_DEFAULT;
    }

    @Override
    public void onNodeLoaded(@NonNull AdTask adTask, @NonNull FetchAdNode fetchAdNode, @Nullable List<AdnAdapter> adAdapters) {

    }

    @Override
    public void onNodeFailed(@NonNull AdTask adTask, @NonNull FetchAdNode fetchAdNode, @Nullable AdError adError) {

    }

    /**
     * Compares by identity. After clearQueue loadingAdn is null, so every later callback is
     * ignored.
     */
    private boolean isQueued(Adn adn) {
        return adn == loadingAdn;
    }

    static boolean hasLoadedAdapter(@NonNull Adn adn) {
        AdnAdapter adapter = adn.getAdAdapter();
        return adapter != null && adapter.isAdnReady();
    }

    /**
     * Returns -1 when there is no adapter or no price info; otherwise it returns the price info's
     * rank.
     */
    static int rankOf(@NonNull Adn adn) {
        AdnAdapter adapter = adn.getAdAdapter();
        if (adapter != null) {
            return adn.getPriceInfo() != null ? adn.getPriceInfo().rank : -1;
        }
        return -1;
    }

    /**
     * Cancels the timer, drops the remaining adns and forgets the current one, which ends the
     * chain.
     */
    final void clearQueue() {
        TaskExecutor.removeRunnable(timeoutTask);
        pendingQueue.clear();
        loadingAdn = null;
    }
}
