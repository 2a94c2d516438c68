package com.elravo.adn.huichuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elravo.adn.AdnTestSupport;
import com.elravo.adn.huichuan.data.AdContent;
import com.elravo.adn.huichuan.data.AdItem;
import com.elravo.adn.huichuan.view.feed.HCAdImage;
import com.elravo.adn.huichuan.view.feed.HCFeedAd;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoActivity;
import com.elravo.api.AdError;
import com.elravo.sdk.business.ad.BaseNativeAd;
import com.elravo.sdk.business.ad.BaseRewardAd;
import com.elravo.sdk.business.ad.BaseSplashAd;
import com.elravo.sdk.business.ad.NativeContainer;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.util.ResourceUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import stub.server.HcRoutes;

/** Huichuan (adn 1) through the Noah SDK against the stand-in Huichuan ad server. */
@RunWith(RobolectricTestRunner.class)
public class HcAdnTest {
    @BeforeClass
    public static void servers() throws Exception {
        // Must run before the app is created, because its start talks to these servers.
        AdnTestSupport.servers();
    }

    @Before
    public void setUp() throws Exception {
        AdnTestSupport.init();
        // Route pings from earlier tests remain in HcRoutes.pings, so assertions only check
        // containment.
        HcRoutes.start();
    }

    @Test
    public void feedAdShowsAndItsDownloadClickEndsInANotification() throws Exception {
        AdnAdapter adapter = AdnTestSupport.getAd(1, "hc_native_slot");
        assertEquals("Huichuan feed ad", adapter.getAdProduct().getTitle());
        // The discount is compared with a 0.01 tolerance as a double.
        assertEquals(70.0, adapter.getAdProduct().getDiscount(), 0.01);
        AdnTestSupport.Events events = AdnTestSupport.listen(adapter);

        Activity activity = Robolectric.setupActivity(Activity.class);
        NativeContainer container = new NativeContainer(activity);
        TextView button = new TextView(activity);
        button.setText("下载");
        container.addView(button, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(container);
        // Registers the container with the button as the clickable view. The show ping must follow
        // the show event.
        new BaseNativeAd(activity, adapter).registerViewForInteraction(container, button);
        events.await("show");
        assertTrue(HcRoutes.pings.toString(), HcRoutes.pings.contains("show"));

        button.performClick();
        events.await("click");
        final NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download click must be pinged and must end in at least one posted notification.
        AdnTestSupport.await(() -> HcRoutes.pings.contains("click") && !shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** Placement 1000313, a house slot: its ads come from a static file (http://config.example//sdk/...). */
    @Test
    public void houseSplashSlotShowsItsImageAndSkips() throws Exception {
        AdnAdapter adapter = AdnTestSupport.getAd(5, "hc_splash_slot");
        assertEquals(90.0, adapter.getAdProduct().getDiscount(), 0.01);
        AdnTestSupport.Events events = AdnTestSupport.listen(adapter);

        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        new BaseSplashAd(adapter).showSplashAd(frame);
        events.await("show");
        assertTrue(HcRoutes.pings.toString(), HcRoutes.pings.contains("splash_show"));
        FrameLayout splash = (FrameLayout) frame.getChildAt(0);
        // The splash's second child is clicked, after which the adapter reports event 10.
        splash.getChildAt(1).performClick();
        events.await("event 10");
    }

    @Test
    public void rewardVideoPlaysToItsRewardAndAsksBeforeAnEarlyClose() throws Exception {
        // Every media source reports a 3000 ms duration, so the video can play through to its end
        // here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        AdnAdapter adapter = AdnTestSupport.getAd(4, "hc_reward_slot");
        AdnTestSupport.Events events = AdnTestSupport.listen(adapter);
        new BaseRewardAd(adapter).show();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<RewardVideoActivity> controller = Robolectric.buildActivity(RewardVideoActivity.class, started).setup();
        events.await("show");
        // Back before the reward keeps the activity and shows a dialog. Continue resumes playback.
        controller.get().onBackPressed();
        assertTrue(!controller.get().isFinishing());
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(controller.get(), "dialog_rewardvideo_btn_continue")).performClick();
        // Events 3 and 4 must both arrive. The second back press then closes the ad.
        events.await("event 3");
        assertTrue(events.seen.toString(), events.seen.contains("event 4"));
        controller.get().onBackPressed();
        events.await("close");
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aSlotWithoutAdsReportsItsError() throws Exception {
        Object result = AdnTestSupport.preload(1, "hc_fail_slot");
        assertTrue(String.valueOf(result), result instanceof AdError);
    }

    @Test
    public void aFeedAdOfAnUnknownStyleIsRefusedAndReportedAsARenderFailure() throws Exception {
        Object result = AdnTestSupport.preload(1, "hc_style_slot");
        assertTrue(String.valueOf(result), result instanceof AdError);
        // The render failure is pinged as fail with a numeric ts and code 104.
        AdnTestSupport.await(() -> HcRoutes.pings.stream().anyMatch(ping -> ping.matches("fail\\?ts=\\d+&code=104")));
    }

    /** A big-image ad whose content has a cover but no width and height: its image comes with size 0. */
    @Test
    public void aFeedAdWithoutImageSizeGivesItsImageWithSizeZero() throws Exception {
        // The content has a cover URL but no width or height.
        AdItem item = new AdItem();
        item.style = "1";
        item.content = new AdContent();
        // HcRoutes.start() returns the base URL of the routes.
        item.content.coverUrl = HcRoutes.start() + "/hc/img1.png";
        List<HCAdImage> images = new HCFeedAd(item).getRelatedAds();
        assertEquals(1, images.size());
        assertEquals(0, images.get(0).width);
        assertEquals(0, images.get(0).height);
    }
}
