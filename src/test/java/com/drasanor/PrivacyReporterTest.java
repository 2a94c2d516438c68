package com.drasanor;

import android.app.Application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drasanor.privacy.PrivacyReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyReporterTest {

    @Test
    public void privacyConsentIsReportedOnce() {
        assertTrue(PrivacyReporter.reportPrivacyOnce());
        assertFalse(PrivacyReporter.reportPrivacyOnce());
    }
}
