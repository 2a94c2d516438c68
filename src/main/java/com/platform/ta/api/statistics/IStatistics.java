package com.platform.ta.api.statistics;

import android.content.Context;

import androidx.annotation.Keep;

/**
 * 统计事件接收方，attach为以"-"连接的参数。
 */
@Keep
public interface IStatistics {
    /**
     * For example, values a, b and c give attach "a-b-c".
     */
    void report(Context context, String eventCode, String attach);
}
