/*
 * Banner variant of BaseAdn. It turns either fixed ad-type sizes or a bid result into an AdProduct
 * and wraps that in an AdViewAdapter. The adapter is appended to adapters before receipt is
 * signalled. Readiness to show only means that an adapter exists.
 */
package com.elravo.sdk.business.adn;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdViewAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;

import org.json.JSONObject;

public abstract class BaseAdnBanner extends BaseAdn implements AdnCallback {

    protected BaseAdnBanner(@NonNull AdnInfo adnInfo, @NonNull AdTask adTask) {
        super(adnInfo, adTask);
    }

    private void setError(AdError adError) {
        onAdError(adError);
    }

    private void fetchPriceFromSdk() {
        AdProduct product = createBaseAdnProduct();
        // Size comes from the ad type; unknown types put -1 under both keys.
        product.put(1016, getBannerWidth(adnInfo));
        product.put(1017, getBannerHeight(adnInfo));
        // 创建adapter
        adAdapter = new AdViewAdapter(product, this, adRequest);
        // 保存
        adapters.add(adAdapter);

        // Called after adAdapter is set, so isReadyForShowImpl already returns true here.
        onAdReceive();
    }

    @Override
    public void showFromSdk() {
    }

    @Override
    public boolean isReadyForShowImpl() {
        // True once fetchPriceFromSdk or buildProduct has created an adapter.
        return adAdapter != null;
    }

    @Override
    @Nullable
    public View adChoiceView() {
        return null;
    }

    /**
     * Stores token, price, type, size and raw result under numeric product keys, then replaces
     * adAdapter with a new one. Repeated calls keep every earlier adapter in the adapters list.
     */
    public final void buildProduct(int type, String token, double price, int width, int height, JSONObject adResult, boolean isTimeOut) {
        AdProduct product = createBaseAdnProduct();
        product.put(110, token);
        product.put(105, price);
        product.put(1010, type);
        product.put(1016, width);
        product.put(1017, height);
        product.put(1011, adResult);
        adAdapter = new AdViewAdapter(product, this, adRequest);
        adapters.add(adAdapter);

        // The second flag is the inverse of isTimeOut, so a timed-out result passes true, false.
        onAdReceive(true, !isTimeOut);
    }

    /**
     * With getBannerHeight, type 2 gives 300x250, type 3 gives 320x50 and type 4 gives 320x100;
     * any other type gives -1.
     */
    public static int getBannerWidth(@NonNull AdnInfo adnInfo) {
        if (adnInfo.adType == 2) {
            return 300;
        } else if (adnInfo.adType == 3) {
            return 320;
        } else if (adnInfo.adType == 4) {
            return 320;
        }
        return -1;
    }

    /**
     * Heights pair with getBannerWidth by ad type; -1 marks a type with no banner size.
     */
    public static int getBannerHeight(@NonNull AdnInfo adnInfo) {
        if (adnInfo.adType == 2) {
            return 250;
        } else if (adnInfo.adType == 3) {
            return 50;
        } else if (adnInfo.adType == 4) {
            return 100;
        }
        return -1;
    }
}
