/*
 * Helpers for building HTTP requests: a default port for the http and https schemes, a check for
 * those two schemes, a query-string builder, and TLS setup for an HTTPS connection. All of them
 * are static and share no state.
 */
package com.elravo.sdk.common.net.util;

import com.elravo.sdk.common.net.request.RequestInfo;
import com.elravo.sdk.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * @description: Android Url工具类
 */
public final class HttpUtil {


    /**
     * Maps "http" to 80 and "https" to 443; any other scheme gives -1.
     */
    private static int getDefaultPort(String scheme) {
        if (StringUtil.isEqual(scheme, "http")) {
            return 80;
        } else if (StringUtil.isEqual(scheme, "https")) {
            return 443;
        }
        return -1;
    }

    private static boolean isHttpScheme(String scheme) {
        return StringUtil.isEqual(scheme, "http") || StringUtil.isEqual(scheme, "https");
    }

    /**
     * 构建请求参数,只对参数值做URLEncoder
     */
    private static String buildQueryString(Map<String, String> params, Charset charset) throws
            UnsupportedEncodingException {
        // A null or empty map gives an empty string, and no "?" or "&" is ever added in front.
        if (params == null || params.isEmpty()) {
            return "";
        }

        StringBuilder queryBuilder = new StringBuilder();
        Set<Map.Entry<String, String>> entries = params.entrySet();

        boolean hasParam = false;

        for (Map.Entry<String, String> entry : entries) {
            String name = entry.getKey();
            String value = entry.getValue();

            // A pair is dropped entirely when its name or value is empty, so {a="x y", b=""}
            // yields "a=x+y", with the space form-encoded as "+". Pairs appear in the map's
            // iteration order.
            if (!StringUtil.isEmpty(name) && !StringUtil.isEmpty(value)) {
                // hasParam makes "&" go only between kept pairs, never before the first one.
                if (hasParam) {
                    queryBuilder.append("&");
                } else {
                    hasParam = true;
                }

                // The name is appended as-is; only the value passes through URLEncoder.
                queryBuilder.append(name)
                        .append("=");

                // An unknown charset name makes URLEncoder throw UnsupportedEncodingException,
                // which propagates to the caller.
                queryBuilder.append(URLEncoder.encode(value, charset.name()));
            }

        }
        return queryBuilder.toString();
    }

    /**
     * Builds a TLS context with the default key managers and secure random, and installs its
     * socket factory on this one connection only.
     */
    private static void setupSsl(HttpsURLConnection connection) {
        SSLContext sc;
        try {
            sc = SSLContext.getInstance("TLS");
            // null trust managers select the platform's default certificate validation
            sc.init(null, null, null);
        } catch (NoSuchAlgorithmException e) {
            // A checked setup failure is rethrown as a RequestInfo carrying a numeric code and the
            // cause: -113 for a missing algorithm, -134 for a key-management failure.
            throw new RequestInfo(-113, e);
        } catch (KeyManagementException e) {
            throw new RequestInfo(-134, e);
        }

        connection.setSSLSocketFactory(sc.getSocketFactory());
    }

}
