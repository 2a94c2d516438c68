/*
 * Wraps android.media.MediaPlayer in an integer state machine run by dispatchOperation, which
 * public calls and listeners such as BufferReadyListener feed. start() dispatches play, which
 * builds a player when none exists; creation walks through idle and initialized, sets the data
 * source from the stored context and URI and begins async preparation, and operation 2 starts
 * playback. Release remembers the position so a later play on the same URI can seek back to it
 * once buffering ends. Completion, errors and buffer readiness are reported to the PlayerCallback.
 */
package com.renrimex.family.sd.ps.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.renrimex.family.ad.Logger2;
import com.renrimex.family.ad.PlayerCallback;
import com.renrimex.family.ad.PlayerEngine;
import com.renrimex.family.ad.ViewListener;

/**
 * MediaPlayer封装类
 */
public class MoveeMediaPlayer implements PlayerEngine {

    private MediaPlayer mediaPlayer;
    private Context context;
    /**
     * 支持本地文件和URL
     */
    private Uri uri;
    private boolean muted = false;

    /**
     * State codes: -1 before any player, 0 idle, 1 initialized, 5 preparing, 2 prepared, 3
     * playing, 4 completed, 8 error, 9 released; isPlaying and isReleased read this, not the
     * MediaPlayer.
     */
    private int state = -1;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    ViewListener viewListener;
    PlayerCallback callback;

    /**
     * Position in ms kept across release; a nonzero value is sought to when buffering ends, and
     * setUri with a different URI resets it.
     */
    private int savedPosition = 0;

    /**
     * 管理状态
     */
    int seekState = -1;
    int videoSize = -1;
    boolean seeking = false;

    /**
     * Does nothing while a player exists. A new one gets the stored mute level and surface, so
     * setMuted and setSurfaceTexture calls made without a player still take effect, then operation
     * 0 begins loading at once.
     */
    private void createMediaPlayer() {
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setScreenOnWhilePlaying(true);
            this.state = 0;
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            setMuted(muted);
            mediaPlayer.setOnInfoListener(new BufferReadyListener(this));
            mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(this));
            mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
            mediaPlayer.setOnCompletionListener(new CompletionListener(this));
            mediaPlayer.setOnPreparedListener(new PreparedListener(this));
            mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
            mediaPlayer.setOnErrorListener(new ErrorListener(this));
            if (surface != null) {
                mediaPlayer.setSurface(surface);

            }
            dispatchOperation(0);
        }
    }

    /**
     * Runs one state transition; codes 0 and 1 chain, so creating a player goes straight to
     * setDataSource and prepareAsync, and any code not listed is ignored.
     */
    public void dispatchOperation(int operation) {
        Logger2.log("moveeplayer", "media player operation=====================================>" + operation + " status===>"+this.state+" isSeeking==>"+ seeking);
        switch (operation) {
            case 0: // idle
                this.state = 0;
                dispatchOperation(1);
                break;
            case 1: // initialized
                this.state = 1;
                Logger2.log("moveeplayer", "media player INITIALZED=============================================>"+savedPosition);
                try {
                    // Needs setContext and setUri first; a failure here moves to the error state
                    // and notifies the callback.
                    mediaPlayer.setDataSource(context, uri);
                    mediaPlayer.prepareAsync();
                    this.state = 5;
                } catch (Exception e) {
                    e.printStackTrace();
                    dispatchOperation(8);
                }
                break;
            case 2: // prepared
                this.state = 2;
                Logger2.log("moveeplayer", "media player PREPARED=============================================>");
                try {
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.state = 3;
                break;
            case 3: // play
                if (mediaPlayer == null) {
                    createMediaPlayer();
                }
                // Play acts only when not playing and not still initializing or preparing; from
                // the error state it resets, building a fresh player that prepares again. A player
                // that was null has just been created above and is preparing, so nothing more
                // happens.
                if (!isPlaying() && this.state != 1 && this.state != 5) {
                    Logger2.log("moveeplayer", "media player STARTED=============================================>");
                    if (this.state == 8) {
                        dispatchOperation(10);
                    }
                }
                break;
            case 4: // completed
                this.state = 4;
                Logger2.log("moveeplayer", "media player COMPLETED=============================================>");
                if(callback != null){
                    callback.onCompleted();
                }
                // Completion releases the player right after notifying the callback, so the next
                // start builds a new one.
                dispatchOperation(9);
                break;
            case 9: // release
                if (null != mediaPlayer) {
                    savedPosition = mediaPlayer.getCurrentPosition();
                    // Within the last second the position is dropped so the next play starts over:
                    // with a 30000 ms duration, a position of 29500 is at least 29000 and becomes
                    // 0.
                    if (savedPosition >= (mediaPlayer.getDuration() - 1000)) {
                        savedPosition = 0;
                    }
                }
                this.state = 9;
                Logger2.log("moveeplayer", "media player RELEASE=============================================>"+(mediaPlayer == null? "null" : mediaPlayer.getCurrentPosition())+" duration==>"+(mediaPlayer == null ? "null" : mediaPlayer.getDuration()));
                try {
                    if (null != mediaPlayer) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10: // reset
                Logger2.log("moveeplayer", "media player RESET=============================================>");
                try {
                    if (null != mediaPlayer) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        mediaPlayer.release();
                        mediaPlayer = null;

                    }
                    // Recreating restarts the whole idle, initialized, preparing sequence.
                    createMediaPlayer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 11: // buffering finished
                seekState = 11;
                // A remembered position means a resume: seek there unless a seek is already under
                // way; only a start from 0 reports onBufferReady.
                if (savedPosition != 0) {
                    if(seeking){
                        break;
                    }
                    mediaPlayer.seekTo(savedPosition);
                }else{
                    //notify callback: buffer ready
                    if(callback !=null){
                        callback.onBufferReady();
                    }
                }
                break;
            case 12:
                if(callback !=null){
                    callback.onUpdate(videoSize);
                }
                break;
            case 8: // error
                Logger2.log("moveeplayer", "media player ERROR=============================================>");
                this.state = 8;
                if(callback !=null){
                    callback.onError();
                }
                break;
        }
    }


    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * A new Surface wraps each texture; it is applied now if a player exists, or when
     * createMediaPlayer builds one.
     */
    @Override
    public void setSurfaceTexture(SurfaceTexture texture) {
        this.surfaceTexture = texture;
        this.surface = new Surface(surfaceTexture);
        if (null != mediaPlayer) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void setUri(Uri uri) {
        // Setting the same URI keeps savedPosition so playback resumes where it was released; a
        // new URI is used only when the next player is created.
        if (this.uri == null || !this.uri.equals(uri)) {
            this.uri = uri;
            savedPosition = 0;
        }
    }

    @Override
    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setViewListener(ViewListener listener) {
        this.viewListener = listener;
    }

    /**
     * Volume is 0 or 1 on both channels; the flag is kept for players created later.
     */
    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
        }
    }

    @Override
    public int getRemainingTime() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition();
    }


    @Override
    public int getState() {
        return state;
    }

    @Override
    public boolean isReleased() {
        return state == 9;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return state==3;
    }

    @Override
    public void onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    /**
     * Same path as completion without the callback: position saved, player stopped and released,
     * state 9.
     */
    @Override
    public void release() {
        dispatchOperation(9);
    }

    /**
     * Without a URI nothing happens; otherwise play, which may create and prepare a player.
     */
    @Override
    public void start() {
        if (uri == null) {
            return;
        }
        dispatchOperation(3);
    }
}
