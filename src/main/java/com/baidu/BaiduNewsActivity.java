/*
 * Shows a news screen that can open a web page and show ads. onCreate opens the optional "deliver"
 * URL in WebViewActivity, records the outer work time through AppPrefs, and requests a
 * notification-scene ad when SdkCore.isDeviceSafe() is true. The ad is shown from its own load
 * callback, and a successful show records the work time again. On back press the same device check
 * gates a single TTInterstitialActivity launch.
 */
package com.baidu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.da.TTInterstitialActivity;
import com.da.WebViewActivity;
import com.oz.ad.AdConfigManager;
import com.oz.launch.TaskLauncher;
import com.oz.news.R;
import com.oz.sdk.AppPrefs;
import com.oz.sdk.SdkCore;
import com.oz.sdk.f.NetworkUtils2;
import com.oz.sdk.settings.AppSettings;
import com.tordavel.PrefGate;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdMore;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.OnAdLoadListener;
import com.platform.ta.api.event.OnAdShowListener;

public class BaiduNewsActivity extends FragmentActivity {
  private final String sourceTag = "ucNewsActivity";
  /**
   * Set on the first interstitial launch and never reset, so each activity instance starts the
   * interstitial at most once.
   */
  private boolean interstitialShown = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.baidu_news_activity_layout);
    String url = getIntent().getStringExtra("deliver");
    // An absent or empty "deliver" extra skips the web view; the rest of onCreate runs either way.
    if (!TextUtils.isEmpty(url)) openWebView(this, url);
    AppPrefs.setOuterWorkTime(this);
    if (SdkCore.isDeviceSafe()) loadNotifyAd("ad_p_notify_insert");
  }

  /**
   * Nothing is loaded when the network is down, when PrefGate refuses (premium users), or when the
   * scene is empty. The scene string is both the key used to look up the unit id in
   * AdConfigManager and the ad scene itself.
   */
  protected void loadNotifyAd(final String scene) {
    if (!NetworkUtils2.isNetworkAvailable(this) || !PrefGate.getInstance().isCacheAllowed()
        || TextUtils.isEmpty(scene)) return;
    AdMore adMore =
        new AdMore.Builder().unitId(AdConfigManager.getInstance().getValue(scene)).adScene(scene)
            .supportAdType(4, 512, 64, 32)
            .adWidth(AppSettings.getInstance().getScreenWidthDp())
            .adHeight(AppSettings.getInstance().getScreenHeightDp()).build();
      // Showing is chained to load success, so the ad appears as soon as it loads. Both listeners
      // are attached before loadAd at the end.
      adMore.setLoadListener(new OnAdLoadListener() {
      @Override public void onAdLoadSuccess(AdInfo adInfo) {
        super.onAdLoadSuccess(adInfo);
        // when ad loaded show it
        adMore.showAd(BaiduNewsActivity.this, new AdRender());
      }
    });
    adMore.setShowListener(new OnAdShowListener() {
      @Override public void onAdShowSucceed(AdInfo adInfo) {
        super.onAdShowSucceed(adInfo);
        // after ad shown successfully
        AppPrefs.setOuterWorkTime(SdkCore.getAppContext());
      }
    });
    adMore.loadAd(this);
  }

  @Override
  protected void onStop() {
    super.onStop();

  }

  @Override
  protected void onResume() {
    super.onResume();

  }

  /**
   * FLAG_ACTIVITY_NEW_TASK lets the start succeed from any Context, not only an Activity.
   */
  private void openWebView(Context context, String url) {
    Intent intent = new Intent();
    intent.putExtra("web_view_url", url);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setClass(context, WebViewActivity.class);
    context.startActivity(intent);
  }

  @Override
  public void onBackPressed() {
    // super runs first, so the default back handling happens before the interstitial is started in
    // a new task.
    super.onBackPressed();
    if (SdkCore.isDeviceSafe()) showInterstitial();
  }

  private void showInterstitial() {
      // Uses the same network and PrefGate gates as loadNotifyAd. The once-only flag is checked
      // only after these gates pass.
      if (!NetworkUtils2.isNetworkAvailable(this) || !PrefGate.getInstance().isCacheAllowed())
        return;
      if (interstitialShown) return;
      interstitialShown = true;
      Intent it = new Intent();
      it.setClass(this, TTInterstitialActivity.class);
      it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      TaskLauncher.launchIntentWithCallback(this, it);
  }
}
