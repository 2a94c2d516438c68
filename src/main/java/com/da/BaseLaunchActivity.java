package com.da;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oz.sdk.SdkCore;

/**
 * A launch screen that opens the activity named by getDestActivity() above the main screen
 * (unless the intent says "extra_dont_show_main") and closes itself.
 */
public abstract class BaseLaunchActivity extends Activity {

    protected abstract String getDestActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        // setClassName needs the fully qualified class name.
        intent.setClassName(this, getDestActivity());
        if (getIntent().getBooleanExtra("extra_dont_show_main", false)) {
            startActivity(intent);
        } else {
            Intent main = new Intent().setClassName(this, SdkCore.getStatsReporter().getMainActivityName());
            // The main screen goes first and the destination on top, so back from the destination
            // lands on the main screen.
            startActivities(new Intent[]{main, intent});
        }
        // Finishes at once, so the launch screen leaves the back stack.
        finish();
    }
}
