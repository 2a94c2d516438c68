package com.renrimex.family.ad;

/**
 * 广告错误: 1002 超时, 1003 视频错误, 1005 素材请求失败, 1007 页面不可见
 */
public class AdError2 {
    /**
     * Defaults apply when the no-argument constructor is used.
     */
    int code = -1;
    String message = "未知错误";

    public AdError2() {
    }

    public AdError2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
