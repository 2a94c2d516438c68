package com.renrimex.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elravo.adn.AdnTestSupport;
import com.renrimex.family.ad.AdEvent;
import com.renrimex.family.ad.SplashAdManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import pxserver.PxAdServer;

@RunWith(RobolectricTestRunner.class)
public class PxSplashTest {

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

    @Test
    public void splashLoadsShowsCountsDownAndCloses() throws Exception {
        Activity activity = PxTestSupport.activity();
        FrameLayout container = PxTestSupport.container(activity);
        List<AdEvent> events = new ArrayList<>();
        new SplashAdManager(activity, "splash", container, events::add).loadAndShowAd();

        // Countdown timing below is measured from the moment type 10 arrives.
        PxTestSupport.await(() -> events.stream().anyMatch(e -> e.type == 10));
        TextView skip = activity.findViewById(R.id.skip_text);
        // At 4500 ms the label shows 1. One more second runs the countdown out at 5500 ms.
        PxTestSupport.advance(4500);
        assertEquals("跳过 1", skip.getText().toString());
        PxTestSupport.advance(1000);

        List<Long> ticks = new ArrayList<>();
        List<Integer> types = new ArrayList<>();
        for (AdEvent e : events) {
            types.add(e.type);
            if (e.type == 14) {
                ticks.add(e.duration);
            }
        }
        // There is one type 14 event per whole second left, from 4000 down to 1000, and none for
        // 0.
        assertEquals(List.of(4000L, 3000L, 2000L, 1000L), ticks);
        assertEquals(12, (int) types.get(types.size() - 1));
        // Type 15 must come before type 10.
        assertTrue(types.indexOf(15) < types.indexOf(10));
    }

    @Test
    public void skipClosesTheSplashAndStopsTheCountdown() throws Exception {
        Activity activity = PxTestSupport.activity();
        List<AdEvent> events = new ArrayList<>();
        new SplashAdManager(activity, "splash", PxTestSupport.container(activity), events::add).loadAndShowAd();
        PxTestSupport.await(() -> events.stream().anyMatch(e -> e.type == 10));
        PxTestSupport.advance(1500);

        activity.findViewById(R.id.skip).performClick();
        // Events are counted right after the click. The 5000 ms advance covers the rest of the
        // countdown and must add none.
        int count = events.size();
        PxTestSupport.advance(5000);
        assertEquals(count, events.size());
        assertEquals(12, events.get(count - 1).type);
    }

    @Test
    public void releasedSplashSendsNoMoreCountdownEvents() throws Exception {
        Activity activity = PxTestSupport.activity();
        List<AdEvent> events = new ArrayList<>();
        SplashAdManager manager = new SplashAdManager(activity, "splash", PxTestSupport.container(activity), events::add);
        manager.loadAndShowAd();
        PxTestSupport.await(() -> events.stream().anyMatch(e -> e.type == 10));
        PxTestSupport.advance(1500);

        // 6000 ms covers more than the countdown left after 1500 ms. No event may arrive after
        // release.
        manager.release();
        int count = events.size();
        PxTestSupport.advance(6000);
        assertEquals(count, events.size());
    }

    @Test
    public void splashForUnknownSlotReportsTheServerErrorOnce() throws Exception {
        Activity activity = PxTestSupport.activity();
        List<AdEvent> events = new ArrayList<>();
        new SplashAdManager(activity, "nothing", PxTestSupport.container(activity), events::add).loadAndShowAd();

        PxTestSupport.await(() -> !events.isEmpty());
        // past the other loader's answer or its own timeout
        PxTestSupport.advance(6000);
        assertEquals(1, events.size());
        assertEquals(11, events.get(0).type);
        // Exactly one event arrives, the failure, and it carries the server's code 40004.
        assertEquals(40004, events.get(0).error.getCode());
    }
}
