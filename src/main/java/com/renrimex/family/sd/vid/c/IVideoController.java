package com.renrimex.family.sd.vid.c;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.renrimex.family.ad.PxVideoListener;
import com.renrimex.family.sd.ps.img.CompactImageView;
import com.renrimex.family.sd.vid.p.VideoPlayer;

/**
 * 播放控制层: 随播放状态更新界面, 播放中每秒刷新进度
 */
public abstract class IVideoController extends FrameLayout {

    protected VideoPlayer player;
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    /**
     * This reposts itself every 1000 ms until cancelProgressTimer() removes it; it does not stop
     * by itself when playback ends.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            progressHandler.postDelayed(this, 1000);
        }
    };

    public IVideoController(Context context) {
        super(context);
    }

    public void setVideoPlayer(VideoPlayer videoPlayer) {
        this.player = videoPlayer;
    }

    public void setOnPxVideoListener(PxVideoListener listener) {
    }

    protected void startProgressTimer() {
        // Cancelling first keeps a single chain; two posted ticks would refresh twice a second.
        cancelProgressTimer();
        progressHandler.post(progressTick);
    }

    protected void cancelProgressTimer() {
        progressHandler.removeCallbacks(progressTick);
    }

    public abstract void onPlayStateChanged(int state);

    public abstract void reset();

    protected abstract void updateProgress();

    public abstract void onBufferingUpdate(int bufferPercent);

    protected abstract void showSeekPosition(long duration, int progress);

    protected abstract void hideSeekPosition();

    public abstract CompactImageView getCoverView();

    public abstract void setUrl(String url);

    public abstract void setImage(String imgUrl);

    public abstract void setImage(int resId);

    public abstract void setMute(boolean mute);

    public abstract int getLayoutId();
}
