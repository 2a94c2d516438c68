package com.oz.sdk.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.oz.news.R;

/**
 * The daily hint, on launchers that ask for it, to allow the app to add home-screen shortcuts: the
 * button opens the app's settings page.
 */
public class ShortcutPermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut_permission);
        findViewById(R.id.shortcut_permission_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's own details page, where the user grants the permission by hand.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
                // Finished so returning from settings does not show the hint again.
                finish();
            }
        });
    }
}
