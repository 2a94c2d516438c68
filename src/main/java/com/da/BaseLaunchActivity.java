package com.da;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A launch screen that opens the activity named by getDestActivity() and closes itself.
 */
public abstract class BaseLaunchActivity extends Activity {

    protected abstract String getDestActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        intent.setClassName(this, getDestActivity());
        startActivity(intent);
        finish();
    }
}
