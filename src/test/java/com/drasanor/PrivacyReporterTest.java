package com.drasanor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drasanor.privacy.PrivacyReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyReporterTest {

    @Test
    public void privacyConsentIsReportedOnce() {
        // The first call reports and returns true. Any later call in the same app state returns
        // false.
        assertTrue(PrivacyReporter.reportPrivacyOnce());
        assertFalse(PrivacyReporter.reportPrivacyOnce());
    }
}
