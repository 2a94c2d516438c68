package com.elravo.adn.huichuan.view.feed.life;

/**
 * 宿主 Activity 的生命周期，由 LifecycleFragment 转发。
 */
public interface FeedLifecycleListener {
    /**
     * onStart and onStop are optional; resume, pause and destroy must be handled.
     */
    default void onStart() {
    }

    default void onStop() {
    }

    void onResume();

    void onPause();

    void onDestroy();
}
