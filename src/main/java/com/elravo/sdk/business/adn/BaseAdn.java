/*
 * Shared base for a single ad network inside one ad request, driving two asynchronous phases:
 * price enquiry and ad load. fetchPrice picks a price source from the network's bid type and arms
 * a price timeout. The result reaches the PriceCallBack once, through onPriceReceive, onPriceError
 * or the timeout. loadAd stores a BidFetchListener; subclasses fill adapters and call onAdReceive
 * or onAdError, which cancel the load timeout armed by reportAdRequest. Results and adapter
 * callbacks are posted through TaskExecutor, and the pc_st, pc_rt, ad_st and ad_rt marks on
 * LinkInfo feed the timing statistics. Show and click timestamps are static, so all instances
 * share them.
 */
package com.elravo.sdk.business.adn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.bidding.PriceCallBack;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.fetchad.BidFetchListener;
import com.elravo.sdk.constant.AdConstants;
import com.elravo.sdk.dao.LocalActionRecorder;
import com.elravo.sdk.db.AdEventRecord;
import com.elravo.sdk.stats.LinkInfo;
import com.elravo.sdk.stats.session.SessionStatsUtil;
import com.elravo.sdk.stats.business.AdContentEvent;
import com.elravo.sdk.stats.business.AdReceiveEvent;
import com.elravo.sdk.business.check.SdkAdVerifier;
import com.elravo.sdk.stats.business.AdStatsReporter;
import com.elravo.sdk.stats.business.AdTimingEvent;
import com.elravo.sdk.stats.business.BidNotifyEvent;
import com.elravo.sdk.stats.business.PriceTimingEvent;
import com.elravo.sdk.stats.business.WaStatsReporter;
import com.elravo.sdk.util.LogUtil;
import com.elravo.sdk.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAdn implements Adn {
    /**
     * Filled by subclasses; whether this list is empty decides onBidSucceeded versus onBidFailed
     * in sendLoadAdResultCallBack, and onAdReceive treats an empty list as NO_FILL.
     */
    public List<AdnAdapter> adapters = new ArrayList();
    @NonNull
    public AdTask adRequest;
    @NonNull
    public AdnInfo adnInfo;
    @Nullable
    public AdnAdapter adAdapter;
    public AdnPrice priceInfo;
    @Nullable
    protected BidFetchListener adCallBack;
    @Nullable
    protected PriceCallBack priceCallBack;
    @AdConstants.LoadState
    protected int status = -1;
    @NonNull
    protected LinkInfo linkInfo;
    protected AdError error;
    @NonNull
    protected Context context;
    @NonNull
    protected Application application;
    @NonNull
    protected ServerConfig slotConfig;
    @NonNull
    protected String placementId;
    /**
     * requestId and sessionId are fresh random UUIDs per instance; sessionId tags price and bid
     * statistics, requestId tags the asset request and result session logs.
     */
    @NonNull
    protected String requestId = "";
    @NonNull
    protected String sessionId = "";
    /**
     * Static, so show and click intervals are measured across every instance in the process, not
     * per network.
     */
    private static long lastShowTime = 0;
    private static long showTimeInterval = 0;
    private static long lastClickTime = 0;
    private static long clickTimeInterval = 0;
    /**
     * 价格返回超时
     */
    private volatile boolean timedOut;
    /**
     * Start of the current price request, used to report the elapsed enquiry time in
     * reportPriceResult.
     */
    private long priceRequestStartTime;
    /**
     * Kept as fields so the same Runnable instances can later be passed to TaskExecutor.cancel.
     */
    private Runnable priceTimeoutTask = new Runnable() {
        @Override
        public void run() {
            onPriceTimeout();
        }
    };
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            onLoadTimeout();
        }
    };

    /**
     * checkoutAdnSdkBuildIn runs before any field below is assigned and before subclass fields are
     * initialised, so an implementation must not read instance state.
     */
    protected BaseAdn(@NonNull AdnInfo adnInfo, @NonNull AdTask adRequest) {
        checkoutAdnSdkBuildIn();
        this.adRequest = adRequest;
        this.adnInfo = adnInfo;
        // placementId is taken from the task's requestId here, not from adnInfo.
        this.placementId = adRequest.requestId;
        this.slotConfig = adRequest.engine.getConfig();
        this.context = AdEngineBase.getApplicationContext();
        this.application = AdEngineBase.getApplication();

        getAdContext().getConfig();
        this.linkInfo = new LinkInfo();
        requestId = UUID.randomUUID().toString();
        sessionId = UUID.randomUUID().toString();
    }

    @NonNull
    public String getSlotKey() {
        return adRequest.slotKey;
    }

    @Override
    @Nullable
    public AdnAdapter getAdAdapter() {
        return adAdapter;
    }

    @NonNull
    public AdEngineBase getAdContext() {
        return adRequest.engine;
    }

    @NonNull
    @Override
    public AdnInfo getAdnInfo() {
        return adnInfo;
    }

    @Nullable
    @Override
    public AdnPrice getPriceInfo() {
        return priceInfo;
    }

    @Override
    public int getStatus() {
        return status;
    }

    public AdError getError() {
        return error;
    }

    @Override
    public LinkInfo getLinkInfo() {
        return linkInfo;
    }

    @Override
    public double getPrice() {
        // Precedence: a bid type 4 or bid-response network returns the configured value even after
        // a price arrived; otherwise the received AdnPrice, then the adapter product's discount,
        // else -1. For example, bid type 2 with no priceInfo and no adapter yields -1.
        double price = adnInfo.getPriceValue();
        if (adnInfo.getBidType() == 4) {
            return price;
        }
        if (adnInfo.isBidResponse()) {
            return price;
        }
        AdnPrice priceInfo = this.priceInfo;
        if (priceInfo != null) {
            return priceInfo.price;
        }
        if (getAdAdapter() != null) {
            return getAdAdapter().getAdProduct().getDiscount();
        }
        return -1;
    }

    public void setAdCallBack(@Nullable BidFetchListener adCallBack) {
        this.adCallBack = adCallBack;
    }

    public void setPriceCallBack(@Nullable PriceCallBack priceCallBack) {
        this.priceCallBack = priceCallBack;
    }

    @Nullable
    public BidFetchListener getAdCallBack() {
        return adCallBack;
    }

    @Override
    @CallSuper
    public void fetchPrice(@Nullable PriceCallBack callBack) {
        this.priceCallBack = callBack;
        // A false result means the source could not start and becomes an immediate onPriceError;
        // when no branch matches, price stays true, so no request starts and no callback is sent
        // from here.
        boolean price = true;
        int bidType = adnInfo.getBidType();
        if (1 == bidType) {
            price = fetchPriceFromSdk();
        } else if (2 == adnInfo.getBidType()) {
            price = fetchPriceFromServer();
        } else if (3 == adnInfo.getBidType()) {
            price = fetchPriceFromAdBody();
        } else if (adnInfo.isBidResponse()) {
            price = fetchPriceFromAdBody();
        } else if (4 == adnInfo.getBidType()) {
            price = fetchPriceFromConfig();
        }
        if (!price) {
            onPriceError();
        }
    }

    @CallSuper
    private boolean fetchPriceFromSdk() {
        // Only arms the timer and statistics; the SDK price must arrive later through
        // onPriceReceive or onPriceError, or the price timeout fires.
        LogUtil.log("Noah-Core", "BaseAdn", new String[]{"fetch price from sdk", "adn name:" + adnInfo.getAdnName()});
        startPriceRequest();
        return true;
    }

    @CallSuper
    protected boolean fetchPriceFromAdBody() {
        // Protected so subclasses can override it; like the SDK path, it only arms the timer and
        // waits for onPriceReceive or onPriceError.
        LogUtil.log("Noah-Core", "BaseAdn", new String[]{"fetch price from ad body", "adn name:" + adnInfo.getAdnName()});
        startPriceRequest();
        return true;
    }

    @CallSuper
    private boolean fetchPriceFromServer() {
        LogUtil.log("Noah-Core", "BaseAdn", new String[]{"fetch price from server", "adn name:" + adnInfo.getAdnName()});
        //价格服务尚未初始化
        if (adRequest.biddingInfo == null) {
            return false;
        }
        // The timer starts only once the bidding service exists; its callbacks are routed to this
        // instance's final onPriceReceive and onPriceError.
        startPriceRequest();
        adRequest.biddingInfo.request(adnInfo, new com.elravo.sdk.business.bidding.BaseBiddingInfo.RequestCallback() {
            @Override
            public void onPriceReceive(AdnInfo adnInfo, AdnPrice adnPrice) {
                BaseAdn.this.onPriceReceive(adnPrice);
            }

            @Override
            public void onPriceError() {
                BaseAdn.this.onPriceError();
            }
        });
        return true;
    }

    @CallSuper
    private boolean fetchPriceFromConfig() {
        LogUtil.log("Noah-Core", "BaseAdn", new String[]{"fetch price from config", "adn name:" + adnInfo.getAdnName()});
        // The config price is delivered synchronously, so the timeout armed just before is
        // cancelled at once by onPriceReceive.
        startPriceRequest();
        onPriceReceive(new AdnPrice(adnInfo.getPriceValue(), "", ""));
        return true;
    }

    @Override
    @CallSuper
    public void notifyBid(final boolean isWinner) {
        // Fields are copied into finals so the posted BidNotifyEvent records their values as of
        // this call; rank is -1 when no price was received.
        final AdTask currentRequest = adRequest;
        final String currentRequestId = sessionId;
        final AdnInfo currentAdnInfo = adnInfo;
        final int ranked = priceInfo != null ? priceInfo.rank : -1;
        TaskExecutor.post(4, new BidNotifyEvent(currentAdnInfo, currentRequest, currentRequestId, ranked, isWinner));
    }


    public AdProduct createBaseAdnProduct() {
        // Builds the product record under integer keys; key 110 gets a new UUID on every call, and
        // key 1009 holds this instance.
        AdProduct product = new AdProduct(adnInfo);
        product.put(110, UUID.randomUUID().toString());
        product.put(105, getPrice());
        product.put(111, adnInfo.getAdnName());
        product.put(113, adnInfo.fetchAdType);
        product.put(1007, adnInfo.getBidType());
        product.put(114, adnInfo.cacheCount);
        product.put(115, adnInfo.getPlacementId());
        product.put(116, adRequest.taskId);
        product.put(117, adnInfo.getAdnId());
        product.put(118, adnInfo.adType);
        product.put(1019, adnInfo.adnName);
        // cache_time is read as minutes and stored in milliseconds: 30 becomes 1,800,000, and a
        // missing value gives -1 × 60,000 = -60,000.
        product.put(119, adnInfo.config.optLong("cache_time", -1L) * 60L * 1000L);

        // 1 when the task has no drive policy, 0 otherwise.
        product.put(1018, adRequest.drivePolicy == null ? 1 : 0);
        getSlotKey();
        adnInfo.getAdnName();
        product.put(508, -1);

        // Per-adn slot setting, 2 when not configured.
        product.put(529, slotConfig.getAdnInt(getSlotKey(), getAdnInfo().getAdnId(), "admob_cce_poi", 2));
        product.put(528, getSlotKey());

        product.put(1005, System.currentTimeMillis());
        product.put(1006, false);
        product.put(1008, false);
        product.put(1009, this);
        return product;
    }

    /**
     * Only stores the listener; subclasses start the actual load, and sendLoadAdResultCallBack
     * later invokes and clears it.
     */
    @CallSuper
    @Override
    public void loadAd(BidFetchListener adCallBack) {
        this.adCallBack = adCallBack;
    }

    /**
     * Latches timedOut so any later onPriceReceive is ignored, then delivers the callback with
     * whatever priceInfo holds and reports result -1.
     */
    private void onPriceTimeout() {
        timedOut = true;
        notifyPriceCallBack();
        reportPriceResult(-1);
    }

    private void cancelPriceTimeout() {
        TaskExecutor.cancel(priceTimeoutTask);
    }

    private void startPriceTimeout() {
        // 5000 ms unless the slot sets price_time_out for this adn; posted on executor channel 1,
        // the same channel that delivers the price callback.
        int timeout = slotConfig.getAdnInt(getSlotKey(), getAdnInfo().getAdnId(), "price_time_out", 5000);
        TaskExecutor.post(1, priceTimeoutTask, timeout);
    }


    /**
     * Fired by timeoutTask; the listener then gets onBidFailed only if adapters is empty, since
     * sendLoadAdResultCallBack decides by the list, not by status.
     */
    @CallSuper
    protected final void onLoadTimeout() {
        status = 2;
        setError(AdError.TIMEOUT);
        reportAdError(AdError.TIMEOUT);
        sendLoadAdResultCallBack();
    }

    private void cancelTimeout() {
        TaskExecutor.cancel(timeoutTask);
    }

    private void startTimeout() {
        long timeout = slotConfig.getAdnLong(getSlotKey(), getAdnInfo().getAdnId(), "time_out", 15_000L);
        LogUtil.log("Noah-Core", getAdnInfo().getAdnName() + " post time out runnable", new String[]{"timeout:" + timeout});
        TaskExecutor.post(1, timeoutTask, timeout);
    }

    private void setError(AdError error) {
        // The returned error replaces the stored one, so its message ends with " ,adn:" and the
        // network name.
        this.error = error.appendMessage(" ,adn:" + adnInfo.getAdnName());
    }

    /**
     * Stamps the start time and the pc_st mark before reporting, so elapsed times and load costs
     * are measured from here.
     */
    private void startPriceRequest() {
        priceRequestStartTime = System.currentTimeMillis();
        startPriceTimeout();
        linkInfo.mark("pc_st");
        reportPriceRequest();
    }

    /**
     * Once the timeout has fired, a late price is dropped entirely: priceInfo stays unset and no
     * second callback is sent.
     */
    public final void onPriceReceive(@NonNull final AdnPrice price) {
        if (timedOut) {
            return;
        }
        // Set before reporting so that reportPriceResult and getPrice already see the new price.
        priceInfo = price;
        linkInfo.mark("pc_rt");
        reportPriceResult(1);
        cancelPriceTimeout();
        notifyPriceCallBack();
    }

    /**
     * Does not check timedOut; if it notifies after the timeout, the posted task finds
     * priceCallBack already cleared and calls nothing.
     */
    public final void onPriceError() {
        reportPriceResult(0);
        cancelPriceTimeout();
        notifyPriceCallBack();
    }

    private void reportPriceRequest() {
        List<AdnInfo> adnInfos = new ArrayList<>();
        adnInfos.add(adnInfo);
        WaStatsReporter.reportBidSend(adRequest, sessionId, adnInfo);
        // Bid type 1 networks log an SDK enquiry, other bidding networks log the asset-price
        // request, and the rest send only the bid-send report.
        if (isSdkAdn()) {
            SessionStatsUtil.logRequestEnquiryPriceSame(adRequest, sessionId, adnInfo.fetchAdType, adnInfo.cacheCount, adnInfos, adnInfo.getAdnId());
        } else if (isAssetPriceEnabled()) {
            SessionStatsUtil.logConfigEvent(adRequest, sessionId, "phase_ad_request_get_asset_price", adnInfo, true);
        }
    }

    /**
     * result is 1 for a received price, 0 for an error and -1 for a timeout, as passed by the
     * three callers; elapsed time counts from priceRequestStartTime.
     */
    private void reportPriceResult(@AdConstants.Priority2 int result) {
        String brandName = adAdapter != null ? adAdapter.getAdProduct().getBrandName() : "";
        WaStatsReporter.reportBidPrice(adRequest, sessionId, result, brandName, adnInfo, getPrice(), System.currentTimeMillis() - priceRequestStartTime);
        if (isSdkAdn()) {
            JSONArray jsonArray = new JSONArray();
            JSONObject item = new JSONObject();
            try {
                item.put("adn_id", adnInfo.getAdnId());
                // Without a price the item carries only adn_id.
                if (priceInfo != null) {
                    item.put("price", priceInfo.price);
                    item.put("currency", priceInfo.getCurrency());
                    item.put("biddername", priceInfo.bidderName);
                }
                jsonArray.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SessionStatsUtil.logReceiveEnquiryPriceSame(adRequest, sessionId, result, adnInfo.fetchAdType, adnInfo.cacheCount, brandName, jsonArray, adnInfo.getAdnId());
        } else if (isAssetPriceEnabled()) {
            SessionStatsUtil.logAdResult(adRequest, sessionId, "phase_ad_receive_get_asset_price", adnInfo, result, adapters, true);
        }
    }

    /**
     * Subclasses call this when they start loading: it arms the load timeout (time_out, 15,000 ms
     * unless configured) that onAdReceive and onAdError cancel, and marks ad_st.
     */
    protected final void reportAdRequest() {
        long timeout = slotConfig.getAdnLong(getSlotKey(), getAdnInfo().getAdnId(), "time_out", 15_000L);
        LogUtil.log("Noah-Core", getAdnInfo().getAdnName() + " post time out runnable", new String[]{"timeout:" + timeout});
        TaskExecutor.post(1, timeoutTask, timeout);
        linkInfo.mark("ad_st");
        // Each cost is zero unless its earlier time is positive; e.g. pc_st 1000, pc_rt 1300 and
        // ad_st 1500 give loadCost 500 and getAdAssetResultCost 200.
        long fromCreate = adRequest.createTime > 0 ? linkInfo.getTime("ad_st") - adRequest.createTime : 0;
        long loadCost = linkInfo.getTime("pc_st") > 0 ? linkInfo.getTime("ad_st") - linkInfo.getTime("pc_st") : 0;
        long getAdAssetResultCost = linkInfo.getTime("pc_rt") > 0 ? linkInfo.getTime("ad_st") - linkInfo.getTime("pc_rt") : 0;
        // Only non-bidding networks log the asset request here; bidding networks were logged in
        // reportPriceRequest.
        if (!adnInfo.isBidding()) {
            SessionStatsUtil.logConfigEvent(adRequest, requestId, "phase_ad_request_get_asset", adnInfo, false);
        }
        TaskExecutor.post(4, new PriceTimingEvent(adRequest, adnInfo, fromCreate, loadCost, getAdAssetResultCost));
        Map<String, String> adMap = AdStatsReporter.buildAdParams(adAdapter);
        TaskExecutor.post(4, new AdTimingEvent(adRequest, adnInfo, fromCreate, loadCost, getAdAssetResultCost, adMap));

    }

    public final void onAdReceive() {
        onAdReceive(true, true);
    }

    /**
     * The flags let a caller set state and cancel the timeout without reporting or without
     * notifying the listener, leaving sendLoadAdResultCallBack to be called later.
     */
    public final void onAdReceive(boolean reportResult, boolean needResultCallBack) {
        // A null or empty adapter list becomes a NO_FILL error carrying the same flags.
        if (adapters == null || adapters.isEmpty()) {
            onAdError(AdError.NO_FILL, reportResult, needResultCallBack);
            return;
        }
        linkInfo.mark("ad_rt");
        status = 1;
        cancelTimeout();
        if (reportResult) {
            reportAdReceive(adapters);
        }
        if (needResultCallBack) {
            sendLoadAdResultCallBack();
        }
    }

    public void onAdError(@NonNull AdError error) {
        onAdError(error, true, true);
    }

    /**
     * Leaves adapters untouched, so a non-empty list still yields onBidSucceeded when the callback
     * is sent.
     */
    public void onAdError(@NonNull AdError error, boolean reportResult, boolean needResultCallBack) {
        status = 0;
        setError(error);
        cancelTimeout();
        if (reportResult) {
            reportAdError(error);
        }
        if (needResultCallBack) {
            sendLoadAdResultCallBack();
        }
    }

    @Nullable
    private Context getShowContext() {
        Activity activity = adRequest.activityRef == null ? null : adRequest.activityRef.get();
        return activity == null ? AdEngineBase.getApplicationContext() : activity;
    }

    private void reportAdReceive(@NonNull List<AdnAdapter> adapters) {
        // Same timing rules as reportAdRequest, measured to ad_rt; the receive duration is ad_rt
        // minus ad_st.
        long fromCreate = adRequest.createTime > 0 ? linkInfo.getTime("ad_rt") - adRequest.createTime : 0;
        long loadCost = linkInfo.getTime("pc_st") > 0 ? linkInfo.getTime("ad_rt") - linkInfo.getTime("pc_st") : 0;
        long getAdAssetResultCost = linkInfo.getTime("pc_rt") > 0 ? linkInfo.getTime("ad_rt") - linkInfo.getTime("pc_rt") : 0;
        // Always true here, because the only caller, onAdReceive, has already returned on an empty
        // list.
        if (adapters.size() > 0) {
            TaskExecutor.post(4, new AdReceiveEvent(adRequest, adnInfo, linkInfo.getTime("ad_rt") - linkInfo.getTime("ad_st"), fromCreate, loadCost, getAdAssetResultCost, getPrice()));
            Map<String, String> adMap = AdStatsReporter.buildAdParams(adAdapter);
            AdProduct product = adAdapter != null ? adAdapter.getAdProduct() : null;
            // Content stored under product key 1011 is added as ad_content only when both the
            // params map and the content exist.
            JSONObject contentData = product != null ? product.store.get(1011, (JSONObject) null) : null;
            if (adMap != null && contentData != null) {
                adMap.put("ad_content", contentData.toString());
            }
            TaskExecutor.post(4, new AdContentEvent(adRequest, adnInfo, linkInfo.getTime("ad_rt") - linkInfo.getTime("ad_st"), fromCreate, loadCost, getAdAssetResultCost, getPrice(), adMap));
        }
        if (!adnInfo.isBidding()) {
            SessionStatsUtil.logAdResultDefault(adRequest, requestId, "phase_ad_receive_get_asset", adnInfo, 1, this.adapters);
        }
    }

    private void reportAdError(@Nullable AdError error) {
        // A null error is reported as INTERNAL_ERROR.
        if (null == error) {
            error = AdError.INTERNAL_ERROR;
        }

        if (!adnInfo.isBidding()) {
            SessionStatsUtil.logAdResultDefault(adRequest, requestId, "phase_ad_receive_get_asset", adnInfo, 0, adapters);
        }

        WaStatsReporter.reportFetchError(adRequest, adnInfo, error.getErrorCode(), error.getErrorSubCode());
    }

    /**
     * Clearing the callback after it runs makes it fire at most once per fetchPrice, even when
     * both the timeout and a result notify.
     */
    private void notifyPriceCallBack() {
        TaskExecutor.post(1, new Runnable() {
            @Override
            public void run() {
                if (priceCallBack != null) {
                    priceCallBack.onPriceResult(BaseAdn.this);
                }
                setPriceCallBack(null);
            }
        });
    }

    /**
     * Asks the remote audit about this creative (every failure of the check passes), records its answer, and then
     * sends the load result; a refused ad is dropped and reported as VEARIFY_ERROR.
     */
    public final void verifyThenSendLoadResult(String creativeId) {
        SdkAdVerifier.verifyAdAudit(adnInfo.getAdnId(), creativeId, new SdkAdVerifier.VerifyCallback() {
            @Override
            public void onVerify(boolean legitimated) {
                AdStatsReporter.reportVerify(adRequest, adAdapter, legitimated);
                if (legitimated) {
                    sendLoadAdResultCallBack();
                } else {
                    // Both the chosen adapter and the list are cleared so that the error path
                    // below ends in onBidFailed.
                    adAdapter = null;
                    adapters.clear();
                    onAdError(AdError.VEARIFY_ERROR);
                }
            }
        });
    }

    /**
     * Runs later on channel 1 and reads the listener at run time; clearing it afterwards makes the
     * result fire once per loadAd, and nothing happens if it is already null.
     */
    public final void sendLoadAdResultCallBack() {
        TaskExecutor.post(1, new Runnable() {
            @Override
            public void run() {
                if (adCallBack != null) {
                    if (adapters == null || adapters.isEmpty()) {
                        adCallBack.onBidFailed(adRequest, BaseAdn.this, getError());
                    } else {
                        adCallBack.onBidSucceeded(adRequest, BaseAdn.this, adapters);
                    }
                    setAdCallBack(null);
                }
            }
        });
    }

    /**
     * adapter.onShown runs later on channel 2, while the shared interval and the local record
     * update at once on the calling thread.
     */
    public final void sendShowCallBack(final AdnAdapter adapter) {
        AdProduct product = null;
        if (adapter != null) {
            TaskExecutor.post(2, new Runnable() {
                @Override
                public void run() {
                    LogUtil.log("Noah-Core", "BaseAdn", new String[]{"on ad shown", "adn name:" + adnInfo.getAdnName()});
                    adapter.onShown();
                }
            });
            product = adapter.getAdProduct();
        }

        long currentTime = System.currentTimeMillis();
        // The first show in the process measures from 0, so its interval equals the current epoch
        // time in milliseconds.
        showTimeInterval = currentTime - lastShowTime;
        lastShowTime = currentTime;

        String title = product != null ? product.getTitle() : null;
        String description = product != null ? product.getDescription() : null;
        // With a null adapter the show is still recorded, with a null title and description.
        AdEventRecord showEvent = new AdEventRecord(getSlotKey(), "ad_show", title, description);
        LocalActionRecorder.DbManager.get().recordAction(showEvent);
    }

    public static long getAdShowTimeInterval() {
        return showTimeInterval;
    }

    public static long getAdClickTimeInterval() {
        return clickTimeInterval;
    }

    public final void sendCloseCallBack(final AdnAdapter adapter) {
        if (adapter != null) {
            TaskExecutor.post(2, new Runnable() {
                @Override
                public void run() {
                    LogUtil.log("Noah-Core", "BaseAdn", new String[]{"on ad closed", "adn name:" + adnInfo.getAdnName()});
                    adapter.onClose();
                }
            });
        }
    }

    /**
     * Mirrors sendShowCallBack for clicks: onClick is posted to channel 2, the shared click
     * interval is updated and user_click is recorded.
     */
    public final void sendClickCallBack(final AdnAdapter adapter) {
        AdProduct product = null;
        if (adapter != null) {
            TaskExecutor.post(2, new Runnable() {
                @Override
                public void run() {
                    LogUtil.log("Noah-Core", "BaseAdn", new String[]{"on ad clicked", "adn name:" + adnInfo.getAdnName()});
                    adapter.onClick();
                }
            });
            product = adapter.getAdProduct();
        }

        long currentTime = System.currentTimeMillis();
        clickTimeInterval = currentTime - lastClickTime;
        lastClickTime = currentTime;

        String title = product != null ? product.getTitle() : null;
        String description = product != null ? product.getDescription() : null;
        AdEventRecord record = new AdEventRecord(getSlotKey(), "user_click", title, description);
        LocalActionRecorder.DbManager.get().recordAction(record);
    }

    public final void sendAdEventCallBack(final AdnAdapter adapter, final int type, @Nullable final Object data) {
        if (adapter != null) {

            TaskExecutor.post(2, new Runnable() {
                @Override
                public void run() {
                    LogUtil.log("Noah-Core", "BaseAdn", new String[]{"on video event:" + getVideoEventName(type), "adn name:" + adnInfo.getAdnName()});
                    adapter.dispatchEvent(type, data);
                }
            });
        }
    }



    /**
     * Only labels the log line in sendAdEventCallBack; unmapped types give an empty name.
     */
    private static String getVideoEventName(int eventType) {
        switch (eventType) {
            case 1:
                return "videostart";
            case 8:
                return "videopause";
            case 9:
                return "videoresume";
            case 4:
                return "videoend";
            case 3:
                return "rewarded";
            default:
                return "";
        }
    }

    private static boolean isIgnored() {
        return false;
    }

    /**
     * Bid type 1 is the SDK-priced path in fetchPrice, which switches the price statistics to the
     * enquiry logs.
     */
    private boolean isSdkAdn() {
        return adnInfo.getBidType() == 1;
    }

    private boolean isAssetPriceEnabled() {
        return adnInfo.isBidding();
    }
    public abstract boolean isReadyForShowImpl();

    /**
     * On the main thread the subclass check runs directly; on any other thread the caller blocks
     * until the main thread has run it.
     */
    @Override
    public final boolean isReadyForShow() {
        if (TaskExecutor.isMainThread()) {
            return isReadyForShowImpl();
        } else {
            return isReadyForShowOnMain();
        }
    }

    /**
     * Subclasses that can fill immediately override this.
     */
    @Override
    public boolean canFillAdAtOnce() {
        return false;
    }

    /**
     * Blocks on a latch until the posted check runs; if the wait is interrupted, the result is
     * false unless the check has already finished.
     */
    private boolean isReadyForShowOnMain() {
        final boolean[] isReady = {false};
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                isReady[0] = isReadyForShowImpl();
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return isReady[0];
    }

    protected abstract void checkoutAdnSdkBuildIn();
}
