package com.oz.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oz.news.ContentTypeResolver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ConfigFallbackTest {

    /**
     * Runs once before the tests, so the property is in place before the app starts its fetch.
     */
    @BeforeClass
    public static void noServer() {
        // nothing listens on port 1: the cloud config cannot be fetched
        System.setProperty("oz.server", "http://127.0.0.1:1");
    }

    @Test
    public void failedFetchKeepsTheStartupConfig() throws Exception {
        final CountDownLatch failed = new CountDownLatch(1);
        final AtomicBoolean loaded = new AtomicBoolean();
        AdConfigManager.getInstance().addListener(new AdConfigManager.ConfigListener() {
            @Override
            public void onConfigLoaded() {
                loaded.set(true);
            }

            @Override
            public void onConfigFailed() {
                failed.countDown();
            }
        });
        // Waits at most 10 s for the fetch to fail. A timeout makes this false and fails the test.
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        // the startup values are no loaded config: a listener added before the failure hears only of it
        assertFalse(loaded.get());

        // the built-in startup config: every ad switch off, auto functions on, no ad ids, no news type
        assertTrue(AdConfigManager.getInstance().isFunAutoEnabled());
        // getValue returns the value as a string, so the switch reads "0" rather than a number.
        assertEquals("0", AdConfigManager.getInstance().getValue("s_lock_ad_g"));
        assertNull(AdPositionIds.getAdId("ad_p_home"));
        assertEquals(0, ContentTypeResolver.getNewsType());
    }
}
