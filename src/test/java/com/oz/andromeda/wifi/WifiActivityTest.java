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

@RunWith(RobolectricTestRunner.class)
public class WifiActivityTest {

    @Test
    public void showsTheNetworkAndOpensTheWifiSettings() {
        WifiActivity activity = Robolectric.buildActivity(WifiActivity.class).setup().get();
        String type = ((TextView) activity.findViewById(R.id.network_type)).getText().toString();
        assertTrue(type, type.length() > 0);
        // as written, the screen opens the system Wi-Fi settings at once
        assertEquals("com.da.activity.WifiSettingsActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
