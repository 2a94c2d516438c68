/*
 * Robolectric tests of the reward ad flow against a stub PX server: loading and showing through
 * AdRequestController, the reward page's timing, a load that overlaps a new screen, a stopped
 * CacheLoader's late result, and the video cache proxy. The server is started once, after
 * AdnTestSupport.servers(), and stopped after the class. Its hit counters accumulate across tests,
 * so each test reads a baseline before acting.
 */
package com.renrimex.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elravo.adn.AdnTestSupport;
import com.renrimex.family.ad.AdCacheManager;
import com.renrimex.family.ad.AdRequestController;
import com.renrimex.family.ad.CacheLoader;
import com.renrimex.family.ad.HttpCache;
import com.renrimex.family.clear.PxVeriticalRewardActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import pxserver.PxAdServer;

@RunWith(RobolectricTestRunner.class)
public class PxRewardTest {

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
    public void rewardVideoPlaysToItsRewardThenCloses() throws Exception {
        // Every clip reports a 6000 ms duration with no preparation delay, which fixes the timings
        // below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        Activity activity = PxTestSupport.activity();
        List<Integer> events = new ArrayList<>();
        // The listener keeps every event type in arrival order, so the last one can be checked
        // after closing.
        AdRequestController controller = new AdRequestController(activity, "reward", e -> events.add(e.type));
        controller.load();
        PxTestSupport.await(() -> events.contains(40));

        controller.show();
        // show() only starts the page from the host activity; the test takes that intent and
        // builds the page itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PxVeriticalRewardActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PxVeriticalRewardActivity> page = Robolectric.buildActivity(PxVeriticalRewardActivity.class, intent).setup();
        PxTestSupport.advance(3000);
        // At 3000 ms into the 6000 ms clip, back does not close the page.
        page.get().onBackPressed();
        assertFalse(page.get().isFinishing());
        // This brings the total to 7000 ms, past the clip's end, after which events 44 and 48 and
        // the close control must be present.
        PxTestSupport.advance(4000);

        assertTrue(events.containsAll(List.of(44, 48)));
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.px_rd_c).getVisibility());
        page.get().findViewById(R.id.px_rd_c_c).performClick();
        assertTrue(page.get().isFinishing());
        // Closing must be the last event delivered.
        assertEquals(47, (int) events.get(events.size() - 1));
    }

    @Test
    public void aScreenStartedWhileTheRewardLoadsIsLeftAlone() throws Exception {
        Activity activity = PxTestSupport.activity();
        List<Integer> events = new ArrayList<>();
        int fetched = server.hits("/px/ad");
        new AdRequestController(activity, "reward", e -> events.add(e.type)).load();
        PxTestSupport.await(() -> server.hits("/px/ad") > fetched);
        // A second screen is started only after the ad request has reached the server; the load
        // must still deliver event 40.
        PxTestSupport.activity();
        PxTestSupport.await(() -> events.contains(40));
    }

    @Test
    public void aStoppedLoadsLateResultIsNotTakenForTheNextLoad() throws Exception {
        List<Integer> delivered = new ArrayList<>();
        CacheLoader loader = new CacheLoader(PxTestSupport.activity(), "reward", l -> delivered.add(l.getAds().size()));
        int fetched = server.hits("/px/list");
        loader.loadAd("reward");
        // Stopping between the two loads means two list requests reach the server, but only one
        // delivery may arrive.
        loader.stop();
        loader.loadAd("reward");
        PxTestSupport.await(() -> server.hits("/px/list") == fetched + 2 && !delivered.isEmpty());
        // The sleep and the looper advance give the first load's late result time to arrive; the
        // assertion checks it was dropped and only the second load's single-ad list was delivered.
        Thread.sleep(500);
        PxTestSupport.advance(500);
        assertEquals(List.of(1), delivered);
    }

    @Test
    public void videoCacheProxyServesAndKeepsTheFile() throws Exception {
        HttpCache cache = AdCacheManager.getInstance().getCache(PxTestSupport.activity());
        // The size query sets the served file's length, checked below as 50000 bytes.
        String source = server.url() + "/media/clip.mp4?size=50000";
        byte[] first = read(cache.getProxyUrl(source));
        byte[] second = read(cache.getProxyUrl(source));

        assertEquals(50000, first.length);
        assertEquals(java.util.Arrays.toString(first), java.util.Arrays.toString(second));
        // One hit for two reads shows the second read came from the cached file, not the origin.
        assertEquals(1, server.hits("/media/clip.mp4"));
        assertTrue(AdCacheManager.getInstance().contains(source));
    }

    /**
     * Reads a URL fully; try-with-resources closes the stream even when reading fails.
     */
    static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
