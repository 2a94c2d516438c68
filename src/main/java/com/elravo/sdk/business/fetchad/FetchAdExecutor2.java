/*
 * Chooses and runs the ad sources for one ad slot. fetch() reads the slot's mediation entries from
 * the server config, turns them into a list of fetch nodes and starts the first node, and it
 * starts the timeout only if a node was started. Nodes report back through onNodeLoaded and
 * onNodeFailed: a failure starts the next node, and a load, with or without ads, ends the request.
 * Once isTimedOut() is true, both callbacks do nothing. loadReadyAd first looks through the nodes'
 * queues for a source that can fill at once and sends its result straight to the executor.
 */
package com.elravo.sdk.business.fetchad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.sdk.business.ad.AdResult;
import com.elravo.sdk.business.adn.Adn;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.constant.AdConstants;
import com.elravo.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * adNodes stays null until fetchNodes runs. nodeIndex counts the nodes already started, so the
 * node loading now is at nodeIndex - 1.
 */
public final class FetchAdExecutor2 extends BaseFetchAdExecutor {
    private static final String TAG = "FetchAdExecutor";

    /***
     * 广告节点列表
     */
    @Nullable
    private List<FetchAdNode> adNodes;

    /***
     * 当前加载的节点
     */
    private int nodeIndex = 0;

    public FetchAdExecutor2(@NonNull AdTask adTask,
                            @NonNull FetchAdListener fetchAdListener) {
        super(adTask, fetchAdListener);
    }

    @Override
    public void fetch() {
        // fetchNodes has already started the first node when it reports success, so the timeout
        // only runs while a node is loading.
        AdResult result = fetchNodes();
        if (result.success) {
            //拉取请求成功, 开始超时计时
            startTimeout();
        } else {
            // On a config or node failure the request ends at once and no timeout is started.
            onLoadFail(result.adError);
        }
    }

    private AdResult fetchNodes() {
        //判断是否存在对应的dsp配置
        ServerConfig serverConfig = engine.engine.getConfig();
        JSONArray arrMediation = serverConfig.getMediations(engine.slotKey);

        /***
         * 封装请求结果
         */
        AdResult result = new AdResult();
        boolean success = false;
        // The error object is filled and returned on success too, but fetch() only reads it when
        // success is false.
        AdError error = new AdError(1002);
        int configStatus = checkConfig(arrMediation, serverConfig);
        // A checkConfig result of 200 means the config can be used. Any other status is passed on
        // as the sub-code.
        if (configStatus != 200) {
            error.setErrorSubCode(configStatus);
        } else {
            int adType = serverConfig.getAdType(engine.slotKey);
            String expIds = serverConfig.getExpIdsFor(engine.slotKey);

            // When preloading is allowed, only the local cache node is built. The network nodes
            // are not used in that case.
            if (engine.allowPreload) {
                LogUtil.d("Noah-Core", TAG, "read ad from local database");
                adNodes = createLocalCacheNodes(adType, expIds, arrMediation);
            } else {
                LogUtil.d("Noah-Core", TAG, "fetch ad with adn");
                adNodes = createNodes(adType, expIds, arrMediation);
            }

            // The list is empty when local_cache is off on the preload path, or when no entry
            // gives an enabled adn with node type 1 or 2.
            if (adNodes.size() > 0) {
                success = loadNextNode();
                if (!success) {
                    // Sub-code 10019 means nodes existed but none could be started. Sub-code 10018
                    // below means no node was built.
                    error.setErrorSubCode(10019);
                }
            } else {
                LogUtil.d("Noah-Core", TAG, "fetch ad node size:" + adNodes.size());
                error.setErrorSubCode(10018);
            }
        }

        result.success = success;
        result.adError = error;
        return result;
    }

