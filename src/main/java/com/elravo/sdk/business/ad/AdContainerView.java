package com.elravo.sdk.business.ad;

import android.content.Context;
import android.widget.FrameLayout;

/** The frame a native ad's own views are laid out in, inside the host's container. */
public class AdContainerView extends FrameLayout {
    /**
     * Only the constructor taking a context, so this view is built in code.
     */
    public AdContainerView(Context context) {
        super(context);
    }
}
