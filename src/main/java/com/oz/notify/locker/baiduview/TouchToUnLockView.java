package com.oz.notify.locker.baiduview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * The lock screen's slide-to-unlock bar: it follows the finger to the right, reports the share of
 * its width slid, and unlocks when it is let go past half of its width.
 */
public class TouchToUnLockView extends TextView {

    public interface OnUnlockListener {
        void onUnlock();

        void onTouchDown();

        void onTouchUp();

        void onSlide(float percent);
    }

    private OnUnlockListener listener;
    private float downX;
    private float percent;

    public TouchToUnLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchToUnlockListener(OnUnlockListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen X, so the distance stays right while the view itself is translated
                // under the finger.
                downX = event.getRawX();
                percent = 0;
                if (listener != null) {
                    listener.onTouchDown();
                }
                // Returning true claims the gesture so the MOVE and UP events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamped to 0..1; Math.max(1, ...) avoids dividing by zero before layout. E.g.
                // 300 px slid on a 600 px bar gives 0.5.
                percent = Math.max(0f, Math.min(1f, (event.getRawX() - downX) / Math.max(1, getWidth())));
                setTranslationX(percent * getWidth());
                if (listener != null) {
                    listener.onSlide(percent);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setTranslationX(0);
                if (listener != null) {
                    listener.onTouchUp();
                    // Cancel only resets the bar; only a real release at or past half unlocks.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && percent >= 0.5f) {
                        listener.onUnlock();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
