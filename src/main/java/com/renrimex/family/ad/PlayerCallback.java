package com.renrimex.family.ad;

/**
 * 播放引擎回调
 */
public interface PlayerCallback {
    void onCompleted();

    void onBufferReady();

    void onError();

    void onUpdate(int videoSize);
}