    /***
     * 广告节点加载成功
     * @param task          当前广告任务
     * @param fetchAdNode   节点信息
     * @param baseAdAdapterList 加载成功的广告
     */
    @Override
    public void onNodeLoaded(@NonNull AdTask task,
                             @NonNull FetchAdNode fetchAdNode,
                             @NonNull List<AdnAdapter> baseAdAdapterList) {
        // Callbacks that arrive after the timeout are dropped, so the listener never gets a second
        // outcome.
        if (isTimedOut()) {
            return;
        }

        if (baseAdAdapterList.size() > 0) {
            onLoadSuccess(baseAdAdapterList);
        } else {
            // A node that loads with an empty list ends the request with INTERNAL_ERROR. The next
            // node is not tried.
            onLoadFail(AdError.INTERNAL_ERROR);
        }
    }

    /***
     * 广告节点加载失败
     *
     * @param task          当前广告任务
     * @param fetchAdNode   节点信息
     * @param error         加载失败原因
     */
    @Override
    public void onNodeFailed(@NonNull AdTask task,
                             @NonNull FetchAdNode fetchAdNode,
                             @Nullable AdError error) {
        if (isTimedOut()) {
            return;
        }

        // The next node is started only after a failure. When nodeIndex has passed the end, the
        // node's error is reported, or UNKNOWN if the error is null.
        if (!loadNextNode()) {
            onLoadFail(error == null ? AdError.UNKNOWN : error);
        }
    }

    @Override
    protected void loadReadyAd() {
        //优先加载可直接填充的广告
        if (!tryLoadReadyAd()) {
            super.loadReadyAd();
        }
    }

