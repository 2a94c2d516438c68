package com.elravo.sdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a network's splash view for countdownMs: reports the show once attached, passes a click on
 * the splash to the listener, and hides the network's skip view when the countdown is over.
 */
public class SkipCountdownView extends FrameLayout {
    private final long countdownMs;
    private final SkipListener listener;

    public SkipCountdownView(Context context, long countdownMs, SkipListener listener) {
        super(context);
        this.countdownMs = countdownMs;
        this.listener = listener;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SkipCountdownView.this.listener.onClick();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so a view that is detached and reattached reports the show again.
        listener.onAttachShow();
        final View skipView = listener.getSkipView(this);
        if (skipView != null) {
            // The countdown starts at attach rather than at construction, and each attach
            // schedules another hide.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipView.setVisibility(GONE);
                }
            }, countdownMs);
        }
    }

    public interface SkipListener {
        void onAttachShow();

        View getSkipView(android.view.ViewGroup root);

        void onClick();
    }
}
