/*
 * Loads ads for one slot by running two fetch nodes at a time from a queue built out of the slot's
 * mediation config. fetch() builds the queue and starts the first two nodes as primary and
 * secondary; each node reports back through onNodeLoaded or onNodeFailed. A failed node is
 * replaced from the queue, with the secondary moving up when the primary fails, and once both
 * running nodes are done reportResult() hands the higher-priced node's adapters to onLoadSuccess.
 * primaryNode, secondaryNode and nodeQueue are the state all these callbacks read and change.
 */
package com.elravo.sdk.business.fetchad;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.sdk.business.ad.AdResult;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.constant.AdConstants;
import com.elravo.sdk.stats.business.AdStatsReporter;
import com.elravo.sdk.util.LogUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetch调用器，同时加载两个节点，支持替补的加载逻辑。
 */
public final class FetchAdExecutor extends BaseFetchAdExecutor {

    private static final String TAG = "HCFetchAdExecutor";

    /**
     * 已经有两个节点完成加载。
     */
    private final static int STAGE_PAIR_READY = 1;
    /**
     * 主节点失败且没有替补节点，副节点已完成。
     */
    private final static int STAGE_SECONDARY_EMPTY = 2;
    /**
     * 副节点失败且没有替补节点，主节点已完成。
     */
    private final static int STAGE_PRIMARY_EMPTY = 3;

    /**
     * 按照优先级拼成的链表
     */
    private Queue<FetchAdNode> nodeQueue = new ArrayDeque<>();
    /**
     * The two nodes currently loading; secondaryNode is null when the queue held only one node.
     */
    @NonNull
    private FetchAdNode primaryNode;
    @Nullable
    private FetchAdNode secondaryNode;
    /**
     * 一次广告加载，可以包含多个单节点请求，因此单独记录startTime，用于上报totalDuration
     */
    private long startTime;
    /**
     * 用于记录上次加载中优先级链表中的总节点数，用于上报totalLength
     */
    private int totalNodes;

    public FetchAdExecutor(@NonNull AdTask engine, @NonNull FetchAdListener listener) {
        super(engine, listener);
    }

    @Override
    public final void fetch() {
        // Uptime in milliseconds, so the reported duration is unaffected by wall-clock changes.
        startTime = SystemClock.uptimeMillis();
        AdResult result = prepareFetch();
        if (result.success) {
            AdStatsReporter.reportLoadResult(engine, "start", -1, null, -1L, -1);
            // The timeout is armed only after the first nodes have started.
            startTimeout();
        } else {
            onLoadFail(result.adError);
        }
    }

    @Override
    public final void onNodeLoaded(@NonNull AdTask adTask, @NonNull FetchAdNode node, @NonNull List<AdnAdapter> adnAdapterList) {
        AdStatsReporter.reportNodeFetch(adTask, "loaded", node);
        // A missing node or one without a pool counts as done, so with a single node only that
        // node's state decides.
        if (isNodeDone(primaryNode) && isNodeDone(secondaryNode)) {
            reportResult(STAGE_PAIR_READY);
        }
    }

    /**
     * 结束条件：
     * 如果仅有一个节点：请求成功，结束
     * 如果有两个节点，一个节点请求成功，另一个节点请求失败，结束。两个节点都失败的时候，还需要看nodeQueue中是否还有节点。如果有节点则继续加载，没有则结束。
     */
    @Override
    public final void onNodeFailed(@NonNull AdTask adTask, @NonNull FetchAdNode node, @NonNull AdError error) {
        AdStatsReporter.reportNodeFetch(adTask, String.valueOf(error.getErrorCode()), node);
        // Only the two current nodes are acted on; a callback from a node already replaced is just
        // reported.
        boolean firstFailed = primaryNode == node;
        boolean secondFailed = secondaryNode == node;
        if (firstFailed) {
            // A lone node that fails ends the whole fetch with NO_FILL.
            if (secondaryNode == null) {
                onLoadFail(AdError.NO_FILL);
            } else {
                // 如果有两个节点，则执行替补逻辑。
                FetchAdNode next = nodeQueue.poll();
                // The survivor moves up to primary and the next queued node starts as secondary,
                // keeping two loads running.
                if (next != null) {
                    // 第一个节点changeNode
                    primaryNode = secondaryNode;
                    // 增加第二个节点
                    secondaryNode = next;
                    secondaryNode.startFetch();
                } else if (isNodeDone(secondaryNode)) {
                    reportResult(STAGE_SECONDARY_EMPTY);
                }
            }
        } else if (secondFailed) {
            // A failed secondary is replaced from the queue without touching the primary.
            FetchAdNode next = nodeQueue.poll();
            if (next != null) {
                secondaryNode = next;
                secondaryNode.startFetch();
            } else if (isNodeDone(primaryNode)) {
                reportResult(STAGE_PRIMARY_EMPTY);
            }
        }
    }

