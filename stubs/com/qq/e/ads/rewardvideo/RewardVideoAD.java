// Stand-in for the Tencent GDT ad SDK's rewarded video (com.qq.e.ads.rewardvideo): loads for its position id, valid
// for 30 minutes; showing plays through (show, expose, complete, reward, close) on the main thread.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GdtLoader;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    /**
     * volumeOn is ignored here; the real SDK starts the video muted or not by it.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        GdtLoader.answer(posId, new GdtLoader.Answer() {
            @Override
            public void onNoAD(AdError error) {
                listener.onError(error);
            }

            @Override
            public void onLoad() {
                expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000L;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public String getECPMLevel() {
        return "150";
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public boolean hasShown() {
        return shown;
    }

    public void showAD() {
        shown = true;
        GdtLoader.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                listener.onVideoComplete();
                listener.onReward();
                listener.onADClose();
            }
        });
    }
}
