package com.elravo.sdk.business.ad;

import android.content.Context;
import android.widget.FrameLayout;

/** The view a native ad's media (image or video) is shown in. */
public class BaseMediaView extends FrameLayout {
    /**
     * Only the constructor taking a context, so this view is built in code.
     */
    public BaseMediaView(Context context) {
        super(context);
    }
}
