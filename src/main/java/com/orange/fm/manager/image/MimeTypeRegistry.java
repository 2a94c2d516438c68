package com.orange.fm.manager.image;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

/**
 * The MIME types of the file categories, and the type of a file by its extension.
 */
public class MimeTypeRegistry {

    public static final String zipMimeType = "application/zip";

    public static final HashSet<String> docMimeTypes = new HashSet<>(Arrays.asList(
            "text/plain", "application/pdf", "application/msword", "application/msexcel",
            "application/mspowerpoint"));

    /**
     * Keys are lower-case extensions without the dot.
     */
    private static final Map<String, String> byExtension = new HashMap<>();

    static {
        // docx, xlsx and pptx share the types of their older formats, and rar maps to the zip
        // type. A duplicate extension would overwrite the earlier entry.
        String[][] types = {
                {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
                {"webp", "image/webp"}, {"bmp", "image/bmp"},
                {"mp4", "video/mp4"}, {"3gp", "video/3gpp"}, {"mkv", "video/x-matroska"}, {"avi", "video/avi"},
                {"mp3", "audio/mpeg"}, {"wma", "audio/x-ms-wma"}, {"amr", "audio/3gpp"}, {"m4a", "audio/mp4"},
                {"txt", "text/plain"}, {"pdf", "application/pdf"}, {"doc", "application/msword"},
                {"docx", "application/msword"}, {"xls", "application/msexcel"}, {"xlsx", "application/msexcel"},
                {"ppt", "application/mspowerpoint"}, {"pptx", "application/mspowerpoint"},
                {"zip", zipMimeType}, {"rar", zipMimeType},
                {"apk", "application/vnd.android.package-archive"}};
        for (String[] type : types) {
            byExtension.put(type[0], type[1]);
        }
    }

    /**
     * The type of a file name by its extension, or null when unknown.
     */
    public static String getMimeType(String name) {
        int dot = name.lastIndexOf('.');
        // Only the text after the last dot counts, so "a.tar.gz" looks up "gz". Locale.US keeps
        // the lower-casing stable under locales such as Turkish. A null name throws.
        return dot < 0 ? null : byExtension.get(name.substring(dot + 1).toLowerCase(Locale.US));
    }
}
