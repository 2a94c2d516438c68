package com.platform.ta.api;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import stub.server.StubServer;
import stub.server.TaAdServer;

/** Starts the stand-in servers before the app's start, and readies the next test's start as a new process's. */
final class TaTestSupport {
    private TaTestSupport() {
    }

    /** Before the app is created: its start activates the TA SDK and fetches the config from the stand-ins. */
    static TaAdServer startServers() throws Exception {
        StubServer.start();
        return TaAdServer.start();
    }

    /** After a test: the next test's app start inits the SDK again, against a fresh TA server. */
    static TaAdServer nextStart(TaAdServer server) throws Exception {
        server.stop();
        resetSdk();
        return TaAdServer.start();
    }

    /** TASdk keeps its once-per-process flag across Robolectric tests: clear it. */
    static void resetSdk() throws Exception {
        // Reads private fields by name. Renaming instance or inited in TASdk makes this fail at
        // run time with NoSuchFieldException.
        Field instance = TASdk.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Field inited = TASdk.class.getDeclaredField("inited");
        inited.setAccessible(true);
        ((AtomicBoolean) inited.get(instance.get(null))).set(false);
    }

    static void init(TASdk.InitCallback callback) throws Exception {
        resetSdk();
        // Uses appId "ta_test", unlike the app's start, which uses the package name.
        TASdk.init(RuntimeEnvironment.getApplication(),
                new SdKConfig.Builder().appId("ta_test").appName("Back end").channel("official").build(), callback);
    }

    /** Runs the main looper (advancing its clock) until the condition holds, for at most 60 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline uses the wall clock, because idleFor moves only the looper's fake clock.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Each round moves the main looper's clock on by 50 ms so delayed posts run. The sleep
            // gives other threads time to make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
