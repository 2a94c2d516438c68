/*
 * Relays cover image load success or failure to the owning player's MediaListener, dropping the
 * event while no listener is set.
 */
package com.renrimex.family.sd.ps.video;

import com.renrimex.family.sd.ps.img.CompactImageView;

class ImageLoadAdapter implements CompactImageView.ImageLoadListener{
    final MoveeAdVideoPlayer owner;

    ImageLoadAdapter(MoveeAdVideoPlayer player) {
        owner = player;
    }

    @Override
    public void onImageReady() {
        // The listener is read on each event, so one set later still receives them.
        if(owner.mediaListener != null){
            owner.mediaListener.onCoverReady();
        }
    }

    @Override
    public void loadFail() {
        if(owner.mediaListener!=null){
            owner.mediaListener.onCoverFailed();
        }
    }
}
