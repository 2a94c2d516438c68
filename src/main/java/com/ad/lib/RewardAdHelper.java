/*
 * Shows a loading dialog, starts a reward video through RewardVideoLoader.loadRewardVideo, and
 * translates its events for an AdCallback. The dialog is dismissed on show or on failure while the
 * activity is not finishing, failures and rewards are forwarded, and the close is reported once.
 * The returned RewardVideoLoader is a new instance that is not tied to the started load.
 */
package com.ad.lib;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.UUID;

public class RewardAdHelper {
    public static RewardVideoLoader showRewardPage(final Activity activity, final FrameLayout container, final AdCallback callback, String eventName) {
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show("");
        final String rewardPageFlag = "RewardPage_" + UUID.randomUUID() + "_" + System.currentTimeMillis();
        RewardVideoLoader loader = new RewardVideoLoader();
        RewardVideoLoader.loadRewardVideo(activity, container, new RewardVideoLoader.RewardVideoCallback() {
            boolean successHandle = false;
            @Override
            public void onShown() {
                super.onShown();
                // The dialog is left untouched when the activity is null or finishing.
                if (activity != null && !activity.isFinishing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailed() {
                if (activity != null && !activity.isFinishing()) {
                    loadingDialog.dismiss();
                }
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onReward() {
                super.onReward();
                // Reward and close events call callback without a null check, so callback must be
                // non-null for them.
                callback.onRewarded("", true);
            }

            @Override
            public void onClose() {
                // onClose fires for both skip and dismiss, so this guard reports the close only
                // once.
                if (!successHandle) {
                    callback.onClosed();
                    successHandle = true;
                }
            }

            @Override
            public void onClick() {
                super.onClick();
            }
        });
        return loader;
    }
}
