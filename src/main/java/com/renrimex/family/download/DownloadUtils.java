package com.renrimex.family.download;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载工具: 目录, 文件名, 连接
 */
public class DownloadUtils {

    static final String TAG = "PxDownload";
    static final Map<String, byte[]> CACHED = new ConcurrentHashMap<>();

    /** 下载目录, 以 / 结尾 */
    public static String getPxDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "px/download");
        dir.mkdirs();
        return dir.getPath() + "/";
    }

    /** 路径或地址的最后一段, 去掉查询串和扩展名 */
    public static String getFileNameWithoutExt(String file) {
        if (TextUtils.isEmpty(file)) {
            return "download";
        }
        int q = file.indexOf('?');
        if (q >= 0) {
            file = file.substring(0, q);
        }
        String name = file.substring(file.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * 打开连接并手动跟随 301/302; range 为空时不带 Range 头
     */
    public static HttpURLConnection openHttpConnection(String method, String url, int connectTimeout, int readTimeout, String range) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setRequestMethod(method);
        conn.setInstanceFollowRedirects(false);
        if (!TextUtils.isEmpty(range)) {
            conn.setRequestProperty("Range", range);
        }
        int code = conn.getResponseCode();
        if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP) {
            String location = conn.getHeaderField("location");
            conn.disconnect();
            return openHttpConnection(method, location, connectTimeout, readTimeout, range);
        }
        return conn;
    }

    /** 预取小文件 (图标) 到内存, 失败返回 null */
    public static byte[] loadCachedBytes(String url) {
        byte[] bytes = CACHED.get(url);
        if (bytes != null) {
            return bytes;
        }
        try {
            HttpURLConnection conn = openHttpConnection("GET", url, 10000, 10000, null);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            conn.disconnect();
            bytes = out.toByteArray();
            CACHED.put(url, bytes);
        } catch (Exception e) {
            logDebug("icon " + e);
        }
        return bytes;
    }

    public static void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
