package com.elravo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elravo.adn.AdnTestSupport;
import com.elravo.sdk.business.ad.ActivityLifecycleDispatcher;
import com.elravo.sdk.business.engine.SdkConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Init on its own, in the app (OzApplication); the SDK keeps the application it was first initialised with.
 */
@RunWith(RobolectricTestRunner.class)
public class NoahSdkInitTest {
    /**
     * Held in a field, not a local, because the dispatcher keeps its listeners weakly. A local
     * could be collected before the activity is created.
     */
    private Listener listener;

    @BeforeClass
    public static void server() throws Exception {
        AdnTestSupport.servers();
    }

    static final class Listener extends ActivityLifecycleDispatcher.ActivityLifecycleListener {
        final List<Activity> created = new ArrayList<>();

        @Override
        public void onActivityCreated(Activity activity) {
            created.add(activity);
        }
    }

    @Test
    public void initSetsUpTheEngineFetchesTheConfigAndRegistersTheActivityLifecycleDispatcher() throws Exception {
        // The SDK must not have been initialised yet in this runtime, or the application check
        // below would see an earlier one.
        assertFalse(NoahSdk.hasInit());
        SdkConfig config = new SdkConfig("test_app").setMockFetchConfigUrl("http://config-server.example/mediations");
        NoahSdk.init(RuntimeEnvironment.getApplication(), config, new GlobalConfig(null, null));
        assertTrue(NoahSdk.waitForInitFinish());
        assertEquals("test_app", NoahAdContext.getAdContext().getCommonParamsModel().getParam("app_key"));
        // the whole config, with every slot, is fetched at init
        for (int i = 0; i < 600 && !NoahAdContext.getAdContext().getConfig().hasSlotKey("reward_slot"); i++) {
            Thread.sleep(50);
        }
        // The loop above polls at most 600 × 50 ms, which is 30 s, for reward_slot. Once that slot
        // is present, bid_slot from the same config must be present too.
        assertTrue(NoahAdContext.getAdContext().getConfig().hasSlotKey("bid_slot"));

        // The dispatcher holds its listeners weakly.
        listener = new Listener();
        ActivityLifecycleDispatcher.getInstance().addListener(listener);
        // Lets anything the dispatcher posted to the main looper run before the activity is
        // created, so onActivityCreated reaches the listener.
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertEquals(Collections.singletonList(activity), listener.created);
    }
}
