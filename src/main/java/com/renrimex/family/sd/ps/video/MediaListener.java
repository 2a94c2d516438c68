package com.renrimex.family.sd.ps.video;

/**
 * 视频封面加载结果
 */
public interface MediaListener {
    /**
     * These report the cover image load only, not playback.
     */
    void onCoverReady();

    void onCoverFailed();
}
