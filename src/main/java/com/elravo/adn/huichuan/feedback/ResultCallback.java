package com.elravo.adn.huichuan.feedback;

/**
 * 单条反馈上报的结果。
 */
public interface ResultCallback {
    void onResult(boolean isSuccess);
}
