package com.renrimex.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.elravo.adn.AdnTestSupport;
import com.renrimex.family.ad.LoadErrorInfo;
import com.renrimex.family.ad.PlayerCallback;
import com.renrimex.family.clear.PxActivity;
import com.renrimex.family.client.PxActionListener;
import com.renrimex.family.client.PxError;
import com.renrimex.family.client.PxLoadListener;
import com.renrimex.family.client.PxNativeInfo;
import com.renrimex.family.client.PxNativeLoader;
import com.renrimex.family.sd.ps.video.MoveeAdVideoPlayer;
import com.renrimex.family.sd.ps.video.MoveeMediaPlayer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pxserver.PxAdServer;

@RunWith(RobolectricTestRunner.class)
public class PxNativeTest {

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
     * Keeps whichever callback fires. Both fields stay null until then, so a wait can test either.
     */
    static class Result implements PxLoadListener {
        List<PxNativeInfo> ads;
        LoadErrorInfo error;

        @Override
        public void adLoaded(List<PxNativeInfo> list) {
            ads = list;
        }

        @Override
        public void loadFailed(LoadErrorInfo e) {
            error = e;
        }
    }

    @Test
    public void nativeLoadsRendersAndReportsExposureAndClick() throws Exception {
        Activity activity = PxTestSupport.activity();
        Result result = new Result();
        // Asks for 2 ads, but only one comes back for this slot.
        new PxNativeLoader(activity).load("feed", 2, result);
        PxTestSupport.await(() -> result.ads != null || result.error != null);
        assertEquals(1, result.ads.size());
        PxNativeInfo info = result.ads.get(0);
        assertEquals("信息流一", info.getTitle());
        // startsWith, so anything after the path is not checked.
        assertTrue(info.getMainCover().startsWith(server.url() + "/img/feed1.png"));

        FrameLayout root = PxTestSupport.container(activity);
        FrameLayout adContainer = new FrameLayout(activity);
        // -1 is MATCH_PARENT. The container is given a fixed 300 px height.
        root.addView(adContainer, new FrameLayout.LayoutParams(-1, 300));
        View media = info.getMediaView(activity);
        adContainer.addView(media, new FrameLayout.LayoutParams(-1, -1));
        List<String> actions = new ArrayList<>();
        // Set before bindAdView so an exposure fired while binding is still recorded.
        info.setNativeActionListener(new PxActionListener() {
            public void onExposure() { actions.add("exposure"); }
            public void onClick() { actions.add("click"); }
            public void onError(PxError e) { actions.add("error"); }
        });
        root.addView(info.bindAdView(adContainer, Collections.singletonList(media), new FrameLayout.LayoutParams(0, 0)));
        // 600 ms on screen before the exposure is expected.
        PxTestSupport.advance(600);
        media.performClick();
        // The click report arrives at the server asynchronously. Wait for it before checking the
        // order.
        PxTestSupport.await(() -> server.reports.contains("click feed feed1"));

        // Exactly one exposure, and it comes before the click.
        assertEquals(List.of("exposure", "click"), actions);
        assertTrue(server.reports.contains("impression feed feed1"));

        Intent landing = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("h5", landing.getStringExtra("type"));
        // Built by hand from the started intent, as Robolectric does not launch it.
        PxActivity page = Robolectric.buildActivity(PxActivity.class, landing).setup().get();
        WebView web = page.findViewById(R.id.web);
        assertEquals(server.url() + "/land/feed1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void videoFeedPlaysWhenShownAndReturnsToItsCover() throws Exception {
        // Every media source reports a 3000 ms duration. The test advances past it below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity activity = PxTestSupport.activity();
        Result result = new Result();
        new PxNativeLoader(activity).load("video", result);
        PxTestSupport.await(() -> result.ads != null);
        MoveeAdVideoPlayer player = (MoveeAdVideoPlayer) result.ads.get(0).getMediaView(activity);
        // Forces autoplay so playback starts as soon as the player is shown.
        player.setForceAutoPlay(true);
        PxTestSupport.container(activity).addView(player, new FrameLayout.LayoutParams(-1, 300));

        PxTestSupport.advance(600);
        assertEquals(3000, player.getDuration());
        // Relies on child 3 being the cover view: it is hidden while playing and shown again after
        // the 3000 ms run.
        assertEquals(View.GONE, player.getChildAt(3).getVisibility());
        PxTestSupport.advance(3000);
        assertEquals(View.VISIBLE, player.getChildAt(3).getVisibility());
    }

    @Test
    public void videoThatCannotBeOpenedReportsTheError() throws Exception {
        Activity activity = PxTestSupport.activity();
        Uri uri = Uri.parse(server.url() + "/video/missing.mp4");
        // Registered before start so opening this URI throws IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity, uri), new IOException("cannot open"));
        List<String> calls = new ArrayList<>();
        MoveeMediaPlayer player = new MoveeMediaPlayer();
        player.setContext(activity);
        player.setUri(uri);
        player.setCallback(new PlayerCallback() {
            public void onCompleted() { calls.add("completed"); }
            public void onBufferReady() { calls.add("ready"); }
            public void onError() { calls.add("error"); }
            public void onUpdate(int videoSize) { }
        });
        player.start();
        // Checked with no wait: the error is reported within start().
        assertTrue(calls.contains("error"));
        // The test expects state 8 after the failed open.
        assertEquals(8, player.getState());
    }

    @Test
    public void nativeForUnknownSlotFails() throws Exception {
        Result result = new Result();
        new PxNativeLoader(PxTestSupport.activity()).load("nothing", result);
        PxTestSupport.await(() -> result.ads != null || result.error != null);
        // The test expects error code 40004 for a slot the server does not know.
        assertEquals(40004, result.error.getErrorCode());
    }
}
