/*
 * Abstract base for question requests. It fixes the host and sends no headers: headers returns
 * null and setHeader ignores its input.
 */
package com.oz.sdk.http;

import android.text.TextUtils;

import com.oz.ad.AdConfigManager;

import java.util.Map;

/**
 * Description: 答题请求
 */
public abstract class HttpQuestionRequest extends HttpRequest {

    //版本号
    private final int version = 8;

    @Override
    Map<String, String> headers() {
        return null;
    }

    @Override
    void setHeader(String key, String value) {

    }

    @Override
    public String getHost() {
        return "http://api.example";
    }

    public String getCommon() {
        StringBuilder builder = new StringBuilder();
        // The result begins with '&', so it must follow an existing parameter. When the ad_p_news
        // value is null or empty it reads &v=8&verify=1.
        builder.append("&v=").append(version);

        String hide = AdConfigManager.getInstance().getValue("ad_p_news");
        if (TextUtils.isEmpty(hide)) {
            builder.append("&verify=1");
        }

        return builder.toString();
    }
}
