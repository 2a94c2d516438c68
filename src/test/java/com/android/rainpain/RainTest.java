package com.android.rainpain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ad.lib.cash.CashRewardTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stub.server.StubServer;
import stub.server.TaAdServer;

@RunWith(RobolectricTestRunner.class)
public class RainTest {
    private static TaAdServer taServer;

    @BeforeClass
    public static void servers() throws Exception {
        StubServer.start();
        taServer = TaAdServer.start();
    }

    @AfterClass
    public static void stop() {
        taServer.stop();
    }

    /**
     * Searches depth-first and returns the first TextureView found, or null when there is none.
     * The null is how the overlay's removal is seen.
     */
    static TextureView findTexture(View view) {
        if (view instanceof TextureView) {
            return (TextureView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextureView found = findTexture(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void countdownRainThenARewardVideoGivesTheResult() throws Exception {
        // The reward video at the end needs the TA SDK to be ready.
        CashRewardTest.awaitTaSdk();
        final RainRedPack rain = Robolectric.buildActivity(RainRedPack.class).setup().get();
        TextView count = rain.findViewById(R.id.count_num);
        // The countdown starts at 3 and drops by one each second.
        assertEquals("3", count.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", count.getText().toString());
        // Four seconds in all hide the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, count.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // the packets fall on the overlay until none is left on screen
        TextureView overlay = findTexture(rain.getWindow().getDecorView());
        // Handing the overlay a 400×300 surface is what starts the packets falling.
        overlay.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 400, 300);
        CashRewardTest.waitFor(() -> findTexture(rain.getWindow().getDecorView()) == null);

        // nothing grabbed: a reward video, and its reward is the result
        CashRewardTest.waitFor(() -> CashRewardTest.findText(rain.getWindow().getDecorView(), "跳过") != null);
        // Skipping the video ends the activity with result code 1.
        CashRewardTest.findText(rain.getWindow().getDecorView(), "跳过").performClick();
        assertTrue(rain.isFinishing());
        assertEquals(1, shadowOf(rain).getResultCode());
    }
}
