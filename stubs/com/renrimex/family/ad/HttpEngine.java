// Stand-in for the video-cache library's proxy cache: streams the source to the client while filling the cache file (no registry serves it).
package com.renrimex.family.ad;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;

public class HttpEngine {
    final RequestSpec spec;
    final ResponseHandler cache;
    volatile FileListener listener;
    volatile boolean stopped;

    public HttpEngine(RequestSpec spec, ResponseHandler cache) {
        this.spec = spec;
        this.cache = cache;
    }

    public void setListener(FileListener listener) {
        this.listener = listener;
    }

    public void shutdown() {
        stopped = true;
    }

    public void processRequest(Request2 request, Socket socket) throws EngineException, IOException {
        try {
            fill();
        } catch (IOException e) {
            throw new EngineException("source " + spec.url, e);
        }
        long total = cache.available();
        long offset = Math.min(request.rangeOffset, total);
        OutputStream out = socket.getOutputStream();
        StringBuilder head = new StringBuilder(request.partial ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n");
        head.append("Accept-Ranges: bytes\r\nContent-Length: ").append(total - offset).append("\r\n");
        if (request.partial) {
            head.append("Content-Range: bytes ").append(offset).append("-").append(total - 1).append("/").append(total).append("\r\n");
        }
        head.append("Content-Type: application/octet-stream\r\n\r\n");
        out.write(head.toString().getBytes("UTF-8"));
        byte[] buffer = new byte[8192];
        int n;
        while (offset < total && (n = cache.read(buffer, offset)) > 0) {
            out.write(buffer, 0, n);
            offset += n;
        }
        out.flush();
    }

    /** Downloads what the cache file still lacks, then marks it complete. */
    private void fill() throws IOException {
        if (cache.isCompleted()) {
            return;
        }
        HttpURLConnection conn = spec.open(cache.available());
        InputStream in = conn.getInputStream();
        byte[] buffer = new byte[8192];
        int n;
        while (!stopped && (n = in.read(buffer)) != -1) {
            cache.append(buffer, n);
        }
        in.close();
        conn.disconnect();
        if (!stopped) {
            cache.finish();
            FileListener l = listener;
            if (l != null) {
                l.onFileReady(cache.complete, spec.url, 100);
            }
        }
    }
}
