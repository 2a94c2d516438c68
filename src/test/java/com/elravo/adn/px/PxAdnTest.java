package com.elravo.adn.px;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elravo.adn.AdnTestSupport;
import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pxserver.PxAdServer;

/** Px (adn 5) through the Noah SDK, over the Px SDK against its stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PxAdnTest {
    static PxAdServer server;

    @BeforeClass
    public static void startServer() throws Exception {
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
        assertEquals(60.0, adapter.getAdProduct().getDiscount(), 0.01);
    }

    @Test
    public void anUnknownPlacementReportsItsError() throws Exception {
        Object result = AdnTestSupport.preload(1, "px_fail_slot");
        assertTrue(String.valueOf(result), result instanceof AdError);
    }
}
