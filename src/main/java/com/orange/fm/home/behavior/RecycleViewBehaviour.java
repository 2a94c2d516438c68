/*
 * Keeps a child view of a CoordinatorLayout pinned just under the bottom edge of the view whose id
 * is storage_info_bg, and turns nested scroll start and stop calls into one begin and one end
 * callback. layoutDependsOn picks that view as the dependency, and onDependentViewChanged moves
 * the child whenever that view moves. onStartNestedScroll and onStopNestedScroll raise and lower a
 * shared depth counter. The listener fires only when the counter leaves zero or returns to zero.
 */
package com.orange.fm.home.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.orange.fm.R;

public class RecycleViewBehaviour extends BaseBehaviour<View> {
    private int cardDistance;

    public RecycleViewBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once, in pixels, so the card gap tracks screen density without any conversion in
        // the layout pass.
        cardDistance = context.getResources().getDimensionPixelSize(R.dimen.home_storage_card_distance);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        super.layoutDependsOn(parent, child, dependency);

        Log.d("NestedSVBehaviour", "layoutDependsOn() called with: parent = [" + parent + "], child = ["
                + child + "], dependency = [" + dependency + "]");
        // Called for every candidate dependency, so the parent's tag ends up holding this
        // behaviour and replaces any tag set earlier.
        parent.setTag(this);
        return dependency.getId() == com.orange.fm.R.id.storage_info_bg;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // Visual bottom edge of the background: height 600 with translationY -200 gives 400, and
        // it is clamped at 0 once the background is pushed fully off the top.
        float bgTop = dependency.getHeight() + dependency.getTranslationY();
        if (bgTop < 0) {
            bgTop = 0;
        }


        // With bgTop 400, cardDistance 48 and anchorOffset 0, newY is 352; the floor at EPSILON
        // stops the child from going above the parent's top.
        float newY = bgTop - (cardDistance + anchorOffset);
        if (newY < EPSILON) {
            newY = EPSILON;
        }

        child.setY(newY);

        // Returning true tells CoordinatorLayout that the child's position changed in this pass.
        return true;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
        enterScroll(coordinatorLayout);
        // Accepts every nested scroll on any axis, so each start is matched by an
        // onStopNestedScroll that lowers the depth again.
        return true;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);


    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        exitScroll(coordinatorLayout);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    private ScrollListener scrollListener;

    /**
     * Number of nested scrolls open at once, such as a touch scroll followed by a fling.
     */
    private int scrollDepth;
    private int anchorOffset;

    private void enterScroll(View child) {
        scrollDepth++;
        // Only the move from 0 to 1 reports a begin, so overlapping scrolls produce one callback.
        if (scrollDepth == 1) {
            Log.e("NestedSVBehaviour", "scrollStateChanged: start");
            if (scrollListener != null) {
                scrollListener.onScrollBegin();
            }
        }
    }

    private void exitScroll(View child) {
        scrollDepth--;
        // Only the return to 0 reports an end; with no listener set, just the log line is written.
        if (scrollDepth == 0) {
            Log.e("NestedSVBehaviour", "scrollStateChanged: stop");
            if (scrollListener != null) {
                scrollListener.onScrollEnd();
            }
        }
    }

    public interface ScrollListener {
        void onScrollBegin();
        void onScrollEnd();
    }
}
