/*
 * Coordinates ad network loads through two slots, a current one and a waiting one, each stamped
 * with the time it was filled. assignAdn first frees any slot filled more than two minutes ago,
 * then fills the current slot or else the waiting slot, and returns -1 when both are still taken.
 * releaseAdn runs through TaskExecutor, empties the current slot if it holds the given network,
 * and then starts the waiting network's load with that network's own callback.
 */
package com.elravo.sdk.business.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.adn.BaseAdn;
import com.elravo.sdk.util.LogUtil;
import com.elravo.sdk.util.TaskExecutor;

public final class AdnLoadManager {

    private static final String TAG = "AdLoadManager";

    /**
     * 当前ADN与等待中ADN被赋值的时间
     */
    private long currentAdnTime;
    private long waitingAdnTime;
    /**
     * Two minutes; on the next assignment, a slot older than this counts as free.
     */
    private static final long TIMEOUT_MS = 120000L;

    @Nullable
    BaseAdn currentAdn;
    @Nullable
    BaseAdn waitingAdn;

    private int assignAdn(@NonNull final BaseAdn baseAdn) {
        if (System.currentTimeMillis() - currentAdnTime > TIMEOUT_MS) {
            currentAdn = null;
        }

        if (System.currentTimeMillis() - waitingAdnTime > TIMEOUT_MS) {
            waitingAdn = null;
        }

        if (currentAdn != null && waitingAdn != null) {
            return -1;
        }

        if (currentAdn == null) {
            // A queued network takes precedence and is promoted; on this path the passed network
            // is stored in neither slot.
            if (waitingAdn != null) {
                currentAdn = waitingAdn;
                waitingAdn = null;
                currentAdnTime = System.currentTimeMillis();
            } else {
                currentAdn = baseAdn;
                currentAdnTime = System.currentTimeMillis();
            }
        } else {
            waitingAdn = baseAdn;
            waitingAdnTime = System.currentTimeMillis();
        }

        // Both slots empty gives current = the given network and a result of 1; a second call
        // while the first is still live queues it and gives 0; promoting a queued network also
        // gives 1.
        return currentAdn != null && waitingAdn == null ? 1 : 0;
    }

    private void releaseAdn(@NonNull final BaseAdn baseAdn) {
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    // 释放当前ADN，若有等待中的ADN则继续加载
                    if (currentAdn == baseAdn) {
                        currentAdn = null;
                    } else {
                        LogUtil.error("Noah-Core", TAG, "update adn state error, this is not allowed, baseAdn = "
                                + baseAdn);
                    }

                    if (waitingAdn != null) {
                        LogUtil.debug("Noah-Core", TAG, "continue load next node");
                        waitingAdn.loadAd(waitingAdn.getAdCallBack());
                    } else {
                        LogUtil.debug("Noah-Core", TAG, "mWaitingAdn is invalidate, no adn need continue load");
                    }
                }
            }
        });
    }
}
