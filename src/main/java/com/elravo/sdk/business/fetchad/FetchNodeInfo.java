/*
 * Per-node result pool the executor polls: whether loading is done, the adapters and price it
 * holds, and a settable floor price.
 */
package com.elravo.sdk.business.fetchad;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;

import java.util.List;

public interface FetchNodeInfo {

    /**
     * 如果返回的是true，说明我这已经有广告成功加载，无论有效还是无效，只要有广告数据，就可以把外面的fetch成功回调给打上
     * @return 这个节点当前是否成功
     */
    boolean isDone();

    void reset();

    void setFloorPrice(double floorPrice);

    List<AdnAdapter> getAdapters();

    double getPrice();
}
