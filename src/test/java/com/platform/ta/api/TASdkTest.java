/*
 * Robolectric tests of the TA SDK's activation and log upload against a stub ad server, which is
 * started once for the class, replaced after every test and stopped at the end. A single
 * InitCallback records either the verify string or the failure code into atomic references, which
 * the tests assert on or poll through TaTestSupport.waitFor. Activation state is read from the
 * "active" int in the "spu" preferences, where 1 means activated.
 */
package com.platform.ta.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.platform.library.context.ContextHolder;
import com.platform.library.utils.PrefUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.TaAdServer;

@RunWith(RobolectricTestRunner.class)
public class TASdkTest {
    /**
     * Static so the class-level hooks can reach it; it is reassigned after each test and inside
     * the retry test, so stopServer stops whichever instance is current.
     */
    private static TaAdServer server;
    /**
     * JUnit makes a new instance per test, so both references start null in every test.
     */
    private final AtomicReference<String> verify = new AtomicReference<>();
    private final AtomicReference<Integer> failCode = new AtomicReference<>();
    private final TASdk.InitCallback callback = new TASdk.InitCallback() {
        @Override
        public void onInit(String v) {
            verify.set(v);
        }

        @Override
        public void onFail(int code, String message) {
            failCode.set(code);
        }
    };

    @BeforeClass
    public static void startServers() throws Exception {
        server = TaTestSupport.startServers();
    }

    @After
    public void tearDown() throws Exception {
        // Each following test gets whatever server nextStart returns, not the one the last test
        // may have stopped.
        server = TaTestSupport.nextStart(server);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void initActivatesOnceAgainstTheServer() throws Exception {
        // the app's start inits the SDK, which activates against the server
        TaTestSupport.waitFor(() -> PrefUtils.getInt(RuntimeEnvironment.getApplication(), "spu", "active", 0) == 1);
        assertEquals(RuntimeEnvironment.getApplication(), ContextHolder.getAppContext());

        // Activated: the next start's init answers at once, without the network, with the verify
        // value stored by the app's start although that gave no callback.
        TaTestSupport.init(callback);
        // No wait precedes this, so a null here would throw; a non-empty value proves onInit ran
        // before init returned.
        assertFalse(verify.get().isEmpty());
        assertEquals(PrefUtils.getString(RuntimeEnvironment.getApplication(), "spu", "a_verify", ""), verify.get());
        // The only recorded request is the app start's activation, so this init made no network
        // call.
        assertEquals(Collections.singletonList("/acv/acv.do"), server.paths());
    }

    @Test
    public void failedActivationReportsAndAllowsRetry() throws Exception {
        // a device whose activation has not gone through yet, with the server out of reach
        TaTestSupport.waitFor(() -> PrefUtils.getInt(RuntimeEnvironment.getApplication(), "spu", "active", 0) == 1);
        PrefUtils.putInt(RuntimeEnvironment.getApplication(), "spu", "active", 0);
        server.stop();
        TaTestSupport.init(callback);
        TaTestSupport.waitFor(() -> failCode.get() != null);
        // A failed activation leaves the flag at 0, so the next init tries again.
        assertEquals(0, PrefUtils.getInt(RuntimeEnvironment.getApplication(), "spu", "active", 0));

        server = TaAdServer.start();
        TASdk.init(RuntimeEnvironment.getApplication(),
                new SdKConfig.Builder().appId("ta_test").channel("official").build(), callback);
        // Unlike the activated case, this answer comes only after a network round trip, so it is
        // polled.
        TaTestSupport.waitFor(() -> verify.get() != null);
        assertFalse(verify.get().isEmpty());
        assertTrue(server.paths().contains("/acv/acv.do"));
    }

    @Test
    public void trackedLogsAreUploadedAsKvRows() throws Exception {
        AdSdkHelper.trackEvent("ta_test", "v1", 1, "x");
        // flushLogs runs on every poll, so a row queued after an earlier flush is still sent; the
        // first row with key "ta_test" decides the result, and its "c" field joins the two extra
        // arguments with "#", here 1 and "x" giving "1#x".
        TaTestSupport.waitFor(() -> {
            AdSdkHelper.flushLogs();
            for (org.json.JSONObject row : server.rows()) {
                if ("ta_test".equals(row.optString("k"))) {
                    return "/log/kv.do".equals(row.optString("path")) && "v1".equals(row.optString("v"))
                            && "1#x".equals(row.optString("c"));
                }
            }
            return false;
        });
    }
}
