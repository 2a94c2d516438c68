package com.platform.ta.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.platform.loader.e.AdTaskManager;
import com.platform.ta.api.event.AdError;
import com.platform.ta.api.event.OnAdLoadListener;
import com.platform.ta.api.event.OnAdRewardListener;
import com.platform.ta.api.event.OnAdShowListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.TaAdServer;

/** Ads load from the stand-in server's units through the waterfall and bidding, and show. */
@RunWith(RobolectricTestRunner.class)
public class AdMoreTest {
    /**
     * Replaced after every test by nextStart. stopServer stops whichever server is current at the
     * end.
     */
    private static TaAdServer server;
    private Activity activity;
    /**
     * Instance fields: JUnit makes a new instance per test, so each test starts with empty results
     * and events.
     */
    private final AtomicReference<AdInfo> loaded = new AtomicReference<>();
    private final AtomicReference<AdError> loadError = new AtomicReference<>();
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception {
        server = TaTestSupport.startServers();
    }

    /** The app's start has inited the SDK. */
    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() throws Exception {
        // Gives the next test the server it runs against.
        server = TaTestSupport.nextStart(server);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private AdMore load(String unitId, int... types) throws Exception {
        // The scene is derived from the unit, e.g. "scene_home_native_01".
        AdMore ad = new AdMore.Builder().unitId(unitId).adScene("scene_" + unitId).supportAdType(types).build();
        ad.setLoadListener(new OnAdLoadListener() {
            @Override
            public void onAdLoadSuccess(AdInfo adInfo) {
                loaded.set(adInfo);
            }

            @Override
            public void onAdLoadFail(AdError adError) {
                loadError.set(adError);
            }
        });
        ad.setShowListener(new OnAdShowListener() {
            @Override
            public void onAdShowSucceed(AdInfo adInfo) {
                events.add("show:" + adInfo.getPlacementId());
            }

            @Override
            public void onAdClick(AdInfo adInfo) {
                events.add("click");
            }

            @Override
            public void onAdDismiss(AdInfo adInfo) {
                events.add("dismiss");
            }
        });
        ad.setRewardListener(new OnAdRewardListener() {
            @Override
            public void onAdReward(AdInfo adInfo) {
                events.add("reward");
            }
        });
        ad.loadAd(activity);
        // Returns on success or failure, so each test checks loadError itself.
        TaTestSupport.waitFor(() -> loaded.get() != null || loadError.get() != null);
        return ad;
    }

    /**
     * Depth-first search that returns the first TextView whose text starts with the prefix, or
     * null.
     */
    private View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void nativeAdSkipsTheUnfilledPlacementShowsAndReportsItsEvents() throws Exception {
        AdMore ad = load("home_native_01", 16, 8);
        assertNull(loadError.get());
        // n2, not the first placement, because the unfilled one is skipped.
        assertEquals("n2", loaded.get().getPlacementId());
        assertEquals(16, loaded.get().getAdType());
        assertTrue(ad.isLoaded());

        FrameLayout container = new FrameLayout(activity);
        AdRender render = new AdRender();
        render.setAdContainer(container);
        NativeAdRender nativeAdRender = new NativeAdRender();
        // The built-in two-line layout, with the ad's title put into text1. That is where "广告 n2"
        // appears.
        nativeAdRender.setLayoutId(android.R.layout.simple_list_item_2);
        nativeAdRender.setTitleId(android.R.id.text1);
        render.setNativeAdRender(nativeAdRender);
        ad.showAd(activity, render);
        TaTestSupport.waitFor(() -> !events.isEmpty());

        assertEquals("show:n2", events.get(0));
        assertEquals(1, container.getChildCount());
        assertNotNull(findText(container, "广告 n2"));
        // The click reaches the listener at once, so "click" is already the second event.
        container.getChildAt(0).performClick();
        assertEquals("click", events.get(1));

        // The shown placement's row reaches the server's /wf/all.do
        TaTestSupport.waitFor(() -> {
            AdSdkHelper.flushEvents();
            for (JSONObject row : server.rows()) {
                // The row names its slot "solt_id", spelled as the server sends it.
                if ("n2".equals(row.optString("placementId")) && row.optInt("show") == 1) {
                    return "/wf/all.do".equals(row.optString("path")) && "9002".equals(row.optString("solt_id"))
                            && "home_native_01".equals(row.optString("unitId"));
                }
            }
            return false;
        });
    }

    @Test
    public void rewardVideoShowsTheWinningBidAndRewardsBeforeClosing() throws Exception {
        AdMore ad = load("reward_video_01", 32);
        assertNull(loadError.get());

        ad.showAd(activity, new AdRender());
        TaTestSupport.waitFor(() -> !events.isEmpty());
        // rb1 bids 450 cents: above rb2's 300 and the 2.0 yuan waterfall placement
        assertEquals("show:rb1", events.get(0));

        View skip = findText(activity.findViewById(android.R.id.content), "跳过");
        // Skipping grants the reward before the dismiss, and removes the skip view.
        skip.performClick();
        assertEquals("reward", events.get(1));
        assertEquals("dismiss", events.get(2));
        assertNull(findText(activity.findViewById(android.R.id.content), "跳过"));
    }

    @Test
    public void interstitialShowsOverTheActivityAndCloses() throws Exception {
        // the types the news screen asks for
        AdMore ad = load("inter_01", 4, 512, 64, 32);
        // Of the four types asked for, the interstitial (4) is the one loaded.
        assertEquals(4, loaded.get().getAdType());

        ad.showAd(activity, new AdRender());
        TaTestSupport.waitFor(() -> !events.isEmpty());
        assertEquals("show:i1", events.get(0));
        findText(activity.findViewById(android.R.id.content), "关闭").performClick();
        assertEquals("dismiss", events.get(1));
        assertNull(findText(activity.findViewById(android.R.id.content), "广告 i1"));
    }

    @Test
    public void dailyShowLimitStopsTheNextLoadAndTheUnitConfigIsFetchedOnce() throws Exception {
        AdMore ad = load("limited_01", 2);
        AdRender render = new AdRender();
        render.setAdContainer(new FrameLayout(activity));
        ad.showAd(activity, render);
        TaTestSupport.waitFor(() -> !events.isEmpty());
        assertEquals("show:l1", events.get(0));

        // WDFP_day 1: the unit has been shown today
        loaded.set(null);
        load("limited_01", 2);
        assertNull(loaded.get());
        assertEquals(-10004, loadError.get().code);
        // the second load took the fresh cached config
        assertEquals(1, java.util.Collections.frequency(server.paths(), "/plm/plm_real.do"));
    }

    @Test
    public void aLoadedButUnshownAdIsFoundByTypeAndShownFromTheCache() throws Exception {
        // The type-128 cache is empty before the load.
        assertTrue(!AdCacheHelper.hasCachedAd(128));
        load("splash_01", 128);
        assertTrue(AdCacheHelper.hasCachedAd(128));

        AdCacheHelper.showCachedAd(activity, new OnAdShowListener() {
            @Override
            public void onAdShowSucceed(AdInfo adInfo) {
                events.add("cached:" + adInfo.getPlacementId());
            }
        }, 128);
        TaTestSupport.waitFor(() -> !events.isEmpty());
        assertEquals("cached:s1", events.get(0));
        assertNotNull(findText(activity.findViewById(android.R.id.content), "广告 s1"));
        // Showing a cached ad uses it up.
        assertTrue(!AdCacheHelper.hasCachedAd(128));
    }

    @Test
    public void cachingFromTheApplicationLoadsThroughTheLoadProxyActivity() throws Exception {
        AdMore ad = new AdMore.Builder().unitId("home_native_02").adScene("ad_p_home2").supportAdType(16).build();
        ad.setLoadListener(new OnAdLoadListener() {
            @Override
            public void onAdLoadSuccess(AdInfo adInfo) {
                loaded.set(adInfo);
            }
        });
        // Loading from an application context starts AdLoadProxy, and the load runs only once that
        // activity is built.
        ad.cacheAd(activity.getApplicationContext());
        android.content.Intent proxy = org.robolectric.Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(com.platform.ta.api.proxy.AdLoadProxy.class.getName(), proxy.getComponent().getClassName());
        // Without this setup the proxy never runs and no load callback arrives.
        Robolectric.buildActivity(com.platform.ta.api.proxy.AdLoadProxy.class, proxy).setup();
        TaTestSupport.waitFor(() -> loaded.get() != null);
        assertEquals("hn2", loaded.get().getPlacementId());
    }

    @Test
    public void unitTheServerDoesNotKnowEndsInTheLoadError() throws Exception {
        load("no_such_unit", 16);
        assertNull(loaded.get());
        // An unknown unit fails with the SDK's own code.
        assertEquals(90001, loadError.get().code);
    }

    @Test
    public void unitWhosePlacementsAllFailEndsInTheLoadError() throws Exception {
        AdMore ad = load("fail_native_01", 16);
        assertNull(loaded.get());
        // When every placement fails, the third-party code is carried in thirdSdkErrorCode rather
        // than in code.
        assertEquals(20001, loadError.get().thirdSdkErrorCode);
        assertTrue(!ad.isLoaded());
    }

    /** A queued loader leaving its unit's queue does not start the running head task again. */
    @Test
    public void aQueuedLoaderLeavingDoesNotRerunTheRunningLoad() throws Exception {
        AdTaskManager tasks = AdTaskManager.getInstance();
        Object running = new Object();
        Object queued = new Object();
        int[] runs = {0};
        // The first loader queued for a unit becomes the running head and runs once on enqueue.
        tasks.enqueue("queue_unit", running, () -> runs[0]++);
        tasks.enqueue("queue_unit", queued, () -> events.add("queued ran"));
        // Removing the queued loader must neither start it nor run the head a second time.
        tasks.dequeue("queue_unit", queued);
        ShadowLooper.idleMainLooper();
        assertEquals(1, runs[0]);
        assertTrue(events.isEmpty());
    }
}
