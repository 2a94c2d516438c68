package com.renrimex.family.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 统计表结果在主线程落入缓存
 */
class StatsHandler extends Handler {

    final AdStats stats;

    StatsHandler(AdStats stats, Looper looper) {
        super(looper);
        this.stats = stats;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message must carry a LoadMessage or this cast fails. Handling runs on the looper
        // passed in.
        AdStats.LoadMessage m = (AdStats.LoadMessage) msg.obj;
        switch (msg.what) {
            case AdStats.MSG_DATA_LOADED:
                stats.cache.put(m.key, m.data);
                break;
            case AdStats.MSG_TEXT_LOADED:
                CacheKeys.write(m.context, m.key, m.text);
                break;
            case AdStats.MSG_PROMPT:
                AdLog.log("stats prompt " + m.key);
                break;
            case AdStats.MSG_ERROR:
                // An error evicts the key so a stale entry is not served.
                stats.cache.remove(m.key);
                break;
            default:
                break;
        }
    }
}
