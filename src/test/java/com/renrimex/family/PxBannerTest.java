package com.renrimex.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elravo.adn.AdnTestSupport;
import com.renrimex.family.ad.AdEvent;
import com.renrimex.family.ad.BannerEventListener;
import com.renrimex.family.essent.module.banner.BannerHolder;
import com.renrimex.family.essent.module.banner.BannerRotator;
import com.renrimex.family.sd.ps.img.CompactImageView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pxserver.PxAdServer;

@RunWith(RobolectricTestRunner.class)
public class PxBannerTest {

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

    /**
     * Assumes the root's first child is the ad container and that its first child, if any, is the
     * banner on show. Returns null while nothing is shown.
     */
    static BannerHolder holder(FrameLayout root) {
        ViewGroup adContainer = (ViewGroup) root.getChildAt(0);
        return adContainer.getChildCount() == 0 ? null : (BannerHolder) adContainer.getChildAt(0);
    }

    @Test
    public void bannerShowsReportsExposureAndClickAndRotates() throws Exception {
        Activity activity = PxTestSupport.activity();
        FrameLayout root = PxTestSupport.container(activity);
        List<Integer> events = new ArrayList<>();
        BannerEventListener listener = (AdEvent e) -> events.add(e.type);
        // With 30 here, the test advances 30000 ms below to reach the next rotation.
        BannerRotator rotator = new BannerRotator(activity, "banner", 30, root, listener);
        rotator.load();

        // Waits for event 24, a banner in place, and its image loaded.
        PxTestSupport.await(() -> events.contains(24) && holder(root) != null
                && ((CompactImageView) holder(root).getChildAt(0)).getIsLoad());
        BannerHolder first = holder(root);
        // on screen: one impression report and one event 20
        PxTestSupport.advance(1500);
        PxTestSupport.await(() -> server.reports.contains("impression banner banner1"));
        // Exactly one event 20, even though the banner stays shown.
        assertEquals(1, Collections.frequency(events, 20));
        first.performClick();
        assertTrue(events.contains(23));

        PxTestSupport.advance(30000);
        // Compared by identity: rotation must install a new holder.
        PxTestSupport.await(() -> holder(root) != first);
        assertEquals(View.VISIBLE, holder(root).getVisibility());
        assertNotSame(first, holder(root));
        // Two ad requests: the first load and one rotation.
        assertEquals(2, server.hits("/px/ad"));
    }
}
