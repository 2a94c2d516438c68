/*
 * A host activity whose behavior is chosen by the "type" extra of its intent. "dialog" shows a
 * non-Wi-Fi download confirmation without any content view. "download" and "h5" install a
 * DownloadDelegate or an H5WebPage as the content, then forward the intent and the lifecycle calls
 * to it. Any other value, or no intent, finishes at once. Later intents reach the delegate only
 * when they are "download" intents and a DownloadDelegate is already in place.
 */
package com.renrimex.family.clear;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renrimex.family.ad.ActivityRefs;
import com.renrimex.family.ad.DownloadDelegate;
import com.renrimex.family.ad.H5WebPage;
import com.renrimex.family.ad.WebLifecycle;

public class PxActivity extends Activity {

    WebLifecycle delegate;

    /**
     * Confirm resumes downloads and finishes, while cancel and key presses go to their own
     * listeners. Any Exception or Error while building or showing the dialog is swallowed, which
     * leaves the activity open with no content.
     */
    private void showWifiDialog(Context context) {
        if (context == null) {
            return;
        }

        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
            dialogBuilder.setIcon(null);
            dialogBuilder.setTitle("当前非wifi，继续下载");
            dialogBuilder.setMessage("继续下载");

            dialogBuilder.setPositiveButton("确定", new ResumeDownloadListener(PxActivity.this, context));
            dialogBuilder.setNegativeButton("取消", new CancelDownloadListener(PxActivity.this));
            dialogBuilder.setOnKeyListener(new DialogKeyListener(PxActivity.this));
            dialogBuilder.show();
        } catch (Exception | Error ignore) {
        }
    }

    private void forwardIntent(Intent intent) {
        if (delegate != null) {
            delegate.loadFromIntent(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        String type = intent.getStringExtra("type");
        // The dialog path returns before any delegate is made, so the lifecycle forwarding below
        // does nothing for it.
        if ("dialog".equals(type)) {
            showWifiDialog(PxActivity.this);
            return;
        }

        if ("download".equals(type)) {
            delegate = new DownloadDelegate(this);
        } else if ("h5".equals(type)) {
            delegate = new H5WebPage(this);
        }

        if (delegate == null) {
            finish();
            return;
        }

        // The delegate's view becomes the content first, then the launching intent is loaded into
        // it.
        setContentView(delegate.getView());
        delegate.loadFromIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (delegate != null) {
            delegate.onDestroy();
        }

        // Runs for every type, the dialog path included.
        ActivityRefs.clear(PxActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the delegate consumes the back key, the default handling, finishing the activity,
        // is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && delegate != null && delegate.handleBack()) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }

        String type = intent.getStringExtra("type");
        // Other types, or a new intent arriving while no delegate exists, are ignored.
        if (!"download".equals(type) || delegate == null) {
            return;
        }

        if (delegate instanceof DownloadDelegate) {
            forwardIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (delegate != null) {
            delegate.onResume();
        }
    }
}
