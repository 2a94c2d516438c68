package com.platform.ta.api;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生自渲染布局：布局id及各元素的view id，由适配器把广告素材绑定到这些view上。
 */
@Keep
public class NativeAdRender {
    /**
     * Any id left unset stays 0.
     */
    private int layoutId;
    private int titleId;
    private int descriptionTextId;
    private int callToActionId;
    private int iconImageId;
    private int mainImageId;
    private int mediaViewId;
    private int logoLayoutId;
    /**
     * Created once and never replaced; getClickViewIds returns this live list.
     */
    private final List<Integer> clickViewIds = new ArrayList<>();

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getDescriptionTextId() {
        return descriptionTextId;
    }

    public void setDescriptionTextId(int descriptionTextId) {
        this.descriptionTextId = descriptionTextId;
    }

    public int getCallToActionId() {
        return callToActionId;
    }

    public void setCallToActionId(int callToActionId) {
        this.callToActionId = callToActionId;
    }

    public int getIconImageId() {
        return iconImageId;
    }

    public void setIconImageId(int iconImageId) {
        this.iconImageId = iconImageId;
    }

    public int getMainImageId() {
        return mainImageId;
    }

    public void setMainImageId(int mainImageId) {
        this.mainImageId = mainImageId;
    }

    public int getMediaViewId() {
        return mediaViewId;
    }

    public void setMediaViewId(int mediaViewId) {
        this.mediaViewId = mediaViewId;
    }

    public int getLogoLayoutId() {
        return logoLayoutId;
    }

    public void setLogoLayoutId(int logoLayoutId) {
        this.logoLayoutId = logoLayoutId;
    }

    public List<Integer> getClickViewIds() {
        return clickViewIds;
    }

    public void addClickViewId(int... ids) {
        // A null array is ignored, and duplicate ids are kept.
        if (ids != null) {
            for (int id : ids) {
                clickViewIds.add(id);
            }
        }
    }
}
