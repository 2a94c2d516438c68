package com.elravo.adn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elravo.api.AdError;
import com.elravo.api.GlobalConfig;
import com.elravo.api.IAdPreloadListener;
import com.elravo.api.NoahSdk;
import com.elravo.sdk.business.ad.AdListener;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.engine.SdkConfig;
import com.elravo.sdk.dao.LocalActionCache;
import com.elravo.sdk.dao.LocalActionRecorder;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.NoahServer;
import stub.server.TaAdServer;

/** Drives the Noah SDK for the network tests: init against the stand-in server, get an ad, wait for its events. */
public final class AdnTestSupport {
    /**
     * Static so that the TA server is started at most once, however many test classes call
     * servers().
     */
    private static TaAdServer taServer;

    private AdnTestSupport() {
    }

    /** For a test's @BeforeClass, before the app (OzApplication) is created: the stand-ins its start talks to. */
    public static void servers() throws Exception {
        NoahServer.start();
        taServer = taServer != null ? taServer : TaAdServer.start();
    }

    public static void init() throws Exception {
        NoahServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // SDK init happens once per process. Later tests only rebind the global config to their
        // own application.
        if (!NoahSdk.hasInit()) {
            NoahSdk.init(app, new SdkConfig("test_app"), new GlobalConfig(null, null));
        } else {
            // each test has its own application: the adapters made from now on use this one
            AdEngineBase.initGlobalConfig(app, new GlobalConfig(null, null));
        }
    }

    public static void await(Callable<Boolean> done) throws Exception {
        // Gives up after 15 s. Each pass advances the main looper's clock 200 ms to run delayed
        // tasks, then sleeps so background threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    /** What a preload or a get reports: TRUE when loaded, the adapter got, or the AdError. */
    public static final class Result implements IAdPreloadListener, AdTask.AdLoadListener {
        /**
         * Callbacks may arrive from other threads. The last one reported wins.
         */
        final AtomicReference<Object> value = new AtomicReference<>();

        @Override
        public void onAdLoaded() {
            value.set(Boolean.TRUE);
        }

        @Override
        public void onAdLoaded(AdnAdapter adapter) {
            value.set(adapter);
        }

        @Override
        public void onAdError(AdError error) {
            value.set(error);
        }

        public Object await() throws Exception {
            AdnTestSupport.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return value.get() != null;
                }
            });
            return value.get();
        }
    }

    /** Preloads a slot: TRUE when it loaded, else the AdError. */
    public static Object preload(int adType, String slotKey) throws Exception {
        Result result = new Result();
        NoahSdk.preloadAd(null, adType, slotKey, result);
        return result.await();
    }

    public static AdnAdapter getAd(int adType, String slotKey) throws Exception {
        Result result = new Result();
        NoahSdk.getAd(null, adType, slotKey, result);
        Object ad = result.await();
        // On failure the message shows what came back instead, usually the AdError.
        assertTrue(String.valueOf(ad), ad instanceof AdnAdapter);
        return (AdnAdapter) ad;
    }

    /** How many of this action the SDK's local action log holds from the last minute. */
    public static int localActions(String action) throws Exception {
        // Reads the private "cache" field of the recorder's DbManager by reflection, so a rename
        // of that field breaks this helper.
        Field field = LocalActionRecorder.class.getDeclaredField("cache");
        field.setAccessible(true);
        // The window is 60000 ms, and only the first count of the returned array is used.
        return ((LocalActionCache) field.get(LocalActionRecorder.DbManager.get())).countActions(-1, action, new int[]{60000})[0];
    }

    public static Events listen(AdnAdapter adapter) {
        Events events = new Events();
        adapter.setAdListener(events);
        return events;
    }

    /** What the SDK reports for a shown ad: "show", "click", "close", "event N". */
    public static final class Events implements AdListener {
        /**
         * Copy-on-write because listener callbacks add entries while await() iterates from the
         * test thread.
         */
        public final List<String> seen = new CopyOnWriteArrayList<>();

        @Override
        public void onAdShown() {
            seen.add("show");
        }

        @Override
        public void onAdClicked() {
            seen.add("click");
        }

        @Override
        public void onAdClosed() {
            seen.add("close");
        }

        @Override
        public void onAdEvent(int type, Object any) {
            seen.add("event " + type);
        }

        public void await(final String event) throws Exception {
            AdnTestSupport.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return seen.contains(event);
                }
            });
        }
    }
}
