package com.elravo.sdk.business.monitor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps, per network, when its SDK started initialising, and JSON texts parsed once by name. */
public final class AdnInitMonitor {
    /**
     * One map serves both the init entries and the parsed texts, so a name used for both replaces
     * the other.
     */
    private final Map<String, JSONObject> jsons = new ConcurrentHashMap<>();

    public static final class Holder {
        public static final AdnInitMonitor INSTANCE = new AdnInitMonitor();
    }

    public static void onAdnInit(String adn) {
        Holder.INSTANCE.onInitStart(adn);
    }

    public void onInitStart(String adn) {
        // put throws only on a null name; the time is then not recorded.
        try {
            jsons.put(adn, new JSONObject().put("adn", adn).put("init_start", System.currentTimeMillis()));
        } catch (JSONException ignored) {
        }
    }

    public JSONObject getInitInfo(String name) {
        return jsons.get(name);
    }

    public JSONObject getCachedJson(String name) {
        return jsons.get(name);
    }

    /**
     * Each call parses again and replaces the cached entry; invalid text returns null and leaves
     * the old entry in place.
     */
    public JSONObject loadJson(String name, String text) {
        try {
            JSONObject json = new JSONObject(text);
            jsons.put(name, json);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }
}
