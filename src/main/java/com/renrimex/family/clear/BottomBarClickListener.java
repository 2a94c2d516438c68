package com.renrimex.family.clear;

import android.view.View;

import com.renrimex.family.ad.AdPresenter;

/**
 * 底部栏点击: 上报点击
 */
class BottomBarClickListener implements View.OnClickListener {
    final PxVeriticalRewardActivity activity;

    BottomBarClickListener(PxVeriticalRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AdPresenter.getInstance().reportClick();
    }
}
