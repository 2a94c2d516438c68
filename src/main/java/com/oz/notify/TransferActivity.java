package com.oz.notify;

import com.da.BaseLaunchActivity;

/**
 * The target of the news shortcut: a launch screen that opens the activity named in
 * "extra_dest_activity" (above the main screen unless "extra_dont_show_main" is set).
 */
public class TransferActivity extends BaseLaunchActivity {

    @Override
    protected String getDestActivity() {
        // Null when the launching intent carries no such extra.
        return getIntent().getStringExtra("extra_dest_activity");
    }
}
