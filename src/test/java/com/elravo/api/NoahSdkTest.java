/*
 * Drives the ad SDK through AdnTestSupport and the local NoahServer. It covers preload, readiness,
 * get and show, banner views, bidding, serial and parallel fetching, cache and repeat limits,
 * stats uploads under a served switch, and stored slot config. Policy records fetch and bid
 * callbacks as strings, so fetch order and winning bids can be compared exactly. The static
 * preload helper runs a preload with such a policy and expects it to succeed.
 */
package com.elravo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.elravo.adn.AdnTestSupport;
import com.elravo.app.ConfigModel;
import com.elravo.sdk.business.ad.BaseAd;
import com.elravo.sdk.business.ad.BaseBannerAd;
import com.elravo.sdk.business.ad.BaseRewardAd;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.stats.business.WaStatsManager;
import com.elravo.sdk.util.TaskExecutor;
import stub.server.NoahServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

/**
 * The SDK in the app (OzApplication) against the stand-in server, on the Pangolin and Tencent
 * networks and their stand-ins. The SDK is a process singleton, initialised once, so each test uses
 * its own slot.
 */
@RunWith(RobolectricTestRunner.class)
public class NoahSdkTest {
    @BeforeClass
    public static void server() throws Exception {
        AdnTestSupport.servers();
    }

    @Before
    public void setUp() throws Exception {
        if (!NoahSdk.hasInit()) {
            // once: the SDK keeps its first application, where its stored config lives
            AdnTestSupport.init();
        }
    }

    @Test
    public void preloadReadyGetShow() throws Exception {
        // Readiness follows the slot cache: false before the preload, true after it, and false
        // again once getAd has taken the ad.
        assertFalse(NoahSdk.isReady("reward_slot"));
        assertEquals(Boolean.TRUE, AdnTestSupport.preload(4, "reward_slot"));
        assertTrue(NoahSdk.isReady("reward_slot"));

        AdnAdapter adapter = AdnTestSupport.getAd(4, "reward_slot");
        assertEquals(120.0, adapter.getAdProduct().getDiscount(), 0.01);
        assertFalse(NoahSdk.isReady("reward_slot"));

        // The show goes to the local action log.
        final int shows = AdnTestSupport.localActions("ad_show");
        AdnTestSupport.Events events = AdnTestSupport.listen(adapter);
        new BaseRewardAd(adapter).show();
        // Waiting for close first means the show events fired before it have been recorded by the
        // time they are checked.
        events.await("close");
        assertTrue(events.seen.toString(), events.seen.contains("show") && events.seen.contains("event 3"));
        AdnTestSupport.await(() -> AdnTestSupport.localActions("ad_show") == shows + 1);
    }

    @Test
    public void bannerViewHoldsTheNetworkView() throws Exception {
        ViewGroup view = (ViewGroup) new BaseBannerAd(AdnTestSupport.getAd(2, "banner_slot")).getView();
        // The banner's first child is the network's own view, whose text carries the placement id
        // pg_banner.
        assertEquals("Pangolin pg_banner", ((TextView) view.getChildAt(0)).getText().toString());
    }

    @Test
    public void biddingNodeLoadsTheBestServerPrice() throws Exception {
        AdnAdapter adapter = AdnTestSupport.getAd(4, "bid_slot");
        // The chosen placement is tc_bid_high, and its price of 300 is what getDiscount reports.
        assertEquals("tc_bid_high", adapter.getAdConfig().getPlacementId());
        assertEquals(300.0, adapter.getAdProduct().getDiscount(), 0.01);
    }

    @Test
    public void pairedNodesMoveOnToTheNextNodeWhenOneFails() throws Exception {
        // The test expects the ad from tc_pair_ok, the placement in the node reached after one
        // fails.
        assertEquals("tc_pair_ok", AdnTestSupport.getAd(4, "pair_slot").getAdConfig().getPlacementId());
    }

    /** A host drive policy that records what the serial and parallel fetches report. */
    static final class Policy implements ISdkDrivePolicy {
        /**
         * A CopyOnWriteArrayList lets callbacks on SDK threads append while the test thread reads.
         */
        final List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Override
        public org.json.JSONObject getProviderConfig() {
            // Returns neutral values: a null provider config, no timeout distribution, a 3000 ms
            // task limit, 1000 ms per network, floor 0 and no ECPM map. Only the recorded
            // callbacks then vary.
            return null;
        }

        @Override
        public boolean distributeAdnTimeout() {
            return false;
        }

        @Override
        public int getTaskMaxTime() {
            return 3000;
        }

        @Override
        public int getAdnTimeout(int adnId, String placementId) {
            return 1000;
        }

        @Override
        public int getAdnFloorPrice(int adnId, String placementId) {
            return 0;
        }

        @Override
        public java.util.HashMap<String, Integer> getEcpmLevelMap(int adnId, String placementId) {
            return null;
        }

        @Override
        public void onFetchAdn(int status, int adnId, String placementId, int errCode, String errMsg, boolean ignored, boolean ready, int rank) {
            // Recorded as "fetch <status> <placement>", for example "fetch 0 tc_serial_ok".
            events.add("fetch " + status + " " + placementId);
        }

        @Override
        public void onBidResult(int result, int adnId, String placementId, boolean win, int price, boolean belowFloor) {
            // Recorded as "bid <result> <placement> <price>", for example "bid 0 tc_par_high 200".
            events.add("bid " + result + " " + placementId + " " + price);
        }
    }

