/*
 * A waterfall fetch node tries its ad sources one at a time, in config order. The constructor
 * fills a queue with the sources that AdnCreator can build. startFetch polls the first one, and
 * each empty result or failure polls the next. The first non-empty result is reported and the rest
 * of the queue is cleared. When the queue runs out, the node reports a failure with NO_FILL or the
 * last source's error.
 */
package com.elravo.sdk.business.fetchad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.Adn;
import com.elravo.sdk.business.adn.AdnCreator;
import com.elravo.sdk.business.adn.BaseAdn;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.util.LogUtil;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

public final class WaterfallFetchAdNode extends FetchAdNode {

    //等待加载的广告
    private Queue<Adn> pendingAds = new ArrayDeque<>();

    public WaterfallFetchAdNode(int priority,
                                @NonNull AdTask adTask,
                                @NonNull NodeFetchListener fetchAdListener,
                                @NonNull List<AdnInfo> adnConfigs) {
        super(priority, adTask, fetchAdListener, adnConfigs);

        // The queue is built once here, and poll() removes each source as it starts, so each
        // source is tried at most once.
        buildQueue();
    }

    private void buildQueue() {
        for (AdnInfo adnInfo : adnConfigs) {
            if (adnInfo != null) {
                BaseAdn adn = AdnCreator.createAdn(adnInfo, engine);
                if (adn != null) {
                    pendingAds.offer(adn);
                }
            }
        }
    }

    @Override
    public int getNodeType() {
        //瀑布流节点
        return 1;
    }

    @Override
    public void startFetch() {
        LogUtil.d("Noah-Core", "WaterfallFetchAdNode", "fetch ad", "adn size:" + adnConfigs.size());
        // If no source could be created, the node fails at once with NO_FILL and a null adn.
        if (!loadNextAd()) {
            onAdFailed(engine, null, AdError.NO_FILL);
        }
    }

    /***
     * 加载下一个广告
     * @return  true:  已开始加载
     *          false: 没有待加载的广告
     */
    boolean loadNextAd() {
        Adn adn = pendingAds.poll();
        if (adn != null) {
            LogUtil.d("Noah-Core", "WaterfallFetchAdNode", "load ad", "adn name:" + adn.getAdnInfo().getAdnName(), "ad type:" + adn.getAdnInfo().getAdTypeName());

            adn.loadAd(new BidFetchListener() {
                @Override
                public void onBidSucceeded(@NonNull AdTask task, @NonNull Adn adn, @Nullable List<AdnAdapter> list) {
                    if (list != null && !list.isEmpty()) {
                        onAdLoaded(task, adn, list);
                    } else if (!loadNextAd()) {
                        onAdFailed(task, adn, AdError.NO_FILL);
                    }
                }

                @Override
                public void onBidFailed(@NonNull AdTask task, @Nullable Adn adn, @Nullable AdError error) {
                    // The failed source's error is reported only if it was the last one.
                    if (!loadNextAd()) {
                        onAdFailed(task, adn, error);
                    }
                }
            });

            return true;
        }

        return false;
    }

    private void onAdLoaded(@NonNull AdTask task, @NonNull Adn adn, @Nullable List<AdnAdapter> list) {
        // Report first, then clear, so a later callback that calls loadNextAd finds an empty queue
        // and starts nothing.
        onBidSucceeded(task, adn, list);
        //拉取到广告, 停止后续拉取
        clearPending();
    }

    void onAdFailed(@NonNull AdTask task, @Nullable Adn adn, @Nullable AdError error) {
        onBidFailed(task, adn, error);
        //拉取结束
        clearPending();
    }

    void clearPending() {
        pendingAds.clear();
    }
}
