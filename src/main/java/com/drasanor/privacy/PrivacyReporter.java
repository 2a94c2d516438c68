/*
 * Passes privacy status 1 to the imported action API, at most once per process.
 */
package com.drasanor.privacy;

import com.baidu.mobads.action.BaiduAction;

public class PrivacyReporter {

    private static boolean enabled;

    private static boolean reported;

    /**
     * Claims the flag under the class lock, so only the first caller makes the call and gets true;
     * later callers get false.
     */
    public static boolean reportPrivacyOnce() {
        synchronized (PrivacyReporter.class) {
            if (reported) {
                return false;
            } else {
                reported = true;
            }
        }
        BaiduAction.setPrivacyStatus(1);
        return true;
    }

}
