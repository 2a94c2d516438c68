package com.elravo.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public final class FileUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private FileUtils() {
    }

    public static String readString(File file) {
        // Null for a missing file or a directory.
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), UTF8);
        } catch (Exception e) {
            // Null on any read error, the same as for a missing file.
            return null;
        }
    }

    public static boolean writeString(File file, String data, boolean append) {
        if (file == null || data == null) {
            return false;
        }
        File parent = file.getParentFile();
        // The result of mkdirs is not checked; if it fails, the open below fails and false is
        // returned.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(data.getBytes(UTF8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean writeFile(File file, String data, boolean append) {
        return writeString(file, data, append);
    }

    /** Deletes a file or a directory with all it holds. */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles gives null for a plain file, so only directories recurse.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // A child that cannot be deleted leaves its directory non-empty, so the final
                // delete returns false.
                delete(child);
            }
        }
        return file.delete();
    }
}
