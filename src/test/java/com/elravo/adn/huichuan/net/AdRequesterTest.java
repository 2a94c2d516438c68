/*
 * Runs one AdRequester.requestAd round trip against local routes. setUp initialises the SDK and
 * routes and applies a host ApiConfig. request() sends a slot and waits for either callback. The
 * test then checks the request echoed back in the response, the parsed ad, and an empty answer for
 * an unknown slot.
 */
package com.elravo.adn.huichuan.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.elravo.adn.AdnTestSupport;
import com.elravo.adn.huichuan.api.AdSlot;
import com.elravo.adn.huichuan.api.ApiConfig;
import com.elravo.adn.huichuan.data.AdItem;
import com.elravo.adn.huichuan.data.AdResponse;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.HcRoutes;

/** A Huichuan ad request against the stand-in ad server: packet out, packet back, ads bound. */
@RunWith(RobolectricTestRunner.class)
public class AdRequesterTest {
    @BeforeClass
    public static void servers() throws Exception {
        // Servers are started once for the class; each test only re-runs the init and route setup
        // below.
        AdnTestSupport.servers();
    }

    @Before
    public void setUp() throws Exception {
        AdnTestSupport.init();
        HcRoutes.start();
        // as the app's Huichuan adapters do before any request
        ApiConfig.ApiConfigBuilder host = new ApiConfig.ApiConfigBuilder();
        host.context = RuntimeEnvironment.getApplication();
        // This fixed agent is asserted back from the echoed request in the test.
        host.userAgent = "test-agent";
        host.applyConfig();
    }

    static AdResponse request(String slotId) throws Exception {
        AdSlot.AdSlotBuilder builder = new AdSlot.AdSlotBuilder();
        builder.slotId = slotId;
        // Holds either the response or the error message, so the wait ends on success and on
        // failure alike.
        final AtomicReference<Object> result = new AtomicReference<>();
        AdRequester.requestAd(builder.build(), new AdCallback<AdResponse>() {
            @Override
            public void onSuccess(AdResponse response) {
                result.set(response);
            }

            @Override
            public void onError(Throwable error, String message) {
                result.set(message);
            }
        });
        AdnTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
        // When onError fired, this fails with the error message as its text instead of throwing a
        // ClassCastException on the cast.
        assertTrue(String.valueOf(result.get()), result.get() instanceof AdResponse);
        return (AdResponse) result.get();
    }

    @Test
    public void slotAdsComeBackBoundToTheResponse() throws Exception {
        AdResponse response = request("hc_feed");
        assertNotNull(response.request);
        assertEquals("hc_feed", response.request.posInfos.get(0).slotId);
        // the app's own version and user agent
        assertEquals("1", response.request.appInfo.packageVersion);
        assertEquals("test-agent", response.request.appInfo.userAgent);
        AdItem ad = response.slotResponses.get(0).ads.get(0);
        assertEquals("Huichuan feed ad", ad.content.title);
        assertEquals("download", ad.action.type);
        // The view-tracking URL points at the local server on whatever port it bound.
        assertTrue(ad.vurls.get(0).startsWith("http://127.0.0.1:"));

        // An unknown slot still succeeds through onSuccess with a slot response; that response
        // just holds no ads.
        assertTrue(request("unknown_slot").slotResponses.get(0).ads.isEmpty());
    }
}
