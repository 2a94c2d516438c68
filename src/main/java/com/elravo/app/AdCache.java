package com.elravo.app;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.cache.AdapterCache;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.stats.session.SessionStatsUtil;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The engine's cache of loaded ads, one group per slot key. A group holds at most the slot's
 * cach_num ads (default 1); expired ads are dropped when the group is read.
 */
public class AdCache implements AdapterCache {
    @NonNull
    private final AdEngineBase engine;
    /**
     * Writers file an adapter under its product's getVersion(), and readers look up by bucket key,
     * so the two must match for a stored ad to be found.
     */
    private final Map<String, List<AdnAdapter>> groups = new HashMap<>();

    public AdCache(@NonNull AdEngineBase engine) {
        this.engine = engine;
    }

    @NonNull
    private synchronized List<AdnAdapter> group(String key) {
        List<AdnAdapter> list = groups.get(key);
        if (list == null) {
            list = new ArrayList<>();
            groups.put(key, list);
        }
        for (Iterator<AdnAdapter> it = list.iterator(); it.hasNext(); ) {
            AdnAdapter adapter = it.next();
            if (adapter.isCacheExpired()) {
                // Taken out before destroy, so a destroyed adapter is never handed out.
                it.remove();
                adapter.destroy();
            }
        }
        return list;
    }

    @Override
    public synchronized boolean containsAdapter(@NonNull AdnAdapter adnAdapter) {
        return group(adnAdapter.getAdProduct().getVersion()).contains(adnAdapter);
    }

    /** Keeps each group ordered by price, highest first. */
    @Override
    public synchronized void addAdapter(@NonNull AdnAdapter adnAdapter) {
        List<AdnAdapter> list = group(adnAdapter.getAdProduct().getVersion());
        // Adding an adapter that is already stored does nothing.
        if (list.contains(adnAdapter)) {
            return;
        }
        int i = 0;
        // >= puts a new ad after those of equal price, so equal prices keep their order of
        // arrival: discounts [5,3,3] plus a new 3 gives [5,3,3,new 3].
        while (i < list.size() && list.get(i).getAdProduct().getDiscount() >= adnAdapter.getAdProduct().getDiscount()) {
            i++;
        }
        list.add(i, adnAdapter);
    }

    @Override
    public synchronized boolean saveAdapter(@Nullable AdnAdapter adnAdapter) {
        // A null or already expired adapter is not stored, and the caller learns it from false.
        if (adnAdapter == null || adnAdapter.isCacheExpired()) {
            return false;
        }
        addAdapter(adnAdapter);
        return true;
    }

    @Override
    public synchronized boolean removeAdapter(@NonNull AdnAdapter adnAdapter) {
        return group(adnAdapter.getAdProduct().getVersion()).remove(adnAdapter);
    }

    @Nullable
    @Override
    public synchronized List<AdnAdapter> getAdaptersByKey(@NonNull String bucketKey) {
        List<AdnAdapter> list = group(bucketKey);
        // A copy, so the caller cannot change the group; null instead of an empty list.
        return list.isEmpty() ? null : new ArrayList<>(list);
    }

    @Override
    public synchronized boolean hasKey(@NonNull String key) {
        return !group(key).isEmpty();
    }

    @Override
    public synchronized boolean clearKey(String key) {
        // Destroys every adapter of the key, expired or not, and drops its list.
        List<AdnAdapter> list = groups.remove(key);
        if (list == null) {
            return false;
        }
        for (AdnAdapter adapter : list) {
            adapter.destroy();
        }
        return true;
    }

    /** Blocked once the group holds the slot's cach_num ads. */
    @Override
    public synchronized boolean isBlocked(@NonNull String bucketKey) {
        int max = engine.getConfig().getIntWithFallback(bucketKey, ServerConfig.ConfigKeys.KEY_CACH_NUM, 1);
        // At least one: a cach_num of 0 or below blocks once a single ad is held. With cach_num 3
        // the group blocks at 3 ads.
        return group(bucketKey).size() >= Math.max(1, max);
    }

    @Nullable
    @Override
    public synchronized AdnAdapter getAdapter(@NonNull String bucketKey) {
        List<AdnAdapter> list = group(bucketKey);
        // Takes out the highest-priced ad; from here on the caller holds it.
        return list.isEmpty() ? null : list.remove(0);
    }

    @Override
    public synchronized int countAdapters(String bucketKey) {
        return group(bucketKey).size();
    }

    @Override
    public synchronized JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        for (String key : new ArrayList<>(groups.keySet())) {
            // group() drops expired ads before they are put in the array.
            for (AdnAdapter adapter : group(key)) {
                array.put(SessionStatsUtil.buildAdJson(adapter.getAdProduct()));
            }
        }
        return array;
    }
}
