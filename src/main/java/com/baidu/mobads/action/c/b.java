/*
 * Builds an error report from a Throwable and two JSON objects and sends it asynchronously through
 * e. The stack trace and business data sit under a biz object with code 1001, which is wrapped
 * with the info object. c_2.a turns that wrapper into a string, c_2.b signs it, and both go into
 * an envelope with a version and an id from d_2. Exceptions while building are caught and passed
 * to f.c, so the caller is not interrupted.
 */
package com.baidu.mobads.action.c;

import com.baidu.mobads.action.a.d;
import com.baidu.mobads.action.a.e;
import com.baidu.mobads.action.c_2;
import com.baidu.mobads.action.d.f;
import com.baidu.mobads.action.d.h;
import com.baidu.mobads.action.d_2;

import org.json.JSONObject;

/**
 * Function: 上报错误信息. <br/>
 */

public class b {

    /* 上报错误数据 */
    public static void a(Throwable ex, JSONObject jsonObj, JSONObject biz) {
        try {
            //处理上报的业务参数
            //b: 上报的数据
            //a: 异常栈
            //biz_code: 业务代码
            JSONObject bizObj = new JSONObject();
            bizObj.put("biz_code", 1001);
            // ex must be non-null: a null ex throws NullPointerException here, the catch below
            // absorbs it, and nothing is sent.
            bizObj.put("a", a(ex.getStackTrace()));
            bizObj.put("b", biz);

            JSONObject reqObj = new JSONObject();
            // putOpt skips null values, so a null jsonObj omits the info key rather than failing.
            reqObj.putOpt("info", jsonObj);
            reqObj.putOpt("biz", bizObj);
            f.a("加密前：\n" + h.a(reqObj.toString()));
            String data = c_2.a(reqObj);
            f.a("加密后：\n" + data);

            //正式的请求数据
            String sign = c_2.b(data);
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("v", "1.0");
            jsonObject.putOpt("id", d_2.a().d());
            jsonObject.putOpt("data", data);
            jsonObject.putOpt("sign", sign);
            f.a("正式请求：\n" + h.a(jsonObject.toString()));

            // Only the URL and the body are set here; every other request setting comes from the
            // a_3 builder's defaults.
            com.baidu.mobads.action.a.a_2 requestParams = new com.baidu.mobads.action.a.a_2.a_3()
                    .a("https://ocpc.baidu.com/ocpcapi/app/log")
                    .a(jsonObject.toString().getBytes())
                    .a();
            e requestSender = new e(requestParams);
            requestSender.a(new d() {
                @Override
                public void a(Throwable e) {
                    f.c("LogService send error log request encounter error: "
                            + e.getMessage());
                }

                @Override
                public void a(com.baidu.mobads.action.a.b response) {
                    // A successful reply only triggers response.d(); nothing else is done with it.
                    response.d();
                }
            });
        } catch (Exception t) {
            f.c("LogService proceed error log request data encounter error" + t);
        }
    }

    /**
     * 异常栈转字符串. <br/>
     *
     * @param stackTrace 异常栈
     * @return 每行一个栈帧的字符串
     */
    private static String a(StackTraceElement[] stackTrace) {
        // A null array gives an empty string; otherwise every frame ends with a newline, so two
        // frames give "frame1\nframe2\n".
        if (stackTrace == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement element : stackTrace) {
            builder.append(element.toString()).append("\n");
        }
        return builder.toString();
    }
}
