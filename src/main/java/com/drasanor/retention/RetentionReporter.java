/*
 * Singleton that sends the next-day-stay event once, using a saved flag so later calls do not
 * repeat it.
 */
package com.drasanor.retention;

import com.drasanor.BaseReporter;
import com.kwai.monitor.log.TurboAgent;
import com.oz.sdk.f.TimeUtils;
import com.oz.sdk.settings.AppSettings;

import java.util.TimeZone;

public class RetentionReporter extends BaseReporter {

    private static RetentionReporter instance = new RetentionReporter();


    public static RetentionReporter getInstance() {
        return instance;
    }


    // Reports the next-day stay once, when dayCount is 1 and today is not the day of the first install.
    public void onDayElapsed(int dayCount) {
        if (dayCount == 1) {
            if (isNewDay() && !isNextDayStayReported()) {
                reportNextDayStay();
            }
        }
    }

    private void reportNextDayStay() {
        TurboAgent.onNextDayStay();
        // The flag is saved after the event fires. isNextDayStayReported reads this flag, which
        // stops later calls from reporting again.
        AppSettings.getInstance().saveBoolean("ks_report_next_day_stay", true);
    }

    private boolean isNextDayStayReported() {
        return AppSettings.getInstance().getBooleanOr("ks_report_next_day_stay", false);
    }

    /**
     * Compares now with the stored first-install time by calendar day in the device's default time
     * zone. For example, a launch a few minutes after an install made just before midnight already
     * counts as a new day.
     */
    private boolean isNewDay() {
        return !TimeUtils.isSameDay(System.currentTimeMillis(),
                AppSettings.getInstance().getFirstInstallTime(), TimeZone.getDefault());
    }
}
