/*
 * Base for a fetch layer. It holds the task, the adn configs and a listener, and turns per-adn bid
 * results into one outcome for the node. Subclasses implement startFetch and getNodeType and set
 * adPool. onBidSucceeded and onBidFailed are final and clear listener after notifying it, so after
 * the first outcome later calls only log. getAdQueue returns null unless a subclass overrides it.
 */
package com.elravo.sdk.business.fetchad;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.Adn;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.util.LogUtil;

import java.util.List;
import java.util.Queue;

public abstract class FetchAdNode implements BidFetchListener {

    @IntDef(value = {
            NodeType.WATERFALL,
            NodeType.PARALLEL,
            NodeType.CONCURRENT,
            NodeType.BIDDING
    })
    public @interface NodeType {
        int WATERFALL = 1;
        int PARALLEL = 2;
        int CONCURRENT = 3;
        int BIDDING = 4;
    }

    /**
     * Holds the value given to the constructor, which may differ from getNodeType, since each
     * subclass returns a fixed value there.
     */
    protected int type;

    @NonNull
    protected AdTask engine;
    @Nullable
    protected NodeFetchListener listener;

    @NonNull
    protected List<AdnInfo> adnConfigs;

    protected FetchAdNode(@NodeType int type, @NonNull AdTask engine, @NonNull NodeFetchListener listener,
                          @NonNull List<AdnInfo> adnConfigs) {
        this.type = type;
        this.engine = engine;
        this.listener = listener;
        this.adnConfigs = adnConfigs;
    }

    @Nullable
    public Queue<Adn> getAdQueue() {
        return null;
    }

    /**
     * Null until a subclass assigns it: BiddingFetchAdNode2 sets it in its constructor,
     * ConcurrentFetchAdNode in startFetch.
     */
    protected FetchNodeInfo adPool;

    @Nullable
    public final FetchNodeInfo getAdPool() {
        return adPool;
    }

    public abstract void startFetch();

    public abstract @NodeType
    int getNodeType();

    public final int getType() {
        return type;
    }

    @Override
    public final void onBidSucceeded(@NonNull AdTask engine, @NonNull Adn adn, @Nullable List<AdnAdapter> ads) {
        LogUtil.info("Noah-Core", "FetchAdNode", "load ad success", "adn name:" + adn.getAdnInfo().getAdnName());
        if (listener != null) {
            listener.onNodeLoaded(engine, this, ads);
        }
        // Cleared after the first outcome, so a later success or failure for this node reaches no
        // listener.
        listener = null;
    }

    @Override
    public final void onBidFailed(@NonNull AdTask engine, @Nullable Adn adn, @Nullable AdError error) {
        AdError logError = error;
        // The INTERNAL_ERROR fallback is used only for logging; the listener still receives the
        // original, possibly null, error.
        if (logError == null)
            logError = AdError.INTERNAL_ERROR;

        if (adn != null) {
            LogUtil.info("Noah-Core", "FetchAdNode", "load ad fail", "adn name:" + adn.getAdnInfo().getAdnName(),
                    "error code:" + logError.getErrorCode(), "sub error code:" + logError.getErrorSubCode(), "error message:" + logError.getErrorMessage());
        } else {
            LogUtil.info("Noah-Core", "FetchAdNode", "load ad fail adn null",
                    "error code:" + logError.getErrorCode(), "sub error code:" + logError.getErrorSubCode(), "error message:" + logError.getErrorMessage());
        }

        if (listener != null) {
            listener.onNodeFailed(engine, this, error);
        }
        listener = null;
    }
}
