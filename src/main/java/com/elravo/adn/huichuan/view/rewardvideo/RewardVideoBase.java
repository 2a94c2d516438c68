package com.elravo.adn.huichuan.view.rewardvideo;

/**
 * 加载失败回调，信息流、开屏与激励视频的加载监听共用。
 */
public interface RewardVideoBase {
    /**
     * Gives the code and the message for a failed load.
     */
    void onError(int code, String message);
}
