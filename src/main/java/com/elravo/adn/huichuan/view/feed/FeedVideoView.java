/*
 * A frame layout that plays a feed ad's video muted over a cover image, with an optional progress
 * bar and a loading indicator, and sends a feedback report on each play-state change. Callers bind
 * the ad and URLs with bindAd and must call setSize before the view is measured. startPlayback
 * sets the URI and the player callbacks, and those callbacks then drive playState and the
 * statistics kept in statsTracker. Pause and resume come from visibility changes and from a
 * headless LifecycleFragment that is added to the hosting Activity on attach. While playing, a
 * Timer thread posts messages to messageHandler, whose dispatchMessage moves the progress bar.
 */
package com.elravo.adn.huichuan.view.feed;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.elravo.adn.huichuan.api.ApiConfig;
import com.elravo.adn.huichuan.constant.AdErrorCode;
import com.elravo.adn.huichuan.data.AdItem;
import com.elravo.adn.huichuan.data.AdRequestInfo;
import com.elravo.adn.huichuan.feedback.FeedbackManager;
import com.elravo.adn.huichuan.feedback.FeedbackRequest;
import com.elravo.adn.huichuan.utils.NetworkUtils2;
import com.elravo.adn.huichuan.utils.WeakHandler;
import com.elravo.adn.huichuan.utils.log.HcLog;
import com.elravo.adn.huichuan.view.feed.life.FeedLifecycleListener;
import com.elravo.adn.huichuan.view.feed.life.LifecycleFragment;
import com.elravo.adn.huichuan.view.ui.widget.HCLoadingView;
import com.elravo.adn.huichuan.view.ui.widget.HCNetImageView;
import com.elravo.adn.huichuan.view.ui.widget.HCProgressView;
import com.elravo.sdk.ui.SizeHelper;
import com.elravo.sdk.util.ResourceUtil;
import com.shuqi.controller.player.MediaPlayer2;
import com.shuqi.controller.player.view.VideoView;

import java.util.Timer;
import java.util.TimerTask;

public final class FeedVideoView extends FrameLayout implements WeakHandler.MessageListener {

    public static final String TAG = "HCFeedVideoView";

    /**
     * 1.777… is 16 / 9; it is passed to SizeHelper in setSize.
     */
    private static final double ASPECT_RATIO = 1.7777777777777777;        // 视频播放区域宽高比

    /**
     * 播放状态
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_COMPLETE = 3;
    private static final int STATE_ERROR = 4;

    public Context context;
    /**
     * Delivers the progress timer's empty messages back to dispatchMessage, because this view is
     * its listener.
     */
    private WeakHandler messageHandler = new WeakHandler(this);
    private SizeHelper sizer;       // 辅助计算视频区域大小
    private VideoView videoView;
    public ImageView startButton;
    public HCNetImageView coverImage;
    private HCProgressView progressView;// 底部进度条
    HCLoadingView loadingView;
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * Main-looper handler used only to hide the cover after a delay.
     */
    private Handler handler;
    /**
     * True for an automatic start and false for a start from the button; it only chooses report
     * code 4 or 5 in onVideoPrepared.
     */
    public boolean playOnPrepared;
    /**
     * Cached by getDuration once it is positive and 0 until then. The error, completion, pause and
     * destroy paths read this field directly.
     */
    private long duration;      // 视频时长
    /**
     * Goes IDLE to PLAYING on prepare, PLAYING to PAUSED and back through onPause and onResume,
     * and to COMPLETE on completion or destroy, or to ERROR on error. onResume acts only from
     * PAUSED and onPause only from PLAYING.
     */
    private int playState = STATE_IDLE;
    private boolean showProgress;   // 是否显示播放进度条
    public boolean autoPlayWhenNotWifi;     // 设置非 wifi 自动播放，默认不自动播放
    private FeedAd.VideoAdListener videoAdListener;
    /**
     * Accumulates position, duration and play events; the same instance is attached to every
     * play-state report.
     */
    private final AdRequestInfo statsTracker = new AdRequestInfo();
    private AdItem adData;
    public String videoUrl;
    public String coverUrl;

    public FeedVideoView(Context context) {
        super(context);
        initView(context);
    }

    private FeedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private FeedVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Scales the play position to the bar's range. For example, with max 100, position 15000 and
     * duration 60000, progress is 100 * 15000 / 60000 = 25. Nothing changes while the duration is
     * still 0.
     */
    @Override
    public void dispatchMessage(Message msg) {
        // 更新进度条
        int currentPosition = (int) videoView.getCurrentPosition();
        int duration = (int) getDuration();
        if (duration > 0) {
            long pos = progressView.getMax() * currentPosition / duration;
            progressView.setProgress((int) pos);
        }
    }

