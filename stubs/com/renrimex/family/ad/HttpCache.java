// Stand-in for the video-cache library's local proxy server on 127.0.0.1 (no registry serves it).
package com.renrimex.family.ad;

import android.content.Context;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpCache {
    final ServerConfig config;
    final Map<String, ConnectionHolder> holders = new ConcurrentHashMap<>();
    final ExecutorService pool = Executors.newCachedThreadPool();
    ServerSocket server;

    HttpCache(ServerConfig config) {
        this.config = config;
        try {
            server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            pool.execute(this::acceptLoop);
        } catch (Exception e) {
            server = null;
        }
    }

    public String getProxyUrl(String url) {
        if (server == null) {
            return url;
        }
        try {
            return "http://127.0.0.1:" + server.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    public boolean contains(String url) {
        return config.cacheFileFor(url).exists();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                pool.execute(() -> serve(socket));
            } catch (Exception e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            Request2 request = Request2.read(socket.getInputStream());
            ConnectionHolder holder = holders.get(request.uri);
            if (holder == null) {
                holder = new ConnectionHolder(request.uri, config);
                holders.put(request.uri, holder);
            }
            holder.execute(request, socket);
        } catch (Exception e) {
            AdLog.log("video cache " + e);
        } finally {
            try {
                socket.close();
            } catch (Exception ignore) {
            }
        }
    }

    public static class CacheBuilder {
        final Context context;
        long maxSize = 512L * 1024 * 1024;

        public CacheBuilder(Context context) {
            this.context = context;
        }

        public CacheBuilder setMaxSize(long maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public HttpCache build() {
            return new HttpCache(new ServerConfig(new File(context.getCacheDir(), "video-cache"), maxSize));
        }
    }
}
