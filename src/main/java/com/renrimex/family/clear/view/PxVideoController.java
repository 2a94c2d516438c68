/*
 * Abstract video overlay built on IVideoController. It inflates its own layout, turns player state
 * codes into cover, loading and play-button visibility, and forwards playback events to one
 * PxVideoListener. setUrl only records the source, routing http and https URLs through the
 * AdCacheManager proxy. The player receives that source and the mute flag in setVideoPlayer, so
 * setUrl must come first. updateProgress pushes position and buffer to the seek bar, countdown bar
 * and listener; state 2 starts the progress timer, and states -1 and 7 cancel it.
 */
package com.renrimex.family.clear.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrimex.family.R;
import com.renrimex.family.sd.ps.img.CompactImageView;
import com.renrimex.family.sd.vid.c.IVideoController;
import com.renrimex.family.sd.vid.p.VideoPlayer;
import com.renrimex.family.sd.vid.view.PlayProgressBar;
import com.renrimex.family.ad.AdCacheManager;
import com.renrimex.family.ad.PxVideoListener;

import java.util.Map;

/**
 * 视频播放控制 view
 * 1、播放预览图片
 * 2、设置点击事件
 * 3、更新播放进度、buffer 进度
 * 4、更新播放状态
 */
public abstract class PxVideoController extends IVideoController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static final String TAG = "PxVideoController";

    private CompactImageView coverView;
    private LinearLayout loadingLayout;
    private TextView loadText;
    private TextView timeText;
    private RelativeLayout topLayout;
    private LinearLayout bottomLayout;
    private ImageView muteButton;
    private PlayProgressBar countDownBar;
    private SeekBar seekBar;
    private ImageView centerStartButton;

    /**
     * Kept here so that a mute choice made before any player exists is applied in setVideoPlayer.
     */
    private boolean mute = false;

    private String url;

    private Context context;
    private PxVideoListener listener;

    /**
     * Held until setVideoPlayer passes it to the player. setVideoURI is the only caller of
     * setSource and it passes null headers, so headers stays null.
     */
    private Uri videoUri;
    private Map<String, String> headers;

    public PxVideoController(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * 通知播放进度，和绑定的 listener 进行交互
     *
     * @param percent   进度百分比
     * @param currentMs 当前播放时间，单位毫秒，注意不是播放进度
     * @param totalMs   播放总时长，单位毫秒，注意不是播放进度
     */
    private void notifyProgress(int percent, long currentMs, long totalMs) {
        if (null != listener) {
            listener.onPlayProgress(percent, currentMs, totalMs);
        }
    }

    private void setSource(Uri uri, Map<String, String> headers) {
        this.videoUri = uri;
        this.headers = headers;
    }

    // 动作回调
    private void notifyReset() {
        // Reports onVideoShown. onPlayStateChanged calls it on state 2, right after starting the
        // progress timer.
        if (null != listener)
            listener.onVideoShown();
    }

    private void notifyComplete() {
        if (null != listener)
            listener.onVideoComplete();
    }

    private void notifyPause() {
        if (null != listener)
            listener.onVideoPause();
    }

    private void notifyStart() {
        if (null != listener)
            listener.onVideoStart();
    }

    private void notifyClick() {
        if (null != listener)
            listener.onVideoClick();
    }

    private void notifyError() {
        if (null != listener)
            listener.onVideoError();
    }

    private void setBufferProgressListener(int percent) {
        // Called from updateProgress only while the buffer is between 0 and 99 percent.
        if (null != listener)
            listener.onProgress(percent);
    }

    private void setVideoURI(Uri uri) {
        setSource(uri, null);
    }

    @Override
    public void onBufferingUpdate(int bufferPercent) {

    }

    @Override
    protected void showSeekPosition(long duration, int progress) {

    }

    @Override
    protected void hideSeekPosition() {

    }

    @Override
    public void onPlayStateChanged(int state) {
        // State effects: -1 stops progress and reports an error, and 1 shows the cover and
        // loading. 2 starts progress updates, and 3 clears the overlays and reports start. 4 shows
        // the centre play button and reports pause, and 7 stops progress, hides the countdown and
        // mute button, shows the cover and reports completion. 5 and 6 show loading, and any other
        // value changes nothing.
        switch (state) {
            case -1:
                cancelProgressTimer();
                notifyError();
                break;
            case 1:
                coverView.setVisibility(VISIBLE);
                loadingLayout.setVisibility(VISIBLE);
                centerStartButton.setVisibility(GONE);
                break;
            case 2:
                startProgressTimer();
                notifyReset();
                break;
            case 3:
                coverView.setVisibility(GONE);
                loadingLayout.setVisibility(GONE);
                centerStartButton.setVisibility(GONE);
                notifyStart();
                break;
            case 4:
                coverView.setVisibility(GONE);
                loadingLayout.setVisibility(GONE);
                centerStartButton.setVisibility(VISIBLE);
                notifyPause();
                break;
            case 7:
                cancelProgressTimer();
                coverView.setVisibility(VISIBLE);
                countDownBar.setVisibility(GONE);
                muteButton.setVisibility(GONE);
                notifyComplete();
                break;
            case 5:
            case 6:
                coverView.setVisibility(GONE);
                loadingLayout.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void reset() {
        // Returns the overlay to its initial look: progress stopped and zeroed, cover and play
        // button shown, loading hidden.
        cancelProgressTimer();
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        coverView.setVisibility(VISIBLE);
        centerStartButton.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
    }

    @Override
    protected void updateProgress() {
        // With pos 30000 and duration 120000, percent is 30000 * 100 / 120000 = 25. A duration of
        // 0 gives a float NaN or infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
        long pos = player.getCurrentPosition();
        long duration = player.getDuration();
        int bufPercent = player.getBufferPercentage();
        seekBar.setSecondaryProgress(bufPercent);
        int percent = (int) (pos * 100f / duration);

        seekBar.setProgress(percent);
        countDownBar.updateProgress(player.getCurrentPosition(), player.getDuration());
        countDownBar.setVisibility(VISIBLE);
        notifyProgress(percent, pos, duration);

        // Buffer reports stop once the buffer reaches 100, and negative values are not reported.
        if (bufPercent >= 0 && bufPercent < 100)
            setBufferProgressListener(bufPercent);
    }


    /**
     * Converts milliseconds to a label. Up to 99 seconds it shows seconds (45000 gives 45); beyond
     * that it shows whole minutes (150000 is 150 s, shown as 2 minutes). Negative input clamps to
     * 0.
     */
    private String formatTime(int time) {
        int second = time / 1000;
        if (second < 0) second = 0;
        return second > 99 ? (second / 60) + "分" : second + "秒";
    }

    private void initViews() {
        // Attaches the layout returned by getLayoutId directly to this view, so every lookup below
        // depends on that layout holding these IDs.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        coverView = findViewById(R.id.px_cover_img);
        loadingLayout = findViewById(R.id.px_ll_loading);
        loadText = findViewById(R.id.px_load_text);
        topLayout = findViewById(R.id.px_top);
        bottomLayout = findViewById(R.id.px_bottom);
        muteButton = findViewById(R.id.px_mute_btn);
        countDownBar = findViewById(R.id.px_count_down_time);
        seekBar = findViewById(R.id.px_seek);
        centerStartButton = findViewById(R.id.px_center_start);

        centerStartButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        setOnClickListener(this);

        // 防止父view拦截子view touch事件
        seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On move and up, the parent is told not to intercept, so an enclosing scroll
                // container does not take the drag. Returning false still lets the SeekBar handle
                // the event itself.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public CompactImageView getCoverView() {
        return coverView;
    }

    @Override
    public void setOnPxVideoListener(PxVideoListener listener2) {
        super.setOnPxVideoListener(listener2);
        this.listener = listener2;
    }

    @Override
    public void setUrl(String url) {
        // An empty or null URL is ignored and the previous source is kept. http and https URLs are
        // replaced by the local cache proxy URL from AdCacheManager, and anything else is parsed
        // as given.
        if (TextUtils.isEmpty(url)) return;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            String proxyUrl = AdCacheManager.getInstance().getCache(context).getProxyUrl(url);
            setVideoURI(Uri.parse(proxyUrl));
        } else {
            setVideoURI(Uri.parse(url));
        }

    }

    @Override
    public void setImage(String imgUrl) {

    }

    @Override
    public void setImage(int resId) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Resumes a paused player first, then converts the bar's percent to milliseconds: at 40
        // with a 90000 ms duration it seeks to 36000.
        if (player.isBufferingPaused() || player.isPaused()) {
            player.resume();
        }
        int percent = (int) (player.getDuration() * seekBar.getProgress() / 100f);
        player.seekTo(percent);
    }

    @Override
    public void setMute(boolean mute) {
        // Stores the flag and mirrors it on the button's selected state, which onClick reads to
        // toggle. An attached player gets the flag now; otherwise setVideoPlayer applies it later.
        this.mute = mute;
        muteButton.setSelected(mute);
        if (player != null) player.setMute(mute);
    }


    /**
     * 通过子类来控制 layout
     */
    @Override
    public int getLayoutId() {
        return R.layout.o_px_v_p_c;
    }

    @Override
    public void onClick(View v) {
        // The centre button starts an idle player or resumes a paused one, and the mute button
        // toggles mute. A tap elsewhere on this view is reported as a video click.
        if (v == centerStartButton) {
            if (player.isIdle()) {
                player.start();
            } else if (player.isPaused()) {
                centerStartButton.setVisibility(View.GONE);
                player.resume();
            }
        } else if (v == muteButton) {
            setMute(!muteButton.isSelected());
        } else if (v == this) {
            notifyClick();
        }
    }

    @Override
    public void setVideoPlayer(VideoPlayer videoPlayer) {
        // Hands the stored source and mute state to the new player. If setUrl has not run yet,
        // videoUri is still null when it is passed.
        super.setVideoPlayer(videoPlayer);
        if (player != null) {
            player.setDataSource(videoUri, headers);
            player.setMute(mute);
        } else {
            Log.d(TAG, "when you set the mute, VideoPlayer is null !");
        }
    }
}
