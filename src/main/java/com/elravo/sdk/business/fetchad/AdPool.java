/*
 * Holds the adns one fetch node produced and offers them by price. getPrice and getAdapters both
 * look only at adns that already have an adapter and pick the highest price among them.
 * getAdapters also removes the adn it picks, so repeated calls walk down the prices. setFloorPrice
 * pushes every adn priced at or above the floor into the shared AdCache, starting a load for those
 * without an adapter that can fill at once. reset sets finished and isDone reads it.
 */
package com.elravo.sdk.business.fetchad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.Adn;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于adn 进行ad缓存
 */
public final class AdPool implements FetchNodeInfo {
    /**
     * Stored as passed in, so getAdapters removes entries from the caller's own list.
     */
    private List<Adn> ads;
    private boolean finished;

    /**
     * The shared AdCache that setFloorPrice fills.
     */
    AdCache listener = AdCache.SingletonHolder.INSTANCE;

    public AdPool(List<Adn> ads) {
        this.ads = ads;
    }

    @Override
    public final boolean isDone() {
        return this.finished;
    }

    @Override
    public final void reset() {
        // Marks the pool finished; nothing in this class sets it back to false.
        this.finished = true;
    }

    @Override
    public final double getPrice() {
        // -1 means no adn has an adapter. For example, adapters priced 3.0 and 5.0 plus an
        // adapter-less adn at 9.0 give 5.0.
        double maxPrice = -1;
        for (Adn adn : ads) {
            if (adn.getAdAdapter() != null && maxPrice < adn.getPrice()) {
                maxPrice = adn.getPrice();
            }
        }
        return maxPrice;
    }

    @Nullable
    @Override
    public final List<AdnAdapter> getAdapters() {
        double maxPrice = -1;
        Adn adn = null;
        for (Adn temp : ads) {
            if (temp.getAdAdapter() != null && maxPrice < temp.getPrice()) {
                maxPrice = temp.getPrice();
                adn = temp;
            }
        }
        if (adn != null) {
            List<AdnAdapter> ads = new ArrayList<>();
            if (adn.getAdAdapter() != null) {
                ads.add(adn.getAdAdapter());
            }
            // Removing the winner makes the next call return the next price: 5.0, then 3.0, then
            // null.
            this.ads.remove(adn);
            return ads;
        }
        return null;
    }

    @Override
    public final void setFloorPrice(double floorPrice) {
        for (Adn adn : ads) {
            // Prices strictly below the floor are skipped; a price equal to the floor is kept.
            if (adn.getPrice() < floorPrice) {
                continue;
            }
            AdnAdapter ad = adn.getAdAdapter();
            if (ad != null) {
                listener.push(ad);
                continue;
            }
            // An adn with no adapter is loaded only if it can fill at once; otherwise nothing is
            // cached for it.
            if (!adn.canFillAdAtOnce()) {
                continue;
            }
            adn.loadAd(new BidFetchListener() {
                @Override
                public void onBidSucceeded(@NonNull AdTask engine, @NonNull Adn adn2, @Nullable List<AdnAdapter> ads) {
                    // Reads the adapter from the outer adn, not the callback's list, and caches it
                    // only if the load set one.
                    AdnAdapter ad2 = adn.getAdAdapter();
                    if (ad2 != null) {
                        listener.push(ad2);
                    }
                }

                @Override
                public void onBidFailed(@NonNull AdTask engine, @Nullable Adn adn2, @Nullable AdError error) {
                }
            });
        }
    }
}
