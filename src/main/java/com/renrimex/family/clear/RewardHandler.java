package com.renrimex.family.clear;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renrimex.family.ad.CacheKeys;

import java.lang.ref.WeakReference;

/**
 * 倒计时每秒 (0x60) 刷新下载类广告的行动按钮
 */
class RewardHandler extends Handler {
    final WeakReference<PxVeriticalRewardActivity> ref;

    RewardHandler(PxVeriticalRewardActivity activity) {
        super(Looper.getMainLooper());
        ref = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        PxVeriticalRewardActivity activity = ref.get();
        if (activity == null || msg.what != 0x60) {
            return;
        }
        CacheKeys.applyButtonStyle(activity.actionButton);
        CacheKeys.applyButtonStyle(activity.endCardButton);
    }
}
