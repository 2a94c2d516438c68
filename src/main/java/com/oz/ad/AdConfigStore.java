package com.oz.ad;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Copies the values of a parsed config into AdConfigManager's cache, keyed by their config names
 * ("ad_p_home", "c_h_relate", ...). A value the config leaves out keeps its cached value.
 */
class AdConfigStore {

    static void fillCache(ConcurrentHashMap<String, String> cache, AdcResponse response) {
        if (response == null) {
            return;
        }
        // fastjson turns the response's properties into a JSONObject keyed by their JSON names.
        // Null properties are left out by default, so their cached values stay.
        JSONObject values = (JSONObject) JSON.toJSON(response);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getValue() != null) {
                cache.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }
}
