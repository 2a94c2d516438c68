package com.elravo.adn.px;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elravo.adn.AdnTestSupport;
import com.elravo.api.AdError;
import com.elravo.api.NoahSdk;
import com.elravo.sdk.business.ad.BaseBannerAd;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdTask;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import pxserver.PxAdServer;

/** Px (adn 5) through the Noah SDK, over the Px SDK against its stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class PxAdnTest {
    static PxAdServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        AdnTestSupport.servers();
        server = PxAdServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        AdnTestSupport.init();
    }

    @Test
    public void nativeAdLoadsThePxFeedWithTheConfiguredPrice() throws Exception {
        AdnAdapter adapter = AdnTestSupport.getAd(1, "px_native_slot");
        assertEquals("信息流一", adapter.getAdProduct().getTitle());
        // The price is a double, so it is compared with a tolerance of 0.01.
        assertEquals(60.0, adapter.getAdProduct().getDiscount(), 0.01);
    }

    @Test
    public void bannerOnScreenReportsItsShowOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Object> ad = new AtomicReference<>();
        NoahSdk.getAd(activity, 2, "px_banner_slot", new AdTask.AdLoadListener() {
            public void onAdLoaded(AdnAdapter adapter) { ad.set(adapter); }
            public void onAdError(AdError error) { ad.set(error); }
        });
        // The holder ends up with either the adapter or an AdError. If the load failed, the casts
        // below throw and fail the test.
        AdnTestSupport.await(() -> ad.get() != null);
        AdnTestSupport.Events events = AdnTestSupport.listen((AdnAdapter) ad.get());
        // no adSize requested: the banner still fills its place and is seen
        activity.setContentView(new BaseBannerAd((AdnAdapter) ad.get()).getView());
        events.await("show");
        // The server keeps every report it receives as a plain string, and this one is the
        // banner's impression.
        assertTrue(server.reports.contains("impression banner banner1"));
        // Counts the entries rather than only checking presence, so a second show report also
        // fails the test.
        assertEquals(1, Collections.frequency(events.seen, "show"));
    }

    @Test
    public void anUnknownPlacementReportsItsError() throws Exception {
        Object result = AdnTestSupport.preload(1, "px_fail_slot");
        assertTrue(String.valueOf(result), result instanceof AdError);
    }
}
