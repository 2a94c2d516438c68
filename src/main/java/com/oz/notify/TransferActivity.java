package com.oz.notify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The target of the news shortcut: opens the activity named in "extra_dest_activity" and closes.
 */
public class TransferActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String dest = getIntent().getStringExtra("extra_dest_activity");
        if (!TextUtils.isEmpty(dest)) {
            Intent intent = new Intent();
            intent.setClassName(this, dest);
            intent.putExtra("extra_from", getIntent().getIntExtra("extra_from", 0));
            try {
                startActivity(intent);
            } catch (Exception ignore) {
            }
        }
        finish();
    }
}
