package com.orange.fm.home.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Base of the home's coordinator behaviours.
 */
public class BaseBehaviour<V extends View> extends CoordinatorLayout.Behavior<V> {
    /**
     * The smallest position a child is moved to.
     */
    protected static final float EPSILON = 0.0f;

    /**
     * This (Context, AttributeSet) constructor lets subclasses be named in layout XML through
     * app:layout_behavior.
     */
    public BaseBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
