/*
 * Turns AdEvent objects into single log lines under the tag ta_ad_event. logEvent picks the log
 * method by whether the event carries an error. buildMessage puts a prefix from buildPrefix in
 * front of text chosen by event type, and buildPrefix encodes which ids are present. The
 * constructor is protected, so instances come only from this package or subclasses; AdEventStore
 * keeps one.
 */
package com.platform.loader.event;

import com.platform.core.log.Logger;

public class AdEventLogger {

    protected AdEventLogger() {
    }

    public void logEvent(AdEvent event) {
        // An error event goes to Logger.e, gated by isLogEnable(3), and any other goes to
        // Logger.d, gated by isLogEnable(2). A message is built only when its level is enabled.
        if (event.getError() != null) {
            if (Logger.isLogEnable(3)) {
                Logger.e(getLogTag(), buildMessage(event));
            }
        } else {
            if (Logger.isLogEnable(2)) {
                Logger.d(getLogTag(), buildMessage(event));
            }
        }
    }


    /**
     * 根据事件类型获取输出日志
     *
     * @param event 广告事件
     * @return 输出日志
     */
    private String buildMessage(AdEvent event) {
        StringBuilder message = new StringBuilder(buildPrefix(event.getRequestId(), event.getScene(),
                event.getUnitId(), event.getLevel(), event.getPlacementId()));

        // Types 1-3 are ad unit config request, success and failure, and 4-7 are unit load. Types
        // 8, 10 and 11 are unit show, 12-15 level load, and 16, 18 and 19 level show. Types 20, 22
        // and 23 are placement load, and 24, 26 and 27 placement show. Any other type, such as 9,
        // leaves only the prefix.
        switch (event.getType()) {
            case 1:
                message.append("广告位: 获取配置 -> 请求");
                break;

            case 2:
                message.append("广告位: 获取配置 -> 成功");
                break;

            case 3:
                // Every failure case calls getError() directly, so these types need a non-null
                // error or the call throws NullPointerException.
                message.append("广告位: 获取配置 -> 失败, ");
                message.append(event.getError().getReadableString());
                break;

            case 4:
                message.append("广告位: 加载 -> 请求");
                break;

            case 5:
                message.append("广告位: 加载 -> 成功，命中缓存");
                break;
            case 6:
                message.append("广告位: 加载 -> 成功");
                break;
            case 7:
                message.append("广告位: 加载 -> 失败, ");
                message.append(event.getError().getReadableString());
                break;

            case 8:
                message.append("广告位: 展示 -> 请求");
                break;

            case 10:
                message.append("广告位: 展示 -> 成功");
                break;

            case 11:
                message.append("广告位: 展示 -> 失败, ");
                message.append(event.getError().getReadableString());
                break;

            case 12:
                message.append("广告层级: 加载 -> 请求");
                break;

            case 13:
                message.append("广告层级: 加载 -> 成功, 命中缓存");
                break;

            case 14:
                message.append("广告层级: 加载 -> 成功");
                break;

            case 15:
                message.append("广告层级: 加载 -> 失败, ");
                message.append(event.getError().getReadableString());
                break;

            case 16:
                message.append("广告层级: 展示 -> 请求");
                break;

            case 18:
                message.append("广告层级: 展示 -> 成功");
                break;

            case 19:
                message.append("广告层级: 展示 -> 失败, ");
                message.append(event.getError().getReadableString());
                break;

            case 20:
                message.append("代码位: 加载 -> 请求");
                break;

            case 22:
                message.append("代码位: 加载 -> 成功");
                break;

            case 23:
                message.append("代码位: 加载 -> 失败, ");
                message.append(event.getError().getReadableString());
                break;

            case 24:
                message.append("代码位: 展示 -> 请求");
                break;

            case 26:
                message.append("代码位: 展示 -> 成功");
                break;

            case 27:
                message.append("代码位: 展示 -> 失败, ");
                message.append(event.getError().getReadableString());
                break;
        }

        return message.toString();
    }

    /**
     * 输出日志前缀
     *
     * @param requestId   唯一标识符
     * @param scene       调用场景
     * @param unitId      广告位id
     * @param level       层级id
     * @param placementId 代码位id
     * @return 日志前缀
     */
    public static String buildPrefix(String requestId, String scene, String unitId, int level, String placementId) {
        StringBuilder builder = new StringBuilder();
        // builder collects one tag for each id that is present, while ids joins their values with
        // dashes; a null unitId makes ids start with a dash.
        String ids = "";
        if (unitId != null) {
            builder.append("u");
            ids = ids + unitId;
        }

        // Level 0 is tagged _b and a positive level _l, while a negative level adds neither a tag
        // nor a value.
        if (level == 0) {
            builder.append("_b");
            ids = ids + "-" + level;
        }

        if (level > 0) {
            builder.append("_l");
            ids = ids + "-" + level;
        }

        if (placementId != null) {
            builder.append("_p");
            ids = ids + "-" + placementId;
        }

        builder.append("_event");
        builder.append(": scene: ").append(scene);
        builder.append(", ids: ").append(ids);
        builder.append(", reqId: ").append(requestId);
        builder.append(", content: ");

        // Example: requestId r1, scene s, unitId 7, level 2 and placementId p3 give "u_l_p_event:
        // scene: s, ids: 7-2-p3, reqId: r1, content: ".
        return builder.toString();
    }

    public static String getLogTag() {
        return "ta_ad_event";
    }

}
