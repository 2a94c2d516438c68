/*
 * Shows the news layout and, when started with a non-empty "deliver" extra, opens that value as a
 * URL in WebViewActivity. Each time the activity stops, it tries to add a news shortcut and
 * ignores any exception. On back, the default handling finishes the activity first. After that, an
 * interstitial activity is started through TaskLauncher, but only when the network is available
 * and PrefGate allows it.
 */
package com.uc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.da.TTInterstitialActivity;
import com.da.WebViewActivity;
import com.tordavel.PrefGate;
import com.oz.launch.TaskLauncher;
import com.oz.news.R;
import com.oz.sdk.f.NetworkUtils2;
import com.oz.sdk.shortcut.ShortcutHelper;

public class NewsActivity extends FragmentActivity {

    private final String TAG = "ucNewsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_layout_clean);
        final String deliver = getIntent().getStringExtra("deliver");
        // TextUtils.isEmpty covers both a missing extra (null) and "", so in either case only the
        // layout is shown.
        if ( !TextUtils.isEmpty(deliver) ){
            gotoDetail(this , deliver);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any exception from the shortcut helper is swallowed, so stopping the activity cannot
        // fail because of it.
        try {
            ShortcutHelper.getInstance().addNewsShortcut2();
        } catch (Exception e) {
            // empty
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void gotoDetail(Context context, String url) {
        // The URL travels under the "web_view_url" key; FLAG_ACTIVITY_NEW_TASK lets this start
        // from any Context, not only an Activity.
        Intent intent = new Intent();
        intent.putExtra("web_view_url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed(), so the interstitial is started while this activity is
        // already finishing.
        launchResultInterstitial();
    }

    private void launchResultInterstitial() {
        // Both checks must pass; otherwise back just closes the screen with nothing launched.
        if (NetworkUtils2.isNetworkAvailable(this) && PrefGate.getInstance().isCacheAllowed()) {
            Intent intent = new Intent();
            intent.setClass(this, TTInterstitialActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            TaskLauncher.launchIntentWithCallback(this, intent);
        }
    }

}
