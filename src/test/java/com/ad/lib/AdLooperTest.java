package com.ad.lib;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ad.lib.cash.CashRewardTest;
import com.oz.ad.AdConfigManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.server.StubServer;
import stub.server.TaAdServer;

/** The home page's native ad looper loads ads through the TA SDK, keeps a pool and rotates them. */
@RunWith(RobolectricTestRunner.class)
public class AdLooperTest {
    private static TaAdServer server;

    /** Before the app is created: its start activates the TA SDK and fetches the config from the stand-ins. */
    @BeforeClass
    public static void servers() throws Exception {
        StubServer.start();
        server = TaAdServer.start();
    }

    @AfterClass
    public static void tearDown() {
        server.stop();
    }

    @Test
    public void loadsAPoolOfTwoAndRotatesThem() throws Exception {
        // the served config names the home page's unit
        CashRewardTest.waitFor(() -> AdConfigManager.getInstance().getValue("ad_p_home") != null);
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout container = new FrameLayout(activity);
        AdLooper looper = new AdLooper(activity, "ad_p_home", R.layout.native_ad_small, container, 2, 300, 200, null);
        List<String> seen = new ArrayList<>();
        looper.resume();
        watch(container, seen, 3);
        // the first ad, a second one for the pool, then the first again
        assertEquals(3, seen.size());
        assertEquals(seen.get(0), seen.get(2));
        assertEquals(true, seen.get(0).startsWith("详情 n2 #"));
        assertEquals(true, !seen.get(0).equals(seen.get(1)));
    }

    /** The first ad arrives while paused (the page left at once); the next resume goes on loading and rotating. */
    @Test
    public void resumesRotationAfterTheFirstAdArrivedWhilePaused() throws Exception {
        CashRewardTest.waitFor(() -> AdConfigManager.getInstance().getValue("ad_p_home") != null);
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout container = new FrameLayout(activity);
        AdLooper looper = new AdLooper(activity, "ad_p_home", R.layout.native_ad_small, container, 2, 300, 200, null);
        List<String> seen = new ArrayList<>();
        looper.resume();
        // Paused before the first ad can load, so it arrives while paused.
        looper.pause();
        watch(container, seen, 1);
        // Lets pending callbacks run while the looper is still paused, before the resume.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        looper.resume();
        // seen keeps the first ad, so two more changes of text must follow the resume.
        watch(container, seen, 3);
        assertEquals(3, seen.size());
    }

    /**
     * Idles the main looper until the container has shown {@code count} ads in turn: after the first
     * ad (its unit config comes over the network), up to 60 s of the looper's clock.
     */
    private static void watch(FrameLayout container, List<String> seen, int count) throws InterruptedException {
        // Wall-clock cap alongside the step limit, because the first ad does not wait on the
        // looper's clock alone.
        long end = System.currentTimeMillis() + 120000;
        // step counts only once an ad is shown: 600 steps of 100 ms make up the 60 s of looper
        // time.
        for (int step = 0; seen.size() < count && step < 600 && System.currentTimeMillis() < end; step += seen.isEmpty() ? 0 : 1) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // Gives background threads real time to post their results to the main looper.
            Thread.sleep(5);
            // Read only while the container holds exactly one child.
            TextView subtitle = container.getChildCount() == 1 ? container.getChildAt(0).findViewById(R.id.ad_subtitle) : null;
            String text = subtitle == null ? null : subtitle.getText().toString();
            // Only a change of text is recorded, so an ad that stays shown for many steps counts
            // once.
            if (text != null && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(text))) {
                seen.add(text);
            }
        }
    }
}
