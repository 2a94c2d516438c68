package com.renrimex.family.ad;

import android.view.View;

/**
 * 跳过按钮: 停止倒计时, 结束开屏并发出 12 事件
 */
class SkipClickListener implements View.OnClickListener {

    final SplashPosterView owner;

    SkipClickListener(SplashPosterView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.handler != null) {
            // Countdown messages are removed first so no tick fires after the skip.
            owner.handler.removeMessages(SplashPosterView.MSG_COUNTDOWN);
        }
        if (owner.adPresenter != null) {
            owner.adPresenter.destroy();
        }
        if (owner.listener != null) {
            // Event 12 is sent even when there is no presenter.
            owner.listener.onEvent(new AdEvent().setType(12));
        }
    }
}
