package com.elravo.sdk.common.net.request;

import com.elravo.sdk.util.TaskExecutor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends one request asynchronously; the callback runs on TaskExecutor queue 1, the engine's. The
 * system property "noah.server" (e.g. http://127.0.0.1:8080) points every request at that server
 * instead of the host in its url, keeping the path and query; a path that begins with a doubled
 * slash starts with one, as servers merge them.
 */
public final class NetRequest {
    public static final String SERVER_PROPERTY = "noah.server";
    /**
     * One client shared by every request, with 15-second connect and read timeouts.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    public NetResponse request;
    public RequestBody requestBody;

    public void enqueue(final RequestCallback callback) {
        final NetResponse req = request;
        final Request okRequest;
        try {
            // A missing request or url goes to onRequestFailed with code -1 rather than being
            // thrown, so callers handle every failure in one place.
            if (req == null || req.url == null) {
                throw new IllegalArgumentException("no request url");
            }
            okRequest = new Request.Builder().url(rewrite(req.url))
                    .method(req.method, req.body).build();
        } catch (Exception e) {
            callback.onRequestFailed(req, new RequestInfo(-1, e));
            return;
        }
        CLIENT.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                TaskExecutor.execute(1, new Runnable() {
                    @Override
                    public void run() {
                        // Transport failures carry code -2, which sets them apart from build
                        // failures (-1).
                        callback.onRequestFailed(req, new RequestInfo(-2, e));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] data;
                // The body is read on the OkHttp thread and closed by try-with-resources, so the
                // callback gets plain bytes and the connection is released.
                try (ResponseBody body = response.body()) {
                    data = body == null ? null : body.bytes();
                } catch (IOException e) {
                    // A failed body read is reported as a transport failure (-2).
                    onFailure(call, e);
                    return;
                }
                // Every status reaches onResponse, including 4xx and 5xx; callers check
                // isSuccessful.
                final NetResult result = new NetResult(response.code(), data, req);
                TaskExecutor.execute(1, new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(result);
                    }
                });
            }
        });
    }

    public static String rewrite(String url) {
        // Read on every call, so setting the property at runtime takes effect on the next request.
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        return server + (path < 0 ? "/" : url.substring(path).replaceFirst("^/+", "/"));
    }
}
