package com.baidu.mobads.action;

/**
 * 百度转化上报 SDK 的入口
 */
public class BaiduAction {

    /**
     * 设置用户对隐私协议的授权状态
     *
     * @param status 授权状态,1 为已同意
     */
    public static void setPrivacyStatus(int status) {
        // Only stores the status in the shared d_2 config, and nothing is sent here.
        d_2.a().a(status);
    }
}
