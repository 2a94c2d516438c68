/*
 * Plays the reward video of the ad held by the AdPresenter singleton, with a bottom info bar, an
 * end card and a once-per-second countdown. Video callbacks drive the state: reaching second 5 of
 * playback unlocks click reporting and, for interaction type 1, slides in the bottom bar, while
 * completion shows the end card. The back key stays blocked until both have happened. Progress,
 * readiness, exposure, show, click, failure and completion are all reported back to AdPresenter.
 */
package com.renrimex.family.clear;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrimex.family.R;
import com.renrimex.family.clear.view.CountdownTask;
import com.renrimex.family.clear.view.PxSimpleController;
import com.renrimex.family.clear.view.PxVideoController;
import com.renrimex.family.sd.ps.img.CompactImageView;
import com.renrimex.family.sd.ps.img.ImageRequest;
import com.renrimex.family.sd.vid.p.PxAdVideoPlayer;
import com.renrimex.family.ad.AdPresenter;
import com.renrimex.family.ad.CacheKeys;
import com.renrimex.family.ad.NativeAd;
import com.renrimex.family.ad.PxVideoListener;

import java.util.Timer;
import java.util.TimerTask;

public class PxVeriticalRewardActivity extends Activity implements PxVideoListener {

    private PxAdVideoPlayer videoPlayer;
    private ImageView closeButton;
    private RelativeLayout bottomBar;
    private CompactImageView iconView, markView;
    private TextView titleView, descView;
    TextView actionButton;
    private RelativeLayout endCardLayout;
    private ImageView endCardClose;
    private TextView endCardTitle, endCardDesc;
    TextView endCardButton;
    private RatingBar ratingBar;
    private CompactImageView endCardIcon;
    /**
     * Read once in onCreate. When it is null, no video is set up and only the close button is
     * shown.
     */
    NativeAd adData;


