/*
 * Shows a single image ad from a NativeAd as a splash screen with a skip button and a countdown.
 * The constructor inflates the layout and builds a presenter widget from the ad's config. Showing
 * sets the poster image and attaches the layout to the container. When the image is ready, a
 * main-looper handler reveals the skip button, starts the countdown and calls show(), which adds
 * the logo, notifies the presenter, emits a type 10 event and records the exposure. The countdown
 * then emits a type 14 event every second and a type 12 event when it reaches zero.
 */
package com.renrimex.family.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrimex.family.R;
import com.renrimex.family.sd.ps.img.CompactImageView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SplashPosterView implements CompactImageView.ImageLoadListener, AdView2 {

    /**
     * Shared by all instances and copied into remainingSeconds when each view is built.
     */
    static int skipSeconds = 5;

    static final int MSG_COUNTDOWN = 0x441;
    /**
     * Consecutive with the countdown code so the handler can tell the two messages apart.
     */
    static final int MSG_SHOW_SPLASH = 0x441 + 1;

    NativeAd adData;

    /**
     * Counts down from skipSeconds to 0; while it still equals skipSeconds, the countdown has not
     * started.
     */
    private int remainingSeconds;

    /**
     * Holds the view weakly and runs on the main looper, so UI updates and listener calls happen
     * on the UI thread.
     */
    static class CountdownHandler extends Handler {

        WeakReference<SplashPosterView> ref;

        public CountdownHandler(SplashPosterView target) {
            super(Looper.getMainLooper());
            this.ref = new WeakReference<SplashPosterView>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.ref == null) return;
            SplashPosterView target = this.ref.get();
            if (target == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_SPLASH:
                    // The skip button is revealed and the countdown queued before show(), so the
                    // first tick runs after show() returns.
                    if (target.skipView != null) {
                        target.skipView.setVisibility(View.VISIBLE);
                    }
                    if (target.handler != null) {
                        target.handler.sendEmptyMessage(MSG_COUNTDOWN);
                    }
                    target.show();
                    break;
                case MSG_COUNTDOWN:
                    try {
                        // The first tick only starts the countdown.
                        if (target.remainingSeconds != skipSeconds) {
                            // With skipSeconds 5: ticks at 1 to 4 seconds show 4, 3, 2, 1 and
                            // report 4000 down to 1000 ms; at 5 seconds the count is 0, so the
                            // presenter is destroyed, type 12 is sent and no further tick is
                            // scheduled.
                            if (target.remainingSeconds == 0) {
                                if (target.handler != null) {
                                    target.handler.removeMessages(MSG_COUNTDOWN);
                                }
                                if (target.adPresenter != null) {
                                    target.adPresenter.destroy();
                                }
                                if (target.listener != null) {
                                    target.listener.onEvent(new AdEvent().setType(12));
                                }
                                return;
                            }
                            if (target.skipText != null) {
                                target.skipText.setText("跳过 " + target.remainingSeconds);
                            }
                            if (target.listener != null) {
                                target.listener.onEvent(new AdEvent().setType(14).setDuration((long) (target.remainingSeconds * 1000)));
                            }
                        }
                        target.remainingSeconds -= 1;
                        if (target.handler != null) {
                            target.handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                        }
                    } catch (Exception e) { }
                    break;
            }
        }

    }

    public SplashPosterView(Context context, NativeAd adData, ViewGroup container, AdListener args) {
        this.context = context;
        this.adData = adData;
        this.container = container;
        if (adPresenter != null) {
            adPresenter.destroy();
        }
        // The presenter is built from the ad's config and drawn into the same container as the
        // poster.
        adPresenter = new NativeWidget(this.context, 0, this.adData.config);
        adPresenter.setContext(this.context);
        adPresenter.setContainer(this.container);
        this.listener = args;
        this.handler = new CountdownHandler(this);
        remainingSeconds = skipSeconds;
        initViews();
    }

    /**
     * Clears the container and detaches the root from any earlier parent first, since addView
     * throws for a view that already has a parent.
     */
    private void attachToContainer() {
        if (this.container != null && this.rootView != null) {
            this.container.removeAllViews();
            if (this.rootView.getParent() != null) {
                ((ViewGroup)this.rootView.getParent()).removeView(this.rootView);
            }
            this.container.addView(this.rootView);
        }
    }

    /**
     * The skip button stays hidden until the image has loaded.
     */
    private void initViews() {
        this.rootView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.o_green_splash, null);
        this.poster = (CompactImageView) this.rootView.findViewById(R.id.poster);
        this.poster.setImageLoadListener(this);
        this.poster.setOnClickListener(new PosterClickListener(this));
        this.skipView = this.rootView.findViewById(R.id.skip);
        this.skipText = (TextView) this.rootView.findViewById(R.id.skip_text);
        this.skipView.setVisibility(View.GONE);
        this.skipView.setOnClickListener(new SkipClickListener(this));
    }

    /**
     * Parses the presenter's exposure string as JSON and adds the ad's fields to it; "isd" is 1
     * only when the interaction type is 1. If parsing fails the raw string is recorded instead,
     * and if a later put fails the fields added so far are kept. When the presenter reports the
     * exposure as not recorded, a type 16 event is sent.
     */
    private void reportExposure() {
        if (adPresenter == null) return;
        String ex = adPresenter.onExposed();
        boolean reported = adPresenter.recordExposure(ex);
        JSONObject json = null;
        try {
            json = new JSONObject(ex);
            if (adData != null) {
                json.put("isd", adData.getInteractionType() == 1 ? 1 : 0);
            }
            if (adData != null) {
                json.put("mi", adData.getImageUrl());
            }
            if (adData != null) {
                json.put("ti", adData.getTitle());
            }
            if (adData != null) {
                json.put("de", adData.getDescription());
            }
            if (adData != null) {
                json.put("ic", adData.getIconUrl());
            }
            if (adData != null && adData.extra != null) {
                json.put("cu", adData.extra.customUrl == null ? "" : adData.extra.customUrl);
            }
            if (adData != null) {
                json.put("pt", adData.getAdPattern());
            }
        } catch (Exception e) { }

        if (adData != null && container != null) {
            adData.recordExposure(container, json != null ? json.toString() : ex);
        }

        if (listener != null && !reported) {
            listener.onEvent(new AdEvent().setType(16));
        }
    }

    /**
     * The result arrives through onImageReady, since this view is the poster's load listener.
     */
    private void loadPoster() {
        this.poster.setImageUrl(this.adData.getImageUrl());
    }

    /**
     * Adds a 50x27 pixel logo at the bottom left of the container, above the poster, only when the
     * config has a logo URL. Any failure is swallowed, so the ad shows without it.
     */
    private void addLogoView() {
        try {
            if (TextUtils.isEmpty(adData.config.logoUrl)) {
                return;
            }
            CompactImageView img = new CompactImageView(context);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(50, 27);
            params.gravity = Gravity.LEFT | Gravity.BOTTOM;
            img.setLayoutParams(params);
            if (container != null) {
                container.addView(img);
            }
            img.setImageUrl(adData.config.logoUrl);
        } catch (Exception e) { }
    }

    @Override
    public void showAd() {
        this.loadPoster();
        this.attachToContainer();
    }

    @Override
    public void onLoadTimeout() {
        // Passes the timeout to the presenter as error 1002.
        if (this.adPresenter != null) {
            adPresenter.onError(1002, "加载超时!");
        }
    }

    @Override
    public void loadAd() {
        if (this.listener != null) {
            this.listener.onEvent(new AdEvent().setType(15));
        }
    }

    @Override
    public void loadAndShowAd() {
        if (this.listener != null) {
            this.listener.onEvent(new AdEvent().setType(15));
        }
        loadPoster();
        attachToContainer();
    }

    @Override
    public void destroy() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        if (this.adPresenter != null) {
            this.adPresenter.destroy();
        }
    }

    @Override
    public void onImageReady() {
        if (this.adData == null) return;
        if (this.handler != null) {
            this.handler.sendEmptyMessage(MSG_SHOW_SPLASH);
        }
    }

    /**
     * Runs once the image is ready; the type 10 event tells the manager the ad is displayed and
     * stops its timeout.
     */
    public void show() {
        addLogoView();
        if (adPresenter != null) {
            adPresenter.onShow();
        }
        if (this.listener != null) {
            this.listener.onEvent(new AdEvent().setType(10).setAd(adData));
        }
        reportExposure();
    }

    CompactImageView poster;
    ViewGroup rootView;
    View skipView;
    TextView skipText;

    Context context;
    ViewGroup container;

    CountdownHandler handler;
    AdWidget adPresenter;
    AdListener listener;

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void loadFail() {
        if (this.listener != null) {
            this.listener.onEvent(new AdEvent().setType(11).setError(new AdError2(1005, "加载错误: 素材请求失败")));
        }
    }

}
