package com.renrimex.family.ad;

/**
 * 广告事件监听, 事件码见各加载器
 */
public interface AdListener {

    void onEvent(AdEvent event);

    /**
     * The wiring methods do nothing by default, so an implementation only has to provide onEvent.
     */
    default void attach(AdListener callback) {
    }

    default void setSubListener(AdListener listener) {
    }

    default void setListener(AdListener listener) {
    }

    default void setOuterListener(AdListener listener) {
    }

    default void setActionListener(AdListener listener) {
    }
}
