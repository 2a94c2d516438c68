package com.renrimex.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.elravo.adn.AdnTestSupport;
import com.renrimex.family.ad.AdStats;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pxserver.PxAdServer;

@RunWith(RobolectricTestRunner.class)
public class PxStatsTest {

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
    public void statsTableIsFetchedOncePerSlotAndTypeThenDrawsIndexes() throws Exception {
        Activity activity = PxTestSupport.activity();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 512L << 20 is 536870912 bytes, so the shadow reports 512 MB available.
        memory.availMem = 512L << 20;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        AdStats stats = AdStats.getInstance();
        stats.submitLoad(activity, "s1", "2");
        stats.submitLoad(activity, "s1", "0");
        PxTestSupport.await(() -> stats.findIndex(activity, "s1", "0") >= 0 && stats.findIndex(activity, "s1", "2") >= 0);
        // A repeat for a slot and type already fetched must not request the table again.
        stats.submitLoad(activity, "s1", "2");
        // This gives any stray extra request time to reach the server before hits are counted.
        Thread.sleep(300);

        assertEquals(2, server.hits("/px/stats"));
        assertTrue(server.reports.contains("stats s1 2") && server.reports.contains("stats s1 0"));
        int index = stats.findIndex(activity, "s1", "2");
        // The drawn index lies in 0..3599.
        assertTrue(index >= 0 && index < 3600);
    }
}
