package com.da.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Opens the system's Wi-Fi settings.
 */
public class WifiSettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing at once keeps this empty activity off the back stack.
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        finish();
    }
}
