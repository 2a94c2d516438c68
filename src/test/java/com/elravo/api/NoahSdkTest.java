package com.elravo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.elravo.adn.hongshun.HSRewardedVideoAdn;
import com.elravo.adn.hongshun.HSNativeAdn;
import com.elravo.app.ConfigModel;
import com.elravo.sdk.business.ad.BaseAd;
import com.elravo.sdk.business.ad.BaseBannerAd;
import com.elravo.sdk.business.ad.BaseNativeAd;
import com.elravo.sdk.business.ad.BaseRewardAd;
import com.elravo.sdk.business.ad.BaseSplashAd;
import com.elravo.sdk.business.ad.NativeContainer;
import com.elravo.sdk.business.render.template.MediaDownloadTemplate;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.check.SdkAdVerifier;
import com.elravo.sdk.business.engine.SdkConfig;
import com.elravo.sdk.dao.LocalActionCache;
import com.elravo.sdk.dao.LocalActionRecorder;
import stub.server.NoahServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The SDK against the stand-in server, with the test-only reward network of adn 4. The SDK is a
 * process singleton, so it is initialised once and each test uses its own slot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoahSdkTest {
    @Before
    public void setUp() throws Exception {
        NoahServer.start();
        if (!NoahSdk.hasInit()) {
            Application app = RuntimeEnvironment.getApplication();
            NoahSdk.init(app, new SdkConfig("test_app"), new GlobalConfig(null, null));
        }
    }

    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    static final class Result implements IAdPreloadListener, AdTask.AdLoadListener {
        final AtomicReference<Object> value = new AtomicReference<>();

        @Override
        public void onAdLoaded() {
            value.set(Boolean.TRUE);
        }

        @Override
        public void onAdLoaded(AdnAdapter adapter) {
            value.set(adapter);
        }

        @Override
        public void onAdError(AdError error) {
            value.set(error);
        }

        Object await() throws Exception {
            NoahSdkTest.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return value.get() != null;
                }
            });
            return value.get();
        }
    }

    @Test
    public void preloadReadyGetShow() throws Exception {
        assertFalse(NoahSdk.isReady("reward_slot"));
        Result preload = new Result();
        NoahSdk.preloadAd(null, 4, "reward_slot", preload);
        assertEquals(Boolean.TRUE, preload.await());
        assertTrue(NoahSdk.isReady("reward_slot"));

        Result get = new Result();
        NoahSdk.getAd(null, 4, "reward_slot", get);
        AdnAdapter adapter = (AdnAdapter) get.await();
        assertEquals(120.0, adapter.getAdProduct().getDiscount(), 0.01);
        assertFalse(NoahSdk.isReady("reward_slot"));

        final boolean[] shown = new boolean[1];
        adapter.setAdListener(new com.elravo.sdk.business.ad.AdListener() {
            @Override
            public void onAdShown() {
                shown[0] = true;
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdEvent(int type, Object any) {
            }
        });
        // The show and the click go to the local action log.
        java.lang.reflect.Field field = LocalActionRecorder.class.getDeclaredField("cache");
        field.setAccessible(true);
        final LocalActionCache log = (LocalActionCache) field.get(LocalActionRecorder.DbManager.get());
        final int shows = log.countActions(-1, "ad_show", new int[]{60000})[0];
        final int clicks = log.countActions(-1, "user_click", new int[]{60000})[0];
        new BaseRewardAd(adapter).show();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown[0];
            }
        });
        ((HSRewardedVideoAdn) adapter.getAdProduct().getPlatformAd()).click();

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return log.countActions(-1, "ad_show", new int[]{60000})[0] == shows + 1
                        && log.countActions(-1, "user_click", new int[]{60000})[0] == clicks + 1;
            }
        });
    }

    static AdnAdapter getAd(int adType, String slotKey) throws Exception {
        Result get = new Result();
        NoahSdk.getAd(null, adType, slotKey, get);
        Object result = get.await();
        assertTrue(String.valueOf(result), result instanceof AdnAdapter);
        return (AdnAdapter) result;
    }

    @Test
    public void nativeAdBindsItsTemplateAndRegistersItsViews() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseNativeAd ad = new BaseNativeAd(app, getAd(1, "native_slot"));
        View view = new MediaDownloadTemplate(ad).getAdView();
        assertEquals("Native title", text(view, "native_ad_title"));
        assertEquals("Native description", text(view, "native_ad_description"));
        assertEquals("Ad", text(view, "native_ad_download_source"));

        NativeContainer container = new NativeContainer(app);
        container.addView(view);
        ad.registerViewForInteraction(container, view);
        assertEquals(container, ((HSNativeAdn) ad.getAdapter().getAdProduct().getPlatformAd()).registeredView);
    }

    static String text(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void bannerViewHoldsTheNetworkView() throws Exception {
        ViewGroup view = (ViewGroup) new BaseBannerAd(getAd(2, "banner_slot")).getView();
        assertEquals("Banner", ((TextView) view.getChildAt(0)).getText().toString());
    }

    @Test
    public void splashShowsInTheGivenContainer() throws Exception {
        FrameLayout frame = new FrameLayout(RuntimeEnvironment.getApplication());
        new BaseSplashAd(getAd(5, "splash_slot")).showSplashAd(frame);
        assertEquals("Splash", ((TextView) frame.getChildAt(0)).getText().toString());
    }

    @Test
    public void biddingNodeLoadsTheBestServerPrice() throws Exception {
        AdnAdapter adapter = getAd(4, "bid_slot");
        assertEquals("hs_bid_high", adapter.getAdConfig().getPlacementId());
        assertEquals(300.0, adapter.getAdProduct().getDiscount(), 0.01);
    }

    @Test
    public void pairedNodesMoveOnToTheNextNodeWhenOneFails() throws Exception {
        assertEquals("hs_pair_ok", getAd(4, "pair_slot").getAdConfig().getPlacementId());
    }

    /** A host drive policy that records what the serial and parallel fetches report. */
    static final class Policy implements ISdkDrivePolicy {
        final List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Override
        public org.json.JSONObject getProviderConfig() {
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
            events.add("fetch " + status + " " + placementId);
        }

        @Override
        public void onBidResult(int result, int adnId, String placementId, boolean win, int price, boolean belowFloor) {
            events.add("bid " + result + " " + placementId + " " + price);
        }
    }

    static void preload(String slotKey, ISdkDrivePolicy policy) throws Exception {
        Result preload = new Result();
        BaseAd.preloadAd(null, NoahAdContext.getAdContext(), 4, slotKey, policy, preload);
        assertEquals(Boolean.TRUE, preload.await());
    }

    @Test
    public void serialFetchTriesTheNextNetworkAfterAFailure() throws Exception {
        Policy policy = new Policy();
        preload("serial_slot", policy);
        assertEquals(java.util.Arrays.asList("fetch -1 fail_s", "fetch 6 fail_s", "fetch -1 hs_serial_ok", "fetch 0 hs_serial_ok"),
                policy.events);
    }

    @Test
    public void parallelFetchPicksTheHighestBid() throws Exception {
        Policy policy = new Policy();
        preload("parallel_slot", policy);
        assertTrue(policy.events.toString(), policy.events.contains("bid 0 hs_par_high 200"));
        assertEquals("hs_par_high", getAd(4, "parallel_slot").getAdConfig().getPlacementId());
    }

    @Test
    public void aFullSlotCacheRefusesAnotherPreload() throws Exception {
        Result first = new Result();
        NoahSdk.preloadAd(null, 4, "cache_slot", first);
        assertEquals(Boolean.TRUE, first.await());
        Result second = new Result();
        NoahSdk.preloadAd(null, 4, "cache_slot", second);
        assertEquals(AdError.CACHE_POOL_FULL, second.await());
        assertTrue(NoahSdk.isReady("cache_slot"));
    }

    @Test
    public void aSecondPreloadOfALoadingSlotIsARepeat() throws Exception {
        Result first = new Result();
        Result second = new Result();
        NoahSdk.preloadAd(null, 4, "repeat_slot", first);
        NoahSdk.preloadAd(null, 4, "repeat_slot", second);
        assertEquals(AdError.TASK_REPEAT, second.await());
        assertEquals(Boolean.TRUE, first.await());
    }

    @Test
    public void statsAreWrittenAndUploaded() throws Exception {
        Result preload = new Result();
        NoahSdk.preloadAd(null, 4, "fail_slot", preload);
        preload.await();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return String.join("\n", NoahServer.getUploads("/collect")).contains("ev_ct=loadad`ev_ac=ad_preload")
                        && !NoahServer.getUploads("/redirect/sdk").isEmpty()
                        && String.join("\n", NoahServer.getUploads("/track/ad_log")).contains("all_data");
            }
        });
    }

    @Test
    public void adAuditFailsOpenWithoutAnAnswer() throws Exception {
        final Boolean[] verified = new Boolean[1];
        SdkAdVerifier.verifyAdAudit(4, "creative", new SdkAdVerifier.VerifyCallback() {
            @Override
            public void onVerify(boolean ok) {
                verified[0] = ok;
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return verified[0] != null;
            }
        });
        assertTrue(verified[0]);
    }

    @Test
    public void slotConfigIsStoredAndLookedUpFromSlotThenGlobal() throws Exception {
        Result preload = new Result();
        NoahSdk.preloadAd(null, 4, "pair_slot", preload);
        preload.await();
        // Read back from the file, in the files dir of the application the SDK was initialised with.
        ConfigModel stored = new ConfigModel(AdEngineBase.getApplicationContext(), NoahAdContext.getAdContext());
        assertTrue(stored.hasSlotKey("pair_slot"));
        assertEquals(1, stored.getIntWithFallback("pair_slot", "fet_type", 2));
        assertEquals(1, stored.getIntWithFallback("pair_slot", "wa_bus_save_interval", 60));
        assertEquals(7, stored.getIntWithFallback("pair_slot", "no_such_key", 7));
    }

    @Test
    public void allNetworksFailingEndsInError() throws Exception {
        Result preload = new Result();
        NoahSdk.preloadAd(null, 4, "fail_slot", preload);
        Object result = preload.await();
        assertTrue(String.valueOf(result), result instanceof AdError);
        assertFalse(NoahSdk.isReady("fail_slot"));
    }
}
