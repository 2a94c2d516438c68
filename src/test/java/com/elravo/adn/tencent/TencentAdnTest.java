package com.elravo.adn.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elravo.adn.AdnTestSupport;
import com.elravo.api.AdError;
import com.elravo.sdk.business.ad.BaseRewardAd;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Tencent GDT (adn 3) through the Noah SDK against the stand-in server and the stand-in GDT SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TencentAdnTest {
    @Before
    public void setUp() throws Exception {
        AdnTestSupport.init();
    }

    @Test
    public void rewardVideoLoadsWithItsEcpmAndRewardsWhenShown() throws Exception {
        AdnAdapter adapter = AdnTestSupport.getAd(4, "tc_reward_slot");
        assertEquals(150.0, adapter.getAdProduct().getDiscount(), 0.01);
        AdnTestSupport.Events events = AdnTestSupport.listen(adapter);
        new BaseRewardAd(adapter).show();
        events.await("close");
        assertTrue(events.seen.toString(), events.seen.contains("show") && events.seen.contains("event 3"));
    }

    @Test
    public void aFailedLoadReportsItsErrorAtOnce() throws Exception {
        Object result = AdnTestSupport.preload(4, "tc_fail_slot");
        assertTrue(String.valueOf(result), result instanceof AdError);
    }
}
