package com.oz.token;

import android.content.Context;

import com.oz.sdk.SdkCore;

/**
 * Holds the user level the app's server issued with its token (prefs "token", key "level").
 * -1 means no level was issued.
 */
public class TokenManager {

    private static final TokenManager instance = new TokenManager();

    public static TokenManager getInstance() {
        return instance;
    }

    public int getSavedLevel() {
        // Read from the prefs on each call, so a newly saved level shows at once.
        return SdkCore.getAppContext().getSharedPreferences("token", Context.MODE_PRIVATE).getInt("level", -1);
    }
}
