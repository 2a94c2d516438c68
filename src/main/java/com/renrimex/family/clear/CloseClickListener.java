package com.renrimex.family.clear;

import android.view.View;

import com.renrimex.family.ad.AdPresenter;

/**
 * 关闭: 关闭广告并退出页面
 */
class CloseClickListener implements View.OnClickListener {
    final PxVeriticalRewardActivity activity;

    CloseClickListener(PxVeriticalRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AdPresenter.getInstance().close();
        activity.finish();
    }
}
