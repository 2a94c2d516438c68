package com.renrimex.family.ad;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 以 POST 发送签名请求
 */
public class ConnectionFactory {

    public static HttpURLConnection open(Context context, ApiRequest request) throws Exception {
        // Timestamp and sign go in the query and params in the body. sign() must run first,
        // because encoding a null sign throws.
        String url = request.url + "?ts=" + request.timestamp + "&sign=" + URLEncoder.encode(request.sign, "UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        OutputStream out = conn.getOutputStream();
        out.write(request.params.getBytes("UTF-8"));
        out.close();
        // Returned once the body is written. Reading the response and disconnecting are left to
        // the caller.
        return conn;
    }
}