    /**
     * Set in onCreate and cleared after the first start callback, so readiness and exposure are
     * reported once per activity instance even if playback starts again after a pause.
     */
    private boolean pendingStart = false;
    /// 播放到第5秒时置为true
    private boolean fiveSecondsReached;
    /**
     * Set when playback ends. Together with the five-second flag, it gates the back key.
     */
    private boolean videoCompleted;


    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Passed to each CountdownTask. Its queue is cleared in onDestroy so no pending messages are
     * handled after the activity is gone.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new RewardHandler(PxVeriticalRewardActivity.this);

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so the context passed here should be an Activity.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, PxVeriticalRewardActivity.class);
        context.startActivity(intent);
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(new CloseClickListener(PxVeriticalRewardActivity.this));
        bottomBar.setOnClickListener(new BottomBarClickListener(PxVeriticalRewardActivity.this));
        endCardClose.setOnClickListener(new EndCardCloseListener(PxVeriticalRewardActivity.this));
        endCardButton.setOnClickListener(new EndCardButtonListener(PxVeriticalRewardActivity.this));
    }

    /**
     * Depends on bindViews having found videoPlayer. The controller gets the video URL, a cover
     * from the ad's image URL and this activity as listener before playback starts.
     */
    private void setupVideo() {

        if (adData == null) {
            return;
        }

        String videoUrl = adData.getVideoUrl();
        PxVideoController controller = new PxSimpleController(PxVeriticalRewardActivity.this);
        controller.setUrl(videoUrl);

        controller.getCoverView().setImageUrl(adData.getImageUrl());
        controller.setOnPxVideoListener(PxVeriticalRewardActivity.this);

        videoPlayer.setController(controller);

        videoPlayer.start();
    }

    private void bindViews() {
        videoPlayer = findViewById(R.id.px_rd_v);
        closeButton = findViewById(R.id.px_rd_closed);

        bottomBar = findViewById(R.id.px_b_rl);
        iconView = findViewById(R.id.px_b_icon);
        markView = findViewById(R.id.px_b_mark);
        titleView = findViewById(R.id.px_b_tv_title);
        descView = findViewById(R.id.px_b_tv_desc);
        actionButton = findViewById(R.id.px_b_tv_btn);

        endCardLayout = findViewById(R.id.px_rd_c);
        endCardClose = findViewById(R.id.px_rd_c_c);
        endCardTitle = findViewById(R.id.px_rd_c_n);
        endCardDesc = findViewById(R.id.px_rd_c_d);
        endCardButton = findViewById(R.id.px_rd_c_btn);
        ratingBar = findViewById(R.id.px_rd_c_rat);
        endCardIcon = findViewById(R.id.px_rd_c_ic);

        CacheKeys.applyButtonStyle(endCardButton);

        // Without ad data, the close button shows at once, the bottom bar is hidden, and none of
        // the ad text or images are set.
        if (adData == null) {
            closeButton.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            return;
        }

        titleView.setText(adData.getTitle());
        descView.setText(adData.getDescription());
        endCardTitle.setText(adData.info.appName);
        endCardDesc.setText(adData.getDescription());

        String url = adData.getIconUrl();
        // An empty icon URL leaves both icon views unloaded.
        if (!TextUtils.isEmpty(url)) {
            endCardIcon.loadUrlWithShape(url, ImageRequest.SourceType.NET, ImageRequest.ResultCallback.ROUND_CORNER);

            iconView.loadUrlWithShape(url, ImageRequest.SourceType.NET, ImageRequest.ResultCallback.ROUND_CORNER);
            iconView.setVisibility(View.VISIBLE);
        }

        url = adData.getMarkUrl();
        if (!TextUtils.isEmpty(url)) {
            markView.setImageUrl(url);
            markView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onProgress(int progress) {
    }

    /**
     * 播放进度回调
     */

    @Override
    public void onPlayProgress(int percent, long position, long duration) {
        if (bottomBar == null || adData == null) {
            return;
        }

        // Whole seconds, truncated: a position of 5400 ms gives 5, so the flag is set only by a
        // callback whose position lies between 5000 and 5999 ms.
        int sec = (int) (position / 1000);
        if (sec == 5) {
            fiveSecondsReached = true;
        }
        // Progress is reported for every ad, before the interaction-type check that limits the
        // bottom-bar animation.
        AdPresenter.getInstance().updateProgress(percent);
        if (adData.getInteractionType() != 1) {
            return;
        }
        // Each callback within second 5 resets the bar to transparent and one bar-height lower
        // before animating, so repeated callbacks restart the slide-in.
        if (sec == 5) {

            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.setAlpha(0.0f);
            bottomBar.setTranslationY(bottomBar.getHeight());
            // Fades in while moving up by its own height into place.
            bottomBar
                    .animate()
                    .translationY(0)
                    .alpha(1.0f)
                    .setListener(null);
            CacheKeys.applyButtonStyle(actionButton);
        }
    }

    /**
     * 视频播放出错
     */
    @Override
    public void onVideoError() {
        AdPresenter.getInstance().reportFailure();
    }

    /**
     * 开始播放视频
     */
    @Override
    public void onVideoStart() {
        if (pendingStart && videoPlayer != null) {

            AdPresenter.getInstance().reportReady();

            AdPresenter.getInstance().reportExposure();
            pendingStart = false;
        }
    }

    /**
     * 暂停播放视频
     */

    @Override
    public void onVideoPause() {

    }

    /**
     * 视频播放结束
     */
    @Override
    public void onVideoComplete() {

        // Shows the end card and marks the video done, which, with the five-second flag, lets the
        // back key close the activity.
        endCardLayout.setVisibility(View.VISIBLE);
        AdPresenter.getInstance().onDownloadFinish();
        AdPresenter.getInstance().reportResume();
        videoCompleted = true;
    }


    @Override
    public void onVideoShown() {
        AdPresenter.getInstance().reportShow();
    }

    @Override
    public void onVideoClick() {
        // Clicks in the first five seconds are not reported.
        if (!fiveSecondsReached) {
            return;
        }
        AdPresenter.getInstance().reportClick();
    }

    /**
     * 取消倒计时task
     */
    protected void cancelTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    /**
     * 开始倒计时
     */
    protected void startCountdown() {
        if (adData == null || adData.getInteractionType() != 1) {
            return;
        }
        // A cancelled Timer cannot schedule again and a TimerTask cannot be scheduled twice, so
        // both are cancelled and nulled, and fresh ones are made below.
        cancelTimer();

        if (countdownTimer == null) countdownTimer = new Timer();
        if (countdownTask == null) {
            countdownTask = new CountdownTask(handler);
        }
        // The first tick runs at once, then one runs every 1000 ms on the timer's own thread.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }


    @Override
    public void onBackPressed() {
        // Back does nothing until playback has passed second 5 and has finished.
        if (fiveSecondsReached && videoCompleted) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o_reward);
        // Order matters: the flag and ad data are set before bindViews reads adData, and bindViews
        // assigns videoPlayer before setupVideo uses it.
        pendingStart = true;
        adData = AdPresenter.getInstance().getAdData();
        bindViews();
        setupVideo();
        bindClickListeners();
        startCountdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        cancelTimer();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only when not already playing, matching the pause in onPause.
        if (videoPlayer != null && !videoPlayer.isPlaying()) {
            videoPlayer.resume();
        }
    }
}
