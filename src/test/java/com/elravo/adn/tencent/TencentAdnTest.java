package com.elravo.adn.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elravo.adn.AdnTestSupport;
import com.elravo.api.AdError;
import com.elravo.sdk.business.ad.BaseNativeAd;
import com.elravo.sdk.business.ad.BaseRewardAd;
import com.elravo.sdk.business.ad.NativeContainer;
import com.elravo.sdk.business.render.template.MediaDownloadTemplate;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

/** Tencent GDT (adn 3) through the Noah SDK against the stand-in server and the stand-in GDT SDK. */
@RunWith(RobolectricTestRunner.class)
public class TencentAdnTest {
    @BeforeClass
    public static void servers() throws Exception {
        AdnTestSupport.servers();
    }

    @Before
    public void setUp() throws Exception {
        AdnTestSupport.init();
    }

    @Test
    public void rewardVideoLoadsWithItsEcpmAndRewardsWhenShown() throws Exception {
        AdnAdapter adapter = AdnTestSupport.getAd(4, "tc_reward_slot");
        // The price is a double, so it is compared with a tolerance of 0.01.
        assertEquals(150.0, adapter.getAdProduct().getDiscount(), 0.01);
        AdnTestSupport.Events events = AdnTestSupport.listen(adapter);
        new BaseRewardAd(adapter).show();
        events.await("close");
        // By the time close arrives, both the show and the "event 3" entry must already have been
        // recorded.
        assertTrue(events.seen.toString(), events.seen.contains("show") && events.seen.contains("event 3"));
    }

    @Test
    public void nativeAdBindsItsTemplateAndReportsItsShowAndClick() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        BaseNativeAd ad = new BaseNativeAd(activity, AdnTestSupport.getAd(1, "tc_native_slot"));
        AdnTestSupport.Events events = AdnTestSupport.listen(ad.getAdapter());
        View view = new MediaDownloadTemplate(ad).getAdView();
        assertEquals("GDT tc_native", text(view, "native_ad_title"));
        assertEquals("GDT ad for tc_native", text(view, "native_ad_description"));

        NativeContainer container = new NativeContainer(activity);
        container.addView(view);
        activity.setContentView(container);
        // The baseline is read before registering, so the later wait looks for exactly one more
        // user_click. An absolute count would depend on earlier tests.
        final int clicks = AdnTestSupport.localActions("user_click");
        ad.registerViewForInteraction(container, view);
        // registered into GDT's own container, which now holds the ad's view inside the caller's
        assertTrue(view.getParent() instanceof NativeAdContainer);
        events.await("show");
        view.performClick();
        events.await("click");
        // The local action is written asynchronously, so this polls until the count has risen by
        // exactly one.
        AdnTestSupport.await(() -> AdnTestSupport.localActions("user_click") == clicks + 1);
    }

    static String text(View root, String idName) {
        // The id is looked up by name in the app's package. getIdentifier returns 0 for an unknown
        // name, and then the lookup below finds no view.
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aFailedLoadReportsItsErrorAtOnce() throws Exception {
        Object result = AdnTestSupport.preload(4, "tc_fail_slot");
        assertTrue(String.valueOf(result), result instanceof AdError);
    }

    /** A call without an app id first (state -1), then one with the configured id: that one still initialises GDT. */
    @Test
    public void anInitWithTheAppIdAfterOneWithoutItSucceeds() throws Exception {
        // initState is a private static field shared across tests. It is swapped by reflection and
        // restored in finally so later tests see their own value.
        Field state = TencentAdHelper.class.getDeclaredField("initState");
        state.setAccessible(true);
        Object saved = state.get(null);
        // A fresh counter holding 1 gives both calls the same starting state here.
        state.set(null, new AtomicInteger(1));
        try {
            TencentAdHelper.initGdtSdk(RuntimeEnvironment.getApplication(), "");
            TencentAdHelper.initGdtSdk(RuntimeEnvironment.getApplication(), "tc_app");
            // Must be true: the second call carries the app id even though the first one did not.
            assertTrue(TencentAdHelper.waitForInit());
        } finally {
            state.set(null, saved);
        }
    }
}
