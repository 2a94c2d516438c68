package com.elravo.sdk.ui;

import android.content.Context;
import android.widget.FrameLayout;

/** Holds a network's splash view and reports the show once it is attached to a window. */
public class SplashContainerView extends FrameLayout {
    private final AttachListener listener;

    public SplashContainerView(Context context, AttachListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            // Runs on every attach, so a reattached view reports the show again.
            listener.onAttachShow();
        }
    }

    public interface AttachListener {
        void onAttachShow();
    }
}
