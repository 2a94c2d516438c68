package com.renrimex.family.ad;

import android.view.View;

/**
 * 开屏海报点击: 记录点击, 打开广告并发出 13 事件
 */
class PosterClickListener implements View.OnClickListener {

    final SplashPosterView owner;

    PosterClickListener(SplashPosterView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        boolean clicked = false;
        String click = null;
        if (owner.adPresenter != null) {
            click = owner.adPresenter.onClicked();
            // recordClick returns true once already clicked, so event 13 goes out only on the
            // first click, while handleClick runs every time. Without a presenter every click
            // sends 13.
            clicked = owner.adPresenter.recordClick(click);
        }
        if (owner.adData != null) {
            owner.adData.handleClick(v, click);
        }
        if (owner.listener != null && !clicked) {
            owner.listener.onEvent(new AdEvent().setType(13));
        }
    }
}
