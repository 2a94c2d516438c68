package com.elravo.adn.pangolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.elravo.api.AdError;
import com.elravo.adn.AdnTestSupport;
import com.elravo.sdk.business.ad.BaseSplashAd;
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

/** Pangolin (adn 2) through the Noah SDK against the stand-in server and the stand-in CSJ SDK. */
@RunWith(RobolectricTestRunner.class)
public class PangolinAdnTest {
    @BeforeClass
    public static void servers() throws Exception {
        AdnTestSupport.servers();
    }

    @Before
    public void setUp() throws Exception {
        AdnTestSupport.init();
    }

    @Test
    public void splashLoadsWithItsPriceAndShowsInTheContainer() throws Exception {
        // The price is a double, so it is compared with a tolerance of 0.01 rather than exactly.
        AdnAdapter adapter = AdnTestSupport.getAd(5, "pg_splash_slot");
        assertEquals(100.0, adapter.getAdProduct().getDiscount(), 0.01);
        AdnTestSupport.Events events = AdnTestSupport.listen(adapter);

        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        new BaseSplashAd(adapter).showSplashAd(frame);
        // The click below reaches into the container's first child and then that child's first
        // child, so it depends on the splash being nested exactly two levels deep.
        events.await("show");
        ((android.view.ViewGroup) frame.getChildAt(0)).getChildAt(0).performClick();
        events.await("click");
    }

    @Test
    public void aNetworkWithoutFillReportsItsError() throws Exception {
        Object result = AdnTestSupport.preload(4, "pg_fail_slot");
        assertTrue(String.valueOf(result), result instanceof AdError);
    }

    /** A call without an app key first (state -1), then one with the configured key: that one still initialises CSJ. */
    @Test
    public void anInitWithTheAppKeyAfterOneWithoutItSucceeds() throws Exception {
        // initState is a private static field shared by every test in this runtime. It is reached
        // by reflection, and the saved value is put back in finally.
        Field state = PangolinUtil.class.getDeclaredField("initState");
        state.setAccessible(true);
        Object saved = state.get(null);
        // A fresh counter holding 1 makes the two calls start from the same state, whatever an
        // earlier test left behind.
        state.set(null, new AtomicInteger(1));
        try {
            PangolinUtil.initSdk(RuntimeEnvironment.getApplication(), "", "Back end");
            PangolinUtil.initSdk(RuntimeEnvironment.getApplication(), "pg_app", "Back end");
            // Runs the work queued on the main looper, so init posted there has finished before
            // waitForInit is asked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(PangolinUtil.waitForInit());
        } finally {
            state.set(null, saved);
        }
    }
}
