package com.elravo.adn.huichuan.view.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elravo.adn.huichuan.data.AdItem;
import com.elravo.adn.huichuan.view.ClickTrackingUtils;
import com.elravo.adn.huichuan.view.feed.event.FeedEventHelper;
import com.elravo.adn.huichuan.view.feed.event.FeedEventView;
import com.elravo.adn.huichuan.view.ui.widget.HCNetImageView;
import com.elravo.sdk.util.ResourceUtil;

/**
 * 开屏广告：全屏图片与倒计时跳过按钮。展示后回传 vurl 并开始倒计时，点击图片回传 curl 并执行点击动作。
 */
public final class SplashAd {
    /**
     * The skip button shows 5, then 4, 3, 2 and 1 a second apart. Time-over fires one second after
     * 1, five seconds after the ad is shown.
     */
    private static final int SHOW_SECONDS = 5;

    public interface SplashAdListener {
        void onAdShow();

        void onAdClicked();

        void onAdSkip();

        void onAdTimeOver();
    }

    private final Context context;
    public final AdItem adItem;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Never reset, so a second show() continues from where the first one stopped.
     */
    private int secondsLeft = SHOW_SECONDS;

    /**
     * The slot's retry interval is not used by the splash itself: it always shows for SHOW_SECONDS.
     */
    public SplashAd(Context context, long retryInterval, AdItem adItem) {
        this.context = context;
        this.adItem = adItem;
    }

    public void show(ViewGroup container, final SplashAdListener listener) {
        FrameLayout root = new FrameLayout(context);
        HCNetImageView image = new HCNetImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (adItem.content != null) {
            // Uses coverUrl when imageUrl is empty. With no content, no image is loaded.
            image.loadImage(TextUtils.isEmpty(adItem.content.imageUrl) ? adItem.content.coverUrl : adItem.content.imageUrl);
        }
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final TextView skip = new TextView(context);
        final String skipText = context.getString(ResourceUtil.getStringId(context, "adn_close_splash_txt"));
        skip.setText(skipText + " " + secondsLeft);
        skip.setPadding(24, 12, 24, 12);
        root.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        // Counts down one second per run once the ad is shown.
        final Runnable tick = new Runnable() {
            @Override
            public void run() {
                secondsLeft--;
                if (secondsLeft <= 0) {
                    // Does not post again, which ends the countdown.
                    listener.onAdTimeOver();
                } else {
                    skip.setText(skipText + " " + secondsLeft);
                    handler.postDelayed(this, 1000L);
                }
            }
        };
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown so onAdTimeOver cannot follow a skip.
                handler.removeCallbacks(tick);
                listener.onAdSkip();
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does not stop the countdown.
                ClickTrackingUtils.buildClickData(context, adItem, null);
                listener.onAdClicked();
            }
        });

        FeedEventView eventView = new FeedEventView(context, root);
        // The impression, onAdShow and the countdown all wait for the event view's show callback,
        // not for show() itself.
        eventView.setCallBack(new FeedEventView.ShowCallback() {
            @Override
            public void onShow() {
                new FeedEventHelper(null, adItem).reportFeedbackEvent();
                listener.onAdShow();
                handler.postDelayed(tick, 1000L);
            }
        });
        root.addView(eventView);
        container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
