package com.platform.library.http;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.platform.library.utils.CommonDeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * POST请求基类：在后台线程发送getBody()，在主线程回调结果。
 * 系统属性"ta.base.url"（如http://127.0.0.1:8080）替换getUrl()中的scheme与host，未设置时使用代码中的地址。
 */
public abstract class BaseHttpRequest<T> {
    public static final String BASE_URL_PROPERTY = "ta.base.url";
    /**
     * This is an unbounded cached pool: each request runs on its own thread, and its retries stay
     * on that thread, one after another.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * The handler is bound to the main looper, so every callback runs on the main thread in the
     * order it was posted.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void load(int requestCode, ResponseCallback<T> callback) {
        execute(requestCode, callback);
    }

    public void execute(final int requestCode, final ResponseCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // onStart is posted before any network work, so it always arrives before success
                // or failure.
                post(callback, new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart(requestCode);
                    }
                });
                // The URL is resolved once, so every retry goes to the same URL.
                String url = resolveUrl(getUrl());
                int retrys = 0;
                while (true) {
                    try {
                        // Only HttpException is handled here; request turns every IOException into
                        // one.
                        final T response = request(url);
                        post(callback, new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(requestCode, response);
                                callback.onFinish(requestCode);
                            }
                        });
                        return;
                    } catch (final HttpException e) {
                        // onError runs for every failed attempt, including the last, before the
                        // retry decision.
                        onError(url, e.info);
                        // retrys counts retries after the first attempt. With getRetryCount() of
                        // 2, up to 3 requests are made and shouldRetry sees 1, then 2; returning
                        // false stops early.
                        if (retrys < getRetryCount() && shouldRetry(++retrys)) {
                            continue;
                        }
                        post(callback, new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(requestCode, e.info.getMessage(), e.info);
                                callback.onFinish(requestCode);
                            }
                        });
                        return;
                    }
                }
            }
        });
    }

    private T request(String url) throws HttpException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Connect and read each time out after 10 seconds, per attempt.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            Map<String, String> headers = getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            byte[] body = getBody();
            OutputStream out = connection.getOutputStream();
            // A null body still sends a POST, with an empty body.
            out.write(body == null ? new byte[0] : body);
            out.close();
            int code = connection.getResponseCode();
            ErrorInfo info = new ErrorInfo(code, connection.getResponseMessage());
            // Called for every status, before the 2xx check, but not when the connection itself
            // throws.
            onResponse(info);
            // Outside 2xx the body is not read, and the status code goes to the failure callback.
            if (code < 200 || code >= 300) {
                throw new HttpException(info);
            }
            InputStream in = connection.getInputStream();
            if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            String text = readText(in);
            Map<String, List<String>> responseHeaders = connection.getHeaderFields();
            // Parsing happens before the disconnect in finally. An IOException from parsing
            // becomes code -1, like a network error.
            return parseNetworkResponse(responseHeaders, text);
        } catch (IOException e) {
            // String.valueOf turns a null exception message into the text "null".
            throw new HttpException(new ErrorInfo(-1, String.valueOf(e.getMessage())));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        int n;
        // Bytes are collected first and decoded once, so a UTF-8 character split across two reads
        // stays intact.
        while ((n = in.read(bytes)) > 0) {
            buffer.write(bytes, 0, n);
        }
        in.close();
        return buffer.toString("utf-8");
    }

    private void post(ResponseCallback<T> callback, Runnable runnable) {
        if (callback != null) {
            mainHandler.post(runnable);
        }
    }

    static String resolveUrl(String url) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (TextUtils.isEmpty(base)) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return base + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    /**
     * 泛型参数T的实际类型，供fastjson解析。
     */
    protected Type getType() {
        Class<?> clazz = getClass();
        // Takes the nearest parameterized superclass, which must be the one whose first type
        // argument is T. For class X extends BaseHttpRequest<PlmResponse>, this returns
        // PlmResponse.
        while (clazz != null && !(clazz.getGenericSuperclass() instanceof ParameterizedType)) {
            clazz = clazz.getSuperclass();
        }
        return ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /**
     * 公共参数：设备与应用信息，Base64后作为请求的common字段。
     */
    protected JSONObject getBaseParams() {
        JSONObject params = new JSONObject();
        Context context = getContext();
        try {
            // org.json drops a key whose value is null, so a missing device id leaves device_id
            // out. A null context gives an empty pkg.
            params.put("device_id", CommonDeviceUtil.getDeviceId(context));
            params.put("channel", CommonDeviceUtil.getChannel());
            params.put("pkg", context == null ? "" : context.getPackageName());
            params.put("version_code", CommonDeviceUtil.getVersionCode(context));
            params.put("os_version", Build.VERSION.RELEASE);
            params.put("model", Build.MODEL);
        } catch (JSONException ignored) {
        }
        return params;
    }

    protected JSONObject getExtraParams() {
        return new JSONObject();
    }

    protected abstract Map<String, String> getHeaders();

    /**
     * Counts retries after the first attempt, so 0 means a single request.
     */
    protected abstract int getRetryCount();

    protected abstract void onResponse(ErrorInfo error);

    protected abstract void onError(String url, ErrorInfo error);

    /**
     * currentRetrys starts at 1, on the first retry.
     */
    protected abstract boolean shouldRetry(int currentRetrys);

    protected abstract String getUrl();

    protected abstract byte[] getBody();

    protected abstract String buildRequestBody();

    protected abstract Context getContext();

    protected abstract String getBoundary();

    protected abstract Map<String, Object> getExtraFields();

    protected abstract T parseNetworkResponse(Map<String, List<String>> headers, String responseStr) throws IOException;

    private static class HttpException extends Exception {
        final ErrorInfo info;

        HttpException(ErrorInfo info) {
            super(info.getMessage());
            this.info = info;
        }
    }
}
