/*
 * Static helpers for the downloader's HTTP work: URL scheme checks, building a file name from
 * Content-Disposition, the URL and the MIME type, parsing Content-Range, case-insensitive header
 * lookup, host-with-port formatting, space encoding and response-code classes. The methods share
 * no state beyond a compiled regex and can be called from any thread.
 */
package com.uc.browser.download.downloader.impl.util;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ConnectionUtil {
    /**
     * Group 1 captures an optional opening quote and the backreference \1 requires the same quote
     * at the end, so both attachment; filename="a b.pdf" and attachment; filename=a.pdf yield the
     * name in group 2; matching ignores case and the match must reach the end of the string.
     */
    private static final Pattern CONTENT_DISPOSITION_PATTERN =
        Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$", Pattern.CASE_INSENSITIVE);

    private static boolean isHttpUrl(String url) {
        return url != null && url.length() > 6 && url.substring(0, 7).equalsIgnoreCase("http://");
    }

    private static boolean isFtpUrl(String url) {
        return url != null && url.length() > 5 && url.substring(0, 6).equalsIgnoreCase("ftp://");
    }

    private static boolean isHttpsUrl(String url) {
        return url != null && url.length() > 7 && url.substring(0, 8).equalsIgnoreCase("https://");
    }

    private static boolean isHttpOrHttps(String url) {
        return isHttpUrl(url) || isHttpsUrl(url);
    }

    public static boolean isValidUrl(String url) {
        if (url == null || url.length() == 0) {
            return false;
        }
        return isHttpUrl(url) || isHttpsUrl(url) || isFtpUrl(url);
    }

    /**
     * Returns null when the header has no attachment filename.
     */
    private static String extractDispositionFileName(String contentDisposition) {
        try {
            Matcher matcher = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
            if (matcher.find()) {
                return matcher.group(2);
            }
        } catch (IllegalStateException e) {
        }
        return null;
    }

    private static String guessFileName(String url, String contentDisposition, String mimeType) {
        String fileName = null;

        if (contentDisposition != null) {
            fileName = extractDispositionFileName(contentDisposition);
            if (fileName != null) {
                // Keeps only the part after the last slash, so a header value like dir/a.pdf
                // becomes a.pdf.
                int lastSlash = fileName.lastIndexOf('/') + 1;
                if (lastSlash > 0) {
                    fileName = fileName.substring(lastSlash);
                }
            }
        }

        if (fileName == null) {
            String decodedUrl = Uri.decode(url);
            if (decodedUrl != null) {
                // Query strings are cut off before the name is taken, so a URL ending in
                // /p/file.zip?x=1 gives file.zip; a URL ending in a slash gives no name and falls
                // back to downloadfile.
                int paramEnd = decodedUrl.indexOf('?');
                if (paramEnd > 0) {
                    decodedUrl = decodedUrl.substring(0, paramEnd);
                }
                if (!decodedUrl.endsWith("/")) {
                    int lastSlash = decodedUrl.lastIndexOf('/') + 1;
                    if (lastSlash > 0) {
                        fileName = decodedUrl.substring(lastSlash);
                    }
                }
            }
        }

        if (fileName == null) {
            fileName = "downloadfile";
        }

        String extension = null;
        // Uses the first dot, so file.tar.gz keeps the whole .tar.gz as its extension.
        int dotIndex = fileName.indexOf('.');
        if (dotIndex < 0) {
            if (mimeType != null) {
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                if (extension != null) {
                    extension = '.' + extension;
                }
            }

            if (extension == null) {
                // Fallback when the MIME type maps to no extension: text/html gives .html, other
                // text types give .txt, anything else or a null type gives .bin, for example
                // report becomes report.bin.
                if (mimeType != null && mimeType.toLowerCase(Locale.ROOT).startsWith("text/")) {
                    if (mimeType.equalsIgnoreCase("text/html")) {
                        extension = ".html";
                    } else {
                        extension = ".txt";
                    }
                } else {
                    extension = ".bin";
                }
            }
        } else {
            if (mimeType != null) {
                int lastDot = fileName.lastIndexOf('.');
                String currentExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileName.substring(lastDot + 1));
                if (currentExtension != null && !currentExtension.equalsIgnoreCase(mimeType)) {
                    // Extension mismatch, but we keep the original
                }
            }
            // A name that already has a dot is returned unchanged, since the split here is joined
            // again below.
            extension = fileName.substring(dotIndex);
            fileName = fileName.substring(0, dotIndex);
        }

        return fileName + extension;
    }

    /**
     * For bytes 0-499/1234 the result is unit bytes, start 0, end 499, total 1234; any other
     * number of spaces or slashes gives null.
     */
    public static ContentRange parseContentRange(String contentRangeHeader) {
        if (TextUtils.isEmpty(contentRangeHeader)) {
            return null;
        }

        String[] parts = contentRangeHeader.split(" ");
        if (parts.length != 2) {
            return null;
        }

        ContentRange result = new ContentRange();
        result.unit = parts[0];
        String rangeString = parts[1];

        parts = rangeString.split("/");
        if (parts.length != 2) {
            return null;
        }

        rangeString = parts[1];
        if ("*".equals(rangeString)) {
            // An unknown total, written as *, is stored as -1; an unparsable number leaves the
            // field at 0.
            result.total = -1L;
        } else {
            try {
                result.total = Long.parseLong(rangeString);
            } catch (NumberFormatException e) {
            }
        }

        rangeString = parts[0];
        if ("*".equals(rangeString)) {
            result.end = -1L;
            result.start = -1L;
        } else {
            parts = rangeString.split("-");
            if (parts.length == 2) {
                try {
                    result.start = Long.parseLong(parts[0]);
                } catch (NumberFormatException e) {
                }
                try {
                    result.end = Long.parseLong(parts[1]);
                } catch (NumberFormatException e) {
                }
            }
        }

        return result;
    }

    public static final class ContentRange {
        public static final long UNKNOWN = -1L;
        public String unit;
        public long start;
        public long end;
        public long total;

        @Override
        public final String toString() {
            return this.unit + " " + this.start + "-" + this.end + "/" + this.total;
        }
    }

    public static String getHeaderValueIgnoreCase(String key, HashMap<String, String> headers) {
        if (TextUtils.isEmpty(key) || headers == null || headers.size() == 0) {
            return null;
        }

        // Linear scan over the map; if several keys differ only in case, whichever the HashMap
        // iterates first wins.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (key.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static String removeHeaderValueIgnoreCase(String key, HashMap<String, String> headers) {
        if (TextUtils.isEmpty(key) || headers == null || headers.size() == 0) {
            return null;
        }

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (key.equalsIgnoreCase(entry.getKey())) {
                String value = entry.getValue();
                // Returning right after the removal means the entry iterator is never advanced
                // once the map has changed.
                headers.remove(entry.getKey());
                return value;
            }
        }
        return null;
    }

    public static long getHeaderLong(HttpURLConnection connection, String key) {
        // A missing header gives null, which Long.parseLong rejects, so absent and malformed
        // values both return -1.
        String value = connection.getHeaderField(key);
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        }
    }

    public static String getHostWithPort(URL url) {
        // A host containing a colon is an IPv6 literal and gets square brackets.
        String host = url.getHost().contains(":")
            ? "[" + url.getHost() + "]"
            : url.getHost();

        int port = url.getPort();
        if (port != -1) {
            String protocol = url.getProtocol();
            int defaultPort = (protocol.equals("http") ? 80 :
                (protocol.equals("https") ? 443 : -1));

            if (port != defaultPort) {
                host = host + ":" + url.getPort();
            }
        }
        return host;
    }

    private static int defaultPort(String protocol) {
        if (protocol.equals("http")) {
            return 80;
        } else {
            return protocol.equals("https") ? 443 : -1;
        }
    }

    public static String encodeSpaces(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains(" ")) {
            // Only spaces are encoded; other characters pass through unchanged.
            return url.replaceAll(" ", "%20");
        }
        return url;
    }

    public static boolean isSuccessCode(int responseCode) {
        // Only 200 and 206 count as success, so other 2xx codes are not treated as a usable
        // response.
        return responseCode == HttpURLConnection.HTTP_OK ||
            responseCode == HttpURLConnection.HTTP_PARTIAL;
    }

    public static boolean isClientErrorCode(int responseCode) {
        // Covers 400 to 499, plus the codes 608 and 610.
        return (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST &&
            responseCode < HttpURLConnection.HTTP_INTERNAL_ERROR) ||
            responseCode == 610 ||
            responseCode == 608;
    }
}