    /**
     * PrepareFetch步骤，会配置节点，构建好队列，启动前两个节点的加载
     *
     * @return AdResult
     */
    private AdResult prepareFetch() {
        AdResult result = new AdResult();
        // The sub-code records where preparation stopped: the checkConfig value when it is not
        // 200, 10018 for no usable node, 10019 when no node could start. The error is returned
        // even on success, where fetch() ignores it.
        AdError error = new AdError(1002);
        boolean isSuccess = false;
        ServerConfig config = engine.engine.getConfig();
        JSONArray mediations = config.getMediations(engine.slotKey);
        int checkResult = checkConfig(mediations, config);
        if (checkResult != 200) {
            error.setErrorSubCode(checkResult);
        } else {
            int adType = config.getAdType(engine.slotKey);
            String expIds = config.getExpIdsFor(engine.slotKey);
            nodeQueue = createNodeQueue(adType, expIds, mediations);
            if (nodeQueue.size() <= 0) {
                LogUtil.log("Noah-Core", "FetchAdExecutor", "fetch ad node size:" + nodeQueue.size());
                error.setErrorSubCode(10018);
            } else {
                // 用于上报totalLength字段
                totalNodes = nodeQueue.size();
                isSuccess = loadNextNodes();
                if (!isSuccess) {
                    error.setErrorSubCode(10019);
                }
            }
        }

        result.success = isSuccess;
        result.adError = error;
        return result;
    }

    /**
     * 根据拉取配置，生成加载节点链表
     *
     * @param adType 广告类型
     * @param config 拉取配置
     * @return 加载节点链表
     */
    @NonNull
    private Queue<FetchAdNode> createNodeQueue(@AdConstants.AdType int adType, String expIds, @NonNull JSONArray config) {
        List<FetchAdNode> nodes = new ArrayList<>();
        for (int i = 0; i < config.length(); i++) {
            JSONObject mediation = config.optJSONObject(i);
            int node_type = resolveNodeType(mediation);
            // A mediation is skipped when it has no adns array, and below when none of its adns is
            // usable.
            if (node_type <= 0) {
                continue;
            }
            List<AdnInfo> adnInfos = parseAdnConfigs(adType, expIds, mediation, node_type);
            if (adnInfos.size() <= 0) {
                continue;
            }
            int priority = mediation.optInt("priority");
            FetchAdNode node = null;
            // Type 4 becomes a BiddingFetchAdNode2 and type 3 a ConcurrentFetchAdNode;
            // resolveNodeType returns no other positive value.
            if (4 == node_type) {
                node = new BiddingFetchAdNode2(priority, engine, this, adnInfos);
            } else if (3 == node_type) {
                node = new ConcurrentFetchAdNode(priority, engine, this, adnInfos);
            }
            if (node != null) {
                nodes.add(node);
            }
        }
        // 所有的节点优先级链表从高到低排列
        Collections.sort(nodes, new Comparator<FetchAdNode>() {
            @Override
            public int compare(FetchAdNode o1, FetchAdNode o2) {
                return o1.getType() - o2.getType();
            }
        });
        Queue<FetchAdNode> queue = new ArrayDeque<>();
        for (FetchAdNode node : nodes) {
            queue.offer(node);
        }
        return queue;
    }

