package com.oz.andromeda.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.oz.andromeda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WifiActivityTest {

    /** The speed shown, in the screen's "MB" (kbit/s / 1024), or -1 until one is shown. */
    private static double speed(TextView view) {
        String shown = view.getText().toString();
        // Accepts exactly two decimals before "MB", e.g. "0.15MB". Any other text counts as -1,
        // which keeps the caller waiting.
        return shown.matches("\\d+\\.\\d\\dMB") ? Double.parseDouble(shown.replace("MB", "")) : -1;
    }

    @Test
    public void showsTheNetworkAndTheMeasuredSpeedAndOpensTheWifiSettings() throws Exception {
        // Started before the activity is built, so the speed download has a server to reach.
        StubServer.start();
        WifiActivity activity = Robolectric.buildActivity(WifiActivity.class).setup().get();
        String type = ((TextView) activity.findViewById(R.id.network_type)).getText().toString();
        assertTrue(type, type.length() > 0);
        // as written, the screen opens the system Wi-Fi settings at once
        assertEquals("com.da.activity.WifiSettingsActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the test file downloaded from the stand-in server over the loopback measures above the
        // connection-class POOR band (150 kbit/s); the app's other requests alone stay below it
        TextView speed = activity.findViewById(R.id.network_speed);
        // The threshold is 150 / 1024 ≈ 0.146 MB. The loop waits at most 200 × 25 ms ≈ 5 s.
        for (int i = 0; i < 200 && speed(speed) <= 150 / 1024.0; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(speed.getText().toString(), speed(speed) > 150 / 1024.0);
    }
}
