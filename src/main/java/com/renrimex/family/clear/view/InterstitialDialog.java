/*
 * Full-screen dialog that shows one ad from BaseAdData. onCreate inflates the layout, and
 * buildContent binds the ad's views; for material types 7 and 8 it also attaches the ad's video
 * view. The dialog registers itself on an InterstitialListenerHolder, so the ad's callbacks
 * (exposure, click, error, video start, video complete and so on) come back here. Each callback is
 * forwarded as an AdEvent to adListener or eventListener. Once the video starts, a Timer runs
 * CountdownTask every 500 ms, and each run posts 0x60 to DialogHandler on the main thread to
 * refresh progress and reveal the close button. The close button, the back key or video completion
 * swaps the video for an end card, and dismiss reports the close, destroys the ad and stops the
 * timer.
 */
package com.renrimex.family.clear.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrimex.family.R;
import com.renrimex.family.client.PxError;
import com.renrimex.family.client.PxInterstitialListener;
import com.renrimex.family.client.PxInterstitialMediaListener;
import com.renrimex.family.sd.ps.img.CompactImageView;
import com.renrimex.family.sd.ps.img.ImageRequest;
import com.renrimex.family.sd.vid.view.PlayProgressBar;
import com.renrimex.family.ad.AdDataImpl;
import com.renrimex.family.ad.AdError2;
import com.renrimex.family.ad.AdEvent;
import com.renrimex.family.ad.AdListener;
import com.renrimex.family.ad.BaseAdData;
import com.renrimex.family.ad.InterstitialListenerHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InterstitialDialog extends Dialog implements View.OnClickListener, PxInterstitialListener, PxInterstitialMediaListener {

    private ViewGroup interContainer;
    private ViewGroup adContainer;
    private ViewGroup videoContainer;
    private CompactImageView previewImage;
    private RelativeLayout topLayout;
    private PlayProgressBar countDownBar;
    private ImageView closeButton;
    private ImageView muteButton;
    private RelativeLayout bottomLayout;
    private CompactImageView markImage;
    private CompactImageView iconImage;
    private TextView titleText;
    private TextView descText;
    private TextView actionText;
    private RelativeLayout endCardLayout;
    private ImageView endCardClose;
    private CompactImageView endCardIcon;
    private TextView endCardTitle;
    private TextView endCardDesc;
    private TextView endCardButton;
    private AdListener adListener;
    private AdListener eventListener;

    private Context context;

    /**
     * Must be non-null when the dialog is constructed, because both constructors call
     * setListenerHolder on it.
     */
    private BaseAdData ad;
    /**
     * Created for each dialog and handed to the ad. buildContent registers this dialog on it as
     * both the interstitial and the media listener, which is how the ad's callbacks reach the
     * methods below.
     */
    private InterstitialListenerHolder listenerHolder;

    /**
     * startTimer creates the timer and its task together, and cancelTimer cancels and nulls them
     * together. A cancelled Timer cannot be scheduled again, so nulling them makes startTimer
     * build fresh ones.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;

    private View mediaView;

    /**
     * The main-thread handler that CountdownTask posts to. It is package-private so the task can
     * reach it.
     */
    DialogHandler messageHandler;

    /**
     * Only onBackPressed sets this. The close-button and video-complete paths show the end card
     * without setting it, so the first back press after them runs the end-card steps again, and a
     * second press closes the dialog.
     */
    boolean endCardShown = false;

    public InterstitialDialog(Context context, int themeResId, BaseAdData ad, AdListener listener) {
        super(context, themeResId);
        this.context = context;
        adListener = listener;
        this.ad = ad;
        messageHandler = new DialogHandler(this);

        listenerHolder = new InterstitialListenerHolder();
        ad.setListenerHolder(listenerHolder);
    }

    public InterstitialDialog(Context context, BaseAdData ad, AdListener listener) {
        super(context);
        this.context = context;
        adListener = listener;
        this.ad = ad;
        messageHandler = new DialogHandler(this);

        listenerHolder = new InterstitialListenerHolder();
        ad.setListenerHolder(listenerHolder);
        endCardShown = false;
    }

    /**
     * Builds the ad content into a new FrameLayout using the views found in initViews, so it must
     * run after them. It returns null when there is no ad, and initViews then adds nothing.
     */
    private View buildContent() {
        if (null == ad || ad == null) return null;
        ViewGroup parent = new FrameLayout(context);
        parent.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // These are the views the ad wires as click targets in bindAdView: the preview, both
        // action buttons and both containers.
        List<View> clickableViews = new ArrayList<>();

        // 背景预览图
        clickableViews.add(previewImage);

        // 交互区响应点击事件
        clickableViews.add(actionText);
        clickableViews.add(endCardButton);

        clickableViews.add(adContainer);
        clickableViews.add(videoContainer);

        // The close button is shown at once for material types 5, 6 and 2. For other types,
        // DialogHandler makes it visible during the fifth second of playback.
        if (ad.getMaterialType() == 5 || ad.getMaterialType() == 6 || ad.getMaterialType() == 2) {
            closeButton.setVisibility(View.VISIBLE);
        }

        previewImage.setImageUrl(ad.getImageUrl());
        // Portrait or square images (width <= height, e.g. 720x1280) are centred uncropped on
        // black. Wider images such as 1280x720 are stretched to fill the view on a transparent
        // background.
        if (ad.getImageWidth() <= ad.getImageHeight()) {
            previewImage.setBackgroundColor(context.getResources().getColor(android.R.color.black));
            previewImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            previewImage.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        // The ad binds its click handling onto adContainer and the clickable views, and only after
        // that is this dialog registered to receive the interstitial callbacks.
        View adView = ad.bindAdView(adContainer, clickableViews, null);
        if (null != listenerHolder) {
            listenerHolder.setInterstitialListener((PxInterstitialListener) this);
        }
        // The returned view is detached from any other parent before being added, because a view
        // that already has a parent cannot be added to a second ViewGroup.
        if (adView.getParent() != parent) {
            parent.removeAllViews();
            if (adView.getParent() != null) {
                ((ViewGroup) (adView.getParent())).removeAllViews();
            }
            parent.addView(adView);
        }

        // Video material fills both the bottom bar and the end card with the same title,
        // description and round-cornered icon. It then attaches the ad's video view, detaching it
        // from any earlier parent the same way as adView.
        if (ad.getMaterialType() == 7 || ad.getMaterialType() == 8) {
            countDownBar.setVisibility(View.VISIBLE);

            iconImage.setVisibility(View.VISIBLE);
            endCardTitle.setText(ad.getTitle());
            endCardDesc.setText(ad.getDescription());
            endCardIcon.loadUrlWithShape(ad.getIconUrl(), ImageRequest.SourceType.NET, ImageRequest.ResultCallback.ROUND_CORNER);

            titleText.setText(ad.getTitle());
            descText.setText(ad.getDescription());
            iconImage.loadUrlWithShape(ad.getIconUrl(), ImageRequest.SourceType.NET, ImageRequest.ResultCallback.ROUND_CORNER);

            mediaView = ad.getVideoView(context);
            // Registering as media listener is what delivers onVideoStart and the other video
            // callbacks, and so it is what starts the countdown timer.
            if (null != listenerHolder)
                listenerHolder.setMediaListener((PxInterstitialMediaListener) this);
            if (mediaView.getParent() != videoContainer) {
                videoContainer.removeAllViews();
                if (mediaView.getParent() != null) {
                    ((ViewGroup) (mediaView.getParent())).removeAllViews();
                }
                videoContainer.addView(mediaView);
            }
            if (videoContainer.getVisibility() == View.GONE) videoContainer.setVisibility(View.VISIBLE);
        } else {
            videoContainer.setVisibility(View.GONE);
        }

        // Sets the first button label. DialogHandler calls updateActionText again on every tick,
        // so later status changes also appear.
        updateActionText(ad);

        parent.setVisibility(View.VISIBLE);
        return parent;
    }

    /**
     * Chooses one label for both the bottom action button and the end-card button. Only
     * interaction type 1 looks at the app status; any other type, or a status other than 0, 1, 4,
     * 8 or 16, keeps the default label.
     */
    private void updateActionText(BaseAdData ad) {
        String txt = "浏览";
        if (ad.getInteractionType() == 1) {
            int appStatus = ad.getAppStatus();
            switch (appStatus) {
                case 0:
                    txt = "下载";
                    break;
                case 1:
                    txt = "启动";
                    break;
                case 4:
                    // 刷新进度并直接返回
                    actionText.setText(ad.getDownloadProgress() + "%");
                    endCardButton.setText(ad.getDownloadProgress() + "%");
                    return;
                case 8:
                    txt = "安装";
                    break;
                case 16:
                    txt = "下载失败，重新下载";
                    break;
            }
        }

        actionText.setText(txt);
        endCardButton.setText(txt);
    }

    /**
     * Must run after setContentView. interContainer comes from the dialog layout, while every ad
     * view comes from a separately inflated layout that reaches buildContent through adContainer.
     */
    private void initViews() {
        interContainer = (ViewGroup) findViewById(R.id.inter_container);

        // Inflated without a parent. It is handed to bindAdView, and buildContent adds whatever
        // view that call returns.
        adContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.o_i, null);

        videoContainer = adContainer.findViewById(R.id.video_container);
        previewImage = adContainer.findViewById(R.id.ad_preview);
        topLayout = adContainer.findViewById(R.id.px_i_top);
        closeButton = adContainer.findViewById(R.id.px_i_closed);
        muteButton = adContainer.findViewById(R.id.px_i_mute_btn);
        countDownBar = adContainer.findViewById(R.id.px_i_c_d_t);
        bottomLayout = adContainer.findViewById(R.id.px_i_bottom);
        iconImage = adContainer.findViewById(R.id.px_i_icon);
        titleText = adContainer.findViewById(R.id.px_i_tv_title);
        descText = adContainer.findViewById(R.id.px_i_tv_desc);
        actionText = adContainer.findViewById(R.id.px_i_tv_btn);
        markImage = adContainer.findViewById(R.id.px_i_mark);

        endCardLayout = adContainer.findViewById(R.id.px_rd_c);
        endCardClose = adContainer.findViewById(R.id.px_rd_c_c);
        endCardIcon = adContainer.findViewById(R.id.px_rd_c_ic);
        endCardTitle = adContainer.findViewById(R.id.px_rd_c_n);
        endCardDesc = adContainer.findViewById(R.id.px_rd_c_d);
        endCardButton = adContainer.findViewById(R.id.px_rd_c_btn);

        // endCardClose is not wired here; onClicked or onExposure attach this listener to it
        // later.
        closeButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        actionText.setOnClickListener(this);
        endCardButton.setOnClickListener(this);

        View content = buildContent();
        if (content != null) interContainer.addView(content);
    }

    /**
     * Stops the Timer thread and the task, then drops both references. Calling it with nothing
     * running does nothing.
     */
    protected void cancelTimer() {
        if (null != countdownTimer) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (null != countdownTask) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    public void setEventListener(AdListener listener) {
        eventListener = listener;
    }

    /**
     * Restarts the tick from scratch. cancelTimer runs first so that repeated calls do not leave a
     * second timer running, and the new task fires immediately and then every 500 ms.
     */
    protected void startTimer() {
        if (null == ad || ad == null) return;
        cancelTimer();
        if (null == countdownTimer) {
            countdownTimer = new Timer();
        }
        if (null == countdownTask) {
            countdownTask = new CountdownTask(this);
        }
        countdownTimer.schedule(countdownTask, 0, 500);
    }

    /**
     * Steps in order: super.dismiss hides the window, onClosed reports the close, and the ad is
     * destroyed. Finally the timer and any queued 0x60 messages are cleared so DialogHandler stops
     * updating views.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        onClosed();

        if (null != ad) {
            ad.destroy();
        }
        if (null != eventListener) {
            eventListener = null;
        }
        cancelTimer();
        if (null != messageHandler) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * With no ad, the back key just cancels the dialog. For video material, the first press
     * replaces the video with the end card instead of closing; a later press, or any press for
     * other material, falls through to the normal cancel.
     */
    @Override
    public void onBackPressed() {
        if (null == ad) super.onBackPressed();
        else {
            if (!endCardShown && (ad.getMaterialType() == 7 || ad.getMaterialType() == 8)) {
                endCardLayout.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                countDownBar.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);

                // The video is stopped and its view removed so nothing keeps playing behind the
                // end card. The preview image becomes the end card's backdrop.
                ad.stopVideo();

                if (null != videoContainer) {
                    videoContainer.setVisibility(View.GONE);
                    videoContainer.removeAllViews();
                }
                previewImage.setImageUrl(ad.getImageUrl());
                previewImage.setVisibility(View.VISIBLE);

                // Progress ticks are no longer needed once the video view is gone.
                cancelTimer();
                endCardShown = true;
            } else super.onBackPressed();
        }
    }

    /**
     * For video material, the close button shows the end card and keeps the dialog open; for other
     * material it falls through to dismiss. The end-card close button dismisses, and every other
     * view, including the mute button, returns here without action.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.px_i_closed) {
            if (null == ad) return;
            if (ad.getMaterialType() == 7 || ad.getMaterialType() == 8) {
                endCardLayout.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                countDownBar.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);

                ad.stopVideo();

                if (null != videoContainer) {
                    videoContainer.setVisibility(View.GONE);
                    videoContainer.removeAllViews();
                }
                previewImage.setImageUrl(ad.getImageUrl());
                previewImage.setVisibility(View.VISIBLE);

                cancelTimer();
                return;
            }
        } else if (v.getId() == R.id.px_i_mute_btn || v.getId() != R.id.px_rd_c_c) {
            return;
        }
        dismiss();
    }

    /**
     * The end-card close button becomes active only after an ad click, or after exposure when
     * closeType is 0.
     */
    @Override
    public void onClicked() {
        if (null != endCardClose) {
            endCardClose.setOnClickListener(this);
        }
        if (null != adListener)
            adListener.onEvent(new AdEvent().setType(50));
    }

    @Override
    public void onClosed() {
        if (null != adListener) {
            adListener.onEvent(new AdEvent().setType(8951));
        }
    }

    /**
     * The no-title feature must be requested before super.onCreate and setContentView. Above API
     * 21 the status bar is hidden and coloured black, while on 21 and lower a translucent status
     * bar is requested. The window is then stretched to full screen, back cancels, outside touches
     * do not, and initViews runs last because it needs the content view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o_i_c);

        Window window = getWindow();
        WindowManager.LayoutParams wlp = null;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            window.setStatusBarColor(Color.BLACK);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // 设置背景
        window.setBackgroundDrawableResource(android.R.color.black);
        wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        initViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onError(PxError pxError) {
        if (null != adListener) {
            adListener.onEvent(new AdEvent().setType(52)
                    .setError(new AdError2(pxError.getErrorCode(), pxError.getErrorMessage())));
        }
    }

    @Override
    public void onExposure() {
        // ad must be an AdDataImpl here. Its adInfo.closeType decides whether the end-card close
        // button is wired at exposure (value 0) or only after the first click.
        if (null != ad && ((AdDataImpl) ad).adInfo.closeType == 0) {
            endCardClose.setOnClickListener(this);
        }
        if (null != adListener) {
            adListener.onEvent(new AdEvent().setType(51));
        }
    }

    @Override
    public void onReceive() {

    }

    @Override
    public void onVideoComplete() {
        // The same end-card swap as the close button, except that it does not call ad.stopVideo
        // and it reports completion to eventListener rather than adListener.
        endCardLayout.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
        countDownBar.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        if (null != videoContainer) {
            videoContainer.setVisibility(View.GONE);
            videoContainer.removeAllViews();
        }
        previewImage.setImageUrl(ad.getImageUrl());
        previewImage.setVisibility(View.VISIBLE);

        cancelTimer();

        if (null != eventListener) eventListener.onEvent(new AdEvent().setType(56));
    }

    @Override
    public void onVideoError(PxError pxError) {
        if (null != eventListener)
            eventListener.onEvent(new AdEvent().setType(57).setError(new AdError2(pxError.getErrorCode(), pxError.getErrorMessage())));
    }

    @Override
    public void onVideoPause() {
        if (null != eventListener)
            eventListener.onEvent(new AdEvent().setType(54));
    }

    @Override
    public void onVideoReady(long duration) {
        if (null != eventListener)
            eventListener.onEvent(new AdEvent().setType(8952).setDuration(duration));
    }

    @Override
    public void onVideoStart() {
        // Every start restarts the 500 ms countdown through startTimer before the event is
        // reported.
        startTimer();
        if (null != eventListener)
            eventListener.onEvent(new AdEvent().setType(55));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Tells the ad each time the dialog window regains focus.
        if (hasFocus && null != ad) {
            ad.onWindowFocused();
        }
    }

    /**
     * Uses the main looper so the Timer thread never touches views itself. The weak reference
     * means queued messages do not keep the dialog reachable.
     */
    static class DialogHandler extends Handler {
        private WeakReference<InterstitialDialog> dialogRef;

        public DialogHandler(InterstitialDialog dialog) {
            super(Looper.getMainLooper());
            dialogRef = new WeakReference<InterstitialDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InterstitialDialog dialog = dialogRef.get();
            if (null == dialog) return;
            if (msg.what == 0x60) {
                // With no ad, the close button is shown and the progress bar hidden so the user
                // can still leave.
                if (dialog.ad == null) {
                    dialog.closeButton.setVisibility(View.VISIBLE);
                    dialog.countDownBar.setVisibility(View.GONE);
                    return;
                }
                dialog.countDownBar.updateProgress(dialog.ad.getVideoPosition(), dialog.ad.getVideoDuration());
                // Integer division makes this true for any position from 5000 to 5999 ms, which at
                // 500 ms ticks usually matches on two ticks, and nothing in this handler hides the
                // views again afterwards. A tick sequence that skips that second, say 4900 then
                // 6100, does not reveal them here.
                if (dialog.ad.getVideoPosition() / 1000 == 5) {
                    dialog.closeButton.setVisibility(View.VISIBLE);
                    dialog.bottomLayout.setVisibility(View.VISIBLE);
                }
                // Runs on each tick so download status and progress reach the buttons while the
                // dialog is open.
                dialog.updateActionText(dialog.ad);
            }
        }
    }
}
