package com.oz.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.notification.NewsSplash;
import com.oz.ad.AdConfigManager;
import com.oz.ad.AdPositionIds;
import com.oz.config.AdPlacementConfig;
import com.oz.config.AnalyticsModule;
import com.oz.config.AppConfig;
import com.oz.sdk.SdkCore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    static void awaitCloudConfig() throws InterruptedException {
        // The home ad id signals that the cloud config has arrived. Waits up to 400 × 50 ms = 20
        // s, then falls through to the assertions.
        for (int i = 0; i < 400 && AdPositionIds.getAdId("ad_p_home") == null; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void appStartsItsServicesAndFetchesTheConfig() throws Exception {
        // OzApplication fills three roles here: the application, the SDK's context and the SDK's
        // app info.
        assertTrue(RuntimeEnvironment.getApplication() instanceof OzApplication);
        assertTrue(SdkCore.getAppContext() instanceof OzApplication);
        assertTrue(SdkCore.getAppInfo() instanceof OzApplication);
        assertTrue(SdkCore.getDeviceListener() instanceof AppConfig);
        assertTrue(SdkCore.getDeviceStats() instanceof AdPlacementConfig);
        assertTrue(SdkCore.getAdListener() instanceof AnalyticsModule);

        awaitCloudConfig();
        assertEquals("1", AdConfigManager.getInstance().getNewsType());
        assertEquals("home_native_01", AdPositionIds.getAdId("ad_p_home"));
        assertEquals("relate_feed_01", SdkCore.getInstance().getRelateAdId());
    }

    @Test
    public void launcherOpensTheNewsScreenTheConfigNames() throws Exception {
        awaitCloudConfig();
        NewsSplash splash = Robolectric.buildActivity(NewsSplash.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals("com.uc.NewsActivity", next.getComponent().getClassName());
        // the main screen is started below it
        Intent main = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals("com.app.ui.MainActivity", main.getComponent().getClassName());
        // The splash finishes once both screens are started.
        assertTrue(splash.isFinishing());
    }
}
