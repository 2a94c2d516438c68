/*
 * Runs a request from c on the shared executor l.a, retrying it up to three times, and reports the
 * outcome to a d callback. Each e object keeps the a_2 parameters given to its constructor and
 * reuses them for every attempt.
 */
package com.baidu.mobads.action.a;

import com.baidu.mobads.action.d.l;

/**
 * Function: 进行网络请求,发送数据给服务器(异步线程). <br/>
 */

public class e {
    /**
     * Each instance holds the parameters passed to its own constructor.
     */
    private a_2 a;//请求体参数

    public e(a_2 requestParams) {
        a = requestParams;
    }

    /**
     * 异步线程请求. <br/>
     *
     * @param callback 请求回调
     */
    public void a(final d callback) {
        // The work runs on l.a, so both callback methods are invoked off the calling thread.
        l.a.execute(new Runnable() {
            @Override
            public void run() {
                b response = null;
                //用于网络请求失败重试
                int retryTime = 3;
                int statusCode = -1;
                String errorMsg = "";
                int i = 0;
                //重试3次
                while (i < retryTime) {
                    response = c.a(e.this.a);
                    // A null result means the parameters were rejected before any network call, so
                    // retrying cannot help and the loop stops at once.
                    if (response == null) {
                        if (callback != null) {
                            callback.a(new Throwable("response is null"));
                        }
                        break;
                    }
                    statusCode = response.c();
                    errorMsg = response.a();
                    //如果网络请求成功并且返回数据正确，终止循环（code为500的数据不处理）
                    if (statusCode / 100 == 2 && response.b() != 500) {
                        if (callback != null) {
                            callback.a(response);
                        }
                        break;
                    }
                    //否则继续重试
                    i++;
                }
                //重试三次还是失败，回调失败方法
                if (statusCode == 0 || statusCode / 100 != 2) {
                    if (callback != null) {
                        callback.a(new Throwable("Http response: " + statusCode + ", msg: " + errorMsg));
                    }
                }

            }
        });
    }
}