    /**
     * Finds each child by resource name through ResourceUtil, and later calls dereference every
     * one of them, so the layout has to define video_view, cover, progress, loading and start_btn.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "adn_feed_video_layout"), this);
        setBackgroundColor(Color.BLACK);
        videoView = findViewById(ResourceUtil.getId(context, "video_view"));
        coverImage = findViewById(ResourceUtil.getId(context, "cover"));
        progressView = findViewById(ResourceUtil.getId(context, "progress"));
        loadingView = findViewById(ResourceUtil.getId(context, "loading"));
        startButton = findViewById(ResourceUtil.getId(context, "start_btn"));
        handler = new Handler(Looper.getMainLooper());
    }

    public final void setAutoPlayWhenNotWifi(boolean autoPlayWhenNotWifi) {
        this.autoPlayWhenNotWifi = autoPlayWhenNotWifi;
    }

    public final void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * Only stores the values; nothing loads until prepareVideo or setupPlayButton runs.
     */
    public final void bindAd(AdItem adData, String videoUrl, String coverUrl) {
        this.adData = adData;
        this.videoUrl = videoUrl;
        this.coverUrl = coverUrl;
    }

    public final void setVideoAdListener(FeedAd.VideoAdListener videoAdListener) {
        this.videoAdListener = videoAdListener;
    }

    /**
     * Must run before the first measure, because onMeasure uses sizer without a null check.
     */
    public final void setSize(int width, int height) {
        sizer = new SizeHelper(width, height, ASPECT_RATIO);
    }

