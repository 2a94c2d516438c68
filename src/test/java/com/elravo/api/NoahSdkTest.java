package com.elravo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.elravo.adn.hongshun.HSRewardedVideoAdn;
import com.elravo.sdk.business.ad.BaseRewardAd;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.check.SdkAdVerifier;
import com.elravo.sdk.business.engine.SdkConfig;
import com.elravo.sdk.dao.LocalActionCache;
import com.elravo.sdk.dao.LocalActionRecorder;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.stub.NoahServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The SDK against the stand-in server, with the test-only reward network of adn 4. The SDK is a
 * process singleton, so it is initialised once and each test uses its own slot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoahSdkTest {
    private static NoahServer server;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new NoahServer(new File("stubs/com/elravo/stub/noah-server.json"));
            System.setProperty(NetRequest.SERVER_PROPERTY, server.getBaseUrl());
        }
        if (!NoahSdk.hasInit()) {
            Application app = RuntimeEnvironment.getApplication();
            NoahSdk.init(app, new SdkConfig("test_app"), new GlobalConfig(null, null));
        }
    }

    @AfterClass
    public static void tearDown() {
        if (server != null) {
            server.stop();
            server = null;
        }
        System.clearProperty(NetRequest.SERVER_PROPERTY);
    }

    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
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
        new BaseRewardAd(adapter).show();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown[0];
            }
        });
        ((HSRewardedVideoAdn) adapter.getAdProduct().getPlatformAd()).click();

        // The show and the click are in the local action log.
        java.lang.reflect.Field field = LocalActionRecorder.class.getDeclaredField("cache");
        field.setAccessible(true);
        final LocalActionCache log = (LocalActionCache) field.get(LocalActionRecorder.DbManager.get());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int[] shows = log.countActions(-1, "ad_show", new int[]{60000});
                int[] clicks = log.countActions(-1, "user_click", new int[]{60000});
                return shows[0] == 1 && clicks[0] == 1;
            }
        });
    }

    @Test
    public void biddingNodeLoadsTheBestServerPrice() throws Exception {
        Result get = new Result();
        NoahSdk.getAd(null, 4, "bid_slot", get);
        Object result = get.await();
        assertTrue(String.valueOf(result), result instanceof AdnAdapter);
        AdnAdapter adapter = (AdnAdapter) result;
        assertEquals("hs_bid_high", adapter.getAdConfig().getPlacementId());
        assertEquals(300.0, adapter.getAdProduct().getDiscount(), 0.01);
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
                return String.join("\n", server.getUploads("/collect")).contains("ev_ct=loadad`ev_ac=ad_preload")
                        && !server.getUploads("/redirect/sdk").isEmpty()
                        && String.join("\n", server.getUploads("/track/ad_log")).contains("all_data");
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
    public void allNetworksFailingEndsInError() throws Exception {
        Result preload = new Result();
        NoahSdk.preloadAd(null, 4, "fail_slot", preload);
        Object result = preload.await();
        assertTrue(String.valueOf(result), result instanceof AdError);
        assertFalse(NoahSdk.isReady("fail_slot"));
    }
}
