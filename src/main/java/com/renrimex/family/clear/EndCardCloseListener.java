package com.renrimex.family.clear;

import android.view.View;

import com.renrimex.family.ad.AdPresenter;

/**
 * 结束页关闭: 关闭广告并退出页面
 */
class EndCardCloseListener implements View.OnClickListener {
    final PxVeriticalRewardActivity activity;

    EndCardCloseListener(PxVeriticalRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AdPresenter.getInstance().close();
        activity.finish();
    }
}
