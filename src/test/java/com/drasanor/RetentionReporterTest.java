package com.drasanor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.drasanor.retention.RetentionReporter;
import com.oz.sdk.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RetentionReporterTest {

    @Test
    public void nextDayStayIsReportedOnlyOnDayOneAfterTheInstallDay() {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());

        // With the install time set to now, day 1 elapsing must not set the next-day flag.
        info.firstInstallTime = System.currentTimeMillis();
        RetentionReporter.getInstance().onDayElapsed(1);
        assertFalse(AppSettings.getInstance().getBoolean("ks_report_next_day_stay"));

        // With the install 26 h back, day 2 must not set the flag, but day 1 then does.
        info.firstInstallTime = System.currentTimeMillis() - 26 * 3600 * 1000L;
        RetentionReporter.getInstance().onDayElapsed(2);
        assertFalse(AppSettings.getInstance().getBoolean("ks_report_next_day_stay"));
        RetentionReporter.getInstance().onDayElapsed(1);
        assertTrue(AppSettings.getInstance().getBoolean("ks_report_next_day_stay"));
    }
}
