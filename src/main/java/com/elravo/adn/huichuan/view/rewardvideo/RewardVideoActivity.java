package com.elravo.adn.huichuan.view.rewardvideo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elravo.adn.huichuan.utils.cache.ObjectCache;
import com.elravo.adn.huichuan.view.ClickTrackingUtils;
import com.elravo.adn.huichuan.view.feed.event.FeedEventHelper;
import com.elravo.adn.huichuan.view.rewardvideo.dialog.RewardVideoCloseDialog;
import com.elravo.sdk.util.ResourceUtil;
import com.shuqi.controller.player.MediaPlayer2;
import com.shuqi.controller.player.view.VideoView;

/**
 * 激励视频播放页：播放视频，看完发奖励；看完前关闭会先弹出关闭确认窗。
 */
public final class RewardVideoActivity extends Activity {
    /**
     * Intent extra that holds the ObjectCache key of the ad to play. The intent carries only the
     * key, not the ad.
     */
    static final String EXTRA_AD_KEY = "hc_reward_ad";

    private RewardVideoAd ad;
    private VideoView videoView;
    private boolean completed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = (RewardVideoAd) ObjectCache.take(getIntent().getStringExtra(EXTRA_AD_KEY));
        // Without the ad or its listener there is nothing to report to, so the page closes at
        // once. In that case onDestroy finds videoView still null.
        if (ad == null || ad.listener == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        videoView = new VideoView(this, null);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(this);
        close.setText(ResourceUtil.getStringId(this, "adn_close_reward_txt"));
        close.setPadding(24, 12, 24, 12);
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button takes the same path as Back, including the confirmation.
                onBackPressed();
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the ad's click action without a download listener, then reports the click.
                ClickTrackingUtils.buildClickData(RewardVideoActivity.this, ad.adItem, null);
                ad.listener.onAdClicked();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer2.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer2 mp) {
                // Playback, the impression and onAdShow all wait for the video to be prepared, not
                // for the page to open.
                videoView.start();
                new FeedEventHelper(null, ad.adItem).reportFeedbackEvent();
                ad.listener.onAdShow();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer2.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer2 mp) {
                // Set before the callbacks, so from then on Back and close finish without asking.
                completed = true;
                ad.listener.onVideoComplete();
                ad.listener.onReward();
            }
        });
        videoView.setVideoURI(Uri.parse(String.valueOf(ad.getVideoUrl())));
    }

    /**
     * Before the video has ended, Back and the close button ask first; continuing resumes the video.
     */
    @Override
    public void onBackPressed() {
        // Once the video has ended, nothing is left to lose, so the page closes at once.
        if (completed) {
            close();
            return;
        }
        // Stays paused while the dialog is up. Cancelling closes without a reward.
        videoView.pause();
        RewardVideoCloseDialog.showCloseDialog(this, new RewardVideoCloseDialog.CloseListener() {
            @Override
            public void onCancel() {
                close();
            }

            @Override
            public void onContinueVideo() {
                videoView.start();
            }
        });
    }

    /**
     * Every close path reports onAdClose before finishing.
     */
    private void close() {
        ad.listener.onAdClose();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // The player exists only if onCreate got past its early finish.
            videoView.release(true);
        }
    }
}
