/*
 * Works out MIME types and file names for cloud files. getMimeTypeFromRequest prefers the file's
 * name over its URL. A name goes through getExtension and then the shared resolver's extension
 * lookup, while a URL is handed whole to the resolver, which is a UrlMimeTypeResolver. Both paths
 * return an empty string when no extension is found, and only a file with neither name nor URL
 * gets the generic binary type.
 */
package cn.leancloud.util;

import cn.leancloud.CloudFile;

import java.util.regex.Pattern;

// a tool to get Mime Type of file
public class MimeUtils {
    public interface MimeResolver {
        /**
        * get Mime Type by extension implicitly.
        * @return suitable MimeType. if none suitable, return empty string.
        */
        String getMimeTypeFromUrl(String url);
        /**
         * get Mime Type by extension.
         * @return suitable MimeType. if none suitable, return empty string.
         */
        String getMimeTypeFromExtension(String extension);
    }

    /**
     * Single resolver used by every static lookup below, assigned once when the class loads.
     */
    private static MimeResolver resolver = new UrlMimeTypeResolver();

    /**
     * Builds a 40-character random name and appends the text from the last dot of mimeType, dot
     * included. For example, "image.png" gives the random name plus ".png", while "image/png" has
     * no dot and gets no suffix. A dot at index 0 is ignored too, because pos must be positive.
     */
    public static String toFileName(String mimeType) {
        String exptectFileName = StringUtil.getRandomString(40);
        int pos = 0;
        String extension = "";
        if (!StringUtil.isEmpty(mimeType)) {
            pos = mimeType.lastIndexOf(".");
        }
        if (pos > 0) {
            extension = mimeType.substring(pos);
            exptectFileName += extension;
        }
        return exptectFileName;
    }

    public static String getExtension(String url) {
        String extension = "";
        if (!StringUtil.isEmpty(url)) {
            // Only strings made wholly of letters, digits, underscore, dot, hyphen, parentheses
            // and percent qualify, so a path containing '/' or a space yields no extension. For
            // example, "a.tar.gz" gives "gz" and "readme" gives "".
            String regex = "[a-zA-Z_0-9\\.\\-\\(\\)\\%]+";
            if (Pattern.matches(regex, url)) {
                int index = url.lastIndexOf('.');
                if (index >= 0) {
                    extension = url.substring(index + 1);
                }
            }
        }
        return extension;
    }

    public static String getMimeTypeFromRequest(CloudFile request) {
        String path = request.getName();
        String url = request.getUrl();
        // The name wins over the URL even when the name has no usable extension; the result is
        // then "" instead of falling back to the URL.
        if (!StringUtil.isEmpty(path)) {
            return getMimeTypeFromFileName(path);
        } else if (!StringUtil.isEmpty(url)) {
            return getMimeTypeFromUrl(url);
        } else {
            return "application/octet-stream";
        }
    }

    public static String getMimeTypeFromFileName(String fileName) {
        String extension = getExtension(fileName);
        if (!StringUtil.isEmpty(extension)) {
            return resolver.getMimeTypeFromExtension(extension);
        } else {
            return "";
        }
    }

    public static String getMimeTypeFromUrl(String url) {
        if (!StringUtil.isEmpty(url)) {
            return resolver.getMimeTypeFromUrl(url);
        } else {
            return "";
        }
    }
}