    /**
     * Loads the cover, then, when a video URL exists, wires the start button. On Wi-Fi or with
     * autoPlayWhenNotWifi set, it starts at once; otherwise it shows the button for a manual
     * start. It does the same work as loadCover followed by setupPlayButton.
     */
    private void prepareVideo() {
        if (ApiConfig.testMode) {
            HcLog.logDebug(TAG, "【HC】【FeedVideo】show video and try to load video when wifi, mVideoUrl : " + videoUrl);
        }
        if (!TextUtils.isEmpty(coverUrl)) {
            coverImage.loadImage(coverUrl);
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            startButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A manual start makes onVideoPrepared report code 5 instead of 4.
                    playOnPrepared = false;
                    startPlayback();
                }
            });
            if (autoPlayWhenNotWifi || NetworkUtils2.isWifi()) {
                playOnPrepared = true;
                startPlayback();
            } else {
                startButton.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 加载视频封面图
     */
    private void loadCover() {
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }
        coverImage.loadImage(coverUrl);
    }

    private void setupPlayButton() {
        // Without a video URL the button is left untouched, so this path never calls startPlayback
        // with an empty URL.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOnPrepared = false;
                startPlayback();
            }
        });
        if (autoPlayWhenNotWifi || NetworkUtils2.isWifi()) {
            playOnPrepared = true;
            startPlayback();
        } else {
            startButton.setVisibility(VISIBLE);
        }
    }

    /**
     * 加载视频播放
     */
    public final void startPlayback() {
        if (ApiConfig.testMode) {
            HcLog.logDebug(TAG, "【HC】【FeedVideo】start to load video to play, mVideoUrl : " + videoUrl);
        }
        // videoUrl must be non-null, since Uri.parse throws on null. videoView.start is called
        // only later, in onVideoPrepared or onResume.
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.setMute(true);
        loadingView.startLoading();
        videoView.setOnPreparedListener(new MediaPlayer2.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer2 mp) {
                onVideoPrepared();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer2.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer2 mp, int what, int extra) {
                onVideoError(what, extra);
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer2.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer2 mp) {
                onVideoComplete();
            }
        });
        // Fires from startPlayback itself, not from a player callback.
        if (videoAdListener != null) {
            videoAdListener.onVideoLoad();
        }
    }

    private void onVideoPrepared() {
        if (ApiConfig.testMode) {
            HcLog.logDebug(TAG, "【HC】【FeedVideo】" + "onVideoPrepared, start");
        }
        // Keeps the cover over the video for 400 ms after start is called.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                coverImage.setVisibility(GONE);
            }
        }, 400);
        videoView.start();
        playState = STATE_PLAYING;
        loadingView.setVisibility(GONE);
        // Usually the first call that caches duration, so later paths that read the field see the
        // player's value.
        long duration = getDuration();
        statsTracker.updateProgress(videoView.getCurrentPosition(), duration);
        statsTracker.onPlayStart();
        // Code 4 for an automatic start and 5 for a start from the button.
        reportPlayState(playOnPrepared ? 4 : 5);
        startProgressTimer();
        if (videoAdListener != null) {
            videoAdListener.onVideoAdStartPlay();
        }
    }

    /**
     * Callback of MediaPlayer2.OnErrorListener
     */
    private void onVideoError(int what, int extra) {
        if (ApiConfig.testMode) {
            HcLog.logDebug(TAG, "【HC】【FeedVideo】onVideoError, what : " + what + ", extra : " + extra);
        }
        // ERROR blocks both onResume and onPause afterwards; the cover is shown again and the
        // timer stops.
        playState = STATE_ERROR;
        // 上报 AD_PLAY_ERROR
        reportError(AdErrorCode.AD_PLAY_ERROR);
        statsTracker.onPlayError(what, extra);
        statsTracker.updateProgress(videoView.getCurrentPosition(), duration);
        // Code 8 is also the code onDestroy reports, sent here after the separate error-code
        // report.
        reportPlayState(8);
        coverImage.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        stopProgressTimer();
        if (videoAdListener != null) {
            videoAdListener.onVideoError(what, extra);
        }
    }

    /**
     * Callback of MediaPlayer2.OnCompletionListener
     */
    private void onVideoComplete() {
        if (ApiConfig.testMode) {
            HcLog.logDebug(TAG, "【HC】【FeedVideo】onVideoComplete");
        }
        // COMPLETE blocks later onResume and onPause calls. The button shown at the end lets a
        // click run startPlayback again, which resets the URI and the listeners.
        playState = STATE_COMPLETE;
        statsTracker.updateProgress(videoView.getCurrentPosition(), duration);
        statsTracker.onPlayComplete();
        reportPlayState(7);
        coverImage.setVisibility(VISIBLE);
        progressView.setProgress(100);
        stopProgressTimer();
        if (videoAdListener != null) {
            videoAdListener.onVideoAdComplete();
        }
        startButton.setVisibility(VISIBLE);
    }

    final void onResume() {
        if (ApiConfig.testMode) {
            HcLog.logDebug(TAG, "【HC】【FeedVideo】onResume, mPlayState : " + playState);
        }
        // Resumes only from PAUSED and only while videoView is visible, so onVisibilityChanged
        // must set videoView's visibility before calling this.
        if (playState == STATE_PAUSED && videoView.getVisibility() == VISIBLE) {
            playState = STATE_PLAYING;
            videoView.start();
            statsTracker.onPlayResume();
            startProgressTimer();
            if (videoAdListener != null) {
                videoAdListener.onVideoAdContinuePlay();
            }
        }
    }

    final void onPause() {
        if (ApiConfig.testMode) {
            HcLog.logDebug(TAG, "【HC】【FeedVideo】onPause, mPlayState : " + playState);
        }
        // Acts only from PLAYING, so repeated pause signals from visibility and from the lifecycle
        // fragment produce a single code 6 report.
        if (playState == STATE_PLAYING) {
            videoView.pause();
            playState = STATE_PAUSED;
            stopProgressTimer();
            statsTracker.updateProgress(videoView.getCurrentPosition(), duration);
            statsTracker.onPlayPause();
            reportPlayState(6);
            if (videoAdListener != null) {
                videoAdListener.onVideoAdPaused();
            }
        }
    }

    final void onDestroy() {
        if (ApiConfig.testMode) {
            HcLog.logDebug(TAG, "【HC】【FeedVideo】onDestroy");
        }
        // Reached from onDetachedFromWindow and from the lifecycle fragment's onDestroy. Setting
        // COMPLETE turns later onResume and onPause calls into no-ops.
        stopProgressTimer();
        playState = STATE_COMPLETE;
        videoView.stopPlayback();
        videoView.release(true);
        statsTracker.updateProgress(videoView.getCurrentPosition(), duration);
        statsTracker.onPlayDestroy();
        reportPlayState(8);
    }

    /**
     * 启动视频播放进度更新
     */
    private void startProgressTimer() {
        // Does nothing when the bar is disabled, so timers only exist while showProgress is set.
        if (!showProgress) {
            return;
        }
        progressView.show();
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        if (progressTask == null) {
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread and posts a message instead of touching
                    // views. It skips ticks while the video is not playing.
                    if (videoView == null) {
                        return;
                    }
                    if (!videoView.isPlaying()) {
                        return;
                    }
                    messageHandler.sendEmptyMessage(0);
                }
            };
        }
        // The first tick comes after 300 ms, then one every 500 ms.
        progressTimer.schedule(progressTask, 300, 500);
    }

    /**
     * 停止更新播放进度
     */
    private void stopProgressTimer() {
        // Cancels and drops both objects, since a cancelled Timer or TimerTask can't be scheduled
        // again; the next startProgressTimer builds new ones.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    /**
     * 获取视频播放总时长，会在 prepared 后调用
     */
    private long getDuration() {
        // Caches the first positive value; while the player still returns 0 or less, each call
        // asks it again.
        if (duration > 0) {
            return duration;
        }
        if (videoView != null) {
            duration = videoView.getDuration();
        }
        return duration;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // SizeHelper derives the final width and height from the specs and the 16:9 ratio, and the
        // children are then forced to exactly that size.
        sizer.measure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(sizer.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(sizer.height, MeasureSpec.EXACTLY));
        setMeasuredDimension(sizer.width, sizer.height);
    }

    @Override
    protected final void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hold from parent Activity visible state
        if (!(context instanceof Activity)) {
            return;
        }
        // Ignores changes that start at the Activity's decor view and leaves activity-level pause
        // and resume to the lifecycle fragment.
        if (changedView == ((Activity) context).getWindow().getDecorView()) {
            return;
        }
        // Mirrors the visibility onto the video view and its first child before resuming, because
        // onResume checks videoView's visibility.
        videoView.setVisibility(visibility);
        if (videoView.getChildCount() > 0 && videoView.getChildAt(0) != null) {
            videoView.getChildAt(0).setVisibility(visibility);
        }
        if (visibility == View.VISIBLE) {
            onResume();
        } else {
            onPause();
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDestroy();
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Find the Activity hosting this view or one of its parents
        View view = this;
        Activity ctx = null;
        // Climbs the parent chain until some view's context is an Activity. It stops when a parent
        // is not a View, such as the window root, and then ctx stays null.
        while (ctx == null) {
            Context context = view.getContext();
            if (context instanceof Activity) {
                ctx = (Activity) context;
            } else {
                ViewParent vp = view.getParent();
                if (vp instanceof View) {
                    view = (View) vp;
                } else {
                    break;
                }
            }
        }

        if (ctx != null) {
            attachLifecycleFragment(ctx);
        }
    }

    /**
     * One headless fragment tagged TAG is shared by every FeedVideoView in the Activity. Its
     * listener is overwritten on each attach, so lifecycle calls reach only the view attached most
     * recently. No fragment is added to a finishing Activity, and commitAllowingStateLoss lets the
     * add go through even after state was saved.
     */
    private void attachLifecycleFragment(Activity ctx) {
        FragmentManager fm = ctx.getFragmentManager();
        LifecycleFragment fragment = (LifecycleFragment) fm.findFragmentByTag(TAG);
        if ((fragment == null) && (!ctx.isFinishing())) {
            fragment = new LifecycleFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
        if (fragment != null) {
            fragment.listener = new FeedLifecycleListener() {
                @Override
                public void onResume() {
                    FeedVideoView.this.onResume();
                }

                @Override
                public void onPause() {
                    FeedVideoView.this.onPause();
                }

                @Override
                public void onDestroy() {
                    FeedVideoView.this.onDestroy();
                }
            };
        }
    }

    /**
     * 上报视频相关统计信息
     */
    private void reportPlayState(int pageType) {
        // Every report carries the shared statsTracker and the bound adData. Codes used are 4 or 5
        // for a start, 6 for pause, 7 for complete and 8 for error or destroy.
        FeedbackRequest.Builder builder = new FeedbackRequest.Builder();
        builder.requestInfo = statsTracker;
        builder.adData = adData;
        builder.pageType = pageType;
        FeedbackManager.sendFeedback(builder.build());
    }

    /**
     * 上报错误码
     */
    private void reportError(AdErrorCode errorCode) {
        FeedbackRequest.Builder builder = new FeedbackRequest.Builder();
        builder.adData = adData;
        builder.slotType = errorCode;
        // Error reports carry the error code as slotType and pageType 3, without the play
        // statistics.
        builder.pageType = 3;
        FeedbackManager.sendFeedback(builder.build());
    }
}
