// Stand-in for the video-cache library's HTTP source (no registry serves it).
package com.renrimex.family.ad;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestSpec {
    final String url;

    public RequestSpec(String url, Object sourceStorage, Object headerProvider) {
        this.url = url;
    }

    HttpURLConnection open(long offset) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        if (offset > 0) {
            conn.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        return conn;
    }
}
