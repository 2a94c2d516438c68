/*
 * Spinner whose one-argument setSelection also calls an optional listener on each call, whatever
 * the position. Only setSelection(int) is overridden; setSelection(int, boolean) goes to the base
 * class alone and reaches no listener.
 */
package com.oz.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner不支持重复选中同一项，重复选中时也需要回调
 */
public class MultiSelectSpinner extends AppCompatSpinner {
    public interface OnMultiSelectedListener {
        /**
         * @param spinner
         * @param position 当前选择的position
         */
        void onMultiSelected(MultiSelectSpinner spinner, int position);
    }

    /**
     * At most one listener is held; null turns the extra callback off.
     */
    private OnMultiSelectedListener listener;

    public MultiSelectSpinner(Context context) {
        super(context);
    }

    public MultiSelectSpinner(Context context, int mode) {
        super(context, mode);
    }

    public MultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSelectSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MultiSelectSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    public MultiSelectSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode, Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, mode, popupTheme);
    }

    /**
     * Selects the item as a Spinner does, then reaches the listener on every call, including a
     * repeat of the current position.
     */
    @Override
    public void setSelection(int position) {
        Log.d("MultiSelectSpinner", "setSelection() called with: position = [" + position + "]");
        // The base selection runs first, so the listener is called after it returns, with the
        // position exactly as passed in.
        super.setSelection(position);
        if (listener != null) {
            listener.onMultiSelected(this, position);
        }
    }

    public void setOnMultiSelectedListener(OnMultiSelectedListener listener) {
        this.listener = listener;
    }
}
