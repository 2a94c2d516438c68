package com.android.rainpain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.TextureView;

import com.android.rainpain.redpacket.RainController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rain.gift.reward.model.Reward;
import rain.gift.reward.model.RewardItem;

@RunWith(RobolectricTestRunner.class)
public class GrabTest {
    /**
     * These are fields because the anonymous listener updates them. They add up over all sessions,
     * so each session compares them against its own session number.
     */
    int shown, ended, grabs, missed;
    Reward reward;

    @Test
    public void aTapOnAFallingPacketGrabsItOneTimeInFive() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<RewardItem> items = new ArrayList<>();
        // Thirty-two reward items feed each rain.
        for (int i = 0; i < 32; i++) {
            items.add(new RewardItem());
        }
        // one rain after another; in each, tap down the packets' column until one is grabbed
        int hits = 0;
        // Runs as many rains as it takes to reach 100 hits on packets.
        for (int sessions = 1; hits < 100; sessions++) {
            RainController controller = new RainController(activity);
            controller.startSession(0, items, new RainController.RainListener() {
                public void onStart() {}
                public void onPacketGrabbed(Reward r) { grabs++; reward = r; }
                public void onRainShown() { shown++; }
                public void onRainEnded() { ended++; }
                public void onMissedTap() { missed++; }
            });
            TextureView overlay = RainTest.findTexture(activity.getWindow().getDecorView());
            // A 400×300 surface starts the drawing, and x = 200 is its middle column.
            overlay.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 400, 300);
            // Waits until this session's rain is up.
            while (shown < sessions) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            int before = grabs;
            while (grabs == before) {
                shadowOf(Looper.getMainLooper()).idle();
                // The rain ran out without a grab, so the test goes on to the next one.
                if (ended == sessions) {
                    break;
                }
                // Sweeps the column from y = 10 to y = 290 in 20-pixel steps.
                for (int y = 10; y < 300 && grabs == before; y += 20) {
                    // a hit breaks the packet or grabs it; a tap beside the packets is not taken
                    if (overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, y, 0))) {
                        hits++;
                    }
                }
            }
            if (grabs > before) {
                // after a grab, any tap is a missed tap
                overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                // This holds only if no tap before a grab reported a missed tap.
                assertEquals(grabs, missed);
            }
            controller.stopSession();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, reward.count);
        // One grab in five hits, with room for chance. For example, 100 hits must give between 8
        // and 34 grabs.
        assertTrue(grabs + " of " + hits, grabs >= hits * 0.08 && grabs <= hits * 0.34);
    }
}
