package com.elravo.sdk.business.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The host's container of a native ad; the ad's views are registered on it. */
public class NativeContainer extends FrameLayout {
    public NativeContainer(Context context) {
        super(context);
    }

    public NativeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The container the ad registers into: the network's own container (its adapter's), put in here
     * around this container's views, where the network has one; else this one.
     */
    public ViewGroup getRegisterContainer(ViewGroup adContainer) {
        // With no network container, the ad registers on this container.
        if (adContainer == null) {
            return this;
        }
        // Always moves index 0, so the children keep their order; afterwards this container holds
        // only adContainer. adContainer must not already have a parent, or addView throws.
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            removeViewAt(0);
            adContainer.addView(child);
        }
        addView(adContainer);
        return adContainer;
    }
}
