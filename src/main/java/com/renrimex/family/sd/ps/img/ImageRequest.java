/*
 * Shared constants and enums for an image request: the size tier asked for, where the image comes
 * from, and what shape is applied to the result.
 */
package com.renrimex.family.sd.ps.img;

public class ImageRequest {
    public static boolean enabled = true;
    public static final int SIZE_SMALL = 1;//最小
    public static final int SIZE_MEDIUM = 2;
    public static final int SIZE_LARGE = 3;//最大值


    /**
     * 图片来源
     */
    public enum SourceType {
        NET, LOCAL, UNINSTALL_APK, INSTALL_APK, RESOURCE, NET_ZIP
    }

    /**
     * 加工类型
     */
    public enum ResultCallback {
        NORMAL, ROUND, ROUND_CORNER
    }
}
