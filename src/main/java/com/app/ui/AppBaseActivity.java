package com.app.ui;

import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the main screen: a page tells it when its content (ad) is done and which colour the bars take.
 */
public class AppBaseActivity extends AppCompatActivity {

    public void onAdCompleted(int color) {
        // setStatusBarColor exists only from API 21, so older devices keep their bar colour.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(color);
        }
    }
}