    /***
     * 尝试加载可直接填充的广告
     * @return 是否存在可直接填充的广告
     */
    private boolean tryLoadReadyAd() {
        if (adNodes != null && !adNodes.isEmpty()) {
            // The flag defaults to 1 when not configured, so the ready-ad scan is on unless the
            // config turns it off.
            int open = engine.engine.getConfig().getIntWithFallback(engine.slotKey, "select_ready_ad_open", 1);
            if (open == 1) {
                for (FetchAdNode node : adNodes) {
                    Queue<Adn> queue = node.getAdQueue();
                    if (queue != null) {
                        for (Adn adn : queue) {
                            // The first match wins, in node order and then queue order. Its result
                            // goes through FetchAdLoadListener straight to onLoadSuccess or
                            // onLoadFail, which skips the node callbacks and loadNextNode.
                            if (adn.canFillAdAtOnce()) {
                                adn.loadAd(new FetchAdLoadListener(this));
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /***
     * 加载下一节点
     * @return true: 已开始加载下一节点;  false: 没有更多节点
     */
    private boolean loadNextNode() {
        // Example with 2 nodes: the first call moves nodeIndex from 0 to 1 and starts node 0.
        // After node 0 fails, the index moves from 1 to 2 and node 1 starts. A third call sees 2
        // == size and returns false.
        if (adNodes != null && nodeIndex >= 0 && nodeIndex < adNodes.size()) {
            nodeIndex++;

            /***
             * 依次进行加载, 上一节点失败后通过对应listener通知
             */
            FetchAdNode fetchAdNode = adNodes.get(nodeIndex - 1);
            fetchAdNode.startFetch();

            return true;
        }

        return false;
    }

    @NonNull
    private List<FetchAdNode> createNodes(@AdConstants.AdType2 int adType, String expIds, @NonNull JSONArray arrMediation) {
        List<FetchAdNode> nodes = new ArrayList<>();
        for (int i = 0; i < arrMediation.length(); i++) {
            JSONObject jsonObject = arrMediation.optJSONObject(i);

            //过滤无效的节点信息
            List<AdnInfo> adnInfos = parseAdnConfigs(adType, expIds, jsonObject);
            if (adnInfos.size() > 0) {
                FetchAdNode fetchAdNode = null;
                // Example: an entry with adn_node_type 2 and priority 5 becomes a
                // BiddingFetchAdNode with priority 5. Any type other than 1 or 2 is dropped
                // without notice.
                int adnNodeType = jsonObject.optInt("adn_node_type");
                int priority = jsonObject.optInt("priority");
                //1: 瀑布流节点; 2: 竞价节点
                if (1 == adnNodeType) {
                    fetchAdNode = new WaterfallFetchAdNode(priority, engine, this, adnInfos);
                } else if (2 == adnNodeType) {
                    fetchAdNode = new BiddingFetchAdNode(priority, engine, this, adnInfos);
                }

                if (fetchAdNode != null) {
                    nodes.add(fetchAdNode);
                }
            }
        }

        // Nodes are ordered by getType() from low to high. A lower type is started first, and
        // later nodes are reached only through onNodeFailed.
        Collections.sort(nodes, new Comparator<FetchAdNode>() {
            @Override
            public int compare(FetchAdNode fetchAdNode, FetchAdNode t1) {
                if (fetchAdNode.getType() < t1.getType()) {
                    return -1;
                }

                return 1;
            }
        });

        return nodes;
    }

    @NonNull
    private List<FetchAdNode> createLocalCacheNodes(@AdConstants.AdType2 int adType, String expIds, @NonNull JSONArray arrMediation) {
        List<FetchAdNode> nodes = new ArrayList<>();
        // A missing local_cache falls back to -1, which gives an empty list, and fetchNodes then
        // reports 10018.
        if (engine.engine.getConfig().getGlobalInt("local_cache", -1) != 1) {
            return nodes;
        }

        List<AdnInfo> adnInfos = new ArrayList<>();
        for (int i = 0; i < arrMediation.length(); i++) {
            JSONObject jsonObject = arrMediation.optJSONObject(i);
            List<AdnInfo> tempList = parseAdnConfigs(adType, expIds, jsonObject);
            for (AdnInfo adnInfo : tempList) {
                // Only adns with id 1 are kept. They are collected from all mediation entries into
                // one LocalFetchAdNode, which is added even when no adn matched.
                if (adnInfo.getAdnId() == 1) {
                    adnInfos.add(adnInfo);
                }
            }
        }

        FetchAdNode fetchAdNode = new LocalFetchAdNode(engine, this, adnInfos);
        nodes.add(fetchAdNode);

        return nodes;
    }

    private List<AdnInfo> parseAdnConfigs(int adType, String expIds, JSONObject jsonObject) {
        List<AdnInfo> adnInfos = new ArrayList<>();
        if (jsonObject == null) {
            return adnInfos;
        }

        // optInt returns 0 for a missing or non-numeric key, so an entry without a positive
        // adn_node_type or priority gives no adns.
        int nodeType = jsonObject.optInt("adn_node_type");
        if (nodeType <= 0) {
            return adnInfos;
        }

        // The entry's priority value is stored in each AdnInfo as cacheCount.
        int cacheCount = jsonObject.optInt("priority");
        if (cacheCount <= 0) {
            return adnInfos;
        }

        JSONArray arr = jsonObject.optJSONArray("adns");
        if (arr == null) {
            return adnInfos;
        }

        ServerConfig serverConfig = engine.engine.getConfig();

        //读取对应的adn配置信息
        for (int j = 0; j < arr.length(); j++) {
            JSONObject object = arr.optJSONObject(j);
            if (object != null) {
                // Each AdnInfo gets the slot's ad type, the expIds string as adnName, the node
                // type, the priority as cacheCount and the slot key. Only enabled ones are kept.
                AdnInfo adnInfo = new AdnInfo(object);
                adnInfo.adType = adType;
                adnInfo.adnName = expIds;
                adnInfo.fetchAdType = nodeType;
                adnInfo.cacheCount = cacheCount;
                adnInfo.adnAppKey = engine.slotKey;
                // The slot's hc_price_rate becomes the price, 100 when not configured.
                adnInfo.price = serverConfig.getIntWithFallback(engine.slotKey, "hc_price_rate", 100);
                if (adnInfo.isEnabled()) {
                    adnInfos.add(adnInfo);
                }
            }
        }

        return adnInfos;
    }

}
