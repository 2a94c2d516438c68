package com.oz.adwrapper;

import android.view.View;

/**
 * 广告请求选项：容器、素材与广告位尺寸、场景。
 */
public class AdOptions {
    private View container;
    /**
     * The sizes are plain ints, 0 unless set. No unit or range is enforced here.
     */
    private int imageWidth;
    private int imageHeight;
    private int slotWidth;
    private int slotHeight;
    private String adScene;

    public void setContainer(View container) {
        this.container = container;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setSlotWidth(int slotWidth) {
        this.slotWidth = slotWidth;
    }

    public void setSlotHeight(int slotHeight) {
        this.slotHeight = slotHeight;
    }

    public void setAdScene(String adScene) {
        this.adScene = adScene;
    }
}
