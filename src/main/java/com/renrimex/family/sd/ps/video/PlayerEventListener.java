package com.renrimex.family.sd.ps.video;

/**
 * 播放开始时显示播放中的控件; 结束或出错时回到封面
 */
class PlayerEventListener implements MoveePlayer.EventListener {
    final MoveeAdVideoPlayer owner;

    PlayerEventListener(MoveeAdVideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onStarted() {
        owner.coverImage.setVisibility(android.view.View.GONE);
        owner.showPlayingViews();
    }

    @Override
    public void onCompleted() {
        // Completion and error take the same path back to the cover, through pauseAd().
        owner.pauseAd();
    }

    @Override
    public void onError() {
        owner.pauseAd();
    }
}
