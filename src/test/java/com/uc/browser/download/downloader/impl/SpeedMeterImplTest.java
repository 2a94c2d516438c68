package com.uc.browser.download.downloader.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpeedMeterImplTest {

    private static void advance(long millis) {
        // The meter's sampling follows the main looper clock, which this advances.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void reportsFasterOfLastSevenAndLastThreeSamplesThenZeroWhenIdle() {
        SpeedMeterImpl meter = new SpeedMeterImpl();
        // A one-element array gives the lambda a counter it can change.
        int[] changes = {0};
        meter.setCallback(() -> changes[0]++);
        meter.setState(0);
        // one sample a second: 1000 B/s for four seconds, then 4000 B/s for three
        for (int bytes : new int[]{1000, 1000, 1000, 1000, 4000, 4000, 4000}) {
            advance(1000);
            meter.setState(bytes);
        }
        // last three samples: 12000 B in 3 s; last seven: 16000 B in 7 s
        assertEquals(4000, meter.getState());
        // Seven callbacks across eight setState calls, the first being the initial 0.
        assertEquals(7, changes[0]);

        advance(1000);
        meter.setState(0);
        // last three: 8000 B in 3 s; last seven: 15000 B in 7 s
        assertEquals(2666, meter.getState());

        advance(3000);
        // After three seconds without a sample the reported speed falls to 0.
        assertEquals(0, meter.getState());
        // Two more callbacks come in: one for the 0 sample and one for the fall to zero.
        assertEquals(9, changes[0]);
    }
}
