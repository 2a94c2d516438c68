package com.elravo.api.delegate;

/** The progress of a native ad's video. */
public interface IVideoLifeCallback {
    /**
     * The video has begun playing.
     */
    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoEnd();

    void onVideoError();

    /**
     * Where playback is, against the video's whole duration.
     */
    void onProgress(long position, long duration);
}
