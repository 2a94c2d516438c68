package com.elravo.sdk.business.fetchad;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;

import java.util.Comparator;

/**
 * Orders higher priority first; at equal priority, higher price comes first. Elements must be
 * AdnAdapter, or the cast fails.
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
        if (adapter1.getAdProduct().getPriority() == adapter2.getAdProduct().getPriority()) {
            return Double.compare(adapter2.getAdProduct().getPrice(), adapter1.getAdProduct().getPrice());
        }
        if (adapter1.getAdProduct().getPriority() < adapter2.getAdProduct().getPriority()) {
            return 1;
        }
        return -1;
    }
}
