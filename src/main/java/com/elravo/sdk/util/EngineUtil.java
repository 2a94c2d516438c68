package com.elravo.sdk.util;

import com.elravo.sdk.business.engine.AdEngineBase;

public final class EngineUtil {
    private EngineUtil() {
    }

    public static boolean isValid(AdEngineBase engine) {
        // An engine counts as valid only once it has an SDK config.
        return engine != null && engine.getSdkConfig() != null;
    }
}
