package com.baidu.mobads.action;

/**
 * SDK 的配置: 隐私授权状态和上报所用的 id
 */
public class d_2 {

    private static d_2 a = new d_2();

    /**
     * 隐私授权状态
     */
    private int b;

    /**
     * 上报所用的 id,应用没有初始化 SDK 时为空
     */
    private String c = "";

    public static d_2 a() {
        return a;
    }

    /**
     * Any value is stored as given. BaiduAction documents 1 as agreed.
     */
    public void a(int privacyStatus) {
        b = privacyStatus;
    }

    public String d() {
        return c;
    }
}
