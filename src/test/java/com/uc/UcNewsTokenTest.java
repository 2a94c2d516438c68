package com.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.oz.news.TokenManager;
import com.uc.model.ChannelInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class UcNewsTokenTest {

    @BeforeClass
    public static void server() throws Exception {
        NewsServer.start();
    }

    /**
     * A channel request without a valid token is refused (status -1): the callback is not called
     * and a new token is fetched, with which the next request gets the channels.
     */
    @Test
    public void refusedTokenIsRefreshedForTheNextRequest() throws Exception {
        final AtomicReference<List<ChannelInfo>> channels = new AtomicReference<>();
        final CountDownLatch answered = new CountDownLatch(1);
        UcNewsManager.ChannelCallback callback = new UcNewsManager.ChannelCallback() {
            @Override
            public void callback(boolean isSuccess, List<ChannelInfo> itms) {
                channels.set(itms);
                answered.countDown();
            }
        };
        // Precondition: there is no token yet, so the first request goes out without one.
        assertNull(TokenManager.getToken());
        UcNewsManager.refreshChannel(callback);
        // Polls for up to 5 s while the refusal leads to a token fetch.
        for (int i = 0; i < 200 && TokenManager.getToken() == null; i++) {
            Thread.sleep(25);
        }
        // The refused request must not reach the callback.
        assertNull(channels.get());

        // This second request carries the fetched token and gets the two channels.
        UcNewsManager.refreshChannel(callback);
        answered.await(5, TimeUnit.SECONDS);
        assertEquals(2, channels.get().size());
        assertEquals("科技", channels.get().get(1).getName());
        assertEquals(101, channels.get().get(1).getId());
    }
}
