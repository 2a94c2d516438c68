/*
 * Implements AdapterCache by forwarding each call, with its arguments and return value unchanged,
 * to the strategy an AdEngineBase returned from getAdCacheStrategy at construction time. AdEngine
 * creates one instance in initComponents and uses it to read and fill the per-slot adapter cache
 * during loading.
 */
package com.elravo.sdk.business.engine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.cache.AdapterCache;

import java.util.List;

import org.json.JSONArray;

public final class AdCacheDelegate implements AdapterCache {

    /**
     * Read once in the constructor and never reassigned, so if the engine later stores a different
     * strategy this delegate keeps using the old one. A null strategy from the engine makes every
     * call here throw NullPointerException.
     */
    private AdapterCache cacheStrategy;

    public AdCacheDelegate(@NonNull AdEngineBase engine) {
        this.cacheStrategy = engine.getAdCacheStrategy();
    }

    @Nullable
    @Override
    public AdnAdapter getAdapter(@NonNull String slotKey) {
        return cacheStrategy.getAdapter(slotKey);
    }

    @Override
    public void addAdapter(@NonNull final AdnAdapter adapter) {
        cacheStrategy.addAdapter(adapter);
    }

    @Override
    public boolean removeAdapter(@NonNull AdnAdapter adapter) {
        return cacheStrategy.removeAdapter(adapter);
    }

    @Override
    public boolean containsAdapter(@NonNull AdnAdapter adapter) {
        return cacheStrategy.containsAdapter(adapter);
    }

    @Override
    public JSONArray toJsonArray() {
        return cacheStrategy.toJsonArray();
    }

    @Override
    public int countAdapters(String slotKey) {
        return cacheStrategy.countAdapters(slotKey);
    }

    @Override
    public boolean saveAdapter(@Nullable AdnAdapter adapter) {
        return cacheStrategy.saveAdapter(adapter);
    }

    @Override
    public boolean clearKey(String slotKey) {
        return cacheStrategy.clearKey(slotKey);
    }

    @Nullable
    @Override
    public List<AdnAdapter> getAdaptersByKey(@NonNull String slotKey) {
        return cacheStrategy.getAdaptersByKey(slotKey);
    }

    @Override
    public boolean hasKey(@NonNull String slotKey) {
        return cacheStrategy.hasKey(slotKey);
    }

    /**
     * AdEngine lets a preload task fetch only when this returns false.
     */
    @Override
    public boolean isBlocked(@NonNull String slotKey) {
        return cacheStrategy.isBlocked(slotKey);
    }
}
