package com.platform.ta.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.platform.library.LibraryConfig;
import com.platform.library.context.ContextHolder;
import com.platform.library.utils.PrefUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stub.server.TaAdServer;

/** The app's start (OzApplication → BaseApplication.onCreate) initialises the TA SDK and activates it. */
@RunWith(RobolectricTestRunner.class)
public class TaStartTest {
    /**
     * Never replaced, so the request log holds only what the app's start sent.
     */
    private static TaAdServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TaTestSupport.startServers();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void appStartInitialisesAndActivatesTheSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, ContextHolder.getAppContext());
        // The package name and not "ta_test": no test init has run before this check.
        assertEquals(app.getPackageName(), LibraryConfig.appId);
        TaTestSupport.waitFor(() -> PrefUtils.getInt(app, "spu", "active", 0) == 1);
        // Exactly one request. Activation is the only call the start made to the TA server.
        assertEquals(Collections.singletonList("/acv/acv.do"), server.paths());
    }
}
