package com.oz.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oz.sdk.settings.AppSettings;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportingTest {

    @Test
    public void loggedEventsReachTheAnalyticsAgent() {
        Context context = RuntimeEnvironment.getApplication();
        SdkCore.getReporter().reportEvent(context, "home_ns1_show", "3");
        SdkCore.getReporter().onEvent(context, "cash_t_x");
        // An event with a value is recorded as "name:value"; one without a value is recorded as
        // the bare name.
        assertTrue(MobclickAgent.getEvents().contains("home_ns1_show:3"));
        assertTrue(MobclickAgent.getEvents().contains("cash_t_x"));
    }

    @Test
    public void startRecordsTheInstallTimeOnce() {
        Context context = RuntimeEnvironment.getApplication();
        // The app's start has already recorded the install time. The second record must therefore
        // return false and leave the time unchanged.
        long installed = AppPrefs.getInstallTime(context);
        assertTrue(installed > 0);
        assertFalse(AppPrefs.recordInstallTime(context));
        assertEquals(installed, AppPrefs.getInstallTime(context));
    }

    @Test
    public void featuresStayOnUntilCleared() {
        // 256 | 16384 = 16640 tests both bits at once. Clearing 256 must leave 16384 set.
        assertTrue(AppSettings.getInstance().hasFeature(256 | 16384));
        AppSettings.getInstance().clearFeature(256);
        assertFalse(AppSettings.getInstance().hasFeature(256));
        assertTrue(AppSettings.getInstance().hasFeature(16384));
    }

    @Test
    public void unlockPromptIsDueOnlyAfterThreeSpacedChecks() {
        Context context = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 3; i++) {
            assertFalse(AppPrefs.isUnlockPromptDue(context));
            // Resetting time_un_last_a to 0 after each check makes the next check look spaced from
            // it. Three such checks come before the one that returns true.
            context.getSharedPreferences("app_info", 0).edit().putLong("time_un_last_a", 0).commit();
        }
        assertTrue(AppPrefs.isUnlockPromptDue(context));
        // The due check also logs an event with this exact name and value.
        assertTrue(MobclickAgent.getEvents().contains("ui_u_3:0_false"));
    }
}
