package com.renrimex.family.sd.vid.p;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrimex.family.sd.vid.c.IVideoController;

import java.util.Map;

/**
 * MediaPlayer 播放视图: 画面在 TextureView 上, 控制层盖在上面, 状态变化通知控制层
 */
public class PxAdVideoPlayer extends FrameLayout implements VideoPlayer, TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * Controllers receive these raw numbers through onPlayStateChanged(), and the VideoPlayer note
     * lists the same values.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    private int state = STATE_IDLE;
    private MediaPlayer mediaPlayer;
    private IVideoController controller;
    private TextureView textureView;
    private Surface surface;
    private Uri uri;
    private Map<String, String> headers;
    private boolean mute;
    private int bufferPercentage;

    public PxAdVideoPlayer(Context context) {
        this(context, null);
    }

    public PxAdVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setController(IVideoController controller) {
        // The old controller is taken out of the view; the new one is reset before it gets this
        // player.
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        controller.reset();
        controller.setVideoPlayer(this);
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void setState(int state) {
        this.state = state;
        if (controller != null) {
            controller.onPlayStateChanged(state);
        }
    }

    @Override
    public void setDataSource(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
    }

    @Override
    public void start() {
        // Only an idle player with a source builds a MediaPlayer and other calls are ignored,
        // which is why resume() sets IDLE before calling this.
        if (state != STATE_IDLE || uri == null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        // Mute is applied to each new MediaPlayer, so a setMute() made before start() still holds.
        applyMute();
        try {
            mediaPlayer.setDataSource(getContext(), uri, headers);
            // If the texture is not ready yet, onSurfaceTextureAvailable() supplies the surface
            // later.
            if (surface == null && textureView.isAvailable()) {
                surface = new Surface(textureView.getSurfaceTexture());
            }
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
            // PREPARING is reported only after prepareAsync() returns; onPrepared() moves on from
            // there.
            setState(STATE_PREPARING);
        } catch (Exception e) {
            // Any failure from the data source or prepare leaves ERROR with the MediaPlayer still
            // held; resume() releases it.
            setState(STATE_ERROR);
        }
    }

    @Override
    public void pause() {
        // Pausing acts only while playing or buffering-playing; in any other state it does
        // nothing.
        if (state == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        } else if (state == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_BUFFERING_PAUSED);
        }
    }

    @Override
    public void resume() {
        if (state == STATE_PAUSED) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        } else if (state == STATE_BUFFERING_PAUSED) {
            mediaPlayer.start();
            setState(STATE_BUFFERING_PLAYING);
        } else if (state == STATE_COMPLETED || state == STATE_ERROR) {
            mediaPlayer.release();
            mediaPlayer = null;
            state = STATE_IDLE;
            start();
        }
    }

    @Override
    public void seekTo(long position) {
        // This does nothing before start(). The position is in milliseconds and is cast to int, so
        // values above 2147483647 (about 24.8 days) wrap.
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) position);
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (controller != null) {
            controller.reset();
        }
        // The state is set directly, so the controller hears reset() rather than a state change.
        state = STATE_IDLE;
    }

    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
        applyMute();
    }

    private void applyMute() {
        if (mediaPlayer != null) {
            // Both channels get 0 or 1; this volume is relative to the stream volume, not the
            // device volume.
            float volume = mute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_PLAYING || state == STATE_BUFFERING_PLAYING;
    }

    @Override
    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    @Override
    public boolean isBufferingPaused() {
        return state == STATE_BUFFERING_PAUSED;
    }

    @Override
    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as preparation ends, so the controller sees PREPARED then
        // PLAYING within one call.
        setState(STATE_PREPARED);
        mp.start();
        setState(STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true below marks the error handled, so MediaPlayer does not also call
        // onCompletion().
        setState(STATE_ERROR);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering keeps whether playback was paused: PAUSED maps to BUFFERING_PAUSED and
        // anything else to BUFFERING_PLAYING, and the end of buffering maps back.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setState(state == STATE_PAUSED ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setState(state == STATE_BUFFERING_PAUSED ? STATE_PAUSED : STATE_PLAYING);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercentage = percent;
        if (controller != null) {
            controller.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The MediaPlayer may already exist when the texture arrives late; it gets the surface
        // here.
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
