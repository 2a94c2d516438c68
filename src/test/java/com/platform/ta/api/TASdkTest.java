package com.platform.ta.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.platform.library.context.ContextHolder;
import com.platform.library.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.TaAdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TASdkTest {
    private TaAdServer server;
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

    @Before
    public void setUp() throws Exception {
        server = TaTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initActivatesOnceAgainstTheServer() throws Exception {
        TaTestSupport.init(callback);
        TaTestSupport.waitFor(() -> verify.get() != null);

        assertFalse(verify.get().isEmpty());
        assertEquals(1, PrefUtils.getInt(RuntimeEnvironment.getApplication(), "spu", "active", 0));
        assertEquals(RuntimeEnvironment.getApplication(), ContextHolder.getAppContext());
        String first = verify.get();

        // Activated: the next init answers at once with the stored verify, without the network.
        verify.set(null);
        TaTestSupport.init(callback);
        assertEquals(first, verify.get());
        assertEquals(Collections.singletonList("/acv/acv.do"), server.paths());
    }

    @Test
    public void failedActivationReportsAndAllowsRetry() throws Exception {
        server.stop();
        TaTestSupport.init(callback);
        TaTestSupport.waitFor(() -> failCode.get() != null);
        assertEquals(0, PrefUtils.getInt(RuntimeEnvironment.getApplication(), "spu", "active", 0));

        server = TaTestSupport.startServer();
        TASdk.init(RuntimeEnvironment.getApplication(),
                new SdKConfig.Builder().appId("ta_test").channel("official").build(), callback);
        TaTestSupport.waitFor(() -> verify.get() != null);
        assertNotNull(verify.get());
        assertTrue(server.paths().contains("/acv/acv.do"));
    }

    @Test
    public void trackedLogsAreUploadedAsKvRows() throws Exception {
        TaTestSupport.init(callback);
        AdSdkHelper.trackEvent("ta_test", "v1", 1, "x");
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
