package com.renrimex.family.sd.ps.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.TextureView;
import android.widget.ImageView;

import com.renrimex.family.ad.PlayerCallback;
import com.renrimex.family.ad.ViewListener;

/**
 * 画面在 TextureView 上的播放器, 播放由 MoveeMediaPlayer 完成; 暂停即释放并记住位置
 */
public class MoveePlayer extends TextureView implements TextureView.SurfaceTextureListener, PlayerCallback, ViewListener {

    public interface EventListener {
        void onStarted();

        void onCompleted();

        void onError();
    }

    /**
     * Created with the view; the constructor wires this view in as its callback and view listener,
     * so engine events arrive through the overrides below.
     */
    final MoveeMediaPlayer engine = new MoveeMediaPlayer();
    EventListener eventListener;
    ImageView.ScaleType scaleType;
    boolean muted;

    public MoveePlayer(Context context) {
        super(context);
        engine.setContext(context);
        engine.setCallback(this);
        engine.setViewListener(this);
        setSurfaceTextureListener(this);
    }

    public void setUri(Uri uri) {
        engine.setUri(uri);
    }

    public void play() {
        engine.start();
    }

    /**
     * This is the same call as release(): pausing frees the engine instead of holding it paused.
     */
    public void pause() {
        engine.release();
    }

    public void release() {
        engine.release();
    }

    public boolean isPlaying() {
        return engine.isPlaying();
    }

    public int getCurrentPosition() {
        return engine.getCurrentPosition();
    }

    public int getDuration() {
        return engine.getDuration();
    }

    public boolean isMuted() {
        return muted;
    }

    /** 返回设置后的静音状态 */
    public boolean setMuted(boolean muted) {
        // The flag is kept here too, since isMuted() reads this field and not the engine.
        this.muted = muted;
        engine.setMuted(muted);
        return muted;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    /**
     * This fires when the engine's buffer is ready, including after a finished seek; listeners see
     * it as the start of playback.
     */
    @Override
    public void onBufferReady() {
        if (eventListener != null) {
            eventListener.onStarted();
        }
    }

    @Override
    public void onCompleted() {
        if (eventListener != null) {
            eventListener.onCompleted();
        }
    }

    @Override
    public void onError() {
        if (eventListener != null) {
            eventListener.onError();
        }
    }

    @Override
    public void onUpdate(int videoSize) {
        // Only a relayout is requested; the size passed in is not used here.
        requestLayout();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The engine can draw only once the TextureView has a SurfaceTexture, so it is handed over
        // here.
        engine.setSurfaceTexture(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        engine.onSurfaceTextureDestroyed(surface);
        // True lets the TextureView release the SurfaceTexture after this returns, so the engine
        // must let go of it in the call above.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
