/*
 * FrameLayout that watches its own on-screen visibility. Attaching to a window starts a
 * Handler-driven check, repeated every second until ViewUtils reports the container visible, and
 * detaching stops it. On success it stops polling and calls the ViewShowListener once. A later
 * re-attach starts a new round, which can report again.
 */
package com.elravo.sdk.business.ad;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elravo.sdk.util.ViewUtils;

public final class BannerContainer extends FrameLayout {

    private static final long DELAY_MILLIS = 1000L;

    private ViewShowChecker showChecker;
    private ViewShowListener showListener;
    private Handler handler;
    /**
     * Prevents a second checker from being posted while one round is already running.
     */
    private boolean checking = false;

    public BannerContainer(Context context) {
        super(context);
    }

    private BannerContainer(
            Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    private BannerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void setViewShowListener(ViewShowListener listener) {
        showListener = listener;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        startChecking();
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopChecking();
    }

    private void startChecking() {
        if (!checking) {
            checking = true;
            if (handler == null) {
                // Created lazily on the thread calling onAttachedToWindow, so every check runs on
                // that thread's Looper.
                handler = new Handler();
            }
            showChecker = new ViewShowChecker();
            // post, not postDelayed, so an already-visible container reports on the next
            // message-loop pass instead of after one second.
            handler.post(showChecker);
        }
    }

    private void stopChecking() {
        if (checking) {
            checking = false;
            if (showChecker != null) {
                handler.removeCallbacks(showChecker);
            }
        }
    }

    // 轮询检查容器是否已展示，展示后通知监听者
    final class ViewShowChecker implements Runnable {

        public final void run() {
            if (ViewUtils.isVisibleOnScreen(BannerContainer.this)) {
                stopChecking();
                if (showListener != null) {
                    showListener.onBannerShow();
                }
            } else {
                handler.postDelayed(this, DELAY_MILLIS);
            }
        }
    }

    public interface ViewShowListener {
        void onBannerShow();
    }
}
