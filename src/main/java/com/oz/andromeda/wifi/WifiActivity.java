/*
 * Shows the device's network type and runs a download-based speed test whose results arrive
 * through a listener. onCreate fills the type label, hands the listener to the connection manager,
 * starts a native ad load and then runs the first test, which also spins the background image and
 * calls ActivityLauncher.openWifiSettings. Each test downloads the test URL on an AsyncTask,
 * calling the bandwidth sampler before and after the transfer. If no quality has been reported by
 * then, the test reruns, up to ten extra times over the activity's life. Listener callbacks store
 * the reported quality and write the speed and delay labels on the UI thread.
 */
package com.oz.andromeda.wifi;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.network.connectionclass.ConnectionQuality;
import com.oz.ad.AdConfigManager;
import com.oz.ad.AdPositionIds;
import com.oz.adwrapper.AdWrapper;
import com.oz.andromeda.ActivityLauncher;
import com.oz.andromeda.R;
import com.oz.sdk.SdkCore;
import com.oz.sdk.f.NetworkUtils2;
import com.oz.sdk.settings.AppSettings;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdMore;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.NativeAdRender;
import com.platform.ta.api.event.OnAdLoadListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Random;

public class WifiActivity extends AppCompatActivity implements View.OnClickListener {

    private com.facebook.network.connectionclass.a_2 connectionManager;
    private com.facebook.network.connectionclass.b bandwidthSampler;
    /**
     * Starts as UNKNOWN and changes only when the listener reports a quality; while it stays
     * UNKNOWN, each finished test schedules another.
     */
    private ConnectionQuality connectionQuality = ConnectionQuality.UNKNOWN;
    private SpeedListener speedListener;
    private Button boosterButton;
    private ImageView backgroundImage;
    private TextView speedText;
    private TextView typeText;
    private TextView delayText;
    private ImageView backButton;
    private String testUrl = "https://cdn.example/cut/template/cartoon/ktbefore.png";
    /**
     * Counts automatic reruns and is never reset, so every test in one activity instance,
     * including those started from the button, shares one budget of ten retries.
     */
    private int retryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);

        connectionManager = com.facebook.network.connectionclass.a_2.a();
        bandwidthSampler = com.facebook.network.connectionclass.b.a();

        boosterButton = (Button) findViewById(R.id.wifi_booster_button);
        backgroundImage = (ImageView) findViewById(R.id.wifi_bg_3);
        speedText = (TextView) findViewById(R.id.network_speed);
        typeText = (TextView) findViewById(R.id.network_type);
        delayText = (TextView) findViewById(R.id.delay);
        backButton = (ImageView) findViewById(R.id.back_press);

        speedListener = new SpeedListener();

        boosterButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        typeText.setText(getType());

        // The listener passed here receives the quality and speed callbacks; onDestroy passes the
        // same instance to b(...).
        connectionManager.a(speedListener);

        loadNativeAd(null);

        setTranslucentBars();
        startSpeedTest();
    }

    protected void setTranslucentBars() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        connectionManager.b(speedListener);
    }

    private String getType() {
        String type = "";
        int netType = NetworkUtils2.getNetworkType(this);
        // Code 0 means no network, 1 Wi-Fi, 2 to 4 the mobile generation, and any other value a
        // generic mobile label.
        if (netType == 0){
            type = "无网络";
        }else if (netType == 2){
            type = "移动网络 2G";
        }else if (netType == 3){
            type = "移动网络 3G";
        }else if (netType == 4){
            type = "移动网络 4G";
        }else if (netType == 1){
            type = "WI-FI网络";
        }else {
            type = "移动网络";
        }
        return type;
    }

    private void startSpeedTest() {
        // The download runs in the background while the animation below starts at once; the two
        // are not linked, so the turn does not follow the measured speed.
        new SpeedTestTask().execute(testUrl);

        // UNSPECIFIED specs yield the image's preferred size, because no layout pass has run yet
        // in onCreate and its width would still read 0.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        //这一句必须加，不加拿不到 originWidth 值
        backgroundImage.measure(w, h);
        int originWidth = backgroundImage.getMeasuredWidth();
        int originHeight = backgroundImage.getMeasuredHeight();

        // The pivot is in absolute pixels at the image's right edge and vertical middle; a 300x120
        // measured image turns from 0 to 150 degrees about (300, 60).
        RotateAnimation rotateAnimation = new RotateAnimation(0, 150, originWidth, originHeight / 2);
        rotateAnimation.setDuration(8000);
        // Keeps the image at 150 degrees after the 8-second decelerating turn instead of snapping
        // back.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new DecelerateInterpolator());
        rotateAnimation.setRepeatCount(0);
        // All three callbacks are empty, so nothing happens when the turn ends.
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rotateAnimation.setRepeatMode(0);
        backgroundImage.startAnimation(rotateAnimation);

        // Runs on every call of this method, unlike the button path, which can skip it.
        ActivityLauncher.openWifiSettings(this);
    }

    @Override
    public void onClick(View v) {
        if (v == boosterButton) {
            // Each tap queues another download task and restarts the turn from 0 degrees.
            new SpeedTestTask().execute(testUrl);

            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            //这一句必须加，不加拿不到 originWidth 值
            backgroundImage.measure(w, h);
            int originWidth = backgroundImage.getMeasuredWidth();
            int originHeight = backgroundImage.getMeasuredHeight();

            RotateAnimation rotateAnimation = new RotateAnimation(0, 150, originWidth, originHeight / 2);
            rotateAnimation.setDuration(8000);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setInterpolator(new DecelerateInterpolator());
            rotateAnimation.setRepeatCount(0);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            rotateAnimation.setRepeatMode(0);
            backgroundImage.startAnimation(rotateAnimation);

            // Skips the settings call only when SdkCore's channel check is true and no ad id is
            // set for "ad_p_news"; the test and animation above have already started.
            if (SdkCore.isOppoChannel() && TextUtils.isEmpty(AdPositionIds.getAdId("ad_p_news"))) {
                return;
            }

            ActivityLauncher.openWifiSettings(this);

        } else if (v == backButton) {
            finish();
        }
    }

    private void loadNativeAd(AdWrapper adWrapper) {
        // The unit id is looked up under the same "ad_p_s_m" key used as the scene; the height is
        // the screen height in dp minus 349, so a 640 dp screen leaves 291 dp, and the width is
        // the full screen width.
        AdMore adMore = new AdMore.Builder()
                .unitId(AdConfigManager.getInstance().getValue("ad_p_s_m"))
                .adScene("ad_p_s_m")
                .supportAdType(16, 8)
                .adWidth(AppSettings.getInstance().getScreenWidthDp())
                .adHeight(AppSettings.getInstance().getScreenHeightDp() - 349)
                .build();

        // Only the success callback is overridden, so this activity shows nothing and does not
        // retry when a load fails.
        adMore.setLoadListener(new OnAdLoadListener() {
            @Override
            public void onAdLoadSuccess(AdInfo adInfo) {
                super.onAdLoadSuccess(adInfo);
                NativeAdRender nativeAdRender = new NativeAdRender();
                nativeAdRender.setLayoutId(R.layout.ad_gdt_beauty_item);
                nativeAdRender.setDescriptionTextId(R.id.ad_subtitle);
                nativeAdRender.setCallToActionId(R.id.ad_button);
                nativeAdRender.setIconImageId(R.id.ad_icon);
                nativeAdRender.setMainImageId(R.id.ad_image);
                nativeAdRender.setMediaViewId(R.id.ad_video_wrapper);
                nativeAdRender.setLogoLayoutId(R.id.logo_layout);
                // Every listed view counts as a click target, so the whole rendered item responds
                // to taps.
                nativeAdRender.addClickViewId(R.id.ad_subtitle, R.id.ad_button, R.id.ad_icon, R.id.ad_image, R.id.ad_video_wrapper, R.id.logo_layout);

                AdRender adRender = new AdRender();
                // The rendered ad goes into ad_container; the rest of the layout is left as it is.
                adRender.setAdContainer((FrameLayout) WifiActivity.this.findViewById(R.id.ad_container));
                adRender.setNativeAdRender(nativeAdRender);
                adMore.showAd(WifiActivity.this, adRender);
            }
        });
        adMore.loadAd(this);
    }

    private class SpeedTestTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the download; onSpeedTestFinished calls c() on the same
            // sampler afterwards, so the pair brackets each transfer.
            bandwidthSampler.b();
        }

        @Override
        protected Void doInBackground(String... url) {
            InputStream is = null;
            try {
                // The "oz.server" setting (e.g. http://127.0.0.1:8080) points the download at that
                // server, keeping its path and query.
                String server = System.getProperty("oz.server");
                URL urlConnection = new URL(TextUtils.isEmpty(server) ? url[0] : server + new URL(url[0]).getFile());
                URLConnection conn = urlConnection.openConnection();
                // Turns off caching so each run fetches the bytes over the network.
                conn.setUseCaches(false);
                conn.connect();

                is = conn.getInputStream();
                try {
                    // The body is read in 1 KB chunks and thrown away; only the transfer itself
                    // matters.
                    byte[] buffer = new byte[1024];
                    while (is.read(buffer) != -1) ;
                } finally {
                    is.close();
                }

            } catch (IOException e1) {

            }
            // An IOException is swallowed, so a failed download still reaches onPostExecute and
            // can trigger a retry.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onSpeedTestFinished(result);
        }

        protected void onSpeedTestFinished(Void result) {
            bandwidthSampler.c();

            // Retries only while no quality has been reported; if every run leaves it UNKNOWN, the
            // first run plus ten retries make eleven downloads, after which no further automatic
            // run starts.
            if (connectionQuality == ConnectionQuality.UNKNOWN) {
                if (retryCount < 10) {
                    retryCount++;
                    new SpeedTestTask().execute(testUrl);
                }
            }
        }
    }

    /**
     * Writes the shared connectionQuality field and the labels; view changes are posted with
     * runOnUiThread because views may only be changed on the UI thread.
     */
    private class SpeedListener implements com.facebook.network.connectionclass.a_2.b {

        @Override
        public void a(ConnectionQuality bandWidth) {
            connectionQuality = bandWidth;
        }

        @Override
        public void a(Double downloadKBitsPerSecond) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Divides the kbit/s value by 1024 and prints two decimals with an "MB"
                    // suffix; 2560 gives "2.50MB".
                    double mb = downloadKBitsPerSecond / 1024;
                    DecimalFormat df = new DecimalFormat("0.00");
                    String text = df.format(mb);
                    speedText.setText(text + "MB");
                }
            });
        }

        @Override
        public void b(Double downloadKBitsPerSecond) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Produces the same speed text as a(Double).
                    double mb = downloadKBitsPerSecond / 1024;
                    DecimalFormat df = new DecimalFormat("0.00");
                    String text = df.format(mb);
                    speedText.setText(text + "MB");
                    // The delay label is a random value from 50 to 149 ms, drawn fresh on each
                    // call and not taken from the download.
                    int delay = new Random().nextInt(100) + 50;
                    delayText.setText(delay + "ms");
                }
            });
        }
    }
}
