package com.elravo.adn.huichuan.feedback;

/**
 * scheme 回传的参数：应用码与跳转方式。
 */
public final class FeedbackListener {
    public int appCode;
    public int jumpType;
}
