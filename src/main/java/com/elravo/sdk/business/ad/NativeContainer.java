package com.elravo.sdk.business.ad;

import android.content.Context;
import android.util.AttributeSet;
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

    public ViewGroup getRegisterContainer() {
        return this;
    }
}
