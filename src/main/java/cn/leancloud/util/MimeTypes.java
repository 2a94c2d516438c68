package cn.leancloud.util;

import java.net.URLConnection;

public class MimeTypes {

    /**
     * The platform's file-name MIME table; "" when the extension is unknown.
     */
    public static String fromExtension(String extension) {
        // Lower-casing makes the lookup ignore the extension's case. A null extension throws.
        String type = URLConnection.guessContentTypeFromName("file." + extension.toLowerCase());
        return type == null ? "" : type;
    }
}
