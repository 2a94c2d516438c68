package com.orange.fm.startup;

import com.oz.sdk.AppPrefs;
import com.oz.sdk.SdkCore;
import com.oz.sdk.settings.AppSettings;

public class StartupTracker {

    private static StartupTracker instance = new StartupTracker();

    public static StartupTracker getInstance() {
        return instance;
    }

    private volatile int highestStep = 1;

    private StepListener listener;

    /**
     * While no listener is set, only the progress callback is skipped; the highest step and the
     * saved flags are still updated.
     */
    public void reportStep(int step) {
        StepListener l = listener;
        if (l != null) {
            l.onProgress(step);
        }

        // highestStep only grows; a lower or repeated step leaves it unchanged.
        if (step > highestStep) {
            highestStep = step;
        }

        if (step == 3) {
            AppPrefs.setTimeForKey(SdkCore.getAppContext(), "home_init");
        } else if (step == 5) {
            AppSettings.getInstance().saveBoolean("sign_init", true);
        } else if (step == 7) {
            AppSettings.getInstance().saveBoolean("wp_init", true);
        }
    }

    public interface StepListener {
        void onProgress(int step);
    }
}
