package com.elravo.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elravo.sdk.business.engine.AdEngineBase;

/** The SDK's own preferences. */
public final class PrefsManager {
    public final SharedPreferences preferences;

    private PrefsManager() {
        preferences = AdEngineBase.getApplicationContext().getSharedPreferences("noah_sdk_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Holder idiom. The instance and its prefs file are made on the first access to INSTANCE,
     * which needs the application context set.
     */
    public static final class Holder {
        public static final PrefsManager INSTANCE = new PrefsManager();
    }
}
