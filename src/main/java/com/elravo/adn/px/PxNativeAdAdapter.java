package com.elravo.adn.px;

import android.view.ViewGroup;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.InteractionAdn;
import com.elravo.sdk.business.adn.adapter.NativeAdapter;
import com.elravo.sdk.business.engine.AdTask;

/**
 * Px 原生广告适配器：广告 View 绑定在 PxNativeAdn 提供的容器中。
 */
public class PxNativeAdAdapter extends NativeAdapter {

    public PxNativeAdAdapter(AdProduct adProduct, InteractionAdn adn, AdTask engine) {
        super(adProduct, adn, engine);
    }

    @Override
    public ViewGroup getAdContainer() {
        // Which container is used depends on whether the product is interactive; the adn owns and
        // supplies it.
        return adn.getAdContainer(getAdProduct().isInteractive());
    }
}
