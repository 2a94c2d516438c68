/*
 * Sends requests through OkHttp on behalf of RequestSender. All three send methods share one
 * client, whose interceptor passes every request through pointAtServer so the oz.server system
 * property can redirect it. get2 makes a blocking call on its own thread pool, while postJson and
 * postForm use OkHttp's asynchronous enqueue. In each case the response body goes through the
 * callback's decodeResponse, then parse, then onSuccess, off the calling thread.
 */
package com.oz.sdk.http;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Description:使用OKHttp作为网络请求者
 */
public class OkHttpSender implements RequestSender {

    private ThreadPoolExecutor executor;
    private OkHttpClient client;

    public OkHttpSender() {
        // The pool has 5 core threads and at most 50 threads in total, and extra threads die after
        // 1 s idle. ThreadPoolExecutor starts threads beyond the core 5 only after the 1000-slot
        // queue is full.
        executor = new ThreadPoolExecutor(5, 50, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1000));
        client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(pointAtServer(chain.request()));
            }
        }).build();
    }

    @Override
    public void get2(final HttpRequest request, final ResponseCallback<? extends HttpResponse> callback) {
        // When 50 threads are busy, the request is dropped with no callback at all.
        if (executor.getActiveCount() < 50) {
            try {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> headers = new HashMap<>();
                        // headers() can be null, as in HttpQuestionRequest, so it is copied only
                        // when it is non-null and non-empty.
                        if (request.headers() != null && request.headers().size() > 0) {
                            headers.putAll(request.headers());
                        }

                        Request.Builder builder = new Request.Builder();
                        for (String key : headers.keySet()) {
                            builder.addHeader(key, headers.get(key));
                        }
                        Request okRequest = builder.url(request.buildUrl()).get().build();

                        // getSync returns null on an IOException, and that case falls into the
                        // failure branch below.
                        final Response response = getSync(okRequest);

                        // Only 2xx responses are parsed. Any other status is closed and reported
                        // through onError.
                        if (response != null && response.isSuccessful()) {
                            try {
                                // string() reads the whole body and closes it, and an IOException
                                // while reading goes to onError.
                                String json = response.body().string();
                                String realJson = callback.decodeResponse(json);
                                HttpResponse httpResponse = callback.parse(realJson);
                                callback.onSuccess(httpResponse);
                            } catch (IOException e) {
                                onError(callback, e);
                            }
                        } else {
                            if (response != null) {
                                response.close();
                            }
                            onError(callback, new Exception("get request failed"));
                        }
                    }
                });
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void postJson(HttpRequest request, Map jsonObj, final ResponseCallback<? extends HttpResponse> callback) {
        // fastjson serializes the map, and the result is sent as UTF-8 JSON.
        String jsonData = JSON.toJSONString(jsonObj);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonData);
        Request request1 = new Request.Builder().url(request.buildUrl()).post(body).build();
        client.newCall(request1).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ignore) {
                onError(callback, ignore);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Unlike get2, only status 200 is parsed, and any other status reaches onSuccess
                // with a null response, so callbacks must null-check.
                if (response.code() == 200) {
                    try {
                        String json = response.body().string();
                        String realJson = callback.decodeResponse(json);
                        HttpResponse httpResponse = callback.parse(realJson);
                        onSuccess(callback, httpResponse);
                    } catch (IOException e) {
                        onError(callback, e);
                    }
                } else {
                    response.close();
                    onSuccess(callback, null);
                }
            }
        });
    }

    @Override
    public void postForm(HttpRequest request, Map<String, String> formData, final ResponseCallback<? extends HttpResponse> callback) {
        FormBody.Builder builder = new FormBody.Builder();
        // Each map entry becomes one form field, in the map's own iteration order.
        for (String key : formData.keySet()) {
            builder.add(key, formData.get(key));
        }
        final FormBody body = builder.build();
        Request request1 = new Request.Builder().url(request.buildUrl()).post(body).build();
        client.newCall(request1).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ignore) {
                onError(callback, ignore);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Same status handling as postJson: 200 is parsed, and anything else gives
                // onSuccess(null).
                if (response.code() == 200) {
                    try {
                        String json = response.body().string();
                        String realJson = callback.decodeResponse(json);
                        HttpResponse httpResponse = callback.parse(realJson);
                        onSuccess(callback, httpResponse);
                    } catch (IOException e) {
                        onError(callback, e);
                    }
                } else {
                    response.close();
                    onSuccess(callback, null);
                }
            }
        });
    }


    /**
     * With the "oz.server" setting (a base URL such as http://127.0.0.1:8080), every request goes to
     * that server, keeping its path and query; without it the request's own host is used.
     */
    static Request pointAtServer(Request request) {
        HttpUrl server = HttpUrl.parse(System.getProperty("oz.server", ""));
        // HttpUrl.parse returns null for anything that is not a valid http or https URL, and then
        // the request passes through unchanged.
        if (server == null) {
            return request;
        }
        // Only the scheme, host and port come from the server URL, so any path it has is ignored.
        // port() gives the scheme's default port when none is written.
        HttpUrl url = request.url().newBuilder()
                .scheme(server.scheme()).host(server.host()).port(server.port()).build();
        return request.newBuilder().url(url).build();
    }

    /**
     * Prints the stack trace and returns null instead of throwing when the call fails with an
     * IOException.
     */
    private Response getSync(final Request request) {
        Response response = null;
        try {
            final Call call = client.newCall(request);
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Forwards on the current thread, which is a pool or OkHttp dispatcher thread, never the
     * caller's.
     */
    private <HttpResponseType extends HttpResponse> void onSuccess(ResponseCallback<? extends HttpResponse> callback, HttpResponseType response) {
        callback.onSuccess(response);
    }

    private void onError(ResponseCallback<? extends HttpResponse> callback, Throwable throwable) {
        callback.onError(throwable);
    }
}
