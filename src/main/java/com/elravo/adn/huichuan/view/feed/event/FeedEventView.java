/*
 * A zero-size view that is added to an ad container to learn when that container is shown.
 * Attaching to a window starts a polling loop on a WeakHandler. Each message checks whether the
 * anchor view is visible. If it is, the loop stops and the show callback runs once; if not, the
 * message is posted again one second later. Detaching stops the loop and drops any pending
 * messages. It also keeps the click and creative view lists last bound, so their listeners can be
 * removed on the next bind.
 */
package com.elravo.adn.huichuan.view.feed.event;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elravo.adn.huichuan.utils.WeakHandler;
import com.elravo.sdk.util.ViewUtils;

import java.util.List;

public final class FeedEventView extends View implements WeakHandler.MessageListener {
    private static final int MSG_VISIBILITY_CHECK = 1;
    public List<View> clickViews;
    public List<View> creativeViews;

    private Context context;
    private ShowCallback callBack;
    private View anchorView;

    /**
     * Messages posted here come back through dispatchMessage below.
     */
    private WeakHandler handler = new WeakHandler(this);
    private int adType;
    /**
     * True only while the polling loop is running; it blocks a second start and makes late
     * messages do nothing.
     */
    private boolean attached = false;

    public FeedEventView(Context context, View anchorView) {
        super(context);

        this.context = context;
        this.anchorView = anchorView;
        // Zero width and height, so adding it to the container does not change the layout.
        setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    }

    @Override
    public final void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_VISIBILITY_CHECK: {
                if (!attached) {
                    return;
                }
                if (ViewUtils.isViewVisible(anchorView)) {
                    // Polling is stopped before the callback, so one attach gives at most one
                    // onShow; detaching and attaching again starts a new check and can fire it
                    // again.
                    stopVisibilityCheck();
                    if (callBack != null) {
                        callBack.onShow();
                    }
                } else {
                    // not visible yet, check again in a second
                    handler.sendEmptyMessageDelayed(MSG_VISIBILITY_CHECK, 1000L);
                }
                break;
            }
            default:
                break;
        }
    }

    public final void setAdType(int adType) {
        this.adType = adType;
    }

    public interface ShowCallback {
        void onShow();
    }

    public final void setCallBack(ShowCallback callBack) {
        this.callBack = callBack;
    }

    public final void setRefClickViews(List<View> views) {
        this.clickViews = views;
    }

    public final void setRefCreativeViews(@Nullable List<View> creativeViews) {
        this.creativeViews = creativeViews;
    }

    private void clearClickListeners() {
        setClickListeners(clickViews, null);
        setClickListeners(creativeViews, null);
    }

    /**
     * A null or empty list does nothing; passing a null listener removes the click handler from
     * every view in the list.
     */
    public static void setClickListeners(List<View> list, View.OnClickListener listener) {
        if (list == null || list.isEmpty()) return;
        for (View view : list) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        startVisibilityCheck();
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopVisibilityCheck();
    }

    private void startVisibilityCheck() {
        if (!attached) {
            attached = true;
            handler.sendEmptyMessage(MSG_VISIBILITY_CHECK);
        }
    }

    private void stopVisibilityCheck() {
        if (attached) {
            attached = false;
            // A null token removes every pending message and callback, including a delayed recheck
            // that is already queued.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