    private List<AdnInfo> parseAdnConfigs(int adType, String expIds, JSONObject mediation, int node_type) {
        List<AdnInfo> adnInfos = new ArrayList<>();
        if (mediation == null) {
            return adnInfos;
        }
        int priority = mediation.optInt("priority");
        // A missing priority reads as 0 and, like any value up to 0, drops the whole mediation.
        if (priority <= 0) {
            return adnInfos;
        }
        JSONArray adns = mediation.optJSONArray("adns");
        if (adns == null) {
            return adnInfos;
        }
        for (int i = 0; i < adns.length(); i++) {
            JSONObject ad = adns.optJSONObject(i);
            if (ad == null) {
                continue;
            }
            // Every AdnInfo is stamped with slot-level values; entries whose isEnabled() is false
            // are dropped afterwards.
            AdnInfo adnInfo = new AdnInfo(ad);
            adnInfo.adType = adType;
            adnInfo.adnName = expIds;
            adnInfo.fetchAdType = node_type;
            adnInfo.cacheCount = priority;
            adnInfo.adnAppKey = engine.slotKey;
            // Read per slot under hc_price_rate with 100 as fallback, once for every adn.
            int price = engine.engine.getConfig().getIntWithFallback(engine.slotKey, "hc_price_rate", 100);
            adnInfo.price = price;
            if (adnInfo.isEnabled()) {
                adnInfos.add(adnInfo);
            }
        }
        return adnInfos;
    }

    /**
     * 只要有一个adn的adn_bid_type不是4，节点类型即为4，否则为3
     *
     * @param mediation 广告节点配置
     * @return 节点类型，没有adns配置时返回-1
     */
    private static int resolveNodeType(JSONObject mediation) {
        JSONArray adns = mediation.optJSONArray("adns");
        if (adns == null) {
            return -1;
        }
        for (int i = 0; i < adns.length(); i++) {
            JSONObject ad = adns.optJSONObject(i);
            if (ad == null) {
                continue;
            }
            // Examples: bid types 4 and 4 give 3; 4 and 2 give 4; an entry without adn_bid_type
            // reads -1 and gives 4; an empty array gives 3.
            int adn_bid_type = ad.optInt("adn_bid_type", -1);
            if (adn_bid_type != 4) {
                return 4;
            }
        }
        return 3;
    }

    private boolean loadNextNodes() {
        if (nodeQueue == null || nodeQueue.isEmpty()) {
            return false;
        }
        // Takes up to two nodes; the primary starts first.
        primaryNode = nodeQueue.poll();
        secondaryNode = nodeQueue.poll();
        primaryNode.startFetch();
        if (secondaryNode != null) {
            secondaryNode.startFetch();
        }
        return true;
    }

    private void reportResult(int stage) {
        AdnAdapter control = null;
        double price1 = getNodePrice(primaryNode);
        double price2 = getNodePrice(secondaryNode);
        // A null node or one without a pool prices at -1, and ties go to the primary. Example:
        // primary 2.5, secondary 3.0 picks the secondary's adapters.
        List<AdnAdapter> adapters = getAdapters(price1 >= price2 ? primaryNode : secondaryNode);
        if (adapters != null && adapters.size() > 0) {
            // The first adapter of the chosen node is the one reported with the load result.
            control = adapters.get(0);
            onLoadSuccess(adapters);
        } else {
            onLoadFail(AdError.NO_FILL);
        }
        // Floor price is set on both pools after the outcome has been delivered.
        applyFloorPrice(primaryNode);
        applyFloorPrice(secondaryNode);
        long totalDuration = SystemClock.uptimeMillis() - startTime;
        // The last value counts nodes taken from the queue: 5 configured with 2 still queued gives
        // 3.
        AdStatsReporter.reportLoadResult(engine, control != null ? "loaded" : "error", stage, control, totalDuration, totalNodes - nodeQueue.size());
    }

    private static boolean isNodeDone(@Nullable FetchAdNode node) {
        FetchNodeInfo nodeInfo = node != null ? node.getAdPool() : null;
        return nodeInfo == null || nodeInfo.isDone();
    }

    private static double getNodePrice(@Nullable FetchAdNode node) {
        FetchNodeInfo nodeInfo = node != null ? node.getAdPool() : null;
        return nodeInfo == null ? -1 : nodeInfo.getPrice();
    }

    private void applyFloorPrice(@Nullable FetchAdNode node) {
        FetchNodeInfo nodeInfo = node != null ? node.getAdPool() : null;
        double floor_price = engine.engine.getConfig().getSlotDouble(engine.slotKey, "floor_price");
        if (nodeInfo != null) {
            nodeInfo.setFloorPrice(floor_price);
        }
    }

    @Nullable
    private static List<AdnAdapter> getAdapters(@Nullable FetchAdNode node) {
        FetchNodeInfo nodeInfo = node != null ? node.getAdPool() : null;
        return nodeInfo != null ? nodeInfo.getAdapters() : null;
    }
}
