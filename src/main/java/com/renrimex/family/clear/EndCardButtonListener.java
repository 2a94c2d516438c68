package com.renrimex.family.clear;

import android.view.View;

import com.renrimex.family.ad.AdPresenter;

/**
 * 结束页按钮: 上报点击
 */
class EndCardButtonListener implements View.OnClickListener {
    final PxVeriticalRewardActivity activity;

    EndCardButtonListener(PxVeriticalRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AdPresenter.getInstance().reportClick();
    }
}
