package com.renrimex.family.ad;

import android.graphics.Rect;
import android.view.View;

/**
 * 自动播放条件: 视图露出一半以上; 距离为视图中心到屏幕中心的距离
 */
public class PlaybackPolicy {
    int distance = Integer.MAX_VALUE;

    public boolean isVisible(View view) {
        Rect rect = new Rect();
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0 || !view.getGlobalVisibleRect(rect)) {
            // MAX_VALUE marks an off-screen view, so it ranks as farthest.
            distance = Integer.MAX_VALUE;
            return false;
        }
        int screenCenter = view.getResources().getDisplayMetrics().heightPixels / 2;
        // Vertical distance only. On a 2000 px tall screen with the visible centre at 1300, the
        // distance is 300.
        distance = Math.abs(rect.centerY() - screenCenter);
        return (long) rect.width() * rect.height() * 2 >= (long) view.getWidth() * view.getHeight();
    }

    public int getDistance() {
        return distance;
    }

    public void reset() {
        distance = Integer.MAX_VALUE;
    }
}
