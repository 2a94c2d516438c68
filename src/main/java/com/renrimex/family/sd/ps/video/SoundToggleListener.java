package com.renrimex.family.sd.ps.video;

import android.view.View;

/**
 * 声音开关
 */
class SoundToggleListener implements View.OnClickListener {
    final MoveeAdVideoPlayer owner;

    SoundToggleListener(MoveeAdVideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The player returns the state it applied, and the icon below is chosen from that same
        // value.
        owner.muted = owner.player.setMuted(!owner.muted);
        owner.soundToggle.setImageDrawable(owner.muted ? owner.soundOffDrawable : owner.soundOnDrawable);
    }
}
