/*
 * Sends one synchronous HTTP request described by an a_2 parameter object and turns the outcome
 * into a b object. The public a(a_2) opens the connection and sets the timeout, method and cache
 * flag. It applies the headers through the header helper and writes the body. It then hands a 2xx
 * reply to the body reader and any other status to the error builder, while an exception becomes
 * code -1. The connection is disconnected in the finally block on every path past the first check.
 */
package com.baidu.mobads.action.a;

import android.text.TextUtils;

import com.baidu.mobads.action.d.f;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Function: 发送http请求 <br/>
 */
public class c {

    /* 发送请求 */
    public static b a(a_2 requestParams) {
        b response = null;
        // A null parameter object or an empty URL returns null without any network call, so
        // callers must treat a null result apart from an error code.
        if (requestParams == null || TextUtils.isEmpty(requestParams.e())) {
            return response;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(requestParams.e()).openConnection();
            connection.setConnectTimeout(requestParams.a());
            connection.setDoInput(true);
            // doOutput must be true before getOutputStream is called below, or that call throws
            // and the request ends up as code -1.
            connection.setDoOutput(true);
            connection.setRequestMethod(requestParams.c());
            connection.setUseCaches(requestParams.b());
            a(connection, requestParams.d());
            // 写入提交的数据
            connection.getOutputStream().write(requestParams.f());

            //检查http请求的状态
            int statusCode = connection.getResponseCode();
            // Integer division accepts every status from 200 to 299: 204/100 is 2, while 304/100
            // is 3 and goes to the error branch with the server's reason phrase.
            if (statusCode / 100 == 2) {
                // 当请求成功时，持有连接输入流进行相关的操作
                response = a(connection.getInputStream(), statusCode);
            } else {
                response = a(statusCode, connection.getResponseMessage());
            }
        } catch (Exception e) {
            f.c(e.getMessage());
            // Any exception, such as a timeout or an unreachable host, becomes a result with code
            // -1 and the exception message, so past the first check the caller always gets a
            // non-null result.
            response = a(-1, e.getMessage());
        } finally {
            // 关闭连接
            if (connection != null) {
                // Disconnect runs only after the body reader has drained the input stream, so the
                // body is complete before the connection closes.
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * 设置请求头. <br/>
     *
     * @param connection HttpURLConnection对象
     * @param headers    请求头参数
     */
    private static void a(HttpURLConnection connection,
                          Map<String, String> headers) {
        // A null or empty map leaves the request headers untouched; setRequestProperty replaces
        // any earlier value for the same key.
        if (headers != null && headers.size() != 0) {
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.get(key));
            }
        }
    }

    /**
     * 读取body. <br/>
     *
     * @param inputStream 连接输入流
     * @param statusCode  http请求状态
     */
    private static b a(InputStream inputStream, int statusCode) {
        b response = new b(statusCode);
        if (inputStream != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                // Reads in 1 KB chunks until read returns -1: a 2500-byte body takes reads of
                // 1024, 1024 and 452 bytes.
                byte[] buffer = new byte[1024];
                int c = 0;
                while ((c = inputStream.read(buffer)) != -1) {
                    // 写入内存输出流
                    bos.write(buffer, 0, c);
                }

                // toString() decodes the bytes with the platform default charset.
                String bodyText = bos.toString();
                // An empty body leaves the response with only its status code set.
                if (!TextUtils.isEmpty(bodyText)) {
                    response.b(bodyText);
                }
            } catch (IOException e1) {
                // A read failure is only passed to f.a; the response is still returned with its
                // status code and without a body.
                f.a(e1.getMessage());
            } finally {
                try {
                    bos.close();
                } catch (IOException e) {
                    f.a(e.getMessage());
                }
            }
        }
        return response;
    }

    /**
     * 返回错误信息. <br/>
     *
     * @param code     http请求错误状态
     * @param errorMsg http请求错误信息
     * @return 错误响应
     */
    private static b a(int code, String errorMsg) {
        b response = new b(code);
        response.a(errorMsg);
        return response;
    }
}
