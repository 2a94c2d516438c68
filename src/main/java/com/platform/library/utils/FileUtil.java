package com.platform.library.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FileUtil {
    /**
     * 读取assets中的文本文件，失败时返回null。
     */
    public static String readAssets(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The text is decoded as UTF-8 no matter how the file was written.
            return out.toString("utf-8");
        } catch (Exception e) {
            return null;
        }
    }
}
