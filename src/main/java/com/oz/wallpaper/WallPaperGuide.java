/*
 * Shows a guide screen whose button opens the system live-wallpaper chooser, preset to this
 * package's wpservice. Every way out reports startup step 7 before the activity closes: the set
 * button, the on-screen back button and the system back key.
 */
package com.oz.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.orange.fm.startup.StartupTracker;

public class WallPaperGuide extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_paper_guide);
        findViewById(R.id.click_to_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra names the component the chooser should preview. If no activity handles
                // this action, the launch throws and the catch shows an unsupported-device toast.
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(WallPaperGuide.this, wpservice.class));
                try {
                    startActivityForResult(intent, 100);
                } catch (Exception e) {
                    Toast.makeText(WallPaperGuide.this, "抱歉，您的手机还不支持哦", Toast.LENGTH_SHORT).show();
                    finish();
                    e.printStackTrace();
                }

                // Reached after both a successful launch and a caught failure, so in either case
                // the step is reported and the activity finishes.
                StartupTracker.getInstance().reportStep(7);
                finish();

            }


        });


        findViewById(R.id.back_press).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartupTracker.getInstance().reportStep(7);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        StartupTracker.getInstance().reportStep(7);
        super.onBackPressed();

    }
}
