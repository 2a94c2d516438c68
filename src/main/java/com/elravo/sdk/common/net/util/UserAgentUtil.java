package com.elravo.sdk.common.net.util;

public final class UserAgentUtil {
    private UserAgentUtil() {
    }

    public static String getUserAgent() {
        String ua = System.getProperty("http.agent");
        // Empty, never null, when the property is unset.
        return ua == null ? "" : ua;
    }
}
