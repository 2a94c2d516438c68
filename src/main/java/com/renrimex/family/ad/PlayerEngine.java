package com.renrimex.family.ad;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;

/**
 * 播放引擎
 */
public interface PlayerEngine {
    void setContext(Context context);

    void setSurfaceTexture(SurfaceTexture texture);

    void setUri(Uri uri);

    void setCallback(PlayerCallback callback);

    void setViewListener(ViewListener listener);

    void setMuted(boolean muted);

    int getRemainingTime();

    int getState();

    boolean isReleased();

    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    void onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture);

    void release();

    void start();
}
