package com.baidu.mobads.action.a;

import com.baidu.mobads.action.d.f;

import org.json.JSONObject;

/**
 * Function: http响应. <br/>
 */
public class b {

    /* http状态码 */
    private final int a;
    /* 错误信息 */
    private String b;
    /* 响应内容 */
    private String c;

    public b(int statusCode) {
        this.a = statusCode;
    }

    public void a(String errorMsg) {
        this.b = errorMsg;
    }

    public String a() {
        return b;
    }

    public void b(String body) {
        this.c = body;
    }

    /* 响应内容中的业务 code,没有时为 0 */
    public int b() {
        // The result is also 0 for a null or non-JSON body, or one without "code". A real code 0
        // looks the same.
        try {
            return new JSONObject(c).optInt("code");
        } catch (Exception e) {
            return 0;
        }
    }

    public int c() {
        return a;
    }

    /* 打印并返回响应内容 */
    public String d() {
        // Logs the error text when there is no body, but still returns the null body.
        f.a("response " + a + ": " + (c != null ? c : b));
        return c;
    }
}