    static void preload(String slotKey, ISdkDrivePolicy policy) throws Exception {
        AdnTestSupport.Result preload = new AdnTestSupport.Result();
        // Goes through BaseAd.preloadAd because that overload accepts a drive policy. The awaited
        // callback result must be TRUE.
        BaseAd.preloadAd(null, NoahAdContext.getAdContext(), 4, slotKey, policy, preload);
        assertEquals(Boolean.TRUE, preload.await());
    }

    @Test
    public void serialFetchTriesTheNextNetworkAfterAFailure() throws Exception {
        Policy policy = new Policy();
        preload("serial_slot", policy);
        // An exact order: nofill_s's two events both come before tc_serial_ok's, which shows the
        // second network starts only after the first has failed.
        assertEquals(java.util.Arrays.asList("fetch -1 nofill_s", "fetch 6 nofill_s", "fetch -1 tc_serial_ok", "fetch 0 tc_serial_ok"),
                policy.events);
    }

    @Test
    public void parallelFetchPicksTheHighestBid() throws Exception {
        Policy policy = new Policy();
        preload("parallel_slot", policy);
        // Uses contains rather than equals, since events from networks fetched in parallel have no
        // fixed order.
        assertTrue(policy.events.toString(), policy.events.contains("bid 0 tc_par_high 200"));
        assertEquals("tc_par_high", AdnTestSupport.getAd(4, "parallel_slot").getAdConfig().getPlacementId());
    }

    @Test
    public void aFullSlotCacheRefusesAnotherPreload() throws Exception {
        assertEquals(Boolean.TRUE, AdnTestSupport.preload(4, "cache_slot"));
        // The second preload is refused while the first ad stays cached and ready.
        assertEquals(AdError.CACHE_POOL_FULL, AdnTestSupport.preload(4, "cache_slot"));
        assertTrue(NoahSdk.isReady("cache_slot"));
    }

    @Test
    public void aSecondPreloadOfALoadingSlotIsARepeat() throws Exception {
        AdnTestSupport.Result first = new AdnTestSupport.Result();
        AdnTestSupport.Result second = new AdnTestSupport.Result();
        NoahSdk.preloadAd(null, 4, "repeat_slot", first);
        // Issued without waiting, so the second call arrives while the first is still loading and
        // is refused; the second result is checked first because it comes back without a load.
        NoahSdk.preloadAd(null, 4, "repeat_slot", second);
        assertEquals(AdError.TASK_REPEAT, second.await());
        assertEquals(Boolean.TRUE, first.await());
    }

    @Test
    public void statsAreWrittenAndUploaded() throws Exception {
        AdnTestSupport.preload(4, "fail_slot");
        // Waits until all three upload paths have seen traffic: the preload event on /collect,
        // anything on /redirect/sdk, and all_data on /track/ad_log.
        AdnTestSupport.await(() -> String.join("\n", NoahServer.getUploads("/collect")).contains("ev_ct=loadad`ev_ac=ad_preload")
                && !NoahServer.getUploads("/redirect/sdk").isEmpty()
                && String.join("\n", NoahServer.getUploads("/track/ad_log")).contains("all_data"));
    }

    /** The served log_upload_switch (switch_off blocked), read when a manager starts again, keeps that category from the upload. */
    @Test
    public void theServedUploadSwitchBlocksItsCategory() throws Exception {
        AdnTestSupport.preload(4, "fail_slot");
        WaStatsManager stats = NoahAdContext.getAdContext().getWaBusStats();
        stats.start();
        // on the stats queue after onStart; "switch_off" is in the same file as "switch_on" or an older one
        TaskExecutor.post(4, () -> {
            // Both events are added in one task on the stats queue, so switch_off is stored before
            // switch_on.
            stats.addEvent("switch_off", "x", new HashMap<>());
            stats.addEvent("switch_on", "x", new HashMap<>());
        });
        AdnTestSupport.await(() -> String.join("\n", NoahServer.getUploads("/collect")).contains("ev_ct=switch_on"));
        // files go newest first, one a request: an event saved after that upload ends the pass that held "switch_off"
        stats.addEvent("switch_after", "x", new HashMap<>());
        AdnTestSupport.await(() -> String.join("\n", NoahServer.getUploads("/collect")).contains("ev_ct=switch_after"));
        // The absence is asserted only after a later event has arrived, so the test cannot pass
        // just because an upload had not happened yet.
        assertFalse(String.join("\n", NoahServer.getUploads("/collect")).contains("ev_ct=switch_off"));
    }

    @Test
    public void slotConfigIsStoredAndLookedUpFromSlotThenGlobal() throws Exception {
        AdnTestSupport.preload(4, "pair_slot");
        // Read back from the file, in the files dir of the application the SDK was initialised with.
        ConfigModel stored = new ConfigModel(AdEngineBase.getApplicationContext(), NoahAdContext.getAdContext());
        assertTrue(stored.hasSlotKey("pair_slot"));
        // The lookup checks the slot first, then the global config, then falls back to the given
        // default; 7 comes back for a key found in neither.
        assertEquals(1, stored.getIntWithFallback("pair_slot", "fet_type", 2));
        assertEquals(1, stored.getIntWithFallback("pair_slot", "wa_bus_save_interval", 60));
        assertEquals(7, stored.getIntWithFallback("pair_slot", "no_such_key", 7));
    }

    /** The slot names adn 4 (no adapter here: its entry is skipped) and a network without fill. */
    @Test
    public void allNetworksFailingEndsInError() throws Exception {
        Object result = AdnTestSupport.preload(4, "fail_slot");
        // String.valueOf(result) puts whatever came back, such as TRUE, into the failure message.
        assertTrue(String.valueOf(result), result instanceof AdError);
        assertFalse(NoahSdk.isReady("fail_slot"));
    }
}
