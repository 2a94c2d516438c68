package com.renrimex.family.ad;

import android.content.Context;

/**
 * 广告位错误上报
 */
public class ErrorReport {
    final AdConfig config = new AdConfig();
    final int code;
    final String message;

    public ErrorReport(String posId, String adId, int code, String message) {
        config.slotId = posId;
        config.adId = adId;
        this.code = code;
        this.message = message;
    }

    /**
     * Logs the message locally, then reports only the code with the slot and ad id.
     */
    public void report(Context context) {
        AdLog.log(message);
        config.reportError(context, code);
    }
}
