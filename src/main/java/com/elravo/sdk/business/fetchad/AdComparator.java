/*
 * Orders cached adapters so that a higher material type comes first and, within the same material
 * type, a higher discount comes first.
 */
package com.elravo.sdk.business.fetchad;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;

import java.util.Comparator;

/**
 * A raw Comparator, so compare takes Object and casts; any element that is not an AdnAdapter
 * throws ClassCastException.
 */
final class AdComparator implements Comparator
{
    final AdCache adCache;

    AdComparator(AdCache adcache)
    {
        adCache = adcache;
    }

    @Override
    public final int compare(Object obj, Object obj2)
    {
        AdnAdapter adapter1 = (AdnAdapter)obj;
        AdnAdapter adapter2 = (AdnAdapter)obj2;
        if (adapter1.getAdProduct().getMaterialType() == adapter2.getAdProduct().getMaterialType()) {
            // Arguments are reversed to get descending order: discounts 0.8 and 0.5 give
            // Double.compare(0.5, 0.8) = -1, so 0.8 sorts first.
            return Double.compare(adapter2.getAdProduct().getDiscount(), adapter1.getAdProduct().getDiscount());
        }
        // Types 1 and 2 return 1 here, so type 2 sorts ahead of type 1.
        if (adapter1.getAdProduct().getMaterialType() < adapter2.getAdProduct().getMaterialType()) {
            return 1;
        }
        return -1;
    }
}
