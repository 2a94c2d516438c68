package com.elravo.adn.tencent;

import android.view.ViewGroup;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.InteractionAdn;
import com.elravo.sdk.business.adn.adapter.NativeAdapter;
import com.elravo.sdk.business.engine.AdTask;

/**
 * 广点通原生广告适配器：广点通要求广告 View 绑定在它的 NativeAdContainer 中。
 */
public class TencentNativeAdAdapter extends NativeAdapter {

    public TencentNativeAdAdapter(AdProduct adProduct, InteractionAdn adn, AdTask engine) {
        super(adProduct, adn, engine);
    }

    /**
     * The container comes from the adn and depends on whether the product is interactive.
     */
    @Override
    public ViewGroup getAdContainer() {
        return adn.getAdContainer(getAdProduct().isInteractive());
    }
}
