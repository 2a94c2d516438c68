package com.renrimex.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.elravo.adn.AdnTestSupport;
import com.renrimex.family.ad.AdRequestManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import pxserver.PxAdServer;

@RunWith(RobolectricTestRunner.class)
public class PxInterstitialTest {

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
    public void interstitialLoadsShowsAndCloses() throws Exception {
        Activity activity = PxTestSupport.activity();
        List<Integer> events = new ArrayList<>();
        AdRequestManager manager = new AdRequestManager(activity, "inter", e -> events.add(e.type));
        manager.load();
        // Event 8950 marks the end of the load here.
        PxTestSupport.await(() -> events.contains(8950));
        // 120 is the price the test expects from the server's answer.
        assertEquals(120, manager.getPrice());

        manager.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The test expects the button label only after 600 ms on screen.
        PxTestSupport.advance(600);
        assertEquals("浏览", ((TextView) dialog.findViewById(R.id.px_i_tv_btn)).getText().toString());
        dialog.findViewById(R.id.px_i_closed).performClick();

        assertFalse(dialog.isShowing());
        // Exact order with no extra events: 8950 from load, 51 from show, 8951 from close.
        assertEquals(List.of(8950, 51, 8951), events);
    }
}
