package com.elravo.adn.huichuan.constant;

/**
 * 信息流样式码的名称，仅用于日志。
 */
public final class AdStyles {
    private AdStyles() {
    }

    public static String getStyleName(String style) {
        if ("61".equals(style) || "1".equals(style) || "64".equals(style)) {
            return "bigImage";
        }
        if ("63".equals(style) || "66".equals(style) || "3".equals(style)) {
            return "threeImage";
        }
        // Unknown codes keep the raw value, e.g. "5" gives "style5", and null gives "stylenull".
        return "style" + style;
    }
}
