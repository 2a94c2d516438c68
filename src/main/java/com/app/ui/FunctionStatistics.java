package com.app.ui;

import com.oz.sdk.settings.AppSettings;

/**
 * Counts how often each cleaner function is opened.
 */
public class FunctionStatistics {
    private static final FunctionStatistics instance = new FunctionStatistics();

    /**
     * SOFRWARE_MANAGER keeps its spelling in the key: "function_sofrware_manager".
     */
    public enum Function {
        SOFRWARE_MANAGER, DISK_CLEAN, AUDIO_CLEAN, IMAGE_CLEAN, VIDEO_CLEAN, ANTI_VIRUS, WECHAT_CLEAN, MEMORY_ACCELERATE
    }

    public static FunctionStatistics getInstance() {
        return instance;
    }

    public void recordFunction(Function function) {
        // The key is the lower-cased enum name, e.g. DISK_CLEAN gives "function_disk_clean".
        // Renaming a constant starts its count again.
        String key = "function_" + function.name().toLowerCase();
        AppSettings.getInstance().saveInt(key, getCount(function) + 1);
    }

    public int getCount(Function function) {
        return AppSettings.getInstance().getInt("function_" + function.name().toLowerCase());
    }
}
